import javax.microedition.lcdui.Graphics;

/**
 * A game object with an animation: props[0] names its Animation, props[3] is its state and
 * props[8], props[9] its world position, where its frames are drawn centred.
 */
public abstract class Actor extends Scene {
	/**
	 * Reach of a collision on the ground, across and in depth: a pickup that pops out lands at
	 * most 76 px to the side of where it started.
	 */
	public static final int REACH_X = 80;

	/**
	 * Depth reach; overlaps needs both distances strictly below their reach.
	 */
	public static final int REACH_Y = 8;

	public short[] attributes;

	public int tickCounter;

	public int lifeTicks;

	/**
	 * setAction also restarts the animation on sequence a.
	 */
	public short action;

	public short sequence;

	/**
	 * offset[0] is the frame index within the sequence, offset[1] the ticks spent on that frame.
	 */
	public short[] offset = new short[2];

	public boolean animationDone;

	public void setAction(short a) {
		action = a;
		animate(a);
	}

	/** Plays sequence seq of the actor's animation from its first frame. */
	public final void animate(short seq) {
		sequence = seq;
		offset[0] = 0;
		offset[1] = 0;
		animationDone = false;
	}

	/** True once the current sequence has played to its end. */
	public final boolean isAnimationDone() {
		return animationDone;
	}

	/** Enters state s and runs its entry hook. */
	public final void setState(short s) {
		props[3] = s;
		updateState();
	}

	public void updateState() {
	}

	public void onCollide(Player player) {
	}

	/**
	 * Strict comparisons: two actors exactly 80 px apart across do not overlap.
	 */
	public final boolean overlaps(Actor other) {
		return Math.abs(props[8] - other.props[8]) < REACH_X && Math.abs(props[9] - other.props[9]) < REACH_Y;
	}

	public void render(Graphics g) {
		render(g, Camera.x, Camera.y);
	}

	/** Draws the current frame relative to the camera at x, y and advances the animation. */
	public void render(Graphics g, int x, int y) {
		Animation anim = GameState.animations[props[0]];
		anim.drawSequence(g, sequence, offset[0], props[8] - x, props[9] - y, false);
		anim.step(sequence, offset);
		// Both parts are 0 again only after the last frame's ticks run out. The flag then stays
		// set while the sequence loops, until animate clears it.
		if (offset[0] == 0 && offset[1] == 0) {
			animationDone = true;
		}
	}
}
