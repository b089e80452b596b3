// Stand-in for libGDX 0.9 AsynchronousAssetLoader: loads in two parts, loadAsync then loadSync (both run on the loading thread here).
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public abstract class AsynchronousAssetLoader<T, P extends AssetLoaderParameters<T>> extends AssetLoader<T, P>
{
	public AsynchronousAssetLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	public abstract void loadAsync(AssetManager manager, String fileName, P parameter);

	public abstract T loadSync(AssetManager manager, String fileName, P parameter);
}
