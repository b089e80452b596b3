package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;

/**
 * The parabola y = a·x² + b·x + c with a vertical axis through the termination point, which is its
 * vertex, and passing through the start point. getParams gives {a, b, c} for MoveAlongParabolaY.
 */
public class SymmetricParabolaAlongY {
	private float a;
	private float b;
	private float c;

	/**
	 * With both points at the same x there is no curve, and all parameters are 0.
	 */
	public SymmetricParabolaAlongY(Vector2 terminationPoint, Vector2 startPoint) {
		float dx = startPoint.x - terminationPoint.x;
		if (dx != 0) {
			a = (startPoint.y - terminationPoint.y) / (dx * dx);
			b = -2 * a * terminationPoint.x;
			c = terminationPoint.y + a * terminationPoint.x * terminationPoint.x;
		}
	}

	public float[] getParams() {
		return new float[]{a, b, c};
	}
}
