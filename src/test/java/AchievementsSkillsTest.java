import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AchievementsSkillsTest {
	/**
	 * One hour in ms; kind 0 of updateProgress takes milliseconds.
	 */
	private static final int HOUR = 3600 * 1000;

	private Player p;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.startGame();
		// Frames run only when the test calls Emulator.frame.
		Emulator.stopFrames();
	}

	@Before
	public void reset() {
		Achievements.achieved = new boolean[18];
		Achievements.progressCounters = new int[4];
		AchievementNotifier.notices.removeAllElements();
		AchievementNotifier.heldFrames = 0;
		// A fresh player for each test, so money and skill points start at 0.
		p = GameState.player = new Player();
	}

	private int money() {
		// Same split as Player.addMoney.
		return p.attributes[9] << 16 | p.attributes[10] & 0xFFFF;
	}

	@Test
	public void playTimeUnlocksHighestTierReachedAndPaysOnce() {
		// One ms short of 15 minutes.
		Achievements.updateProgress((byte) 0, 15 * 60 * 1000 - 1);
		assertFalse(Achievements.achieved[8]);
		Achievements.updateProgress((byte) 0, 1);
		assertTrue(Achievements.achieved[8]);
		assertEquals(1000, money());
		// The total is now exactly 10 hours. Tiers 9 and 10 are skipped, and only 11 unlocks and
		// pays: 1000 + 10000 = 11000.
		Achievements.updateProgress((byte) 0, 10 * HOUR - 15 * 60 * 1000);
		assertFalse(Achievements.achieved[9]);
		assertFalse(Achievements.achieved[10]);
		assertTrue(Achievements.achieved[11]);
		assertEquals(11000, money());
		Achievements.updateProgress((byte) 0, 1000);
		// A second unlock of 11 returns false and pays nothing.
		assertFalse(Achievements.unlockAchievement(p, (byte) 11));
		assertEquals(11000, money());
		// Notices for 8 and 11 only, none for the skipped tiers.
		assertEquals(2, AchievementNotifier.notices.size());
	}

	@Test
	public void comboAndFastestClearRecords() {
		assertTrue(Achievements.updateProgress((byte) 1, 99));
		// An equal value is not a new record.
		assertFalse(Achievements.updateProgress((byte) 1, 99));
		assertFalse(Achievements.updateProgress((byte) 1, 50));
		assertEquals(99, Achievements.progressCounters[1]);
		assertFalse(Achievements.achieved[5]);
		assertTrue(Achievements.updateProgress((byte) 1, 100));
		assertTrue(Achievements.achieved[5]);
		assertEquals(50, p.attributes[4]);
		assertEquals(50, p.attributes[5]);

		assertTrue(Achievements.updateProgress((byte) 2, 45));
		// For kind 2 a lower value is the record, so 50 after 45 is not one.
		assertFalse(Achievements.updateProgress((byte) 2, 50));
		assertEquals(45, Achievements.progressCounters[2]);
		assertFalse(Achievements.achieved[1]);
		assertTrue(Achievements.updateProgress((byte) 2, 30));
		assertTrue(Achievements.achieved[1]);
		assertEquals(10, p.attributes[6]);
	}

	@Test
	public void rewardsByIndex() {
		assertTrue(Achievements.unlockAchievement(p, (byte) 0));
		assertEquals(50, p.attributes[2]);
		assertEquals(50, p.attributes[3]);
		assertTrue(Achievements.unlockAchievement(p, (byte) 12));
		assertEquals(1, p.attributes[11]);
		// Reward 3 pays no money.
		Achievements.applyReward(p, (byte) 3);
		assertEquals(0, money());
	}

	// 1 where the pixel has the title's hue (0xFFCC77, red > green > blue, smoothed edges too);
	// the fireflies (0xC8DC50) and the player (grey) have none
	private static int[] titleMask(Image img) {
		int[] rgb = new int[240 * 320];
		img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < rgb.length; i++) {
			int r = rgb[i] >> 16 & 255, g = rgb[i] >> 8 & 255, b = rgb[i] & 255;
			rgb[i] = r > g && g > b && r - b > 48 ? 1 : 0;
		}
		return rgb;
	}

	@Test
	public void noticeSlidesInAtTopThenGoes() {
		// the fireflies held still at the bottom, out from under the notice
		Emulator.frame();
		for (int i = 0; i < 10; i++) {
			Fireflies.positions[i] = new int[] { 0, 300 << 8 };
			Fireflies.velocities[i] = new int[2];
		}
		int[] plain = titleMask(Emulator.frame());
		Achievements.updateProgress((byte) 0, 15 * 60 * 1000);
		assertTrue(Achievements.achieved[8]);
		Image slid = null;
		// Frames until the slide ends, at most 100.
		for (int i = 0; i < 100 && AchievementNotifier.heldFrames == 0; i++) {
			slid = Emulator.frame();
		}
		assertEquals(1, AchievementNotifier.heldFrames);
		// One held frame: heldFrames is now 2.
		Image held = Emulator.frame();
		assertEquals(new Byte((byte) 8), AchievementNotifier.notices.firstElement());
		// the notice of 8 drawn alone at the top, for its title's pixels
		Image ref = Image.createImage(240, 320);
		Graphics g = ref.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		AchievementNotifier.drawPanel(g, 8, 0, 0);
		int[] want = titleMask(ref);
		int[] a = titleMask(slid), b = titleMask(held);
		int lit = 0, off = 0;
		for (int i = 0; i < want.length; i++) {
			assertEquals(0, plain[i]);
			// Title pixels lie in the panel's first 40 rows: 240 * 40 = 9600 pixel indices.
			assertTrue(want[i] == 0 || i < 240 * 40);
			lit += want[i];
			off += (a[i] ^ want[i]) + (b[i] ^ want[i]);
		}
		// what lies under the translucent panel may tint a few smoothed edges of the text
		assertTrue(lit > 20);
		// Mismatches over both frames must stay under a tenth of the title's pixels.
		assertTrue(off * 10 < lit);
		// These 38 frames bring heldFrames to 40; the next one makes it 41 and drops the notice.
		for (int i = 2; i < AchievementNotifier.HOLD_FRAMES; i++) {
			Emulator.frame();
		}
		assertFalse(AchievementNotifier.notices.isEmpty());
		Emulator.frame();
		assertTrue(AchievementNotifier.notices.isEmpty());
	}

	@Test
	public void learnLevelUpRefundAndReset() {
		PlayerSkill s = p.skills[1];
		// With no skill points the skill cannot be learned.
		assertFalse(s.tryLearn());
		p.attributes[11] = 5;
		assertTrue(s.tryLearn());
		assertEquals(4, p.attributes[11]);
		assertTrue(s.upgraded);
		// Learning skill 1 adds 5 to stats[7] and nothing else.
		assertArrayEquals(new short[] { 0, 0, 0, 0, 0, 0, 0, 5, 0 }, p.stats);
		// 0 is success; this level costs 2 points.
		assertEquals(0, s.levelUp());
		assertEquals(11, s.level);
		assertEquals(2, p.attributes[11]);
		assertEquals(2, s.costSpent);
		assertEquals(10, p.stats[7]);
		// 1 means refused, with level and points unchanged.
		assertEquals(1, s.levelUp());
		assertEquals(11, s.level);
		assertEquals(2, p.attributes[11]);

		assertTrue(s.refundToBase());
		assertEquals(4, p.attributes[11]);
		assertEquals(10, s.level);
		assertEquals(0, s.costSpent);
		assertEquals(5, p.stats[7]);
		assertFalse(s.refundToBase());
		assertEquals(4, p.attributes[11]);

		s.levelUp();
		s.reset();
		assertFalse(s.upgraded);
		assertEquals(0, s.upgradeCount);
		// reset goes back to the skill's first row, where tryLearn left it
		assertEquals(10, s.level);
		assertEquals(0, p.stats[7]);
		assertEquals(2, p.attributes[11]);
		assertFalse(s.refundToBase());
		assertEquals(10, s.level);
		assertEquals(2, p.attributes[11]);
		assertTrue(p.skills[0].tryLearn());
		p.skills[0].reset();
		assertEquals(0, p.skills[0].level);
		p.skills[2].reset();
		assertEquals(20, p.skills[2].level);
	}

	@Test
	public void maxingFourSkillsOfAKindUnlocks16Then15() {
		// Enough points to max all eight skills.
		p.attributes[11] = 2000;
		for (int k = 0; k < 8; k++) {
			PlayerSkill s = p.skills[k];
			assertTrue(s.tryLearn());
			for (int n = 0; n < 9; n++) {
				assertEquals(0, s.levelUp());
			}
			assertEquals(10 * k + 9, s.level);
			int points = p.attributes[11];
			// 2 at the top row, with no points taken.
			assertEquals(2, s.levelUp());
			assertEquals(points, p.attributes[11]);
			// 16 unlocks with the fourth maxed skill, 15 with the eighth.
			assertEquals(k >= 3, Achievements.achieved[16]);
			assertEquals(k >= 7, Achievements.achieved[15]);
		}
		// 8 * (1 + 2 + ... + 10) spent, 10 + 10 paid back
		assertEquals(2000 - 8 * 55 + 20, p.attributes[11]);
	}

	@Test
	public void swapSlotExchangesTypesAndKeyColours() {
		// Skills 0 and 2 trade types, and hotkey rows 1 and 3 trade masks; rows 2 and 4 keep
		// theirs.
		p.skills[0].swapSlot(2);
		assertEquals(2, p.skills[0].skillType);
		assertEquals(0, p.skills[2].skillType);
		assertEquals(PlayerSkill.keyMasks[2], p.skillKeys[1][0]);
		assertEquals(PlayerSkill.keyMasks[0], p.skillKeys[3][0]);
		assertEquals(PlayerSkill.keyMasks[1], p.skillKeys[2][0]);
		assertEquals(PlayerSkill.keyMasks[3], p.skillKeys[4][0]);
	}
}
