// Stand-in for libGDX 0.9 Texture: an image's size, filters and wrap, from its file or texture data; nothing is uploaded.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Disposable;

public class Texture implements Disposable
{
	public enum TextureFilter
	{
		Nearest, Linear, MipMap, MipMapNearestNearest, MipMapLinearNearest, MipMapNearestLinear, MipMapLinearLinear;
	}

	public enum TextureWrap
	{
		MirroredRepeat, ClampToEdge, Repeat;
	}

	static AssetManager assetManager;

	TextureData data;
	TextureFilter minFilter = TextureFilter.Nearest;
	TextureFilter magFilter = TextureFilter.Nearest;
	TextureWrap uWrap = TextureWrap.ClampToEdge;
	TextureWrap vWrap = TextureWrap.ClampToEdge;
	boolean disposed;
	int width;
	int height;

	public Texture(FileHandle file)
	{
		this(file, null, false);
	}

	public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps)
	{
		this(new FileTextureData(file, new Pixmap(file), format, useMipMaps));
	}

	public Texture(TextureData data)
	{
		load(data);
	}

	/** Takes the size from the data's pixmap, consuming it as an upload would. */
	public void load(TextureData data)
	{
		this.data = data;
		// No GL texture is made here, while libGDX uploads the pixmap, with mipmaps if the data
		// asks for them.
		if (!data.isPrepared()) data.prepare();
		Pixmap pixmap = data.consumePixmap();
		width = pixmap != null ? pixmap.getWidth() : data.getWidth();
		height = pixmap != null ? pixmap.getHeight() : data.getHeight();
		if (pixmap != null && data.disposePixmap()) pixmap.dispose();
		disposed = false;
	}

	public static void setAssetManager(AssetManager manager)
	{
		assetManager = manager;
	}

	public TextureData getTextureData()
	{
		return data;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter)
	{
		// The filters are only stored, while libGDX binds the texture and sets these as GL
		// parameters.
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void setWrap(TextureWrap u, TextureWrap v)
	{
		this.uWrap = u;
		this.vWrap = v;
	}

	public void dispose()
	{
		disposed = true;
	}
}
