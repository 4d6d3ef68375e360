import javax.microedition.lcdui.Graphics;

/**
 * Base of every game object. props[8] and props[9] are its world x and y. Flag 16 makes it
 * collidable and 8192 asks the frame to remove it.
 */
public abstract class Scene {
	public short[] props;

	/**
	 * 16 makes the object collidable, 8192 marks it for removal.
	 */
	public int flags;

	/** The object's saved state. */
	public short state;

	public final void changeState(int s) {
		state = (short) s;
	}

	public final void setFlag(int f) {
		flags |= f;
	}

	public final void clearFlag(int f) {
		flags &= ~f;
	}

	/**
	 * Only marks the object; the removal is the frame's.
	 */
	public final void close() {
		setFlag(8192);
	}

	/** Called once after the map has set props and flags. */
	public void load() {
	}

	/** Gets each key press, as Math.abs of its key code. */
	public boolean handleKey(int key) {
		return false;
	}

	/** Called once a frame, before render. */
	public boolean update() {
		return false;
	}

	public void render(Graphics g) {
	}
}
