/*
 * Keeps short-lived animated effects in two fixed tables: a 90-slot general pool and an 8-slot
 * overlay pool indexed by a slot the caller picks. The spawn methods choose a motion type from
 * their arguments, build the effect and store it. Once per frame, renderAll moves, draws and
 * advances each stored effect, and clears its slot when render reports it finished. An effect's
 * life counts how many times its animation must come back to rest before it is removed.
 */
import javax.microedition.lcdui.Graphics;

public final class Effect {
	/**
	 * Passed to the animation's step call each frame; entry 0 also goes to drawSequence, and
	 * isAtRest treats both entries being zero as a rest point.
	 */
	public short[] offset = new short[2];

	public short animId = 0;

	public short frame = 0;

	public int x = 0;

	public int y = 0;

	public int velX = 0;

	public int velY = 0;

	public int accelX = 0;

	public int accelY = 0;

	/**
	 * Used only by type 3: vertical velocity stops changing once it equals this value exactly.
	 */
	public int stopY = 0;

	public byte type = 0;

	/**
	 * For type 1, the scene whose props 8 and 9, minus the camera position, give this effect's
	 * screen position each frame.
	 */
	public Scene anchor = null;

	/**
	 * Rest points left before removal; 0 means finished at once, and -1 never counts down.
	 */
	public byte life = 0;

	/**
	 * Free slots are null; spawn and spawnMoving fill the lowest free one.
	 */
	public static Effect[] pool = new Effect[90];

	/**
	 * Drawn after pool, so these effects appear on top; spawnOverlay replaces whatever a slot
	 * holds.
	 */
	public static Effect[] overlayPool = new Effect[8];

	// Type 0 stays put, 1 follows the anchor, 2 moves with acceleration, 3 also stops vertical acceleration at stopY
	private void updatePosition() {
		switch (type) {
			case 0:
				return;
			case 1:
				// A type 1 effect with no anchor keeps its last position.
				if (anchor != null) {
					x = anchor.props[8] - Camera.x;
					y = anchor.props[9] - Camera.y;
					return;
				}
				break;
			case 2:
				x += velX;
				y += velY;
				velX += accelX;
				velY += accelY;
				return;
			case 3:
				x += velX;
				y += velY;
				velX += accelX;
				// Example: velY 0, accelY 2 and stopY 6 give velY 0, 2, 4, 6, after which it holds
				// at 6.
				if (velY != stopY) {
					velY += accelY;
				}
				break;
			default:
				break;
		}
	}

	public Effect(short animId, short frame, int x, int y, Scene anchor, byte type, byte life) {
		this.animId = animId;
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.type = type;
		this.life = life;
	}

	public final boolean render(Graphics graphics) {
		// A zero life is reported finished without moving or drawing, so renderAll frees the slot.
		if (life == 0) {
			return true;
		}
		// Motion is applied before drawing, so even the first drawn frame includes one step of
		// movement.
		updatePosition();
		boolean finished = false;
		GameState.animations[animId].drawSequence(graphics, frame, offset[0], x, y, false);
		advanceAnim();
		// A life of -1 loops forever
		if (isAtRest()) {
			if (life != -1) {
				life--;
			}
			// Example: life 2 finishes at the second rest point, going 2 to 1 and then 1 to 0,
			// which sets finished.
			if (life == 0) {
				finished = true;
			}
		}
		return finished;
	}

	public final boolean isAtRest() {
		if (offset[0] == 0 && offset[1] == 0) {
			return true;
		}
		return false;
	}

	public final void advanceAnim() {
		// The animation gets this effect's current frame and its offset array.
		GameState.animations[animId].step(frame, offset);
	}

	public static final void spawn(short animId, short frame, int x, int y, int velX, int velY, int accelX, int accelY,
			Scene anchor, byte life) {
		Effect effect;
		// An anchor overrides any velocity or acceleration passed in, and those values are then
		// ignored.
		if (anchor != null) {
			effect = new Effect(animId, frame, x, y, anchor, (byte) 1, life);
		} else if (velX + velY + accelX + accelY == 0) {
			// The test is on the sum, so values that cancel out, such as velX 3 and velY -3, also
			// give a static effect.
			effect = new Effect(animId, frame, x, y, anchor, (byte) 0, life);
		} else {
			(effect = new Effect(animId, frame, x, y, anchor, (byte) 2, life)).velX = velX;
			effect.velY = velY;
			effect.accelX = accelX;
			effect.accelY = accelY;
		}
		// When all 90 slots are taken, the new effect is dropped.
		for (int idx = 0; idx < 90; idx++) {
			if (pool[idx] == null) {
				pool[idx] = effect;
				return;
			}
		}
	}

	public static final void spawnMoving(short animId, short frame, int x, int y, int velX, int velY, int accelX,
			int accelY, int stopDeltaY, int stopY, Scene anchor, byte life) {
		Effect effect;
		if (anchor != null) {
			effect = new Effect(animId, frame, x, y, anchor, (byte) 1, life);
		} else if (velX + velY + accelX + accelY == 0) {
			effect = new Effect(animId, frame, x, y, anchor, (byte) 0, life);
		} else {
			// Type 3 is chosen when stopDeltaY plus stopY is nonzero; stopDeltaY has no other use
			// here.
			if (stopDeltaY + stopY != 0) {
				(effect = new Effect(animId, frame, x, y, anchor, (byte) 3, life)).stopY = stopY;
			} else {
				effect = new Effect(animId, frame, x, y, anchor, (byte) 2, life);
			}
			effect.velX = velX;
			effect.velY = velY;
			effect.accelX = accelX;
			effect.accelY = accelY;
		}
		for (int idx = 0; idx < 90; idx++) {
			if (pool[idx] == null) {
				pool[idx] = effect;
				return;
			}
		}
	}

	public static final void renderAll(Graphics graphics) {
		// A finished effect's slot is cleared in the same pass, so the next spawn can reuse it.
		for (int idx = pool.length - 1; idx >= 0; idx--) {
			if (pool[idx] != null && pool[idx].render(graphics)) {
				pool[idx] = null;
			}
		}
		for (int idx = overlayPool.length - 1; idx >= 0; idx--) {
			if (overlayPool[idx] != null && overlayPool[idx].render(graphics)) {
				overlayPool[idx] = null;
			}
		}
	}

	public static final void spawnOverlay(byte slot, short animId, short frame, int x, int y, Scene anchor, byte life) {
		Effect effect;
		if (anchor != null) {
			effect = new Effect(animId, frame, x, y, anchor, (byte) 1, life);
		} else {
			// Without an anchor the overlay is type 2 with zero velocity and acceleration, so it
			// stays where it was placed.
			effect = new Effect(animId, frame, x, y, anchor, (byte) 2, life);
		}
		// Replaces any effect already in the slot; slot must be 0 to 7.
		overlayPool[slot] = effect;
	}
}
