/*
 * Wraps one MIDP record store, opened or created by name, and saves a Vector of strings as one
 * record each, reading them back in record order. Each record holds a string written by
 * DataOutputStream.writeUTF, so load expects exactly that encoding. writeAll only appends, so
 * replacing the saved list takes reset followed by writeAll. load needs records numbered from 1
 * without gaps, which holds for a store that was created fresh and only appended to.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <p>Title: Data Store</p>
 * <p>Description: This is helper class for writing and
 *                 reading array of strings
 */

public final class DataStore
{
    private volatile RecordStore store = null;
    private volatile String storeName = null;

//--------------------------------------------------------------------
// Constructors
//--------------------------------------------------------------------

    public DataStore(String name) throws RecordStoreNotFoundException,RecordStoreException
    {
        storeName = name;
        open();
    }

//--------------------------------------------------------------------
// Open store
//--------------------------------------------------------------------

    public final void open() throws RecordStoreNotFoundException,RecordStoreException
    {
        // Passing true creates the store when it does not exist yet, so a first run finds an empty
        // store instead of an error.
        store = RecordStore.openRecordStore(storeName,true);
    }

//--------------------------------------------------------------------
// Close store
//--------------------------------------------------------------------

    public final void close() throws RecordStoreException
    {
        // Closing a store that is already closed raises RecordStoreNotOpenException, which is
        // ignored, so close may be called again.
        try
        {
            store.closeRecordStore();
        }
        catch ( RecordStoreNotOpenException nope )
        {
        }
    }

//--------------------------------------------------------------------
// Delete store
//--------------------------------------------------------------------

    private void delete() throws RecordStoreNotFoundException, RecordStoreException
    {
        close();
        // The store is closed first because deleteRecordStore refuses to remove a store that is
        // still open.
        RecordStore.deleteRecordStore(storeName);
    }

//--------------------------------------------------------------------
// Reset
//--------------------------------------------------------------------

    public final void reset() throws RecordStoreNotFoundException, RecordStoreException
    {
        // Leaves an empty store, so the next records written get IDs again from 1, as load
        // expects.
        delete();
        open();
    }

//--------------------------------------------------------------------
// Write all
// vector has to contain elements - serialized name days
//--------------------------------------------------------------------

    public final void writeAll(Vector vector) throws RecordStoreNotOpenException,RecordStoreFullException,RecordStoreException, IOException
    {
        for (int i=0; i<vector.size(); i++)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeUTF writes a two-byte length and then modified UTF-8, so each string is limited
            // to 65535 encoded bytes, and an accented letter takes two bytes.
            dos.writeUTF( (String)vector.elementAt(i) );
            byte[] bytes = baos.toByteArray();
            store.addRecord(bytes,0,bytes.length);
        }
    }

//--------------------------------------------------------------------
// Save
// replaces the saved list - serialized name days
//--------------------------------------------------------------------

    public final void save(Vector vector) throws RecordStoreNotFoundException,RecordStoreFullException,RecordStoreException, IOException
    {
        reset();
        writeAll(vector);
    }

//--------------------------------------------------------------------
// Read all
// returns vector which has to contain elements - serialized name days
//--------------------------------------------------------------------

    public final Vector load() throws RecordStoreNotOpenException,InvalidRecordIDException,RecordStoreException, IOException
    {
        Vector vector = new Vector();
        int count = 0;
        byte[] bytes = null;

        if ( ( count = store.getNumRecords() ) > 0 )
        {
            // Record IDs run from 1 to the record count, so the strings come back in the order
            // writeAll added them.
            for (int i=1; i<count+1; i++)
            {
                bytes = store.getRecord(i);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                vector.addElement( dis.readUTF() );
            }
        }
        return vector;
    }
}
