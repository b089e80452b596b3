// Stand-in for libGDX 0.9 Rectangle: an axis-aligned rectangle (x, y bottom-left).
package com.badlogic.gdx.math;

public class Rectangle
{
	public float x;
	public float y;
	public float width;
	public float height;

	public Rectangle()
	{
	}

	public Rectangle set(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}
}
