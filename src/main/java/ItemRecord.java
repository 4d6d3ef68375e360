/**
 * Plain holder with no behaviour; Player.equippedRecord refers to one.
 */
public final class ItemRecord {
	public int id;

	public short[] attributes;

	public short[] props;

	public boolean isSpecial;
}
