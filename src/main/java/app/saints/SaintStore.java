/*
 * Saves and loads a list of strings in a MIDP record store, one UTF-encoded string per record.
 * open must come first, because every other method works on the store it opens. save wipes the
 * store by deleting and recreating it before writing, and load reads the records back by ID in
 * order. closeStore deletes a store that holds no records.
 */
package app.saints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaintStore {
    private volatile RecordStore store = null;

    public SaintStore() {
    }

    public void open(String recordStore) throws RecordStoreFullException,
                                        RecordStoreNotFoundException,
                                        RecordStoreException {
        store = RecordStore.openRecordStore(recordStore, true);
    }

    // an empty store is deleted when closed
    public void closeStore() throws RecordStoreNotOpenException,
                                RecordStoreException {
        if (store.getNumRecords() == 0) {
            String name = store.getName();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
            name = null;
        } else {
            store.closeRecordStore();
        }
    }

    public void reopen (String recordStore) throws RecordStoreNotFoundException, RecordStoreException {
        // The record count is read before closing. When it was zero, closeStore has already
        // deleted the store, so the explicit delete is needed only for a non-empty one; either way
        // open then creates a new, empty store.
        int oldNumRecs = store.getNumRecords(); closeStore();
        if (oldNumRecs>0) RecordStore.deleteRecordStore(recordStore);
        open(recordStore);
    }

    public void save(Vector records) throws RecordStoreNotOpenException,
                                    RecordStoreFullException,
                                    RecordStoreException, IOException {
        // Recreating the store drops every earlier record, so save replaces the stored list
        // instead of adding to it.
        reopen(store.getName());
        for (int n=0; n<records.size(); ++n) {
        	ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream outputDataStream = new DataOutputStream(bout);
            // writeUTF prefixes the string with its encoded length, which readUTF in load relies
            // on to read it back.
            outputDataStream.writeUTF((String)records.elementAt(n));
            byte[] data = bout.toByteArray();
            try {
                store.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
            	throw e;
            } finally {
            	bout = null; outputDataStream = null; data = null;
            }
        }
    }

    public Vector load() throws RecordStoreException,
                              RecordStoreFullException,
                              RecordStoreNotFoundException, IOException {
        Vector recs = new Vector();
        int numRecords = store.getNumRecords();
        // Reads IDs 1 to getNumRecords. In a newly created store, successive addRecord calls get
        // these IDs in order, as after save, so load returns the strings in the order they were
        // saved.
        for (int n=1; n<numRecords+1; n++) {
            byte[] thisRecord = store.getRecord(n);
            ByteArrayInputStream bai = new ByteArrayInputStream(thisRecord);
            DataInputStream dinput = new DataInputStream(bai);
            recs.addElement(dinput.readUTF());
        }
        return recs;
    }
}
