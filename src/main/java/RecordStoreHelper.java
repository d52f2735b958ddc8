import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
	private String storeName;
	public RecordStoreHelper(String storeName) {
		this.storeName = storeName;
	}
	public final void writeRecord(final byte[] array, final int n) {
		RecordStore open = null;
		try {
			open = RecordStore.openRecordStore(this.storeName, true);
			// This assumes record IDs run from 1 with no gaps. With 3 records and n = 5 the loop
			// adds 2 empty records, leaving 5.
			if (n > open.getNumRecords()) {
				// Pad the store with empty records until record n exists
				for (int count = open.getNumRecords(); count < n; count++) {
					open.addRecord("".getBytes(), 0, 0);
				}
				open.setRecord(n, array, 0, array.length);
				return;
			}
			open.setRecord(n, array, 0, array.length);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			closeStore(open);
		}
	}
	public final byte[] readRecord(final int n) {
		RecordStore open = null;
		byte[] bytes = null;
		try {
			open = RecordStore.openRecordStore(this.storeName, true);
			// Returns null when n is above the record count, and also when any exception is
			// caught.
			if (open.getNumRecords() < n) {
				return null;
			}
			bytes = open.getRecord(n);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			closeStore(open);
		}
		return bytes;
	}
	private static void closeStore(final RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
