/**
 * An entry of the player's tables: primary[0] is its id, the table key, primary[1] its icon and
 * primary[7] is not 0 while it is equipped; secondary holds its stat bonuses.
 */
public final class ContactEntry {
	/**
	 * primary[2] counts the copies held; Player.addItem raises it.
	 */
	public short[] primary;

	/**
	 * Bonuses 0 to 6 raise stats[k + 2], bonus 7 raises extraStats[7].
	 */
	public short[] secondary;

	public final short getKey() {
		return primary[0];
	}

	public final short getIconId() {
		return primary[1];
	}
}
