// Stand-in for libGDX 0.9 scene2d.ui Widget: a leaf actor with layout sizes, hit inside its bounds; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Widget extends Actor implements Layout
{
	private boolean needsLayout = true;
	private float lastWidth = -1;
	private float lastHeight = -1;

	public Widget()
	{
		this(null);
	}

	public Widget(String name)
	{
		super(name);
	}

	public void draw(SpriteBatch batch, float parentAlpha)
	{
		validate();
	}

	public Actor hit(float x, float y)
	{
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public void layout()
	{
	}

	public void invalidate()
	{
		needsLayout = true;
	}

	public void invalidateHierarchy()
	{
		invalidate();
		if (parent instanceof Layout) ((Layout)parent).invalidateHierarchy();
	}

	public void validate()
	{
		if (!needsLayout && lastWidth == width && lastHeight == height) return;
		needsLayout = false;
		lastWidth = width;
		lastHeight = height;
		layout();
	}

	public float getMinWidth()
	{
		return getPrefWidth();
	}

	public float getMinHeight()
	{
		return getPrefHeight();
	}

	public float getPrefWidth()
	{
		return 0;
	}

	public float getPrefHeight()
	{
		return 0;
	}

	public float getMaxWidth()
	{
		return 0;
	}

	public float getMaxHeight()
	{
		return 0;
	}
}
