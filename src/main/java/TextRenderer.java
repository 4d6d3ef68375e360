import javax.microedition.lcdui.Graphics;

/** Draws text in the game's small font; VCENTER, which MIDP's drawString refuses, is placed here. */
public final class TextRenderer {
	public static final void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
		g.setFont(Fonts.smallFont);
		if ((anchor & Graphics.VCENTER) != 0) {
			// VCENTER becomes TOP half a line higher: a 16 px font moves up 8.
			y -= Fonts.smallFont.getHeight() / 2;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** The text in colorB over a shadow in colorA, one pixel down and right. */
	public static final void drawStringColors(Graphics g, String s, int x, int y, int anchor, int colorA, int colorB) {
		// The shadow is drawn first so the text lies on top.
		drawString(g, s, x + 1, y + 1, anchor, colorA);
		drawString(g, s, x, y, anchor, colorB);
	}
}
