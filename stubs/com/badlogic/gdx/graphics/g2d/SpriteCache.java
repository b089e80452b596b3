// Stand-in for libGDX 0.9 SpriteCache: numbered caches of sprites built between beginCache and endCache; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteCache implements Disposable
{
	private final int size;
	private final Matrix4 projectionMatrix = new Matrix4();
	private final ArrayList<Integer> cacheCounts = new ArrayList<Integer>();
	private int count;
	private int total;
	private boolean caching;
	private boolean drawing;

	public SpriteCache(int size, boolean useIndices)
	{
		this.size = size;
	}

	public void beginCache()
	{
		if (caching) throw new IllegalStateException("endCache must be called before begin.");
		caching = true;
		count = 0;
	}

	public int endCache()
	{
		if (!caching) throw new IllegalStateException("beginCache must be called before endCache.");
		caching = false;
		cacheCounts.add(count);
		return cacheCounts.size() - 1;
	}

	/**
	 * Only counts the sprite; libGDX writes its transformed vertices into the cache.
	 */
	public void add(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation)
	{
		if (!caching) throw new IllegalStateException("beginCache must be called before add.");
		if (total >= size) throw new IllegalStateException("Out of vertex space! Size: " + size);
		count++;
		total++;
	}

	public void clear()
	{
		cacheCounts.clear();
		total = 0;
	}

	public void begin()
	{
		if (drawing) throw new IllegalStateException("end must be called before begin.");
		drawing = true;
	}

	public void end()
	{
		if (!drawing) throw new IllegalStateException("begin must be called before end.");
		drawing = false;
	}

	/**
	 * Only checks the state and the id; libGDX renders the cached sprites here.
	 */
	public void draw(int cacheID)
	{
		if (!drawing) throw new IllegalStateException("SpriteCache.begin must be called before draw.");
		if (cacheID < 0 || cacheID >= cacheCounts.size()) throw new IllegalArgumentException("Invalid cache id: " + cacheID);
	}

	public void setProjectionMatrix(Matrix4 projection)
	{
		projectionMatrix.set(projection);
	}

	public void dispose()
	{
		cacheCounts.clear();
	}
}
