// Stand-in for libGDX 0.9 SoundLoader: makes a Sound through Gdx.audio.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class SoundLoader extends AsynchronousAssetLoader<Sound, AssetLoaderParameters<Sound>>
{
	public SoundLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	public void loadAsync(AssetManager manager, String fileName, AssetLoaderParameters<Sound> parameter)
	{
	}

	public Sound loadSync(AssetManager manager, String fileName, AssetLoaderParameters<Sound> parameter)
	{
		return Gdx.audio.newSound(resolve(fileName));
	}

	public Array<AssetDescriptor> getDependencies(String fileName, AssetLoaderParameters<Sound> parameter)
	{
		return null;
	}
}
