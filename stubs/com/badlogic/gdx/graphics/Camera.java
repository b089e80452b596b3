// Stand-in for libGDX 0.9 Camera: position, viewport and combined matrix of a camera looking down -z.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera
{
	public final Vector3 position = new Vector3();
	public final Matrix4 combined = new Matrix4();
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	public abstract void update();

	public void translate(float x, float y, float z)
	{
		position.add(x, y, z);
	}

	/** Screen coordinates (origin top left, y down, in pixels) to world coordinates, in place. */
	public abstract void unproject(Vector3 vec);

	/** World coordinates to screen coordinates (origin bottom left, y up, in pixels), in place. */
	public abstract void project(Vector3 vec);
}
