// Stand-in for libGDX 0.9 TextureLoader: the default Texture loader (the image file's size, filters and wrap).
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter>
{
	public static class TextureParameter extends AssetLoaderParameters<Texture>
	{
		public Pixmap.Format format = null;
		public boolean genMipMaps = false;
		public Texture texture = null;
		public TextureData textureData = null;
		public TextureFilter minFilter = TextureFilter.Nearest;
		public TextureFilter magFilter = TextureFilter.Nearest;
		public TextureWrap wrapU = TextureWrap.ClampToEdge;
		public TextureWrap wrapV = TextureWrap.ClampToEdge;
	}

	TextureData data;
	Texture texture;

	public TextureLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	public void loadAsync(AssetManager manager, String fileName, TextureParameter parameter)
	{
		if (parameter == null || parameter.textureData == null)
		{
			FileHandle file = resolve(fileName);
			Pixmap.Format format = parameter != null ? parameter.format : null;
			boolean genMipMaps = parameter != null && parameter.genMipMaps;
			texture = parameter != null ? parameter.texture : null;
			data = new FileTextureData(file, new Pixmap(file), format, genMipMaps);
		}
		else
		{
			data = parameter.textureData;
			if (!data.isPrepared()) data.prepare();
			texture = parameter.texture;
		}
	}

	public Texture loadSync(AssetManager manager, String fileName, TextureParameter parameter)
	{
		Texture texture = this.texture;
		if (texture != null) texture.load(data);
		else texture = new Texture(data);
		if (parameter != null)
		{
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	public Array<AssetDescriptor> getDependencies(String fileName, TextureParameter parameter)
	{
		return null;
	}
}
