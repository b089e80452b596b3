// Stand-in for libGDX 0.9 FileTextureData: texture data read from an image file (or a pixmap already read from it).
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class FileTextureData implements TextureData
{
	final FileHandle file;
	int width = 0;
	int height = 0;
	Format format;
	Pixmap pixmap;
	boolean useMipMaps;
	boolean isPrepared = false;

	public FileTextureData(FileHandle file, Pixmap preloadedPixmap, Format format, boolean useMipMaps)
	{
		this.file = file;
		this.pixmap = preloadedPixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
		if (pixmap != null)
		{
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			if (format == null) this.format = pixmap.getFormat();
		}
	}

	public boolean isPrepared()
	{
		return isPrepared;
	}

	public void prepare()
	{
		if (isPrepared) throw new GdxRuntimeException("Already prepared");
		if (pixmap == null)
		{
			pixmap = file.name().endsWith(".cim") ? PixmapIO.readCIM(file) : new Pixmap(file);
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			if (format == null) format = pixmap.getFormat();
		}
		isPrepared = true;
	}

	public Pixmap consumePixmap()
	{
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
		isPrepared = false;
		Pixmap pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	public boolean disposePixmap()
	{
		return true;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public FileHandle getFileHandle()
	{
		return file;
	}
}
