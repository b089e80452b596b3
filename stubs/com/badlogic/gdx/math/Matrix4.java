// Stand-in for libGDX 0.9 Matrix4: a column-major 4x4 matrix holding the projections callers set.
package com.badlogic.gdx.math;

public class Matrix4
{
	public final float[] val = new float[16];

	public Matrix4()
	{
		idt();
	}

	public Matrix4 idt()
	{
		for (int i = 0; i < 16; i++)
			val[i] = (i % 5 == 0) ? 1 : 0;
		return this;
	}

	public Matrix4 set(Matrix4 m)
	{
		System.arraycopy(m.val, 0, val, 0, 16);
		return this;
	}

	public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far)
	{
		idt();
		val[0] = 2 / (right - left);
		val[5] = 2 / (top - bottom);
		val[10] = -2 / (far - near);
		val[12] = -(right + left) / (right - left);
		val[13] = -(top + bottom) / (top - bottom);
		val[14] = -(far + near) / (far - near);
		return this;
	}

	public Matrix4 setToOrtho2D(float x, float y, float width, float height)
	{
		return setToOrtho(x, x + width, y, y + height, 0, 1);
	}
}
