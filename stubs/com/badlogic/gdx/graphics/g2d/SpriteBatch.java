// Stand-in for libGDX 0.9 SpriteBatch: keeps the colour, projection and begin/end state; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteBatch implements Disposable
{
	private final Matrix4 projectionMatrix = new Matrix4();
	private final Color color = new Color(1, 1, 1, 1);
	private final Color tempColor = new Color();
	private boolean drawing;

	public void begin()
	{
		if (drawing) throw new IllegalStateException("you have to call SpriteBatch.end() first");
		drawing = true;
	}

	public void end()
	{
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	public void setColor(Color tint)
	{
		color.set(tint);
	}

	public void setColor(float r, float g, float b, float a)
	{
		color.set(r, g, b, a);
	}

	/** The current colour, in a shared Color that later setColor calls do not change. */
	public Color getColor()
	{
		return tempColor.set(color);
	}

	/**
	 * Only checks that begin was called; libGDX also queues the region's quad for rendering.
	 */
	public void draw(TextureRegion region, float x, float y, float width, float height)
	{
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
	}

	public void setProjectionMatrix(Matrix4 projection)
	{
		projectionMatrix.set(projection);
	}

	public void dispose()
	{
	}
}
