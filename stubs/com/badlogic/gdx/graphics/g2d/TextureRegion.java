// Stand-in for libGDX 0.9 TextureRegion: a rectangle of a texture, in pixels and texture coordinates.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion
{
	Texture texture;
	float u, v;
	float u2, v2;
	int regionWidth, regionHeight;

	public TextureRegion()
	{
	}

	public TextureRegion(Texture texture)
	{
		this.texture = texture;
		setRegion(0, 0, texture.getWidth(), texture.getHeight());
	}

	public TextureRegion(Texture texture, int width, int height)
	{
		this.texture = texture;
		setRegion(0, 0, width, height);
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height)
	{
		this.texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion(TextureRegion region, int x, int y, int width, int height)
	{
		setRegion(region, x, y, width, height);
	}

	public void setRegion(int x, int y, int width, int height)
	{
		float invTexWidth = 1f / texture.getWidth();
		float invTexHeight = 1f / texture.getHeight();
		setRegion(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
		regionWidth = Math.abs(width);
		regionHeight = Math.abs(height);
	}

	public void setRegion(float u, float v, float u2, float v2)
	{
		this.u = u;
		this.v = v;
		this.u2 = u2;
		this.v2 = v2;
		if (texture != null)
		{
			regionWidth = Math.round(Math.abs(u2 - u) * texture.getWidth());
			regionHeight = Math.round(Math.abs(v2 - v) * texture.getHeight());
		}
	}

	public void setRegion(TextureRegion region)
	{
		texture = region.texture;
		setRegion(region.u, region.v, region.u2, region.v2);
		regionWidth = region.regionWidth;
		regionHeight = region.regionHeight;
	}

	public void setRegion(TextureRegion region, int x, int y, int width, int height)
	{
		texture = region.texture;
		setRegion(region.getRegionX() + x, region.getRegionY() + y, width, height);
	}

	public Texture getTexture()
	{
		return texture;
	}

	public void setTexture(Texture texture)
	{
		this.texture = texture;
	}

	public float getU()
	{
		return u;
	}

	public float getU2()
	{
		return u2;
	}

	public int getRegionX()
	{
		// Takes the smaller of u and u2, so after flip(true, false) this still gives the left edge
		// in pixels, as getRegionY does with v and v2. libGDX reads u alone, so there a flipped
		// region reports its right edge.
		return Math.round(Math.min(u, u2) * texture.getWidth());
	}

	public int getRegionY()
	{
		return Math.round(Math.min(v, v2) * texture.getHeight());
	}

	public int getRegionWidth()
	{
		return regionWidth;
	}

	public int getRegionHeight()
	{
		return regionHeight;
	}

	public void flip(boolean x, boolean y)
	{
		if (x)
		{
			float temp = u;
			u = u2;
			u2 = temp;
		}
		if (y)
		{
			float temp = v;
			v = v2;
			v2 = temp;
		}
	}

	/** Cuts the region into tiles of the given size, row by row. */
	public TextureRegion[][] split(int tileWidth, int tileHeight)
	{
		int x = getRegionX();
		int y = getRegionY();
		int rows = regionHeight / tileHeight;
		int cols = regionWidth / tileWidth;
		int startX = x;
		TextureRegion[][] tiles = new TextureRegion[rows][cols];
		for (int row = 0; row < rows; row++, y += tileHeight)
		{
			x = startX;
			for (int col = 0; col < cols; col++, x += tileWidth)
				tiles[row][col] = new TextureRegion(texture, x, y, tileWidth, tileHeight);
		}
		return tiles;
	}
}
