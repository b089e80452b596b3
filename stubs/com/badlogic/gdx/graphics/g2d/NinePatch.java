// Stand-in for libGDX 0.9 NinePatch: a region cut into nine patches (corners, edges, centre) with their sizes; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class NinePatch
{
	public static final int TOP_LEFT = 0;
	public static final int TOP_CENTER = 1;
	public static final int TOP_RIGHT = 2;
	public static final int MIDDLE_LEFT = 3;
	public static final int MIDDLE_CENTER = 4;
	public static final int MIDDLE_RIGHT = 5;
	public static final int BOTTOM_LEFT = 6;
	public static final int BOTTOM_CENTER = 7;
	public static final int BOTTOM_RIGHT = 8;

	private TextureRegion[] patches;
	private final Color color = new Color(Color.WHITE);

	/** A nine patch whose centre is the whole region and whose borders are empty. */
	public NinePatch(TextureRegion region)
	{
		this(null, null, null, null, region, null, null, null, null);
	}

	public NinePatch(TextureRegion region, int left, int right, int top, int bottom)
	{
		int middleWidth = region.getRegionWidth() - left - right;
		int middleHeight = region.getRegionHeight() - top - bottom;
		patches = new TextureRegion[9];
		if (top > 0)
		{
			if (left > 0) patches[TOP_LEFT] = new TextureRegion(region, 0, 0, left, top);
			if (middleWidth > 0) patches[TOP_CENTER] = new TextureRegion(region, left, 0, middleWidth, top);
			if (right > 0) patches[TOP_RIGHT] = new TextureRegion(region, left + middleWidth, 0, right, top);
		}
		if (middleHeight > 0)
		{
			if (left > 0) patches[MIDDLE_LEFT] = new TextureRegion(region, 0, top, left, middleHeight);
			if (middleWidth > 0) patches[MIDDLE_CENTER] = new TextureRegion(region, left, top, middleWidth, middleHeight);
			if (right > 0) patches[MIDDLE_RIGHT] = new TextureRegion(region, left + middleWidth, top, right, middleHeight);
		}
		if (bottom > 0)
		{
			if (left > 0) patches[BOTTOM_LEFT] = new TextureRegion(region, 0, top + middleHeight, left, bottom);
			if (middleWidth > 0) patches[BOTTOM_CENTER] = new TextureRegion(region, left, top + middleHeight, middleWidth, bottom);
			if (right > 0) patches[BOTTOM_RIGHT] = new TextureRegion(region, left + middleWidth, top + middleHeight, right, bottom);
		}
	}

	public NinePatch(TextureRegion... patches)
	{
		if (patches == null || patches.length != 9) throw new IllegalArgumentException("NinePatch needs nine TextureRegions");
		this.patches = patches;
	}

	/** A copy of a nine patch drawn in another colour. */
	public NinePatch(NinePatch ninePatch, Color color)
	{
		this.patches = ninePatch.patches.clone();
		this.color.set(color);
	}

	public TextureRegion[] getPatches()
	{
		return patches;
	}

	public void draw(SpriteBatch batch, float x, float y, float width, float height)
	{
	}

	public void setColor(Color color)
	{
		this.color.set(color);
	}

	public Color getColor()
	{
		return color;
	}

	private static float width(TextureRegion region)
	{
		return region == null ? 0 : region.getRegionWidth();
	}

	private static float height(TextureRegion region)
	{
		return region == null ? 0 : region.getRegionHeight();
	}

	public float getLeftWidth()
	{
		return Math.max(width(patches[TOP_LEFT]), Math.max(width(patches[MIDDLE_LEFT]), width(patches[BOTTOM_LEFT])));
	}

	public float getRightWidth()
	{
		return Math.max(width(patches[TOP_RIGHT]), Math.max(width(patches[MIDDLE_RIGHT]), width(patches[BOTTOM_RIGHT])));
	}

	public float getTopHeight()
	{
		return Math.max(height(patches[TOP_LEFT]), Math.max(height(patches[TOP_CENTER]), height(patches[TOP_RIGHT])));
	}

	public float getBottomHeight()
	{
		return Math.max(height(patches[BOTTOM_LEFT]), Math.max(height(patches[BOTTOM_CENTER]), height(patches[BOTTOM_RIGHT])));
	}

	public float getTotalWidth()
	{
		float middle = Math.max(width(patches[TOP_CENTER]), Math.max(width(patches[MIDDLE_CENTER]), width(patches[BOTTOM_CENTER])));
		return getLeftWidth() + middle + getRightWidth();
	}

	public float getTotalHeight()
	{
		float middle = Math.max(height(patches[MIDDLE_LEFT]), Math.max(height(patches[MIDDLE_CENTER]), height(patches[MIDDLE_RIGHT])));
		return getTopHeight() + middle + getBottomHeight();
	}
}
