// Stand-in for Nokia UI's DirectUtils, which no registry serves: only the member the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {
	public static final DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}
}
