/*
 * Float fields let scale() multiply repeatedly; Size(100, 50).scale(1.5f) gives 150 by 75.
 */
package com.jalvedex.cross.utils;

/**
 * A width and height in pixels, scaled to the screen.
 */
public final class Size {
	public float x;
	public float y;

	public Size(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void scale(float scale) {
		x *= scale;
		y *= scale;
	}
}
