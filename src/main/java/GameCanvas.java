/*
 * Runs the game's frame loop on a canvas and turns device input into key bits. run polls the event
 * pump and repaints about every 50 ms. paint adds the elapsed time to the play time, then removes
 * flagged objects and updates, collides and draws each live map object. After that it draws the
 * player, the effects and the achievement notice on top. Key presses set bits in
 * EventPump.keyState and releases clear them, with the two soft keys given bits of their own;
 * touches in the bottom corners are replayed as soft key presses.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.garsario.channel.EventPump;
import com.garsario.channel.GameUtil;
import com.garsario.channel.HitArea;

public final class GameCanvas extends Canvas implements Runnable {
	public static SoftKeys softKeys;

	public static short screenWidth;

	public static short screenHeight;

	public static int charWidth;

	public static int lineHeight;

	public static boolean running;

	/**
	 * pointerPressed tests each region's bounds only after the two soft key corners.
	 */
	public Hashtable touchRegions = new Hashtable();

	/**
	 * Time of the previous paint in milliseconds; it is 0 before the first frame, which then
	 * counts as 0 ms elapsed.
	 */
	public long lastFrame;

	/**
	 * Milliseconds not yet counted as a whole second of play time; below 1000 after each paint.
	 */
	private int playMillis;

	public final void run() {
		// Roughly 20 frames per second
		while (running) {
			long currentTimeMillis = System.currentTimeMillis();
			// Input is polled before painting, and serviceRepaints waits for paint to finish, so
			// elapsed covers the whole frame.
			EventPump.poll();
			repaint();
			serviceRepaints();
			long elapsed = System.currentTimeMillis() - currentTimeMillis;
			// When a frame took 50 ms or more, the loop goes on at once without sleeping.
			if (50L - elapsed > 0L) {
				try {
					Thread.sleep(50L - elapsed);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Draws and advances one frame: the backdrop, each live object after its per-frame hook, the
	 * player, the effects and the achievement notice. The frame's time goes to the play clocks.
	 */
	public final void paint(Graphics graphics) {
		long now = System.currentTimeMillis();
		int elapsed = lastFrame == 0L ? 0 : (int) (now - lastFrame);
		lastFrame = now;
		// The elapsed milliseconds go to achievement progress slot 0 as well as to the play
		// clocks.
		Achievements.updateProgress((byte) 0, elapsed);
		playMillis += elapsed;
		// Example: 950 ms left over plus a 120 ms frame gives 1070, which adds 1 second to both
		// clocks and keeps 70.
		GameState.player.playSeconds += playMillis / 1000;
		GameState.player.totalPlaySeconds += playMillis / 1000;
		playMillis %= 1000;
		// The screen is cleared to black first, so everything drawn later sits on top of it.
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		Fireflies.render(graphics);
		Scene[] objects = MapData.objects;
		for (int i = 0; i < objects.length; i++) {
			Scene scene = objects[i];
			// Objects with flag 8192 are removed from the map before they are updated or drawn.
			if (scene != null && (scene.flags & 8192) != 0) {
				objects[i] = null;
			} else if (scene != null) {
				// update runs before the collision check and render, so both see this frame's
				// state.
				scene.update();
				// Flag 16 marks an actor that the player collides with.
				if ((scene.flags & 16) != 0 && ((Actor) scene).overlaps(GameState.player)) {
					((Actor) scene).onCollide(GameState.player);
				}
				scene.render(graphics);
			}
		}
		// This order puts the player over map objects, effects over the player, and the
		// achievement notice over everything.
		GameState.player.render(graphics);
		Effect.renderAll(graphics);
		AchievementNotifier.paint(graphics);
	}

	public final void keyPressed(int i) {
		int keyMask;
		// Soft keys get their own bits above the game action bits
		if (Math.abs(i) == softKeys.leftSoftKey()) {
			keyMask = 65536;
		} else if (Math.abs(i) == softKeys.rightSoftKey()) {
			keyMask = 131072;
		} else {
			// Any other key is mapped through its game action; a key with no game action gets
			// whatever mask toKeyMask returns.
			keyMask = EventPump.toKeyMask(getGameAction(i));
		}
		EventPump.keyState |= keyMask;
		// The whole mask is passed on, so several held keys stay set together.
		EventPump.setKeyState(EventPump.keyState);
		// The live objects get the key as Math.abs of its code.
		Scene[] objects = MapData.objects;
		for (int k = 0; k < objects.length; k++) {
			Scene scene = objects[k];
			if (scene != null) {
				scene.handleKey(Math.abs(i));
			}
		}
	}

	public final void keyReleased(int i) {
		int keyMask;
		// Comparing absolute values lets a negative device key code match the soft key code.
		if (Math.abs(i) == softKeys.leftSoftKey()) {
			keyMask = 65536;
		} else if (Math.abs(i) == softKeys.rightSoftKey()) {
			keyMask = 131072;
		} else {
			keyMask = EventPump.toKeyMask(getGameAction(i));
		}
		// Only this key's bit is cleared, and scenes are not told about releases.
		EventPump.keyState &= ~keyMask;
		EventPump.setKeyState(EventPump.keyState);
	}

	public final void pointerPressed(int x, int y) {
		// A touch in the box spanning x 0 to 40 and the last 40 pixel rows counts as the left soft
		// key; the next test does the same for the right corner.
		if (GameUtil.hitTest(x, y, new short[]{0, (short) (screenHeight - 40), 40, screenHeight})) {
			keyPressed(softKeys.leftSoftKey());
			return;
		}
		if (GameUtil.hitTest(x, y, new short[]{(short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth,
				screenHeight})) {
			keyPressed(softKeys.rightSoftKey());
			return;
		}
		// Other touches stop at the first region containing the point; Hashtable gives no fixed
		// order.
		Enumeration enumeration = touchRegions.keys();
		while (enumeration.hasMoreElements()) {
			if (GameUtil.hitTest(x, y, ((HitArea) touchRegions.get(enumeration.nextElement())).getBounds())) {
				return;
			}
		}
	}

	public final void pointerReleased(int x, int y) {
		// Releases in the corners mirror the presses, and releases anywhere else are ignored.
		if (GameUtil.hitTest(x, y, new short[]{0, (short) (screenHeight - 40), 40, screenHeight})) {
			keyReleased(softKeys.leftSoftKey());
			return;
		}
		if (GameUtil.hitTest(x, y, new short[]{(short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth,
				screenHeight})) {
			keyReleased(softKeys.rightSoftKey());
			return;
		}
	}

	public static final int[] drawTextAdvance(Graphics graphics, String text, int x, int y, int align, int color,
			boolean highlight) {
		// Null or empty text draws nothing and returns the position unchanged.
		if (text != null && !text.equals("")) {
			if (highlight) {
				// The highlight extends 1 pixel beyond the text on every side, assuming each
				// character is charWidth wide.
				graphics.setColor(50431);
				graphics.fillRect(x - 1, y - 1, charWidth * text.length() + 2, lineHeight + 2);
			}
			TextRenderer.drawString(graphics, text, x, y, align, color);
			// Example: charWidth 6, lineHeight 12 and "abc" at (10, 20) return (28, 37).
			return new int[]{x + charWidth * text.length(), y + lineHeight + 5};
		}
		return new int[]{x, y};
	}

	public static final void drawMessageBox(Graphics graphics, String text) {
		// The 160 by 36 box is centered; on a 240 by 320 screen it starts at (40, 142).
		int boxX = (screenWidth - 160) / 2;
		int boxY = (screenHeight - 36) / 2;
		graphics.setColor(16777215);
		graphics.drawRect(boxX, boxY, 160, 36);
		graphics.setColor(0);
		// A black outline sits one pixel inside the white one.
		graphics.drawRect(boxX + 1, boxY + 1, 158, 34);
		graphics.setColor(25988);
		graphics.fillRect(boxX + 2, boxY + 2, 157, 33);
		// The text is centered on the screen's center, which matches the box center up to
		// rounding.
		drawTextAdvance(graphics, text, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215,
				false);
	}
}
