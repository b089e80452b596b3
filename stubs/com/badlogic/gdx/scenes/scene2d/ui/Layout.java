// Stand-in for libGDX 0.9 scene2d.ui Layout: an actor that has min/pref/max sizes and lays itself out when invalid.
package com.badlogic.gdx.scenes.scene2d.ui;

public interface Layout
{
	/**
	 * Sizes and places this actor's contents (children) within its current width and height.
	 */
	public void layout();

	/**
	 * Marks the layout stale, so the next validate lays it out again.
	 */
	public void invalidate();

	/**
	 * Invalidates this actor and every Layout ancestor, since their sizes may depend on it.
	 */
	public void invalidateHierarchy();

	/**
	 * Lays out now if the layout is stale or the size changed since the last layout.
	 */
	public void validate();

	public float getMinWidth();

	public float getMinHeight();

	public float getPrefWidth();

	public float getPrefHeight();

	/**
	 * @return the largest width wanted, 0 for no limit
	 */
	public float getMaxWidth();

	/**
	 * @return the largest height wanted, 0 for no limit
	 */
	public float getMaxHeight();
}
