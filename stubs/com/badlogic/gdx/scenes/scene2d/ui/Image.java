// Stand-in for libGDX 0.9 scene2d.ui Image: a widget showing a texture region or nine-patch, preferring its size; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Widget
{
	private TextureRegion region;
	private NinePatch patch;
	/**
	 * Scaling and align are only stored in this stub and nothing reads them, whereas libGDX's
	 * Image uses them in its layout to size and place the picture inside its bounds.
	 */
	private Scaling scaling;
	private int align = 1;

	protected Image()
	{
		this((TextureRegion)null, Scaling.none, 1, null);
	}

	public Image(Texture texture)
	{
		this(new TextureRegion(texture));
	}

	public Image(TextureRegion region)
	{
		this(region, Scaling.none, 1, null);
	}

	/**
	 * @param align where the image sits when scaling leaves space: 1 centre, 2 top, 4 bottom, 8 left, 16 right
	 */
	public Image(TextureRegion region, Scaling scaling, int align, String name)
	{
		super(name);
		this.scaling = scaling;
		this.align = align;
		setRegion(region);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Image(NinePatch patch)
	{
		super(null);
		this.scaling = Scaling.stretch;
		setPatch(patch);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setRegion(TextureRegion region)
	{
		this.region = region;
		this.patch = null;
		invalidateHierarchy();
	}

	public TextureRegion getRegion()
	{
		return region;
	}

	private void setPatch(NinePatch patch)
	{
		this.patch = patch;
		this.region = null;
		invalidateHierarchy();
	}

	public NinePatch getPatch()
	{
		return patch;
	}

	public void setScaling(Scaling scaling)
	{
		this.scaling = scaling;
		invalidate();
	}

	public void setAlign(int align)
	{
		this.align = align;
		invalidate();
	}

	public float getPrefWidth()
	{
		if (patch != null) return patch.getTotalWidth();
		return region != null ? region.getRegionWidth() : 0;
	}

	public float getPrefHeight()
	{
		if (patch != null) return patch.getTotalHeight();
		return region != null ? region.getRegionHeight() : 0;
	}

	public float getMinWidth()
	{
		return 0;
	}

	public float getMinHeight()
	{
		return 0;
	}
}
