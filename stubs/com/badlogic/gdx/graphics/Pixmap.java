// Stand-in for libGDX 0.9 Pixmap: an image's size and format read from its file header; it keeps no pixels (every pixel reads as opaque white).
package com.badlogic.gdx.graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Pixmap implements Disposable
{
	public enum Format
	{
		Alpha, LuminanceAlpha, RGB565, RGBA4444, RGB888, RGBA8888;
	}

	private final int width;
	private final int height;
	private final Format format;
	private boolean disposed;

	public Pixmap(int width, int height, Format format)
	{
		this.width = width;
		this.height = height;
		this.format = format;
	}

	/** Reads the size of a PNG or JPEG file from its header. */
	public Pixmap(FileHandle file)
	{
		int[] size;
		try
		{
			InputStream in = file.read();
			try
			{
				size = readImageSize(new DataInputStream(in));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new GdxRuntimeException("Couldn't load file: " + file, e);
		}
		if (size == null) throw new GdxRuntimeException("Couldn't load file: " + file + " (not a PNG or JPEG image)");
		width = size[0];
		height = size[1];
		format = size[2] == 1 ? Format.RGBA8888 : Format.RGB888;
	}

	/** Returns {width, height, hasAlpha ? 1 : 0}, or null if the stream is no PNG or JPEG. */
	static int[] readImageSize(DataInputStream in) throws IOException
	{
		int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
		if (b0 == 0x89 && b1 == 'P')
		{
			// PNG: 8-byte signature, then the IHDR chunk (length, "IHDR", width, height, depth, colour type)
			in.skipBytes(6 + 4 + 4);
			int w = in.readInt(), h = in.readInt();
			in.readUnsignedByte();
			int colorType = in.readUnsignedByte();
			return new int[] { w, h, (colorType == 4 || colorType == 6 || colorType == 3) ? 1 : 0 };
		}
		if (b0 == 0xFF && b1 == 0xD8)
		{
			// JPEG: walk the segments up to a start-of-frame marker
			while (true)
			{
				int marker = in.readUnsignedByte();
				if (marker != 0xFF) return null;
				int type = in.readUnsignedByte();
				while (type == 0xFF)
					type = in.readUnsignedByte();
				if (type == 0xD8 || (type >= 0xD0 && type <= 0xD7)) continue;
				int length = in.readUnsignedShort();
				if (type >= 0xC0 && type <= 0xCF && type != 0xC4 && type != 0xC8 && type != 0xCC)
				{
					in.readUnsignedByte();
					int h = in.readUnsignedShort(), w = in.readUnsignedShort();
					return new int[] { w, h, 0 };
				}
				in.skipBytes(length - 2);
			}
		}
		return null;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Format getFormat()
	{
		return format;
	}

	/** The RGBA8888 value of a pixel: opaque white inside the image, transparent outside it. */
	public int getPixel(int x, int y)
	{
		if (x < 0 || y < 0 || x >= width || y >= height) return 0;
		return 0xFFFFFFFF;
	}

	public void dispose()
	{
		if (disposed) throw new GdxRuntimeException("Pixmap already disposed!");
		disposed = true;
	}
}
