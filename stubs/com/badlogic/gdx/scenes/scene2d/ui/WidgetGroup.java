// Stand-in for libGDX 0.9 scene2d.ui WidgetGroup: a group with layout sizes that lays out its children when invalid.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class WidgetGroup extends Group implements Layout
{
	private boolean needsLayout = true;
	private float lastWidth = -1;
	private float lastHeight = -1;

	public WidgetGroup()
	{
		this(null);
	}

	public WidgetGroup(String name)
	{
		super(name);
	}

	/**
	 * Acts, then lays out if needed so the children sit where touches will look for them.
	 */
	public void act(float delta)
	{
		super.act(delta);
		validate();
	}

	public void draw(SpriteBatch batch, float parentAlpha)
	{
		validate();
		super.draw(batch, parentAlpha);
	}

	public boolean touchDown(float x, float y, int pointer)
	{
		validate();
		return super.touchDown(x, y, pointer);
	}

	public void addActor(Actor actor)
	{
		super.addActor(actor);
		invalidateHierarchy();
	}

	public void removeActor(Actor actor)
	{
		super.removeActor(actor);
		invalidateHierarchy();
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
