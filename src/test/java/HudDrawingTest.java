import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Draws on an off-screen 240x320 MIDP image filled with a known colour and reads pixels back.
public class HudDrawingTest {
	/**
	 * A pure green background that no drawn colour matches.
	 */
	private static final int BG = 0x00FF00;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.startGame();
		Emulator.stopFrames();
	}

	private static Image image;

	private static Graphics blank() {
		image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		g.setColor(BG);
		g.fillRect(0, 0, 240, 320);
		return g;
	}

	private static int at(int x, int y) {
		int[] p = new int[1];
		image.getRGB(p, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so results compare as plain RGB.
		return p[0] & 0xFFFFFF;
	}

	private static boolean found(int color, int x0, int y0, int x1, int y1) {
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				if (at(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	// argb over BG, each channel within 3 of the expected mix.
	private static void assertBlend(int argb, int x, int y) {
		int a = argb >>> 24;
		int got = at(x, y);
		for (int s = 0; s < 24; s += 8) {
			// Example for 0xD0292429's green: (36*208 + 255*47)/255 = 76. The tolerance of 3
			// allows for rounding in the blend.
			int want = ((argb >> s & 255) * a + (BG >> s & 255) * (255 - a)) / 255;
			assertEquals("channel " + s + " at " + x + "," + y, want, got >> s & 255, 3);
		}
	}

	@Test
	public void bannerIsTranslucentBandWithBorderAndCentredText() {
		HudPainter.drawBanner(blank(), "HELLO");
		assertBlend(0xD0292429, 5, 150);
		assertBlend(0xD0292429, 235, 170);
		int[] rows = { 140, 141, 179, 180 };
		for (int i = 0; i < rows.length; i++) {
			// The band covers rows 140 to 180, with a two-row border on each edge.
			assertEquals(11265340, at(5, rows[i]));
		}
		assertEquals(BG, at(5, 139));
		assertEquals(BG, at(5, 181));
		assertTrue("text colour near y 160", found(16764023, 90, 152, 150, 168));
		assertFalse("no text outside the band", found(16764023, 0, 0, 239, 139));
	}

	@Test
	public void messageBoxDrawsItsTextInsideTheBox() {
		Graphics g = blank();
		// Black first, so the box's colours differ from what lies under it.
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		GameCanvas.drawMessageBox(g, "OK");
		// The box is at 40,142, 160 by 36; its fill covers 42..198 by 144..176.
		assertEquals(25988, at(43, 145));
		assertEquals(25988, at(197, 175));
		assertTrue("text pixels inside the box", found(0xFFFFFF, 44, 146, 196, 174));
	}

	@Test
	public void selectionFillsTheCellOfAnEquippedItem() {
		ContactEntry item = new ContactEntry();
		item.primary = new short[] { 5, -1, 1, 0, 0, 0, 0, 1 };
		item.secondary = new short[8];
		GameState.player.pairEntries.put("5", item);
		// Cell 1,2 spans x 60 to 119 and y 40 to 59.
		HudPainter.drawSelection(blank(), 1, 2, 5);
		assertEquals(16764536, at(60, 40));
		assertEquals(16764536, at(119, 59));
		assertEquals(BG, at(120, 60));
		item.primary[7] = 0;
		HudPainter.drawSelection(blank(), 1, 2, 5);
		// Removed before the assert, so the shared player keeps no extra item if the assert fails.
		GameState.player.pairEntries.remove("5");
		assertEquals(BG, at(60, 40));
	}

	@Test
	public void translucentRectBlendsWithWhatIsBelow() {
		// Rect 10,20, 30 by 40 ends at 39,59; the last argument 50 comes out as alpha 0x7F.
		HudPainter.drawTranslucentRect(blank(), 0xFF0000, 10, 20, 30, 40, 50);
		assertBlend(0x7FFF0000, 10, 20);
		assertBlend(0x7FFF0000, 39, 59);
		assertEquals(BG, at(40, 60));
		assertEquals(BG, at(9, 19));
	}

	@Test
	public void wrappedTextHeightCountsLinesAndOtherAnchorsDrawNothing() {
		Graphics g = blank();
		// '&' breaks the line: two lines of 15 px give 30.
		assertEquals(30, ClipText.drawWrappedText(g, "ab&cd", 0, 10, 10, 100, 100, 20, 0x000000, 0xFFCC77));
		assertTrue(found(0xFFCC77, 10, 10, 109, 109));
		// 12 px per character: 36 px hold three, so seven make three lines.
		assertEquals(45, ClipText.drawWrappedText(g, "abcdefg", 0, 10, 150, 36, 100, 17, 0x000000, 0xFFCC77));
		assertTrue(found(0xFFCC77, 10, 150, 45, 249));
		g = blank();
		// Anchor 24, TOP|RIGHT, draws nothing, yet the height is still returned.
		assertEquals(30, ClipText.drawWrappedText(g, "ab&cd", 0, 10, 10, 100, 100, 24, 0x000000, 0xFFCC77));
		assertFalse(found(0xFFCC77, 0, 0, 239, 319));
		assertFalse(found(0x000000, 0, 0, 239, 319));
	}

	@Test
	public void negativeNumberIsDrawnAsZero() {
		int[] strip = new int[75 * 7];
		for (int i = 0; i < strip.length; i++) {
			// Each column gets its own colour, (index+1)*0x030201, so the pixels show which strip
			// columns were copied.
			strip[i] = 0xFF000000 | (i % 75 + 1) * 0x030201;
		}
		Image saved = GameState.digitFont;
		GameState.digitFont = Image.createRGBImage(strip, 75, 7, false);
		try {
			HudPainter.drawNumberDigits(blank(), -5, 10, 20);
		} finally {
			// Restored even on failure, since digitFont is shared with the running game.
			GameState.digitFont = saved;
		}
		for (int y = 20; y < 27; y++) {
			for (int x = 0; x < 7; x++) {
				assertEquals((x + 1) * 0x030201, at(10 + x, y));
			}
			// Only columns 0 to 6 are drawn, a single glyph, and nothing after it.
			assertEquals(BG, at(17, y));
		}
	}

	@Test
	public void noticeScrollBouncesAndEndsOnItsTarget() {
		boolean done = false;
		boolean overshot = false;
		for (int calls = 0; calls < 100 && !done; calls++) {
			done = HudPainter.scrollTransition(blank(), 0, 0, 0, 0, 5);
			// The panel is a dark band 40 px tall: column 0 shows where its top is.
			if (at(0, 0) == BG && at(0, 39) != BG) {
				overshot = true;
			}
		}
		assertTrue("ends within 100 calls", done);
		assertTrue("passed the target before settling", overshot);
		assertTrue(at(0, 0) != BG);
		assertTrue(at(0, 39) != BG);
		assertEquals(BG, at(0, 40));
		done = false;
		for (int calls = 0; calls < 100 && !done; calls++) {
			done = HudPainter.scrollTransition(blank(), 0, 0, 0, 3, 0);
		}
		assertTrue("the sideways slide ends within 100 calls", done);
		assertTrue(at(0, 0) != BG);
	}
}
