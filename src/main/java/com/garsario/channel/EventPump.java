package com.garsario.channel;

/**
 * Key state shared by the canvases: the keys held now, and the presses that each frame acts on
 * once.
 */
public final class EventPump {
	/** Bits of the keys held now; the canvases set and clear them. */
	public static int keyState;

	private static int appliedState;

	private static int newPresses;

	private static int framePresses;

	/** Number key reported for each game action (UP, LEFT, RIGHT, DOWN, FIRE, GAME_A to GAME_D). */
	private static final int[] ACTION_KEYS = { -1, 2, 4, -1, -1, 6, 8, -1, 5, 1, 3, 7, 9 };

	/** Number key n has the bit 16 << n; a game action takes the bit of the key that reports it. */
	public static final int toKeyMask(int gameAction) {
		// UP is 1 and reports key 2, so its mask is 16 << 2 = 64.
		if (gameAction <= 0 || gameAction >= ACTION_KEYS.length || ACTION_KEYS[gameAction] < 0) {
			return 0;
		}
		return 16 << ACTION_KEYS[gameAction];
	}

	/** Takes the held keys after a press or a release; a key that was not held before counts as pressed. */
	public static final synchronized void setKeyState(int state) {
		// Only keys not held before count. Holding a key never repeats, and presses between two
		// polls add up.
		newPresses |= state & ~appliedState;
		appliedState = state;
	}

	/** Starts a frame: the presses since the last frame are the ones it may act on. */
	public static final synchronized void poll() {
		// A press after this poll waits for the next frame.
		framePresses = newPresses;
		newPresses = 0;
	}

	/** True once for each press of the key, in the frame after it. */
	public static final synchronized boolean isHeld(int key) {
		if ((framePresses & key) == 0) {
			return false;
		}
		// Clearing the bit makes a second check in the same frame false.
		framePresses &= ~key;
		return true;
	}
}
