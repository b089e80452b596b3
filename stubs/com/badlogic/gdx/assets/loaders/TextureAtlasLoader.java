// Stand-in for libGDX 0.9 TextureAtlasLoader: the default atlas loader (pack file, then one texture per page).
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;

public class TextureAtlasLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter>
{
	public static class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas>
	{
		public boolean flip = false;

		public TextureAtlasParameter()
		{
		}

		public TextureAtlasParameter(boolean flip)
		{
			this.flip = flip;
		}
	}

	TextureAtlasData data;

	public TextureAtlasLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasParameter parameter)
	{
		FileHandle atlasFile = resolve(fileName);
		data = new TextureAtlasData(atlasFile, atlasFile.parent(), parameter != null && parameter.flip);
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (Page page : data.getPages())
		{
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor<Texture>(page.textureFile.path(), Texture.class, params));
		}
		return dependencies;
	}

	public void loadAsync(AssetManager manager, String fileName, TextureAtlasParameter parameter)
	{
	}

	public TextureAtlas loadSync(AssetManager manager, String fileName, TextureAtlasParameter parameter)
	{
		for (Page page : data.getPages())
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		return new TextureAtlas(data);
	}
}
