import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Notices of unlocked achievements, shown one after another at the top of the screen. */
public final class AchievementNotifier {
	/** Names of the jobs, by the player's attributes[20]. */
	public static final String[] jobNames = { "剑士", "法师", "弓手" };

	/** How many frames a notice stays once it has slid in. */
	public static final int HOLD_FRAMES = 40;

	/**
	 * Queue of achievement ids as Byte; only the first one is on screen, and show may add the same
	 * id twice.
	 */
	public static Vector notices = new Vector();

	/**
	 * 0 while the first notice is still sliding in; from 1 on it counts the frames it has been
	 * held.
	 */
	public static int heldFrames;

	public static final void show(byte id) {
		notices.addElement(new Byte(id));
	}

	/** The frame's part: slides the oldest notice in, holds it, then drops it. */
	public static final void paint(Graphics g) {
		if (notices.isEmpty()) {
			return;
		}
		byte id = ((Byte) notices.firstElement()).byteValue();
		if (heldFrames == 0) {
			if (HudPainter.scrollTransition(g, id, 0, 0, 0, 5)) {
				heldFrames = 1;
			}
		} else {
			drawPanel(g, id, 0, 0);
			// The notice is drawn on 40 frames after the slide; on the 40th the count reaches 41
			// and it is dropped.
			if (++heldFrames > HOLD_FRAMES) {
				notices.removeElementAt(0);
				heldFrames = 0;
			}
		}
	}

	/** The notice of achievement id, its title and reward, with its top left corner at x, y. */
	public static final void drawPanel(Graphics g, int id, int x, int y) {
		ImageLoader.fillAlpha(g, x, y, 240, 40, 0xC0000000);
		TextRenderer.drawString(g, Achievements.getTitleStatus((byte) id), x + 120, y + 4,
				Graphics.TOP | Graphics.HCENTER, 0xFFCC77);
		TextRenderer.drawString(g, Achievements.getReward((byte) id), x + 120, y + 22,
				Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
	}
}
