import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
	private String storeName;
	public RecordStoreHelper(String storeName) {
		this.storeName = storeName;
	}
	public final void writeRecord(final byte[] data, final int recordId) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(this.storeName, true);
			// This assumes record IDs run from 1 with no gaps. With 3 records and recordId 5 the
			// loop adds 2 empty records, leaving 5.
			if (recordId > recordStore.getNumRecords()) {
				// Pad the store with empty records until the record exists
				for (int count = recordStore.getNumRecords(); count < recordId; count++) {
					recordStore.addRecord("".getBytes(), 0, 0);
				}
				recordStore.setRecord(recordId, data, 0, data.length);
				return;
			}
			recordStore.setRecord(recordId, data, 0, data.length);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			closeStore(recordStore);
		}
	}
	public final byte[] readRecord(final int recordId) {
		RecordStore recordStore = null;
		byte[] bytes = null;
		try {
			recordStore = RecordStore.openRecordStore(this.storeName, true);
			// Returns null when recordId is above the record count, and also when any exception
			// is caught.
			if (recordStore.getNumRecords() < recordId) {
				return null;
			}
			bytes = recordStore.getRecord(recordId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			closeStore(recordStore);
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
