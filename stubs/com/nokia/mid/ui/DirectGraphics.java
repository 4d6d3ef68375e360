// Stand-in for Nokia UI's DirectGraphics, which no registry serves: only the member the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nokia UI declares DirectGraphics as an interface; this stub makes it a final class instead.
 */
public final class DirectGraphics {
	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/** Fills the polygon with the ARGB colour, blended over what is below. */
	public final void fillPolygon(int[] xs, int xOff, int[] ys, int yOff, int n, int argb) {
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			left = Math.min(left, xs[xOff + i]);
			right = Math.max(right, xs[xOff + i]);
			top = Math.min(top, ys[yOff + i]);
			bottom = Math.max(bottom, ys[yOff + i]);
		}
		int w = right - left;
		int h = bottom - top;
		if (w <= 0 || h <= 0) {
			return;
		}
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (inside(xs, xOff, ys, yOff, n, left + x + 0.5, top + y + 0.5)) {
					rgb[y * w + x] = argb;
				}
			}
		}
		g.drawImage(Image.createRGBImage(rgb, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
	}

	/** Even-odd rule: a point is inside when a ray to its right crosses an odd number of edges. */
	private static boolean inside(int[] xs, int xOff, int[] ys, int yOff, int n, double px, double py) {
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = xs[xOff + i], yi = ys[yOff + i], xj = xs[xOff + j], yj = ys[yOff + j];
			if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}
}
