// Stand-in for libGDX 0.9 OrthographicCamera: an axis-aligned orthographic camera with zoom.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera extends Camera
{
	public float zoom = 1;

	public OrthographicCamera()
	{
		near = 0;
	}

	public OrthographicCamera(float viewportWidth, float viewportHeight)
	{
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		near = 0;
		update();
	}

	/** Centres the camera on a viewport of the given size, y up or down. */
	public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight)
	{
		if (yDown)
		{
			up.set(0, -1, 0);
			direction.set(0, 0, 1);
		}
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		position.set(viewportWidth / 2, viewportHeight / 2, 0);
		update();
	}

	public void update()
	{
		float halfW = zoom * viewportWidth / 2, halfH = zoom * viewportHeight / 2;
		projection.setToOrtho(-halfW, halfW, -halfH, halfH, Math.abs(near), Math.abs(far));
		view.idt();
		view.val[12] = -position.x;
		view.val[13] = -position.y;
		view.val[14] = -position.z;
		combined.set(projection);
		combined.val[12] = projection.val[0] * -position.x;
		combined.val[13] = projection.val[5] * -position.y;
		combined.val[14] = projection.val[10] * -position.z + projection.val[14];
	}

	public void unproject(Vector3 vec)
	{
		float sw = screenWidth(), sh = screenHeight();
		if (sw <= 0 || sh <= 0) return;
		float nx = vec.x / sw - 0.5f;
		float ny = (sh - vec.y) / sh - 0.5f;
		vec.x = position.x + nx * viewportWidth * zoom;
		vec.y = position.y + ny * viewportHeight * zoom * (up.y < 0 ? -1 : 1);
	}

	public void project(Vector3 vec)
	{
		float sw = screenWidth(), sh = screenHeight();
		if (viewportWidth == 0 || viewportHeight == 0 || zoom == 0) return;
		float nx = (vec.x - position.x) / (viewportWidth * zoom);
		float ny = (vec.y - position.y) / (viewportHeight * zoom) * (up.y < 0 ? -1 : 1);
		vec.x = (nx + 0.5f) * sw;
		vec.y = (ny + 0.5f) * sh;
	}
}
