// Stand-in for libGDX 0.9 Vector3: a 3D point/vector with the arithmetic the callers use.
package com.badlogic.gdx.math;

public class Vector3
{
	public float x;
	public float y;
	public float z;

	public Vector3()
	{
	}

	public Vector3(float x, float y, float z)
	{
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 add(float x, float y, float z)
	{
		return set(this.x + x, this.y + y, this.z + z);
	}
}
