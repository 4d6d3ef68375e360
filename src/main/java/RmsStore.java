import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.garsario.channel.RmsStorage;

/**
 * Keeps each record name in a record store of that name, one record per slot. The flag lets a
 * missing store be created.
 */
public abstract class RmsStore {
	/**
	 * Write into out, which fills bytes, and return the bytes to store.
	 */
	public abstract byte[] saveRecord(String name, int slot, ByteArrayOutputStream bytes, DataOutputStream out)
			throws Exception;

	public abstract boolean loadRecord(String name, int slot, DataInputStream in) throws Exception;

	/** Stores saveRecord's bytes as record slot. */
	public final boolean writeEntry(String name, int slot, boolean create) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// slot is used as the record ID, so it must be 1 or more.
			return RmsStorage.writeRecord(name, slot, saveRecord(name, slot, bytes, new DataOutputStream(bytes)), create);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, saveRecord's included, gives false.
			return false;
		}
	}

	/** False when nothing is stored in the slot; else loadRecord's answer. */
	public final boolean readEntry(String name, int slot, boolean create) {
		byte[] data = RmsStorage.readRecord(name, slot, create);
		if (data == null) {
			return false;
		}
		try {
			return loadRecord(name, slot, new DataInputStream(new ByteArrayInputStream(data)));
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/** Empties the slot, so that a later readEntry finds nothing. */
	public final boolean deleteEntry(String name, int slot, boolean create) {
		// An empty record reads as null, so a later readEntry returns false.
		return RmsStorage.writeRecord(name, slot, new byte[0], create);
	}
}
