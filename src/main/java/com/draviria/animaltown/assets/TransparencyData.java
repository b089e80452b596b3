/*
 * Computes the bounding box of an image's non-transparent pixels and, inside it, a bit set that
 * marks each transparent pixel, so hit tests can answer without reading the texture again. Any
 * point outside the box counts as transparent without a lookup. The bounds start at the sentinels
 * -1 and Short.MAX_VALUE, which isPrepared uses to tell whether data was filled. Data comes either
 * from a texture in the constructor or later from a pixmap passed to update by the texture loader.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.draviria.animaltown.EventLogger;

import java.util.BitSet;

public class TransparencyData {

	/**
	 * -1 and Short.MAX_VALUE mark each bound as not yet computed.
	 */
	public short	leftNonTransparentX		= -1;
	public short	rightNonTransparentX	= Short.MAX_VALUE;

	public short	topNonTransparentY		= -1;
	public short	bottomNonTransparentY	= Short.MAX_VALUE;

	private BitSet	alphaInfo;

	public TransparencyData() {
		alphaInfo = new BitSet();
	}

	public TransparencyData(Texture texture, boolean calculateInner) {
		TextureData textureData = texture.getTextureData();
		// The data must be prepared before consumePixmap, and the pixmap is disposed once both
		// passes have read it.
		textureData.prepare();
		Pixmap pixmap = textureData.consumePixmap();
		updateBoundaries(pixmap);
		if (calculateInner) {
			alphaInfo = new BitSet();
			updateInner(pixmap);
		}
		pixmap.dispose();
	}

	public boolean isPrepared() {
		return leftNonTransparentX != -1 || rightNonTransparentX != Short.MAX_VALUE || topNonTransparentY != -1 || bottomNonTransparentY != Short.MAX_VALUE;
	}

	public void update(final Pixmap pixmap) {
		// run is called directly rather than start, so both passes finish on the caller's thread
		// before update returns.
		new Thread() {
			public void run() {
				updateBoundaries(pixmap);
				updateInner(pixmap);
				EventLogger.ASSETS.debug("Transparency Data Calculation done..");
			}
		}.run();
	}

	public TransparencyData(Texture texture) {
		this(texture, true);
	}

	private boolean isTransparent(int x, int y, Pixmap pixmap) {
		int rgbaValue = pixmap.getPixel(x, y);
		int offset = 0;
		// getPixel returns RGBA8888, so alpha sits in the lowest byte and zero alpha means fully
		// transparent.
		int alpha = (rgbaValue >> offset) & 0xFF;
		return (alpha == 0) ? true : false;
	}

	public boolean isTransparent(int x, int y) {
		if (y < topNonTransparentY || y > bottomNonTransparentY || x < leftNonTransparentX || x > rightNonTransparentX) {
			return true;
		}
		// A set bit means the pixel is transparent.
		return alphaInfo.get(getIndex(x, y));
	}
	
	// This is just be used to mark if a whole block/object is transparent so, this need not be used at pixel level
	public boolean isTransparentBlock(int x, int y, int width) {
		boolean allPixelsTransparent = false;
		allPixelsTransparent = isTransparent(x, y);
		// Scans a square of side width centered on (x, y), half-open on each axis: width 4 at (10,
		// 10) checks 8 to 11 in x and y. It returns false at the first opaque pixel.
		for (int i=x-width/2;i<width/2+x;i++) {
			for (int j=y-width/2;j<width/2+y;j++) {
				if (allPixelsTransparent && (isTransparent(i,j))) {
					allPixelsTransparent = true;
				} else {
					allPixelsTransparent = false;
				}
				if (!allPixelsTransparent) {
					return false;
				}
			}
		}
		return true;
	}

	private int getIndex(int x, int y) {
		return ((y - topNonTransparentY) * (rightNonTransparentX - leftNonTransparentX + 1)) + x;
	}

	private void updateInner(Pixmap pixmap) {
		// Only pixels inside the bounding box are examined and recorded.
		for (int x = leftNonTransparentX; x <= rightNonTransparentX; x++) {
			for (int y = topNonTransparentY; y <= bottomNonTransparentY; y++) {
				if (isTransparent(x, y, pixmap)) {
					alphaInfo.set(getIndex(x, y));
				}
			}
		}
	}

	private void updateBoundaries(Pixmap pixmap) {
		int width = pixmap.getWidth();
		int x, y;
		int height = pixmap.getHeight();
		// Find first non transparent pixel starting top-left corner
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				if (!isTransparent(x, y, pixmap)) {
					topNonTransparentY = (short) y;
					break;
				}
			}
			if (topNonTransparentY != -1) {
				break;
			}
		}
		// A fully transparent image leaves the sentinels in place, so the bounds fall back to the
		// whole image: top 0, bottom height - 1, left 0, right width - 1.
		if (topNonTransparentY == -1) {
			topNonTransparentY = 0;
		}
		// Find first non transparent pixel starting bottom-left corner
		for (y = height - 1; y >= 0; y--) {
			for (x = 0; x < width; x++) {
				if (!isTransparent(x, y, pixmap)) {
					bottomNonTransparentY = (short) y;
					break;
				}
			}
			if (bottomNonTransparentY != Short.MAX_VALUE) {
				break;
			}
		}
		if (bottomNonTransparentY == Short.MAX_VALUE) {
			bottomNonTransparentY = (short) (height - 1);
		}

		// Find first non transparent pixel starting top-left corner
		for (x = 0; x < width; x++) {
			for (y = topNonTransparentY; y <= bottomNonTransparentY; y++) {
				if (!isTransparent(x, y, pixmap)) {
					leftNonTransparentX = (short) x;
					break;
				}
			}
			if (leftNonTransparentX != -1) {
				break;
			}
		}
		if (leftNonTransparentX == -1) {
			leftNonTransparentX = 0;
		}

		// Find first non transparent pixel starting top-right corner
		for (x = width - 1; x >= 0; x--) {
			for (y = topNonTransparentY; y <= bottomNonTransparentY; y++) {
				if (!isTransparent(x, y, pixmap)) {
					rightNonTransparentX = (short) x;
					break;
				}
			}
			if (rightNonTransparentX != Short.MAX_VALUE) {
				break;
			}
		}
		if (rightNonTransparentX == Short.MAX_VALUE) {
			rightNonTransparentX = (short) (width - 1);
		}
	}
}
