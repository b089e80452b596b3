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

	public Rectangle(float x, float y, float width, float height)
	{
		set(x, y, width, height);
	}

	public Rectangle set(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public boolean contains(float x, float y)
	{
		return this.x <= x && this.x + width >= x && this.y <= y && this.y + height >= y;
	}

	public boolean overlaps(Rectangle r)
	{
		return x < r.x + r.width && x + width > r.x && y < r.y + r.height && y + height > r.y;
	}
}
