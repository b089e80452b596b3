// Stand-in for libGDX 0.9 AssetLoader: loads one type of asset through a file handle resolver.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public abstract class AssetLoader<T, P extends AssetLoaderParameters<T>>
{
	private final FileHandleResolver resolver;

	public AssetLoader(FileHandleResolver resolver)
	{
		this.resolver = resolver;
	}

	public FileHandle resolve(String fileName)
	{
		return resolver.resolve(fileName);
	}

	/** The assets this one needs loaded first, or null. */
	public abstract Array<AssetDescriptor> getDependencies(String fileName, P parameter);
}
