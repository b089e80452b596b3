// Stand-in for libGDX 0.9 Sprite: a region with its four corner vertices (5 floats each: x, y, colour, u, v); drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class Sprite extends TextureRegion
{
	final float[] vertices = new float[20];

	/** A sprite of the whole texture at 0,0 with the texture's size. */
	public Sprite(Texture texture)
	{
		super(texture);
		float width = getRegionWidth(), height = getRegionHeight();
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[5] = 0;
		vertices[6] = height;
		vertices[10] = width;
		vertices[11] = height;
		vertices[15] = width;
		vertices[16] = 0;
		vertices[3] = u;
		vertices[4] = v2;
		vertices[8] = u;
		vertices[9] = v;
		vertices[13] = u2;
		vertices[14] = v;
		vertices[18] = u2;
		vertices[19] = v2;
	}

	public float[] getVertices()
	{
		return vertices;
	}

	/**
	 * Empty in this stub; libGDX draws the sprite's vertices with the batch.
	 */
	public void draw(SpriteBatch batch)
	{
	}
}
