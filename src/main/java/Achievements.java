/**
 * Tracks eighteen achievements. updateProgress folds play figures into progressCounters, and when
 * a threshold is crossed it calls unlockAchievement, which marks the flag in achieved, applies the
 * bonus to the player through applyReward and shows a notice. getTitleStatus, getGoal and
 * getReward split each entry of achievementTexts on its '|' and '||' separators. applyAllRewards
 * adds the attribute bonuses of unlocked achievements to a given player again. All state is static
 * and shared by the whole program.
 */
public final class Achievements {
	/**
	 * Slot 0 is a running sum checked against 15*60*1000 up to 10*3600*1000. Slot 1 keeps the
	 * highest value reported and slot 2 the lowest nonzero one.
	 */
	public static int[] progressCounters;
	/**
	 * Indexed by achievement number, in the same order as achievementTexts, so valid indices run
	 * from 0 to 17.
	 */
	public static boolean[] achieved;

	// each entry: title|goal||reward
	public static final String[] achievementTexts = {
			"无伤者|任意关卡无伤过关||增加50点生命力",
			"瞬杀者|30秒内结束任意关卡||增加10点攻击力",
			"驯兽者|任何一个宠物升级到99级|| ",
			"正版玩家|激活正版游戏||增加金钱1000（所有职业公用）",
			"短信王|短信金额累积30元||增加金钱50000（所有职业公用）",
			"连击王|最高连击达到100||增加50点体力",
			"华丽连击王|最高连击达到500||增加100点体力",
			"终极连击王|最高连击达到1000||增加100点体力100点生命力",
			"试玩者|游戏时间累计15分钟以上||增加金钱1000（所有职业公用）",
			"一般玩家|游戏时间累计1个小时以上||增加金钱1000（所有职业公用）",
			"资深玩家|游戏时间累计5个小时以上||增加金钱5000（所有职业公用）",
			"骨灰玩家|游戏时间累计10个小时以上||增加金钱10000（所有职业公用）",
			"新人王|等级达到10级||增加1点技能点",
			"寻宝王|找到大陆地图的所有宝藏||增加金钱10000（所有职业公用）",
			"剧情结束|使用任意职业通关一遍||增加传奇难度。金钱加10000（所有职业公用）",
			"被动防守者|任意职业所有被动技能满级||增加10技能点",
			"主动攻击者|任意职业所有主动技能满级||增加10技能点",
			"射击王|射击关卡通关||终极宝箱一个"
	};

	static {
		Achievements.progressCounters = new int[4];
		Achievements.achieved = new boolean[18];
	}

	/**
	 * Returns true only when case 1 or 2 stores a new record. Case 0 always returns false.
	 */
	public static final boolean updateProgress(byte _t, int _v) {
		switch (_t) {
		case 0:
			Achievements.progressCounters[_t] += _v;
			// The else-if chain unlocks only the highest tier reached on this call. For example, a
			// total that jumps from 0 to 20,000,000 passes 18,000,000 and unlocks 10, but not 8 or
			// 9.
			if (Achievements.progressCounters[_t] >= 10 * 3600 * 1000) {
				unlockAchievement(GameState.player, (byte) 11);
			} else if (Achievements.progressCounters[_t] >= 5 * 3600 * 1000) {
				unlockAchievement(GameState.player, (byte) 10);
			} else if (Achievements.progressCounters[_t] >= 1 * 3600 * 1000) {
				unlockAchievement(GameState.player, (byte) 9);
			} else if (Achievements.progressCounters[_t] >= 15 * 60 * 1000) {
				unlockAchievement(GameState.player, (byte) 8);
			}
			break;
		case 1:
			if (_v > Achievements.progressCounters[_t]) {
				Achievements.progressCounters[_t] = _v;
				if (Achievements.progressCounters[_t] >= 1000) {
					unlockAchievement(GameState.player, (byte) 7);
				} else if (Achievements.progressCounters[_t] >= 500) {
					unlockAchievement(GameState.player, (byte) 6);
				} else if (Achievements.progressCounters[_t] >= 100) {
					unlockAchievement(GameState.player, (byte) 5);
				}
				return true;
			}
			break;
		case 2:
			// A stored 0 means no value yet, so the first report is always kept. After that only a
			// smaller value replaces it. For example, 25 is stored and unlocks 1, while 31 is
			// stored and unlocks nothing.
			if (_v < Achievements.progressCounters[_t] || Achievements.progressCounters[_t] == 0) {
				Achievements.progressCounters[_t] = _v;
				if (Achievements.progressCounters[_t] <= 30) {
					unlockAchievement(GameState.player, (byte) 1);
				}
				return true;
			}
		}

		return false;
	}

	public static final boolean unlockAchievement(Player _p, byte _t) {
		if (Achievements.achieved[_t]) {
			return false;
		}
		// The flag must be set before applyReward, which skips any achievement that isn't marked.
		Achievements.achieved[_t] = true;
		applyReward(_p, _t);
		AchievementNotifier.show(_t);
		return true;
	}

	public static final void applyReward(Player _p, byte _t) {
		// This guard means applyAllRewards adds nothing for achievements still locked.
		// Achievements 2 and 17 fall through the switch and add nothing.
		if (!Achievements.achieved[_t] || _p == null) {
			return;
		}

		switch (_t) {
		case 0:
			_p.attributes[3] += 50;
			_p.attributes[2] += 50;
			break;

		case 1:
			_p.attributes[6] += 10;
			break;
		case 2:
			break;
		case 3:
			_p.addMoney(1000);
			break;
		case 4:
			_p.addMoney(50000);
			break;
		case 5:
			_p.attributes[4] += 50;
			_p.attributes[5] += 50;
			break;
		case 6:
			_p.attributes[4] += 100;
			_p.attributes[5] += 100;
			break;
		case 7:
			_p.attributes[2] += 100;
			_p.attributes[3] += 100;
			_p.attributes[4] += 100;
			_p.attributes[5] += 100;
			break;
		case 8:
			_p.addMoney(1000);
			break;
		case 9:
			_p.addMoney(1000);
			break;
		case 10:
			_p.addMoney(5000);
			break;
		case 11:
			_p.addMoney(10000);
			break;
		case 12:
			_p.attributes[11] += 1;
			break;
		case 13:
			_p.addMoney(10000);
			break;
		case 14:
			_p.addMoney(10000);
			break;
		case 15:
			_p.attributes[11] += 10;
			break;
		case 16:
			_p.attributes[11] += 10;
			break;
		}
	}

	public static final String getTitleStatus(byte _t) {
		// For "A|B||C", the title is "A", getGoal takes the text from 2 up to indexOf("||") = 3,
		// which gives "B", and getReward takes the text from 5 to the end, which gives "C".
		int _s = Achievements.achievementTexts[_t].indexOf("|");
		StringBuffer _sb = new StringBuffer();
		_sb.append(Achievements.achievementTexts[_t].substring(0, _s));
		_sb.append((Achievements.achieved[_t]) ? "(已达成)" : "(未达成)");
		return _sb.toString();
	}

	public static final String getGoal(byte _t) {
		int _s = Achievements.achievementTexts[_t].indexOf("|") + 1;
		int _e = Achievements.achievementTexts[_t].indexOf("||");
		return Achievements.achievementTexts[_t].substring(_s, _e);
	}

	public static final String getReward(byte _t) {
		int _s = Achievements.achievementTexts[_t].indexOf("||") + 2;
		int _e = Achievements.achievementTexts[_t].length();
		return Achievements.achievementTexts[_t].substring(_s, _e);
	}

	/**
	 * Money and skill-point rewards are left out. Each call adds the bonuses on top of the current
	 * values.
	 */
	public static final void applyAllRewards(Player _p) {
		applyReward(_p, (byte) 0);
		applyReward(_p, (byte) 1);
		applyReward(_p, (byte) 5);
		applyReward(_p, (byte) 6);
		applyReward(_p, (byte) 7);
	}
}
