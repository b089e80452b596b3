// Stand-in for libGDX 0.9 AssetLoaderParameters: loading parameters with a callback run once the asset is loaded.
package com.badlogic.gdx.assets;

public class AssetLoaderParameters<T>
{
	public interface LoadedCallback
	{
		public void finishedLoading(AssetManager assetManager, String fileName, Class type);
	}

	public LoadedCallback loadedCallback;
}
