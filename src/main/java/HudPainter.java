/*
 * Draws HUD pieces, mostly placed by cell coordinates that Camera.cellRect turns into rectangles
 * and that the camera offset then shifts to screen space. Numbers come from 7-pixel digit strips,
 * and signed stat changes are shown in red or green. Some routines keep state in static fields
 * between calls: the cursor trail positions, the slide-in panel's position and velocity, the
 * scrolling text offset and the saved clip. These routines are called once per frame, and each
 * call moves their animation one step.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPainter {
	/**
	 * Read when the class loads, so GameState.animations and hudAnimId must be set before
	 * HudPainter is first used.
	 */
	public static Animation currentAnim = GameState.animations[GameState.hudAnimId];

	/**
	 * Rectangle of the cell drawn into most recently, as x, y, width and height; most cell-based
	 * draws overwrite it.
	 */
	public static short[] lastRect = new short[4];

	public static Image digitsRed = ImageLoader.load("UI_shuzired", false);

	public static Image digitsGreen = ImageLoader.load("UI_shuzigreen", false);

	/**
	 * The static block cuts this sheet into cursorFrames and then drops the reference.
	 */
	public static Image mouseSheet = ImageLoader.load("mouse", false);

	public static Image[] cursorFrames;

	/**
	 * Screen positions of each cursor frame; drawTrail moves them every call.
	 */
	public static int[] trailX;

	public static int[] trailY;

	/**
	 * Slide-in panel state for scrollTransition, kept from one call to the next.
	 */
	private static int scrollX;

	private static int scrollY;

	private static int targetX;

	private static int targetY;

	private static int velX;

	private static int velY;

	private static int accelX;

	private static int accelY;

	/**
	 * True when the next scrollTransition call must set up a new slide; it starts true and becomes
	 * true again when a slide ends.
	 */
	private static boolean scrollDone;

	/**
	 * Horizontal scroll amount for drawScrollingText; larger values move the text further left.
	 */
	private static short textOffset;

	/**
	 * Text scrolled last time; a different text restarts the scroll.
	 */
	private static String lastText;

	/**
	 * Clip rectangle stored by saveClip and put back by restoreClip.
	 */
	private static int clipX;

	private static int clipY;

	private static int clipWidth;

	private static int clipHeight;

	public static final void drawSelection(Graphics graphics, int cellX, int cellY, int itemId) {
		// -1 means no item, so nothing is drawn.
		if (itemId == -1) {
			return;
		}
		ContactEntry contact;
		// The entry is looked up by the item id as a string; a nonzero primary[7] adds a filled
		// highlight under the icon.
		if ((contact = (ContactEntry) GameState.player.pairEntries.get(String.valueOf(itemId))).primary[7] != 0) {
			short[] bounds = Camera.cellRect(cellX, cellY);
			graphics.setColor(16764536);
			graphics.fillRect(bounds[0] - Camera.offsetX, bounds[1] - Camera.offsetY, bounds[2], bounds[3]);
		}
		drawItemIcon(graphics, cellX, cellY, contact.getIconId());
	}

	public static final void drawItemIcon(Graphics graphics, int cellX, int cellY, int iconId) {
		if (iconId == -1) {
			return;
		}
		// The icon is drawn at the center of the cell.
		lastRect = Camera.cellRect(cellX, cellY);
		int centerX = lastRect[0] + lastRect[2] / 2 - Camera.offsetX;
		int centerY = lastRect[1] + lastRect[3] / 2 - Camera.offsetY;
		currentAnim.drawFrame(graphics, iconId, 0, centerX, centerY, false);
	}

	public static final void drawBanner(Graphics graphics, String text) {
		// A translucent strip 240 wide from y 140 to 180, with two-pixel lines along its top and
		// bottom edges; the text is centered at (120, 160).
		ImageLoader.fillAlpha(graphics, 0, 140, 240, 40, -802610135);
		graphics.setColor(11265340);
		graphics.drawLine(0, 140, 240, 140);
		graphics.drawLine(0, 141, 240, 141);
		graphics.drawLine(0, 179, 240, 179);
		graphics.drawLine(0, 180, 240, 180);
		TextRenderer.drawString(graphics, text, 120, 160, Graphics.HCENTER | Graphics.VCENTER, 16764023);
	}

	public static final void drawItemStats(Graphics graphics, ContactEntry contact, int cellX, int cellY,
			boolean hideDelta) {
		// Six current stat rows fill cellY to cellY + 5, and the changes go in rows cellY + 6 to
		// cellY + 11 in the same order.
		drawNumber(graphics, GameState.player.stats[3], cellX, cellY);
		drawNumber(graphics, GameState.player.stats[5], cellX, cellY + 1);
		drawNumberAligned(graphics, GameState.player.stats[6], cellX, cellY + 2, true);
		drawNumberAligned(graphics, GameState.player.stats[7], cellX, cellY + 3, true);
		drawNumberAligned(graphics, GameState.player.extraStats[7], cellX, cellY + 4, true);
		drawNumberAligned(graphics, GameState.player.stats[8], cellX, cellY + 5, true);
		if (contact != null && !hideDelta) {
			// Stat values the player would have with this item, shown in red or green
			short[] deltas;
			// Delta indices pair with stats: 1 with stats[3], 3 with stats[5], 4 with stats[6], 5
			// with stats[7], 7 with extraStats[7] and 6 with stats[8]. Example: stats[3] 40 and
			// deltas[1] 5 draw "+45" in green.
			if ((deltas = GameState.player.compareItem(contact))[1] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[1] < 0 ? "-" : "+")
								.append(GameState.player.stats[3] + deltas[1])
								.toString(),
						cellX, cellY + 6);
			}
			if (deltas[3] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[3] < 0 ? "-" : "+")
								.append(GameState.player.stats[5] + deltas[3])
								.toString(),
						cellX, cellY + 7);
			}
			if (deltas[4] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[4] < 0 ? "-" : "+")
								.append(GameState.player.stats[6] + deltas[4])
								.toString(),
						cellX, cellY + 8);
			}
			if (deltas[5] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[5] < 0 ? "-" : "+")
								.append(GameState.player.stats[7] + deltas[5])
								.toString(),
						cellX, cellY + 9);
			}
			if (deltas[7] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[7] < 0 ? "-" : "+")
								.append(GameState.player.extraStats[7] + deltas[7])
								.toString(),
						cellX, cellY + 10);
			}
			if (deltas[6] != 0) {
				drawSignedText(graphics,
						new StringBuffer()
								.append(deltas[6] < 0 ? "-" : "+")
								.append(GameState.player.stats[8] + deltas[6])
								.toString(),
						cellX, cellY + 11);
			}
		}
	}

	public static final void drawGauge(Graphics graphics, int cellX, int cellY, int value, int max) {
		short[] bounds;
		// The marker sits (height - 2) * value / max pixels into the cell and is height / max
		// tall, so max must be nonzero. Example: height 50, value 2 and max 4 give a 12-pixel
		// marker 24 pixels down.
		int top = (bounds = Camera.cellRect(cellX, cellY))[1] - Camera.offsetY + (bounds[3] - 2) * value / max;
		graphics.setColor(16777215);
		graphics.fillRect(bounds[0] - Camera.offsetX, top, bounds[2], bounds[3] / max);
	}

	public static final void drawBar(Graphics graphics, int[] bar, int value, int max) {
		graphics.setColor(16777215);
		graphics.drawRect(bar[0], bar[1], bar[2], bar[3]);
		// Uses the same placement as drawGauge, but inside the outlined bar and inset by 2 pixels.
		graphics.fillRect(bar[0] + 2, bar[1] + (bar[3] - 2) * value / max + 2, bar[2] - 3, bar[3] / max - 3);
	}

	public static final void drawTwoToneBar(Graphics graphics, int cellX, int cellY, int barWidth, int fillWidth,
			int fillColor, int emptyColor, int barHeight, boolean lower) {
		lastRect = Camera.cellRect(cellX, cellY);
		int left = lastRect[0] + 3 - Camera.offsetX;
		// lower moves the bar 6 pixels down within the cell.
		int top = lastRect[1] + (lower ? 6 : 0) - Camera.offsetY;
		// Two pixels go to the border when fillWidth is above 2. Example: barWidth 40 and
		// fillWidth 20 give an 18-pixel fill and a 20-pixel empty part inside the white frame.
		int innerW = fillWidth > 2 ? fillWidth - 2 : fillWidth;
		graphics.setColor(16777215);
		graphics.fillRect(left, top, barWidth, barHeight);
		graphics.setColor(fillColor);
		graphics.fillRect(left + 1, top + 1, innerW, barHeight - 2);
		graphics.setColor(emptyColor);
		graphics.fillRect(left + 1 + innerW, top + 1, barWidth - innerW - 2, barHeight - 2);
	}

	public static final void drawNumber(Graphics graphics, int value, int cellX, int cellY) {
		drawNumberAligned(graphics, value, cellX, cellY, false);
	}

	private static void drawSignedText(Graphics graphics, String text, int cellX, int cellY) {
		lastRect = Camera.cellRect(cellX, cellY);
		int left = lastRect[0] + 3 - Camera.offsetX;
		int top = lastRect[1] + 4 - Camera.offsetY;
		Image img;
		// The sign glyph sits at x = 70 of the digit strip
		if (text.charAt(0) == '-') {
			img = digitsRed;
			graphics.drawRegion(img, 70, 0, 7, 7, 0, left, top, Graphics.TOP | Graphics.LEFT);
		} else {
			img = digitsGreen;
			graphics.drawRegion(img, 70, 0, 7, 7, 0, left, top, Graphics.TOP | Graphics.LEFT);
		}
		// The remaining characters must be digits; each maps to the column at (char - '0') * 7, so
		// '5' starts at x 35.
		for (int idx = 1; idx < text.length(); idx++) {
			graphics.drawRegion(img, (text.charAt(idx) - 48) * 7, 0, 7, 7, 0, left + idx * 7, top,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public static final void drawTextAt(Graphics graphics, String text, int cellX, int cellY) {
		lastRect = Camera.cellRect(cellX, cellY);
		drawDigitString(graphics, text, lastRect[0] - Camera.offsetX, lastRect[1] - Camera.offsetY);
	}

	public static final void drawDigitString(Graphics graphics, String text, int x, int y) {
		for (int idx = 0; idx < text.length(); idx++) {
			// Spaces draw nothing but still take up their 7-pixel place.
			if (text.charAt(idx) != ' ') {
				// '/' uses a 5-pixel glyph at x 70 of the digit font; anchor 20 is TOP | LEFT.
				graphics.drawRegion(
						GameState.digitFont,
						text.charAt(idx) == '/' ? 70 : (text.charAt(idx) - 48) * 7,
						0,
						text.charAt(idx) == '/' ? 5 : 7,
						7,
						0,
						x + idx * 7,
						y,
						20);
			}
		}
	}

	public static final void drawNumberAligned(Graphics graphics, int value, int cellX, int cellY, boolean centered) {
		lastRect = Camera.cellRect(cellX, cellY);
		// The flag only insets the number 3 pixels right and 4 down from the cell corner.
		drawNumberDigits(graphics, value, (centered ? lastRect[0] + 3 : lastRect[0]) - Camera.offsetX,
				(centered ? lastRect[1] + 4 : lastRect[1]) - Camera.offsetY);
	}

	public static final void drawNumberDigits(Graphics graphics, int value, int x, int y) {
		// Negative values are drawn as 0.
		if (value < 0) {
			value = 0;
		}
		String digits = String.valueOf(value);
		for (int idx = 0; idx < digits.length(); idx++) {
			graphics.drawRegion(GameState.digitFont, (digits.charAt(idx) - 48) * 7, 0, 7, 7, 0, x + idx * 7, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public static final void drawImageNumber(Graphics graphics, Image image, int count, int value, int x, int y) {
		String digits = String.valueOf(value);
		// The image holds count glyphs of equal width, and digits are placed digitW - 8 apart, so
		// they overlap by 8 pixels. Example: an image 200 wide with count 10 gives 20-pixel glyphs
		// every 12 pixels.
		int digitW = image.getWidth() / count;
		for (int idx = 0; idx < digits.length(); idx++) {
			graphics.drawRegion(image, (digits.charAt(idx) - 48) * digitW, 0, digitW, image.getHeight(), 0, x
					+ idx * (digitW - 8), y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static final void drawTrail(Graphics graphics, int cellX, int cellY) {
		short[] bounds = Camera.cellRect(cellX, cellY);
		// Each frame halves its distance to the one ahead; the first follows the cell corner
		for (int idx = cursorFrames.length - 1; idx > -1; idx--) {
			// Each frame is drawn before it moves, and frames are taken last to first, so each one
			// chases where its predecessor was at the end of the previous call.
			graphics.drawImage(cursorFrames[idx], trailX[idx], trailY[idx], 0);
			int tx = bounds[0] + bounds[2] - Camera.offsetX;
			int ty = bounds[1] + bounds[3] - Camera.offsetY;
			if (idx != 0) {
				tx = trailX[idx - 1];
				ty = trailY[idx - 1];
			}
			if (trailX[idx] != tx) {
				trailX[idx] += (tx - trailX[idx]) / 2;
				// Once half the remaining distance rounds to zero, the frame snaps to the target.
				// Example: going from 0 toward 10 gives 5, 7, 8 and then 10.
				if ((tx - trailX[idx]) / 2 == 0) {
					trailX[idx] = tx;
				}
			}
			if (trailY[idx] != ty) {
				trailY[idx] += (ty - trailY[idx]) / 2;
				if ((ty - trailY[idx]) / 2 == 0) {
					trailY[idx] = ty;
				}
			}
		}
	}

	public static final boolean scrollTransition(Graphics graphics, int id, int initVelX, int initVelY, int initAccelX,
			int initAccelY) {
		// Only the size of the cell at column id, row 1 is used, to offset the slide's starting
		// point.
		short[] bounds = Camera.cellRect(id, 1);
		// A new slide starts at half the cell width minus 320 horizontally and half its height
		// minus 240 vertically; the target is always 0.
		if (scrollDone) {
			scrollX = bounds[2] / 2 - 320;
			scrollY = bounds[3] / 2 - 240;
			targetX = 0;
			targetY = 0;
			scrollDone = false;
			velX = initVelX;
			accelX = initAccelX;
			velY = initVelY;
			accelY = initAccelY;
		}
		// Slides the panel in and bounces it back once it passes the target
		if (initAccelY != 0) {
			// The panel is drawn before it moves, so each call shows the previous position. The
			// call that finds it on the target draws it there and returns true, and the next call
			// then starts a new slide.
			AchievementNotifier.drawPanel(graphics, id, 0, scrollY);
			if (scrollY == targetY) {
				scrollDone = true;
				return true;
			}
			scrollY += velY;
			velY += accelY;
			// Feedback plays on any step whose next position would reach the target, so it can
			// repeat during bounces.
			if (scrollY + velY >= targetY) {
				GameState.playFeedback(3, 400);
			}
			if (scrollY > targetY) {
				if (scrollY - targetY < 4) {
					scrollY = targetY;
				}
				// Overshooting by 4 or more reverses the panel with velocity -12, and accelY pulls
				// it back. Example: at 10 with accelY 10, it then moves to -2, -4 and 4.
				velY = -12;
			}
		} else if (initAccelX != 0) {
			// With both accelerations zero, nothing is drawn and the call returns false.
			AchievementNotifier.drawPanel(graphics, id, scrollX, 0);
			if (scrollX == targetX) {
				scrollDone = true;
				return true;
			}
			scrollX += velX;
			velX += accelX;
			if (scrollX + velX >= targetX) {
				GameState.playFeedback(3, 400);
			}
			// As in the vertical slide: within 4 px past the target it snaps onto it, and landing
			// on the target stops it on the next call.
			if (scrollX >= targetX) {
				if (scrollX - targetX < 4) {
					scrollX = targetX;
				}
				velX = -12;
			}
		}
		return false;
	}

	public static final void drawTranslucentRect(Graphics graphics, int rgb, int x, int y, int w, int h, int alphaPercent) {
		// Alpha is 255 * percent / 100 in the top byte, so 50 gives 127; rgb must have a zero top
		// byte for that alpha to hold.
		int argb = 0xFF * alphaPercent / 100 << 24 | rgb;
		fillAlphaPolygon(DirectUtils.getDirectGraphics(graphics), x, y, w, h, 0, 0, argb);
	}

	private static void fillAlphaPolygon(DirectGraphics graphics, int x, int y, int w, int h, int xOffset, int yOffset,
			int argb) {
		int[] xs = {x, x + w, x + w, x};
		int[] ys = {y, y, y + h, y + h};
		// The rectangle is filled as a four-corner polygon in ARGB, which DirectGraphics blends
		// using its alpha.
		graphics.fillPolygon(xs, xOffset, ys, yOffset, 4, argb);
	}

	public static final void drawScrollingText(Graphics graphics, String text, Rect rect, int colorA, int colorB) {
		if (text != null && text != "") {
			// A new text restarts scrolling with its start half a box width right of the left
			// edge.
			if (!HudPainter.lastText.equals(text)) {
				textOffset = (short) -(rect.width / 2);
				lastText = text;
			}
			saveClip(graphics);
			// The clip is narrowed to the box minus 3 pixels on the right; it was saved first and
			// is restored afterwards.
			graphics.setClip(rect.x, rect.y, rect.width - 3, rect.height);
			TextRenderer.drawStringColors(graphics, text, rect.x - textOffset + 1, rect.y, Graphics.TOP | Graphics.LEFT,
					colorA, colorB);
			// The text moves 3 pixels per call; once the offset passes the text's width it goes
			// back to -width, so the text comes in again from the right edge.
			textOffset += 3;
			if (textOffset > TextMetrics.stringWidth(text)) {
				textOffset = (short) -rect.width;
			}
			restoreClip(graphics);
			return;
		}
	}

	/**
	 * Only one clip is stored, so a second save before a restore overwrites the first.
	 */
	public static final void saveClip(Graphics graphics) {
		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipWidth = graphics.getClipWidth();
		clipHeight = graphics.getClipHeight();
	}

	public static final void restoreClip(Graphics graphics) {
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	static {
		cursorFrames = new Image[4];
		// The sheet is split into four frames of equal width laid side by side.
		int frameWidth = mouseSheet.getWidth() / cursorFrames.length;
		int height = mouseSheet.getHeight();
		for (int frame = 0; frame < cursorFrames.length; frame++) {
			cursorFrames[frame] = Image.createImage(mouseSheet, frame * frameWidth, 0, frameWidth, height, 0);
		}
		// Only the cut frames are kept, so the full sheet is no longer referenced.
		mouseSheet = null;
		trailX = new int[4];
		trailY = new int[4];
		scrollX = 0;
		scrollY = 0;
		targetX = 0;
		targetY = 0;
		velX = 0;
		velY = 0;
		accelX = 10;
		accelY = 10;
		// Starting as true makes the first scrollTransition call set up a slide.
		scrollDone = true;
		textOffset = 0;
		// Empty rather than null, so the first comparison in drawScrollingText can call equals on
		// it.
		lastText = "";
	}
}
