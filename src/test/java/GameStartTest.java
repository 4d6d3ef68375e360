import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garsario.channel.EventPump;

public class GameStartTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.startGame();
		Emulator.stopFrames();
	}

	@Test
	public void keysAndTouchesReachTheGame() {
		assertEquals(240, GameCanvas.screenWidth);
		assertEquals(320, GameCanvas.screenHeight);
		assertEquals(1, GameState.savedMap);
		SequenceScreen sequence = (SequenceScreen) MapData.objects[0];
		Scene noOp = MapData.objects[2];

		// The up arrow has the bit of number key 2, which reports UP on most phones.
		Game.canvas.keyPressed(-1);
		// 64 is the bit of key 2.
		assertEquals(64, EventPump.keyState);
		// Any key press asks the no-op scene to be removed.
		assertTrue((noOp.flags & 8192) != 0);
		Game.canvas.keyReleased(-1);
		assertEquals(0, EventPump.keyState);
		assertEquals(0, sequence.keyIndex);
		Game.canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals(1, sequence.keyIndex);
		Emulator.frame();
		// The scene is removed on the next frame.
		assertNull(MapData.objects[2]);

		// A touch elsewhere does nothing; one in the bottom left corner is the left soft key.
		Game.canvas.pointerPressed(120, 160);
		assertEquals(0, EventPump.keyState);
		Game.canvas.pointerPressed(5, 315);
		// 65536 is the left soft key's bit.
		assertEquals(65536, EventPump.keyState);
		Game.canvas.pointerReleased(5, 315);
		assertEquals(0, EventPump.keyState);
		// The soft key reached the sequence as 6, a wrong key there: it starts over.
		assertEquals(1, sequence.keyIndex);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		assertEquals(2, sequence.keyIndex);
	}

	@Test
	public void onePressActsOnce() {
		// This poll clears presses left over from the previous test.
		EventPump.poll();
		Game.canvas.keyPressed(-7);
		Game.canvas.keyPressed(Canvas.KEY_NUM1);
		EventPump.poll();
		assertTrue(EventPump.isHeld(131072));
		// isHeld reports a press only once: the second call is false while the key stays down.
		assertFalse(EventPump.isHeld(131072));
		assertTrue(EventPump.isHeld(32));
		// Still held in the next frame, but no new press.
		EventPump.poll();
		assertEquals(131072 | 32, EventPump.keyState);
		assertFalse(EventPump.isHeld(131072));
		Game.canvas.keyReleased(Canvas.KEY_NUM1);
		assertEquals(131072, EventPump.keyState);
		Game.canvas.keyReleased(-7);
		// A press and release between two frames still acts once.
		Game.canvas.pointerPressed(235, 315);
		Game.canvas.pointerReleased(235, 315);
		EventPump.poll();
		assertTrue(EventPump.isHeld(131072));
	}

	@Test
	public void framesRunThePlayClock() throws Exception {
		Emulator.frame();
		// Counter 0 holds played milliseconds.
		int millis = Achievements.progressCounters[0];
		int seconds = GameState.player.playSeconds;
		int total = GameState.player.totalPlaySeconds;
		Thread.sleep(1100);
		Emulator.frame();
		assertTrue(Achievements.progressCounters[0] - millis >= 1100);
		assertTrue(GameState.player.playSeconds > seconds);
		assertEquals(GameState.player.playSeconds - seconds, GameState.player.totalPlaySeconds - total);

		// A pause is not played: the clock starts afresh with the frames.
		millis = Achievements.progressCounters[0];
		Game.instance.pauseApp();
		Thread.sleep(1000);
		// startApp starts the frame thread again, so it is stopped once more for the next tests.
		Game.instance.startApp();
		Emulator.stopFrames();
		// Under 500 ms counted, though 1000 ms passed while paused.
		assertTrue(Achievements.progressCounters[0] - millis < 500);
	}
}
