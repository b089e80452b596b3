// Stand-in for libGDX 0.9 NinePatch: a region cut into nine patches (corners, edges, centre) and its total size; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

/**
 * Only stores the patches and reports their total size; libGDX's NinePatch also draws the nine
 * patches stretched to a given size, which this stub cannot do.
 */
public class NinePatch
{
	/** Row by row from the top left: index 4 is the centre. */
	private final TextureRegion[] patches;
	private final Color color = new Color(1, 1, 1, 1);

	/** A nine patch whose centre is the whole region and whose borders are empty. */
	public NinePatch(TextureRegion region)
	{
		this(null, null, null, null, region, null, null, null, null);
	}

	/** Cuts the region: left/right/top/bottom are the border sizes in pixels. */
	public NinePatch(TextureRegion region, int left, int right, int top, int bottom)
	{
		int middleWidth = region.getRegionWidth() - left - right;
		int middleHeight = region.getRegionHeight() - top - bottom;
		int[] xs = { 0, left, left + middleWidth };
		int[] ws = { left, middleWidth, right };
		int[] ys = { 0, top, top + middleHeight };
		int[] hs = { top, middleHeight, bottom };
		patches = new TextureRegion[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				if (ws[col] > 0 && hs[row] > 0) patches[row * 3 + col] = new TextureRegion(region, xs[col], ys[row], ws[col], hs[row]);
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

	private float width(int index)
	{
		return patches[index] == null ? 0 : patches[index].getRegionWidth();
	}

	private float height(int index)
	{
		return patches[index] == null ? 0 : patches[index].getRegionHeight();
	}

	private float columnWidth(int col)
	{
		return Math.max(width(col), Math.max(width(3 + col), width(6 + col)));
	}

	private float rowHeight(int row)
	{
		return Math.max(height(row * 3), Math.max(height(row * 3 + 1), height(row * 3 + 2)));
	}

	public float getTotalWidth()
	{
		return columnWidth(0) + columnWidth(1) + columnWidth(2);
	}

	public float getTotalHeight()
	{
		return rowHeight(0) + rowHeight(1) + rowHeight(2);
	}
}
