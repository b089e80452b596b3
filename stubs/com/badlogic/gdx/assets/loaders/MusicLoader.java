// Stand-in for libGDX 0.9 MusicLoader: makes a Music through Gdx.audio.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

public class MusicLoader extends AsynchronousAssetLoader<Music, AssetLoaderParameters<Music>>
{
	public MusicLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	public void loadAsync(AssetManager manager, String fileName, AssetLoaderParameters<Music> parameter)
	{
	}

	public Music loadSync(AssetManager manager, String fileName, AssetLoaderParameters<Music> parameter)
	{
		return Gdx.audio.newMusic(resolve(fileName));
	}

	public Array<AssetDescriptor> getDependencies(String fileName, AssetLoaderParameters<Music> parameter)
	{
		return null;
	}
}
