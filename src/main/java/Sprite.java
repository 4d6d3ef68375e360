import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence of an animation a number of times (-1 forever), drawn at its pivot plus the
 * point paint is given.
 */
public final class Sprite {
	public short anim;

	public short seq;

	public int pivotX;

	public int pivotY;

	public boolean flip;

	/**
	 * -1 plays forever; 0 counts as finished before the first frame.
	 */
	public byte loops;

	public int played;

	public short[] offset = new short[2];

	/**
	 * layer, anchor and scale are taken but not kept.
	 */
	public Sprite(short anim, short seq, int pivotX, int pivotY, int layer, int anchor, boolean flip, byte loops,
			int scale) {
		this.anim = anim;
		this.seq = seq;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.flip = flip;
		this.loops = loops;
	}

	/** Draws the current frame and advances it; the scale, in percent, is not applied. */
	public final void paint(Graphics g, int x, int y, int scale) {
		if (isFinished()) {
			return;
		}
		Animation animation = GameState.animations[anim];
		animation.drawSequence(g, seq, offset[0], x + pivotX, y + pivotY, flip);
		animation.step(seq, offset);
		// A full pass counts once both parts wrap to 0.
		if (offset[0] == 0 && offset[1] == 0) {
			played++;
		}
	}

	public final boolean isFinished() {
		return loops != -1 && played >= loops;
	}
}
