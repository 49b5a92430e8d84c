package com.dortavex.menu;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one text value a key in RMS, in a record store named by the key.
 */
public final class PrefStore {

    /**
     * Replaces the value kept under key. Errors are swallowed.
     */
    public static void save(String key, String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            close(store);
        }
    }

    /**
     * Returns the value kept under key, "" when none was saved or it can not be read.
     */
    public static String load(String key) {
        RecordStore store = null;
        String value = "";
        try {
            store = RecordStore.openRecordStore(key, false);
            value = new String(store.getRecord(1));
        } catch (Exception e) {
        } finally {
            close(store);
        }
        return value;
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
