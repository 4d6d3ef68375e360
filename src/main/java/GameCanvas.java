import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
	public static SoftKeys softKeys;

	public static short screenWidth;

	public static short screenHeight;

	public static int charWidth;

	public static int lineHeight;

	public static boolean running;

	public Hashtable touchRegions;

	/**
	 * Each frame takes at least 50 ms, about 20 fps; a frame that overruns is not made up.
	 */
	public final void run() {
		// Roughly 20 frames per second
		while (running) {
			long currentTimeMillis = System.currentTimeMillis();
			InputState.update();
			repaint();
			serviceRepaints();
			long elapsed = System.currentTimeMillis() - currentTimeMillis;
			// An interrupted sleep is ignored and the loop continues.
			if (50L - elapsed > 0L) {
				try {
					Thread.sleep(50L - elapsed);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void paint(Graphics graphics) {
	}

	public final void keyPressed(int i) {
		int pad = 0;
		int keyMask;
		// Soft keys get their own bits above the game action bits
		if (Math.abs(i) == softKeys.leftSoftKey()) {
			keyMask = 65536;
		} else if (Math.abs(i) == softKeys.rightSoftKey()) {
			keyMask = 131072;
		} else {
			int gameAction;
			keyMask = InputState.fromGameAction(gameAction = getGameAction(i));
		}
		// Keys accumulate in a bitmask; several can be held at once and are released one by one.
		InputState.pressed |= keyMask;
		InputState.applyKeys(InputState.pressed);
	}

	public final void keyReleased(int i) {
		int pad = 0;
		int keyMask;
		if (Math.abs(i) == softKeys.leftSoftKey()) {
			keyMask = 65536;
		} else if (Math.abs(i) == softKeys.rightSoftKey()) {
			keyMask = 131072;
		} else {
			int gameAction;
			keyMask = InputState.fromGameAction(gameAction = getGameAction(i));
		}
		InputState.pressed &= ~keyMask;
		InputState.applyKeys(InputState.pressed);
	}

	public final void pointerPressed(int x, int y) {
		// Touches in the bottom corner squares, 40 px each, act as the soft keys.
		if (HitTest.contains(x, y, new short[]{0, (short) (screenHeight - 40), 40, screenHeight})) {
			keyPressed(softKeys.leftSoftKey());
			return;
		}
		if (HitTest.contains(x, y, new short[]{(short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth,
				screenHeight})) {
			keyPressed(softKeys.rightSoftKey());
			return;
		}
		// A hit on a touch region only ends the search; a touch that hits nothing is ignored.
		Enumeration enumeration = touchRegions.keys();
		while (enumeration.hasMoreElements()) {
			if (HitTest.contains(x, y, ((TouchRegion) touchRegions.get(enumeration.nextElement())).getBounds())) {
				return;
			}
		}
	}

	public final void pointerReleased(int x, int y) {
		if (HitTest.contains(x, y, new short[]{0, (short) (screenHeight - 40), 40, screenHeight})) {
			keyReleased(softKeys.leftSoftKey());
			return;
		}
		if (HitTest.contains(x, y, new short[]{(short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth,
				screenHeight})) {
			keyReleased(softKeys.rightSoftKey());
			return;
		}
	}

	/**
	 * Returns where the next text goes: x after the text and y one line plus 5 px lower. For null
	 * or empty text the position is returned unchanged.
	 */
	public static final int[] drawTextAdvance(Graphics graphics, String text, int x, int y, int align, int color,
			boolean highlight) {
		if (text != null && !text.equals("")) {
			if (highlight) {
				graphics.setColor(50431);
				graphics.fillRect(x - 1, y - 1, charWidth * text.length() + 2, lineHeight + 2);
			}
			return new int[]{x + charWidth * text.length(), y + lineHeight + 5};
		}
		return new int[]{x, y};
	}

	public static final void drawMessageBox(Graphics graphics, String text) {
		// Centres a 160 by 36 box on the screen.
		int boxX = (screenWidth - 160) / 2;
		int boxY = (screenHeight - 36) / 2;
		graphics.setColor(16777215);
		graphics.drawRect(boxX, boxY, 160, 36);
		graphics.setColor(0);
		graphics.drawRect(boxX + 1, boxY + 1, 158, 34);
		graphics.setColor(25988);
		graphics.fillRect(boxX + 2, boxY + 2, 157, 33);
		drawTextAdvance(graphics, text, screenWidth / 2, screenHeight / 2, 3, 16777215, false);
	}
}
