import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameObjectsTest {
	private static SequenceScreen screen;
	private static Jumper jumper;
	private static Scene noOp;

	@BeforeClass
	public static void start() throws Exception {
		// Seed 4 pops the map's Jumper out 22 px to the left of the player's start.
		ImageLoader.random = new Random(4);
		Emulator.startGame();
		Emulator.stopFrames();
		// The tests depend on this order: the map opens with a SequenceScreen, a Jumper and a
		// plain Scene in its first three slots.
		screen = (SequenceScreen) MapData.objects[0];
		jumper = (Jumper) MapData.objects[1];
		noOp = MapData.objects[2];
	}

	private static Graphics graphics() {
		return Image.createImage(240, 320).getGraphics();
	}

	/**
	 * Props 8 and 9 are the x and y the tests read back; setState(1) starts the jump, which
	 * props[3] then reports.
	 */
	private static Jumper popOut(int x, int y) {
		Jumper j = new Jumper();
		j.props = new short[16];
		j.props[8] = (short) x;
		j.props[9] = (short) y;
		j.props[15] = 7;
		j.flags = 8 | 16;
		j.load();
		j.setState((short) 1);
		return j;
	}

	@Test
	public void jumperArcStaysInRangeAndLandsWhereItStarted() {
		// A fixed seed makes 60 jumps reach exactly the extremes asserted below.
		ImageLoader.random = new Random(1);
		Graphics g = graphics();
		int minRise = 99, maxRise = 0, minStep = 99, maxStep = -99;
		for (int n = 0; n < 60; n++) {
			Jumper j = popOut(100, 150);
			// The first update launches the jump, so rise and step are measured from the start
			// point after it.
			j.update();
			int rise = 150 - j.props[9], step = j.props[8] - 100;
			minRise = Math.min(minRise, rise);
			maxRise = Math.max(maxRise, rise);
			minStep = Math.min(minStep, step);
			maxStep = Math.max(maxStep, step);
			// The 40-tick cap ends the loop should the jump never land; the sideways step must be
			// the same on every tick.
			for (int t = 0; t < 40 && j.props[3] == 1; t++) {
				int x = j.props[8];
				j.render(g, 0, 0);
				j.update();
				assertEquals(step, j.props[8] - x);
			}
			assertEquals(150, j.props[9]);
			assertEquals(0, j.props[3]);
		}
		// Seed 1 covers the whole range: a rise of 10 to 18 px and a step of -4 to 4 px per tick.
		assertEquals(10, minRise);
		assertEquals(18, maxRise);
		assertEquals(-4, minStep);
		assertEquals(4, maxStep);
		// Near the top edge it waits until gravity turns it round, then lands.
		Jumper j = popOut(100, 20);
		for (int t = 0; t < 40 && j.props[3] == 1; t++) {
			j.update();
		}
		assertEquals(20, j.props[9]);
		assertEquals(0, j.props[3]);
	}

	@Test
	public void jumperFadesAfter400TicksThenAsksToBeRemoved() {
		Graphics g = graphics();
		Jumper j = popOut(60, 100);
		for (int t = 0; t < 400; t++) {
			j.update();
			j.render(g, 0, 0);
		}
		assertEquals(0, j.props[3]);
		// Update 401 starts the fade, state 2.
		j.update();
		assertEquals(2, j.props[3]);
		j.render(g, 0, 0);
		// Each update in state 2 is a tick of the fade, the first one included.
		for (int passed = 1; passed < 60 && (j.flags & 8192) == 0; passed++) {
			boolean ready = passed > 10 && j.isAnimationDone();
			j.update();
			assertEquals("after " + passed + " ticks", ready, (j.flags & 8192) != 0);
			j.render(g, 0, 0);
		}
		// Only 8192 is left: flags 8 and 16 from popOut are cleared by then.
		assertEquals(8192, j.flags);
	}

	@Test
	public void mapJumperIsCollectedOnceWhereItLands() {
		Player player = GameState.player;
		// The map Jumper from seed 4 must land within 40 frames, and nothing is collected before
		// it lands.
		for (int n = 0; n < 40 && jumper.props[3] == 1; n++) {
			assertNull(player.singleEntries.get("1"));
			Emulator.frame();
		}
		assertEquals(200, jumper.props[9]);
		assertTrue(Math.abs(jumper.props[8] - player.props[8]) < Actor.REACH_X);
		ContactEntry item = (ContactEntry) player.singleEntries.get("1");
		assertEquals(1, item.primary[2]);
		// After collection the Jumper is in state 3 with flag 16 cleared, so the frame below must
		// not count a second item.
		assertEquals(3, jumper.props[3]);
		assertEquals(0, jumper.flags & 16);
		Emulator.frame();
		assertEquals(1, item.primary[2]);
	}

	@Test
	public void mapScenesFollowKeysUntilRemoved() {
		assertArrayEquals(new int[] { '2', '5', '8' }, screen.keySequence);
		assertEquals(0, noOp.flags & 8192);
		// Any key press asks the no-op scene to be removed.
		Game.canvas.keyPressed('2');
		assertEquals(8192, noOp.flags & 8192);
		Game.canvas.keyPressed('5');
		Game.canvas.keyPressed('8');
		assertEquals(1, screen.stageIndex);
		assertArrayEquals(new int[] { 6, 7 }, screen.keySequence);
		// The soft keys -6 and -7 reach the sequence as 6 and 7, the keys of its second stage.
		Game.canvas.keyPressed(-6);
		assertFalse(screen.completed);
		Game.canvas.keyPressed(-7);
		assertTrue(screen.completed);
		for (int n = 0; n < 40 && MapData.objects[0] != null; n++) {
			Emulator.frame();
			// The no-op scene's slot empties on the first frame, before the finished screen's.
			assertNull(MapData.objects[2]);
		}
		assertNull(MapData.objects[0]);
		assertEquals(8192, screen.flags & 8192);
		assertEquals(8, screen.state);
	}

	@Test
	public void wrongKeyWithStopOnWrongIsRefused() {
		SequenceScreen s = new SequenceScreen();
		s.props = new short[22];
		s.props[16] = 1;
		s.props[17] = 1;
		s.props[18] = 4;
		s.props[20] = 1;
		// The keys are parsed only while no other SequenceScreen is running.
		SequenceScreen.initialized = false;
		s.load();
		assertTrue(s.handleKey('2'));
		assertFalse(s.handleKey('9'));
		assertEquals(1, s.keyIndex);
		// The raw value 5, not the character '5', is accepted as the second key here.
		assertTrue(s.handleKey(5));
		assertEquals(2, s.keyIndex);
		assertEquals(0, s.stageIndex);
		// Six right keys in a row finish a six-key sequence.
		s.keySequence = new int[] { '1', '2', '3', '4', '6', '7' };
		s.keyIndex = 0;
		for (int k = 0; k < 6; k++) {
			assertTrue(s.handleKey(s.keySequence[k]));
		}
		assertTrue(s.completed);
	}

	@Test
	public void effectsMoveByType() {
		// A fresh pool puts the four spawns in slots 0 to 3.
		Effect.pool = new Effect[90];
		Graphics g = graphics();
		Scene anchor = new NoOpScene();
		anchor.props = new short[] { 0, 0, 0, 0, 0, 0, 0, 0, 100, 50 };
		Camera.x = 10;
		Camera.y = 20;
		Effect.spawn((short) 0, (short) 1, 5, 6, 0, 0, 0, 0, null, (byte) -1);
		// An anchored effect takes the anchor's position less the camera: 100-10=90 and 50-20=30;
		// the 5,6 given do not show in x and y.
		Effect.spawn((short) 0, (short) 1, 5, 6, 0, 0, 0, 0, anchor, (byte) -1);
		// Speed grows by the acceleration each render: x 3+4+5+6+7=25, y -4-2+0+2+4=0, ending with
		// a y speed of 6.
		Effect.spawn((short) 0, (short) 1, 0, 0, 3, -4, 1, 2, null, (byte) -1);
		// The extra 0, 2 hold the y speed at 2: -4-2+0+2+2=-2.
		Effect.spawnMoving((short) 0, (short) 1, 0, 0, 3, -4, 1, 2, 0, 2, null, (byte) -1);
		Effect[] e = Effect.pool;
		for (int t = 0; t < 5; t++) {
			Effect.renderAll(g);
		}
		assertEquals(5, e[0].x);
		assertEquals(6, e[0].y);
		assertEquals(90, e[1].x);
		assertEquals(30, e[1].y);
		assertEquals(25, e[2].x);
		assertEquals(0, e[2].y);
		assertEquals(6, e[2].velY);
		assertEquals(25, e[3].x);
		assertEquals(-2, e[3].y);
		assertEquals(2, e[3].velY);
		anchor.props[8] = 130;
		Effect.renderAll(g);
		assertEquals(120, e[1].x);
		// Camera is static, so it is put back for the other tests.
		Camera.x = 0;
		Camera.y = 0;
	}

	@Test
	public void effectLifeCountsSequenceEnds() {
		Effect.pool = new Effect[90];
		Graphics g = graphics();
		// Sequence 0 comes back to rest every 4 renders.
		Effect.spawn((short) 0, (short) 0, 5, 6, 0, 0, 0, 0, null, (byte) 2);
		Effect.spawn((short) 0, (short) 0, 5, 6, 0, 0, 0, 0, null, (byte) -1);
		for (int t = 0; t < 7; t++) {
			Effect.renderAll(g);
		}
		assertEquals(1, Effect.pool[0].life);
		Effect.renderAll(g);
		assertNull(Effect.pool[0]);
		for (int t = 0; t < 100; t++) {
			Effect.renderAll(g);
		}
		assertEquals(-1, Effect.pool[1].life);
	}

	@Test
	public void fullPoolDropsTheNextSpawn() {
		Effect.pool = new Effect[90];
		for (int i = 0; i < 90; i++) {
			Effect.spawn((short) 0, (short) 1, i, 0, 0, 0, 0, 0, null, (byte) -1);
		}
		// A 91st spawn of either kind is dropped and replaces no slot.
		Effect.spawn((short) 0, (short) 1, 999, 0, 0, 0, 0, 0, null, (byte) -1);
		Effect.spawnMoving((short) 0, (short) 1, 999, 0, 1, 0, 0, 0, 0, 0, null, (byte) -1);
		for (int i = 0; i < 90; i++) {
			assertEquals(i, Effect.pool[i].x);
		}
	}

	@Test
	public void fireflyLeavingTopOrLeftRespawnsOnBottomOrRight() {
		Graphics g = graphics();
		// The first render fills the arrays that the lines below overwrite.
		Fireflies.render(g);
		// Positions and speeds are in 1/256 px: 100<<8 is 100 px, and -512 is 2 px per render.
		Fireflies.positions[0] = new int[] { 100 << 8, 1 << 8 };
		Fireflies.velocities[0] = new int[] { 0, -512 };
		Fireflies.positions[1] = new int[] { 1 << 8, 100 << 8 };
		Fireflies.velocities[1] = new int[] { -512, 0 };
		Fireflies.positions[2] = new int[] { 100 << 8, 100 << 8 };
		Fireflies.velocities[2] = new int[] { -256, -256 };
		// Seed 1 sends the first respawn to the bottom edge and the second to the right edge.
		ImageLoader.random = new Random(1);
		Fireflies.render(g);
		// Firefly 2 stays on screen and moves by its speed: 100-1=99 px on each axis.
		assertArrayEquals(new int[] { 99 << 8, 99 << 8 }, Fireflies.positions[2]);
		assertEquals(320 << 8, Fireflies.positions[0][1]);
		assertTrue(Fireflies.positions[0][0] >= 0 && Fireflies.positions[0][0] <= 240 << 8);
		assertEquals(240 << 8, Fireflies.positions[1][0]);
		assertTrue(Fireflies.positions[1][1] >= 0 && Fireflies.positions[1][1] <= 320 << 8);
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < 2; k++) {
				int v = Fireflies.velocities[i][k];
				// Respawned fireflies head up and left at 2 to 8 px per render.
				assertTrue(v >= -2048 && v <= -512);
			}
		}
	}
}
