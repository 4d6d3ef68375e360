import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveManagerTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.startGame();
		Emulator.stopFrames();
	}

	private static boolean save(String name, int slot) {
		return SaveManager.save(name, slot);
	}

	private static boolean load(String name, int slot) {
		// load takes the slot as a byte.
		return SaveManager.load(name, (byte) slot);
	}

	private static ContactEntry entry(int key, boolean pair) {
		ContactEntry e = new ContactEntry();
		e.primary = new short[] { (short) key, 2, 3 };
		e.secondary = pair ? new short[] { 4, 5, (short) key } : null;
		return e;
	}

	/**
	 * Every value depends on s, so data from one slot cannot pass for another's.
	 */
	private static Player fill(int s) {
		Player p = new Player();
		p.posX = 100 + s;
		p.posY = 200 + s;
		p.direction = (byte) s;
		p.mounted = s == 1;
		p.hidden = s != 1;
		// 3725 s is 1 h 2 min 5 s; slot 2 gets 7450 s, 2 h 4 min 10 s, as in the labels.
		p.playSeconds = 3725 * s;
		p.totalPlaySeconds = 5000;
		for (int i = 0; i < 20; i++)
			p.attributes[i] = (short) (i * s);
		p.attributes[20] = (short) (s % 3);
		p.pairEntries.put("" + (10 + s), entry(10 + s, true));
		p.singleEntries.put("" + (20 + s), entry(20 + s, false));
		ItemRecord r = new ItemRecord();
		r.id = 30 + s;
		r.attributes = new short[18];
		r.attributes[17] = 5;
		r.props = new short[] { (short) s, 7 };
		p.itemRecords.put("" + r.id, r);
		p.equippedRecord = r;
		p.nextRecordId = 31 + s;
		PlayerSkill k = p.skills[2] = new PlayerSkill(s, 2);
		k.upgradeCount = 4;
		k.upgraded = true;
		k.costSpent = 5;
		k.tempValue = 6;
		p.props = new short[] { 1, 2, (short) s };
		p.questItems = new short[] { (short) s, 5 };
		p.slotData[1] = new short[] { (short) s, 8 };
		p.storedItems = new short[] { 9, (short) s };
		p.treasureOpened = true;
		p.treasureList = new short[] { (short) s, 40 };
		return p;
	}

	private static int[] skill(PlayerSkill k) {
		return new int[] { k.level, k.upgradeCount, k.upgraded ? 1 : 0, k.costSpent, k.skillType, k.tempValue };
	}

	private static void same(Player a, Player b) {
		assertArrayEquals(new int[] { a.posX, a.posY, a.direction, a.playSeconds, a.nextRecordId },
				new int[] { b.posX, b.posY, b.direction, b.playSeconds, b.nextRecordId });
		// The loaded player must have treasureOpened true.
		assertArrayEquals(new boolean[] { a.mounted, a.hidden, true }, new boolean[] { b.mounted, b.hidden, b.treasureOpened });
		assertArrayEquals(a.attributes, b.attributes);
		ContactEntry e = (ContactEntry) a.pairEntries.elements().nextElement();
		ContactEntry f = (ContactEntry) b.pairEntries.get("" + e.primary[0]);
		assertArrayEquals(e.secondary, f.secondary);
		assertArrayEquals(e.primary, f.primary);
		e = (ContactEntry) a.singleEntries.elements().nextElement();
		assertArrayEquals(e.primary, ((ContactEntry) b.singleEntries.get("" + e.primary[0])).primary);
		ItemRecord r = (ItemRecord) b.itemRecords.get("" + a.equippedRecord.id);
		// The equipped record must be the same object as in itemRecords, not a separate copy.
		assertSame(r, b.equippedRecord);
		// A loaded equipped record must come back marked special, though fill never sets that.
		assertTrue(r.isSpecial && r.id == a.equippedRecord.id);
		assertArrayEquals(a.equippedRecord.attributes, r.attributes);
		assertArrayEquals(a.equippedRecord.props, r.props);
		for (int i = 0; i < 8; i++)
			assertArrayEquals(skill(a.skills[i]), skill(b.skills[i]));
		assertArrayEquals(a.props, b.props);
		assertArrayEquals(a.questItems, b.questItems);
		assertArrayEquals(a.slotData, b.slotData);
		assertArrayEquals(a.storedItems, b.storedItems);
		assertArrayEquals(a.treasureList, b.treasureList);
	}

	private static void scene(int s) {
		// A new array each call, so one slot's flags keep their own values.
		GameState.eventFlags = new short[100];
		GameState.storyStage = (byte) s;
		GameState.eventFlags[99] = (short) s;
		for (int i = 0; i < MapData.objects.length; i++)
			MapData.objects[i].state = (short) (s + i);
	}

	@Test
	public void threeSlotsRoundTripAndLabel() {
		String[] labels = { "记录：职业:法师&时间:1小时2分钟5秒", "记录：职业:弓手&时间:2小时4分钟10秒", "记录：职业:剑士&时间:3小时6分钟15秒" };
		GameState.savedMap = 0;
		for (int s = 1; s <= 3; s++) {
			GameState.player = fill(s);
			scene(s);
			assertTrue(save("RMS_ROL", s) && save("RMS_TREASURE", s) && save("RMS_SEN", s));
			// Saving also keeps the current player as the slot's player and makes its label.
			assertSame(GameState.player, SaveManager.slotPlayers[s - 1]);
			assertEquals(labels[s - 1], SaveManager.slotLabels[s - 1]);
		}
		GameState.soundEnabled = false;
		Achievements.progressCounters = new int[] { 1, 2, 3, 4 };
		Achievements.achieved[17] = true;
		Registry.sharedEntries.put("50", entry(50, false));
		Registry.sharedPairs.put("51", entry(51, true));
		assertTrue(save("RMS_PUB", 1));
		boolean[] achieved = Achievements.achieved.clone();

		GameState.player = new Player();
		// Everything is reset so that only the loads below can bring the values back.
		SaveManager.slotPlayers = new Player[3];
		SaveManager.slotLabels = new String[3];
		GameState.soundEnabled = true;
		Achievements.progressCounters = new int[4];
		Achievements.achieved = new boolean[18];
		Registry.sharedEntries = new Hashtable();
		Registry.sharedPairs = new Hashtable();
		GameState.savedMap = 5;
		GameState.screenState = 5;
		GameState.screenTarget = 7;

		for (int s = 1; s <= 3; s++) {
			scene(s);
			short[] flags = GameState.eventFlags;
			// The expected flags are taken and then cleared, so the load must write them back.
			scene(0);
			assertTrue(load("RMS_ROL", s) && load("RMS_TREASURE", s) && load("RMS_SEN", s));
			same(fill(s), SaveManager.slotPlayers[s - 1]);
			assertEquals(s, GameState.storyStage);
			assertArrayEquals(flags, GameState.eventFlags);
			for (int i = 0; i < MapData.objects.length; i++)
				assertEquals(s + i, MapData.objects[i].state);
		}
		// With savedMap 0 saved, loading leaves screenState and screenTarget as they were.
		assertArrayEquals(new int[] { 0, 1, 5, 7 },
				new int[] { GameState.savedMap, MapData.currentMap, GameState.screenState, GameState.screenTarget });
		assertTrue(load("RMS_PUB", 1));
		assertFalse(GameState.soundEnabled);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, Achievements.progressCounters);
		assertArrayEquals(achieved, Achievements.achieved);
		// playTime comes from totalPlaySeconds, which is 5000.
		assertEquals(5000, SaveManager.playTime);
		assertEquals(50, ((ContactEntry) Registry.sharedEntries.get("50")).primary[0]);
		assertEquals(51, ((ContactEntry) Registry.sharedPairs.get("51")).secondary[2]);

		SaveManager.slotPlayers = new Player[3];
		SaveManager.slotUsed = new boolean[3];
		// refreshLabels rebuilds labels and use flags from the stored records alone.
		SaveManager.refreshLabels();
		assertArrayEquals(labels, SaveManager.slotLabels);
		assertArrayEquals(new boolean[] { true, true, true }, SaveManager.slotUsed);
	}

	@Test
	public void clearedSlotAndMapSwitch() {
		int map = MapData.currentMap;
		assertTrue(save("RMS_ROL", 2) && save("RMS_TREASURE", 2));
		GameState.screenState = 5;
		GameState.screenTarget = 7;
		GameState.savedMap = 3;
		assertTrue(save("RMS_SEN", 2));
		GameState.savedMap = 0;
		assertTrue(load("RMS_SEN", 2));
		// A saved map other than 0 switches to it on load and sets screenState 2 and screenTarget
		// 194.
		assertArrayEquals(new int[] { 3, 3, 2, 194 },
				new int[] { GameState.savedMap, MapData.currentMap, GameState.screenState, GameState.screenTarget });
		// The map is put back for the other tests.
		MapData.currentMap = map;

		SaveManager.clearSlot(2);
		assertEquals("此存档尚未使用!", SaveManager.slotLabels[1]);
		assertFalse(SaveManager.slotUsed[1]);
		SaveManager.refreshLabels();
		// clearSlot and refreshLabels write different labels for an unused slot.
		assertEquals("存档尚未使用!", SaveManager.slotLabels[1]);
		assertNull(SaveManager.slotPlayers[1]);
		assertFalse(load("RMS_ROL", 2) || load("RMS_SEN", 2));
		// A treasure load needs the slot's player.
		SaveManager.slotPlayers[1] = new Player();
		assertFalse(load("RMS_TREASURE", 2));
	}
}
