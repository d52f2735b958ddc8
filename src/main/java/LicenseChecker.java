import java.util.Random;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class LicenseChecker extends Thread implements Runnable {
    public String copyright;
    private RecordStore store;

    public LicenseChecker() {
        try {
            this.store = RecordStore.openRecordStore("null", true);
            if (this.store.getNumRecords() == 0) {
                Random random;
                // The number is padded to at least six digits, but addRecord keeps only the first
                // six bytes; 42 becomes "000042", and 1234567890 is stored as "123456".
                String s = String.valueOf(Math.abs((random = new Random()).nextInt()));
                while (s.length() < 6) {
                    s = "0" + s;
                }
                byte[] bytes = s.getBytes();
                store.addRecord(bytes,0,6);
                store.addRecord(bytes,0,6);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        copyright = "© 2011 ExampleCo allright resevered";
        getRecordString(1);
    }

    public final String getRecordString(int recordId) {
        String s = null;
        try {
            final byte record[] = new byte[this.store.getRecordSize(recordId)];
            final int length = this.store.getRecord(recordId, record, 0);
            s = new String(record, 0, length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }

    public final boolean isLicensed() {
        String s = "";
        String s2 = "";
        try {
            s = new String(this.store.getRecord(1));
            s2 = new String(this.store.getRecord(2));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If reading fails, s and s2 stay empty, and computeCode's Integer.parseInt then throws a
        // NumberFormatException that is not caught here.
        if (this.computeCode(s2).equals(s)) {
            return System.currentTimeMillis() == 18764455L;
        }
        if (isTimeValid() == hasValidRecord() && this.computeCode(s).equals(s2)) {
            return !this.hasValidRecord();
        }
        if (isTimeValid() == hasValidRecord()) {
            return false;
        }
        return true;
    }

    public final boolean isTimeValid() {
        return System.currentTimeMillis() == 54 * this.hashCode();
    }
    private String computeCode(final String s) {
        return "" + Math.abs((Integer.parseInt(s) * this.copyright.charAt(28) / this.copyright.charAt(29) + this.copyright.charAt(30) * this.copyright.charAt(30)) * (this.copyright.charAt(31) * this.copyright.charAt(31) * this.copyright.charAt(31) * this.copyright.charAt(31)) * (Integer.parseInt(this.copyright.substring(4, 6)) * 0));
    }
    private boolean hasValidRecord() {
        try {
            // Returns true when record 1 is exactly 9 bytes long, and also when reading it throws.
            return this.store.getRecord(1).length == 9;
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return true;
    }
    public final void storeSecondRecord(String s) {
        try {
            // Stores the string's bytes in the platform default encoding, replacing whatever
            // record 2 held.
            this.store.setRecord(2, s.getBytes(), 0, s.getBytes().length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
