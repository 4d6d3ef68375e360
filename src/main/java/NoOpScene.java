/**
 * A scene that does nothing on enter or leave, has no frames, and closes itself on any key.
 */
public final class NoOpScene extends Scene {
	public final void enter() {
	}

	public final void leave() {
	}

	public final byte[][] getFrames() {
		return null;
	}

	public final boolean isModal() {
		return false;
	}

	public final boolean handleKey(int key) {
		close();
		return false;
	}

	public final boolean isBusy() {
		return false;
	}
}
