/*
 * Keeps string pairs in a Hashtable loaded from record 1 of the named RMS store, stored as a count
 * then key and value strings; each put or remove rewrites that whole record.
 */
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Stand-in for the maker's framework (not served anywhere): a string store kept as one record in
 * the RMS record store of its name, so that its values outlive a restart of the MIDlet.
 */
public class JBSettings {

    private String storeName;
    private Hashtable values = new Hashtable();

    JBSettings(String storeName) {
        this.storeName = storeName;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = in.readInt(); i > 0; i--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String get(String key) {
        return (String) values.get(key);
    }

    public void putAndSave(String key, String value) {
        values.put(key, value);
        save();
    }

    public void remove(String key) {
        values.remove(key);
        save();
    }

    private synchronized void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
