import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The player. attributes 0 to 8 are the base stats, 9 and 10 the money's high and low halves,
 * 11 the unspent skill points, 12 to 19 the base extra stats and 20 the job.
 */
public final class Player extends Actor {
	public int posX;

	public int posY;

	public byte direction;

	public boolean mounted;

	public boolean hidden;

	public int playSeconds;

	public int totalPlaySeconds;

	/** The player's items, single entries keyed by their id. */
	public Hashtable singleEntries = new Hashtable();

	/** Equipment: an entry and its stat bonuses. */
	public Hashtable pairEntries = new Hashtable();

	public Hashtable itemRecords = new Hashtable();

	/** Skills 0 to 3 are active and hold the hotkeys, 4 to 7 are passive. */
	public PlayerSkill[] skills = new PlayerSkill[8];

	/** Row 0 is the plain attack; rows 1 to 4 hold the hotkey bits of the skill types. */
	public int[][] skillKeys = new int[5][1];

	public short[] questItems = new short[0];

	public int nextRecordId;

	public ItemRecord equippedRecord;

	public short[][] slotData = new short[4][0];

	public short[] storedItems = new short[0];

	public boolean treasureOpened;

	public short[] treasureList;

	public short[] stats = new short[9];

	public short[] extraStats = new short[8];

	public Player() {
		// 16 props, so indices 8 and 9 (the position) exist before the map sets them.
		props = new short[16];
		attributes = new short[21];
		flags = 8;
		for (int i = 0; i < skills.length; i++) {
			// Skill i starts on row 10 * i, its first row: skill 2 resets to 20. Active skills get
			// i as the second argument, passive ones 5.
			skills[i] = new PlayerSkill(10 * i, i < 4 ? i : 5);
		}
		for (int i = 1; i < skillKeys.length; i++) {
			// Row i gets the mask of skill type i - 1; row 0, the plain attack, stays 0.
			skillKeys[i][0] = PlayerSkill.keyMasks[i - 1];
		}
	}

	/** One more of item id. */
	public final void addItem(short id) {
		// Keys are the id as a String: id 7 is "7".
		ContactEntry entry = (ContactEntry) singleEntries.get(String.valueOf(id));
		if (entry == null) {
			entry = new ContactEntry();
			entry.primary = new short[8];
			entry.primary[0] = id;
			entry.primary[1] = id;
			singleEntries.put(String.valueOf(id), entry);
		}
		// A new entry starts at 0, so its first copy makes 1.
		entry.primary[2]++;
	}

	public final void addMoney(int amount) {
		// The low half is masked because a short above 32767 is stored negative. 70000 gives
		// attributes[9] = 1 and attributes[10] = 4464. A sum beyond int range wraps.
		int money = (attributes[9] << 16 | attributes[10] & 0xFFFF) + amount;
		attributes[9] = (short) (money >> 16);
		attributes[10] = (short) money;
	}

	/**
	 * Recomputes stats from the attributes, the learned skills' powers (each raises the stat in
	 * column 3 of its level) and the equipped entries' bonuses.
	 */
	public final void updateStatus(byte reason) {
		for (int i = 0; i < stats.length; i++) {
			// stats start from attributes 0 to 8, extraStats from 12 to 19, so nothing carries
			// over between calls.
			stats[i] = attributes[i];
		}
		for (int i = 0; i < extraStats.length; i++) {
			extraStats[i] = attributes[12 + i];
		}
		for (int i = 0; i < skills.length; i++) {
			if (skills[i].upgraded) {
				// Only learned skills count. The stat raised is the one whose index is in column 3
				// of the skill's current row.
				stats[GameTables.skillData[skills[i].level][3]] += skills[i].getPower();
			}
		}
		Enumeration entries = pairEntries.elements();
		while (entries.hasMoreElements()) {
			ContactEntry entry = (ContactEntry) entries.nextElement();
			// Bonus k of an equipped entry raises stats[k + 2], and bonus 7 raises extraStats[7].
			if (entry.primary[7] != 0) {
				for (int k = 0; k < 7; k++) {
					stats[k + 2] += entry.secondary[k];
				}
				extraStats[7] += entry.secondary[7];
			}
		}
	}

	/** The stat bonuses the entry would add if equipped, or take away if it is equipped now. */
	public final short[] compareItem(ContactEntry entry) {
		short[] deltas = new short[8];
		for (int k = 0; k < 8; k++) {
			// Index k is the bonus index, not the stat index. An equipped entry with bonus 5 at k
			// gives -5.
			deltas[k] = (short) (entry.primary[7] != 0 ? -entry.secondary[k] : entry.secondary[k]);
		}
		return deltas;
	}
}
