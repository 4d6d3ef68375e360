/*
 * Draws text inside a clip rectangle. The Graphics clip is saved into static fields, narrowed for
 * drawing and then restored, so these draw calls must not nest. drawWrappedText splits a string
 * into lines using a fixed width per character. drawScrollingText shifts one line sideways on each
 * call and keeps its scroll state between calls.
 */
import javax.microedition.lcdui.Graphics;

public final class ClipText {
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;

	/**
	 * A different string passed to drawScrollingText resets the offset, so only one scrolling text
	 * is tracked at a time.
	 */
	private static short scrollOffset = 0;
	private static String lastText = "";

	public static final void saveClip(Graphics g) {
		ClipText.clipX = g.getClipX();
		ClipText.clipY = g.getClipY();
		ClipText.clipWidth = g.getClipWidth();
		ClipText.clipHeight = g.getClipHeight();
	}

	public static final void restoreClip(Graphics g) {
		g.setClip(ClipText.clipX, ClipText.clipY, ClipText.clipWidth, ClipText.clipHeight);
	}

	/**
	 * Returns 15 pixels per emitted line, so three lines give 45. offsetY moves the drawing but
	 * not the returned height.
	 */
	public static final int drawWrappedText(Graphics g, String t, int offsetY, int x, int y, int w, int h,
			int anchor, int align, int color) {
		saveClip(g);

		int _h = 0;
		String _l = null;
		int _w = 0;
		int tx = x;
		int ty = y;
		int start = 0;
		// each character counts as 12 pixels; '&' forces a line break
		for (int i = 0; i < t.length(); i++) {
			_w += 12;
			if (t.charAt(i) == '&') {
				_l = t.substring(start, i);
				_w = 0;
				start = i + 1;
			} else if (_w > w) {
				// Steps back so the overflowing character starts the next line. With w=50, the
				// fifth character pushes _w to 60, so four characters are drawn and the loop
				// revisits the fifth.
				i--;
				_l = t.substring(start, i + 1);
				_w = 0;
				start = i + 1;
			} else if (i == t.length() - 1) {
				_l = t.substring(start, i + 1);
				_w = 0;
			}
			if (_l != null) {
				g.setClip(x, y, w, h);
				switch (anchor) {
				// Only anchors TOP | LEFT and TOP | HCENTER are drawn. With any other anchor the text
				// is skipped, but the height still grows by 15 per line.
				case Graphics.TOP | Graphics.LEFT:
					TextRenderer.drawStringColors(g, _l, tx, ty + offsetY, anchor, align, color);
					break;
				case Graphics.TOP | Graphics.HCENTER:
					tx = x + (w >> 1);
					TextRenderer.drawStringColors(g, _l, tx, ty + offsetY, anchor, align, color);
					break;
				}
				ty += 15;
				_h = ty;
				_l = null;
			}
		}
		restoreClip(g);
		return _h - y;
	}

	public static final void drawScrollingText(Graphics g, String t, Rect r, int align, int color) {
		if (t == null || t == "") {
			return;
		}

		if (!lastText.equals(t)) {
			scrollOffset = (short) -(r.width / 2);
			lastText = t;
		}

		saveClip(g);
		g.setClip(r.x, r.y, r.width - 3, r.height);

		TextRenderer.drawStringColors(g, t, r.x - scrollOffset + 1, r.y, Graphics.TOP | Graphics.LEFT, align, color);
		// Moves the text 3 pixels left per call. Once the offset passes the text width, it
		// restarts at -r.width, which places the text just past the right edge.
		scrollOffset += 3;
		if (scrollOffset > TextMetrics.stringWidth(t)) {
			scrollOffset = (short) -r.width;
		}
		restoreClip(g);
	}

	public static final short[] offsetPosition(short[] _data, int _anchor, boolean _inCamera) {
		// _data holds x, y, width, height. {10,20,40,30} with BOTTOM|HCENTER gives {30,50} before
		// the camera shift.
		short[] _p = { _data[0], _data[1] };
		if ((_anchor & Graphics.BOTTOM) != 0) {
			_p[1] += _data[3];
		}
		if ((_anchor & Graphics.HCENTER) != 0) {
			_p[0] += _data[2] >> 1;
		} else if ((_anchor & Graphics.RIGHT) != 0) {
			_p[0] += _data[2];
		}
		if (_inCamera) {
			_p[0] -= Camera.x;
			_p[1] -= Camera.y;
		}
		return _p;
	}
}
