// Stand-in for libGDX 0.9 Pixmap: an image's size, format and pixels, read from its file with javax.imageio.
package com.badlogic.gdx.graphics;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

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
	/** The pixels as RGBA8888 values, row by row from the top. */
	final int[] pixels;
	private boolean disposed;

	/** A blank (transparent) image. */
	public Pixmap(int width, int height, Format format)
	{
		this.width = width;
		this.height = height;
		this.format = format;
		// There is always one RGBA8888 int per pixel, whatever the format, while libGDX keeps
		// pixels in the format's own byte layout.
		pixels = new int[width * height];
	}

	/** Reads a PNG or JPEG file's pixels. */
	public Pixmap(FileHandle file)
	{
		BufferedImage image;
		try
		{
			InputStream in = file.read();
			try
			{
				image = ImageIO.read(in);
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
		if (image == null) throw new GdxRuntimeException("Couldn't load file: " + file + " (not a PNG or JPEG image)");
		width = image.getWidth();
		height = image.getHeight();
		format = image.getColorModel().hasAlpha() ? Format.RGBA8888 : Format.RGB888;
		pixels = image.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = pixels[i] << 8 | pixels[i] >>> 24;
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

	/** The RGBA8888 value of a pixel, transparent outside the image. */
	public int getPixel(int x, int y)
	{
		if (x < 0 || y < 0 || x >= width || y >= height) return 0;
		return pixels[y * width + x];
	}

	public void dispose()
	{
		if (disposed) throw new GdxRuntimeException("Pixmap already disposed!");
		disposed = true;
	}
}
