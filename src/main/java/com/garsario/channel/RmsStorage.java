package com.garsario.channel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/** The module's records: "RMS_LT_SMS" holds LTSMS.sentRecords, "RMS_LT_CHANNEL" the channel last fetched. */
public final class RmsStorage {
	public static ChannelInfo channel;

	public static final void save(String name, int record) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (name.equals("RMS_LT_SMS")) {
				// A null table is saved as an empty one with count 0.
				Hashtable records = LTSMS.sentRecords == null ? new Hashtable() : LTSMS.sentRecords;
				out.writeInt(records.size());
				Enumeration keys = records.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					out.writeUTF(key);
					// Values must be Strings, or the cast aborts the save and nothing is written.
					out.writeUTF((String) records.get(key));
				}
			} else {
				// orderId holds the time the channel was fetched, which fetch's one-day cache reads.
				out.writeUTF(channel.sendNumber);
				out.writeUTF(channel.prefix);
				out.writeUTF(channel.message);
				out.writeUTF(channel.status);
				out.writeInt(channel.price);
				out.writeBoolean(channel.free);
				out.writeLong(channel.orderId);
				out.writeLong(channel.phoneId);
			}
			// Creates the store if it is missing.
			writeRecord(name, record, bytes.toByteArray(), true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Leaves the fields as they are when nothing is stored. */
	public static final void load(String name, int record) {
		byte[] data = readRecord(name, record, true);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (name.equals("RMS_LT_SMS")) {
				// The table is replaced before reading, so a failure partway leaves it partly
				// filled.
				LTSMS.sentRecords = new Hashtable();
				for (int i = in.readInt(); i > 0; i--) {
					LTSMS.sentRecords.put(in.readUTF(), in.readUTF());
				}
			} else {
				// The old channel is replaced first; a failure partway leaves fields unset.
				channel = new ChannelInfo();
				channel.sendNumber = in.readUTF();
				channel.prefix = in.readUTF();
				channel.message = in.readUTF();
				channel.status = in.readUTF();
				channel.price = in.readInt();
				channel.free = in.readBoolean();
				channel.orderId = in.readLong();
				channel.phoneId = in.readLong();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Stores data as record number record of the store, adding empty records before it as needed. */
	public static final boolean writeRecord(String name, int record, byte[] data, boolean create) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, create);
			// RMS record IDs start at 1. Record 3 in a new store adds IDs 1, 2 and 3, then sets 3.
			while (store.getNextRecordID() <= record) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(record, data, 0, data.length);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			// Closed on every path, failures included.
			close(store);
		}
	}

	/** The bytes of record number record, or null when the store holds nothing there. */
	public static final byte[] readRecord(String name, int record, boolean create) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, create);
			// An ID not given yet means nothing stored; ID 0 and below throw in getRecord and read
			// as null.
			if (store.getNextRecordID() <= record) {
				return null;
			}
			byte[] data = store.getRecord(record);
			// Padding records and entries emptied by RmsStore.deleteEntry read as nothing.
			return data == null || data.length == 0 ? null : data;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			close(store);
		}
	}

	/**
	 * Each openRecordStore must be matched by a close, or the store stays open.
	 */
	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
