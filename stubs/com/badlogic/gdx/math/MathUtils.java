// Stand-in for libGDX 0.9 MathUtils: degree trigonometry and conversion constants.
package com.badlogic.gdx.math;

public class MathUtils
{
	public static final float PI = 3.1415927f;
	public static final float radiansToDegrees = 180f / PI;
	public static final float degreesToRadians = PI / 180f;

	public static final float sinDeg(float degrees)
	{
		// This stub uses exact Math.sin and Math.cos, while libGDX reads a lookup table, so its
		// values differ slightly.
		return (float)Math.sin(degrees * degreesToRadians);
	}

	public static final float cosDeg(float degrees)
	{
		return (float)Math.cos(degrees * degreesToRadians);
	}
}
