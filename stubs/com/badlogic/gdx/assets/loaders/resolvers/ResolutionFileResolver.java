// Stand-in for libGDX 0.9 ResolutionFileResolver: picks the file variant made for the screen size closest to the view's.
package com.badlogic.gdx.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResolutionFileResolver implements FileHandleResolver
{
	public static class Resolution
	{
		public int portraitWidth;
		public int portraitHeight;
		public String suffix;

		public Resolution(int portraitWidth, int portraitHeight, String suffix)
		{
			this.portraitWidth = portraitWidth;
			this.portraitHeight = portraitHeight;
			this.suffix = suffix;
		}
	}

	protected final FileHandleResolver baseResolver;
	protected final Resolution[] descriptors;

	public ResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors)
	{
		this.baseResolver = baseResolver;
		this.descriptors = descriptors;
	}

	public FileHandle resolve(String fileName)
	{
		Resolution bestDesc = choose(descriptors);
		FileHandle originalHandle = new FileHandle(fileName);
		FileHandle handle = baseResolver.resolve(resolve(originalHandle, bestDesc.suffix));
		if (handle == null || !handle.exists()) handle = baseResolver.resolve(fileName);
		return handle;
	}

	protected String resolve(FileHandle originalHandle, String suffix)
	{
		return originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
	}

	/** The largest resolution that fits the view (in portrait), or the first one. */
	public static Resolution choose(Resolution... descriptors)
	{
		if (descriptors == null || descriptors.length == 0) throw new IllegalArgumentException("descriptors cannot be null or empty.");
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		if (w > h)
		{
			int temp = w;
			w = h;
			h = temp;
		}
		Resolution best = descriptors[0];
		for (Resolution other : descriptors)
			if (w >= other.portraitWidth && h >= other.portraitHeight && other.portraitWidth >= best.portraitWidth && other.portraitHeight >= best.portraitHeight) best = other;
		return best;
	}
}
