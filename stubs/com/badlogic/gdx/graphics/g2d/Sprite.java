// Stand-in for libGDX 0.9 Sprite: a region with a position and size kept as four corner vertices (5 floats each); drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class Sprite extends TextureRegion
{
	final float[] vertices = new float[20];
	private float x, y, width, height;

	public Sprite()
	{
	}

	public Sprite(Texture texture)
	{
		super(texture);
		setBounds(0, 0, getRegionWidth(), getRegionHeight());
	}

	public Sprite(TextureRegion region)
	{
		setRegion(region);
		setBounds(0, 0, region.getRegionWidth(), region.getRegionHeight());
	}

	public void setBounds(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		updateVertices();
	}

	private void updateVertices()
	{
		float x2 = x + width, y2 = y + height;
		vertices[0] = x;
		vertices[1] = y;
		vertices[5] = x;
		vertices[6] = y2;
		vertices[10] = x2;
		vertices[11] = y2;
		vertices[15] = x2;
		vertices[16] = y;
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

	public void draw(SpriteBatch batch)
	{
		batch.draw(texture, vertices, 0, 20);
	}
}
