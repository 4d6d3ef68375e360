import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image sheet, and sequences of them. The resource's first line names the
 * sheet, the second the frame count; each frame line is x y width height in the sheet; each
 * sequence line is its number, then pairs of frame id and ticks.
 */
public final class Animation {
	/**
	 * Same value as MIDP Sprite.TRANS_MIRROR.
	 */
	private static final int TRANS_MIRROR = 2;

	public Image sheet;

	/**
	 * Each frame is x, y, width, height in the sheet.
	 */
	public short[][] frames;

	/**
	 * Row k holds frame id at 2k and ticks at 2k + 1. Numbers with no line stay null.
	 */
	public short[][] sequences;

	public Animation(String resource) {
		String[] lines = ImageLoader.readLines(resource);
		sheet = ImageLoader.load(lines[0], false);
		frames = new short[Integer.parseInt(lines[1])][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = ImageLoader.parseShorts(lines[2 + i]);
		}
		// Rows run up to the highest sequence number. Lines numbered 0 and 3 give 4 rows, with 1
		// and 2 null.
		int count = 0;
		for (int i = 2 + frames.length; i < lines.length; i++) {
			count = Math.max(count, ImageLoader.parseShorts(lines[i])[0] + 1);
		}
		sequences = new short[count][];
		for (int i = 2 + frames.length; i < lines.length; i++) {
			short[] line = ImageLoader.parseShorts(lines[i]);
			// If a number is listed twice, the later line wins.
			sequences[line[0]] = new short[line.length - 1];
			System.arraycopy(line, 1, sequences[line[0]], 0, line.length - 1);
		}
	}

	/** Draws frame number frame of sequence seq centred on x, y. */
	public final void drawSequence(Graphics g, short seq, short frame, int x, int y, boolean flip) {
		drawFrame(g, sequences[seq][2 * frame], 0, x, y, flip);
	}

	/** Counts offset[1] up to the frame's ticks, then moves offset[0] on; both are 0 again when the sequence ends. */
	public final void step(short seq, short[] offset) {
		short[] s = sequences[seq];
		// A frame with ticks 0 or 1 lasts one step.
		if (++offset[1] >= s[2 * offset[0] + 1]) {
			offset[1] = 0;
			if (++offset[0] >= s.length / 2) {
				offset[0] = 0;
			}
		}
	}

	/** Draws frame frameId centred on x, y with the given transform, mirrored when flip is set. */
	public final void drawFrame(Graphics g, int frameId, int transform, int x, int y, boolean flip) {
		short[] f = frames[frameId];
		// transform is ignored whenever flip is set.
		g.drawRegion(sheet, f[0], f[1], f[2], f[3], flip ? TRANS_MIRROR : transform, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
