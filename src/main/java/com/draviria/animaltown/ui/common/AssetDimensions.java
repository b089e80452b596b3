/*
 * A mutable pair of int width and height with public fields, set by its constructor.
 */
package com.draviria.animaltown.ui.common;

/**
 * Width and height of an image region, in UI units.
 */
public class AssetDimensions {
	public int width;
	public int height;

	public AssetDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
