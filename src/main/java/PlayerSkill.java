/**
 * Holds one skill of the player. level is a row index into the GameTables skill tables, so each
 * level step moves to the next row. tryLearn unlocks the skill by paying its cost from
 * attributes[11] without moving the row. levelUp pays the next row's cost and moves forward until
 * a row has -1 in column 2. refundToBase and reset walk back by upgradeCount - 1 rows. Each change
 * calls updateStatus((byte) 2).
 */
public final class PlayerSkill {
	public int level;
	/**
	 * Counts the tryLearn call plus each row step, so a learned skill sits upgradeCount - 1 rows
	 * above its first row.
	 */
	public int upgradeCount;
	public boolean upgraded;
	/**
	 * Sum of the next-row costs paid by levelUp, which refundToBase hands back. The cost paid by
	 * tryLearn isn't counted.
	 */
	public int costSpent;
	public int skillType;
	public int tempValue;
	public int maxValue;
	/**
	 * Indexed by levelUp's return value: 0 is success, 1 is too few points and 2 is already at the
	 * top.
	 */
	public static final String[] messages = { "加点成功!", "技能点不够!", "等级已满!" };
	/**
	 * The hotkey bit of each skill type, keys 1, 3, 7 and 9 as EventPump masks them.
	 * Indexed by skillType, so types run from 0 to 3.
	 */
	public static final int[] keyMasks = { 32, 128, 2048, 8192 };

	public PlayerSkill(int _lv) {
		this(_lv, 5);
	}

	public PlayerSkill(int _lv, int _t) {
		level = _lv;
		upgradeCount = 0;
		upgraded = false;
		costSpent = 0;
		skillType = _t;
		maxValue = 250;
		tempValue = 0;
	}

	public final void setTempValue(int v) {
		tempValue = v;
		if (tempValue < 0) {
			tempValue = 0;
		}
	}

	public final boolean isSpecial() {
		if (GameTables.skillData[level][1] == 2) {
			return true;
		}
		return false;
	}

	public final short[] getFrames() {
		return GameTables.skillFrames[level];
	}

	public final int getCost() {
		return GameTables.skillData[level][6];
	}

	public final int getNextCost() {
		return GameTables.skillData[level + 1][6];
	}

	public final String getName() {
		return GameTables.skillTexts[level][0];
	}

	public final int getBaseValue() {
		return GameTables.skillData[level][0];
	}

	public final String getDescription(boolean _next) {
		// A level ending in 9 counts as the top here. Level 19 gives the maximum text, while level
		// 18 describes row 19.
		if (_next && level % 10 == 9) {
			return "已到最高等级!";
		}
		StringBuffer _s = new StringBuffer();
		_s.append(_next ? "下级," : "本级,");
		_s.append(GameTables.skillTexts[_next ? (level + 1) : level][1]);
		return _s.toString();
	}

	public final String getRequirementText() {
		StringBuffer _s = new StringBuffer();
		// Each '&' starts a new line when drawn by ClipText.drawWrappedText. The next-level line
		// is added only once the skill is learned.
		if (!upgraded) {
			_s.append("&需要");
			_s.append(getCost());
			_s.append("点技能点开启");
		} else {
			_s.append("&需要");
			_s.append(getCost());
			_s.append("点技能点");
		}
		_s.append("&");
		_s.append(getDescription(false));
		if (upgraded) {
			_s.append("&");
			_s.append(getDescription(true));
		}
		return _s.toString();
	}

	public final boolean tryLearn() {
		// Nothing checks upgraded, so a repeated call pays again and raises upgradeCount again.
		if (GameState.player.attributes[11] < getCost()) {
			return false;
		}
		GameState.player.attributes[11] -= getCost();
		upgradeCount++;
		upgraded = true;
		GameState.player.updateStatus((byte) 2);
		return true;
	}

	public final void reset() {
		// Drops every upgrade this skill has. The first, from tryLearn, left the level as it was,
		// so a learned skill goes back to its first row. No skill points are handed back here.
		if (upgraded) {
			// Learned at level 30 and raised twice, the skill has level 32 and upgradeCount 3, and
			// 32 - 2 gives 30 again.
			level -= upgradeCount - 1;
		}
		upgradeCount = 0;
		upgraded = false;
		GameState.player.updateStatus((byte) 2);
	}

	public final void advance() {
		// Moves one row without paying and without checking the end marker.
		level++;
		upgradeCount++;
		upgraded = true;
	}

	public final int levelUp() {
		// At the last row this returns before getNextCost would read past it.
		if (GameTables.skillData[level][2] == -1) {
			return 2;
		}
		if (GameState.player.attributes[11] < getNextCost()) {
			return 1;
		}
		GameState.player.attributes[11] -= getNextCost();
		costSpent += getNextCost();
		level++;
		upgradeCount++;
		GameState.player.updateStatus((byte) 2);
		// counts maxed-out skills: [0] special ones, [1] the others
		int _s[] = new int[2];
		for (int i = 0; i < GameState.player.skills.length; i++) {
			if (GameTables.skillData[GameState.player.skills[i].level][2] == -1) {
				if (GameState.player.skills[i].isSpecial()) {
					_s[0]++;
					if (_s[0] == 4) {
						Achievements.unlockAchievement(GameState.player, (byte) 15);
					}
				} else {
					_s[1]++;
					if (_s[1] == 4) {
						Achievements.unlockAchievement(GameState.player, (byte) 16);
					}
				}
			}
		}
		return 0;
	}

	public final short getPower() {
		return GameTables.skillData[level][9];
	}

	public final boolean refundToBase() {
		// Nothing above the base level to refund, or the skill is not learned, so points and
		// level are left as they are.
		if (upgradeCount <= 1) {
			return false;
		}
		// Only the levelUp costs come back. The learn cost stays spent and the skill stays learned
		// at its first row.
		GameState.player.attributes[11] += costSpent;
		costSpent = 0;
		level -= upgradeCount - 1;
		upgradeCount = 1;
		GameState.player.updateStatus((byte) 2);
		return true;
	}

	public final void swapSlot(int _t) {
		if (skillType == _t) {
			return;
		}
		int _l = 0;
		int _k = 0;
		// Rows from 1 on keep a hotkey bit in column 0. This finds the row holding the bit for
		// type _t and the row holding this skill's bit, and the two writes below exchange them.
		for (int i = 1; i < GameState.player.skillKeys.length; i++) {
			if (GameState.player.skillKeys[i][0] == PlayerSkill.keyMasks[_t]) {
				_l = i;
			} else if (GameState.player.skillKeys[i][0] == PlayerSkill.keyMasks[skillType]) {
				_k = i;
			}
		}
		GameState.player.skillKeys[_l][0] = PlayerSkill.keyMasks[skillType];
		GameState.player.skillKeys[_k][0] = PlayerSkill.keyMasks[_t];
		// The other skill of type _t takes this skill's type. If no skill has type _t, the keys
		// are still swapped but skillType is left unchanged.
		for (int i = 0; i < GameState.player.skills.length; i++) {
			if (GameState.player.skills[i].skillType == _t) {
				GameState.player.skills[i].skillType = skillType;
				skillType = _t;
				return;
			}
		}
	}

}
