// Stand-in for libGDX 0.9 Camera: position, viewport and matrices of a camera looking down -z.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera
{
	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3(0, 0, -1);
	public final Vector3 up = new Vector3(0, 1, 0);
	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	public final Matrix4 combined = new Matrix4();
	public float near = 1;
	public float far = 100;
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	public abstract void update();

	public void translate(float x, float y, float z)
	{
		position.add(x, y, z);
	}

	/** Screen coordinates (origin top left, y down) to world coordinates, in place. */
	public abstract void unproject(Vector3 vec);

	/** World coordinates to screen coordinates (origin bottom left, y up), in place. */
	public abstract void project(Vector3 vec);

	protected static float screenWidth()
	{
		return Gdx.graphics != null ? Gdx.graphics.getWidth() : 0;
	}

	protected static float screenHeight()
	{
		return Gdx.graphics != null ? Gdx.graphics.getHeight() : 0;
	}
}
