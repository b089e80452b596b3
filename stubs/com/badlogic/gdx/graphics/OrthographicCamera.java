// Stand-in for libGDX 0.9 OrthographicCamera: an axis-aligned orthographic camera with zoom, mapping the viewport onto the screen (Gdx.graphics size).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera extends Camera
{
	public float zoom = 1;

	/** Sets the combined matrix: the viewport (times zoom) around the position onto -1..1. */
	public void update()
	{
		float halfW = zoom * viewportWidth / 2, halfH = zoom * viewportHeight / 2;
		combined.setToOrtho(position.x - halfW, position.x + halfW, position.y - halfH, position.y + halfH, 0, 100);
	}

	public void unproject(Vector3 vec)
	{
		float screenWidth = Gdx.graphics.getWidth(), screenHeight = Gdx.graphics.getHeight();
		// This closed form holds only for an unrotated camera, while libGDX multiplies by the
		// inverse of the combined matrix.
		vec.x = position.x + (vec.x / screenWidth - 0.5f) * viewportWidth * zoom;
		vec.y = position.y + ((screenHeight - vec.y) / screenHeight - 0.5f) * viewportHeight * zoom;
	}

	public void project(Vector3 vec)
	{
		float screenWidth = Gdx.graphics.getWidth(), screenHeight = Gdx.graphics.getHeight();
		vec.x = ((vec.x - position.x) / (viewportWidth * zoom) + 0.5f) * screenWidth;
		vec.y = ((vec.y - position.y) / (viewportHeight * zoom) + 0.5f) * screenHeight;
	}
}
