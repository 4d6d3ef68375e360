package com.garsario.channel;

/** A touch area; its bounds are left, top, right and bottom, as GameUtil.hitTest reads them. */
public final class HitArea {
	private final short[] bounds;

	public HitArea(short[] bounds) {
		// The array is kept, not copied, so the caller's changes move the area.
		this.bounds = bounds;
	}

	public final short[] getBounds() {
		return bounds;
	}
}
