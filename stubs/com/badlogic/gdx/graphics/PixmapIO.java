// Stand-in for libGDX 0.9 PixmapIO: the CIM cache format (deflated width, height, format and RGBA8888 pixels), written and read back.
package com.badlogic.gdx.graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class PixmapIO
{
	public static void writeCIM(FileHandle file, Pixmap pixmap)
	{
		DataOutputStream out = null;
		try
		{
			out = new DataOutputStream(new DeflaterOutputStream(file.write(false)));
			out.writeInt(pixmap.getWidth());
			out.writeInt(pixmap.getHeight());
			// This writes the enum's ordinal and always 4 bytes a pixel, while libGDX writes its
			// gdx2d format code and the format's own pixel bytes, so the two file layouts differ.
			out.writeInt(pixmap.getFormat().ordinal());
			ByteBuffer pixels = ByteBuffer.allocate(pixmap.pixels.length * 4);
			pixels.asIntBuffer().put(pixmap.pixels);
			out.write(pixels.array());
			out.close();
			out = null;
		}
		catch (Exception e)
		{
			throw new GdxRuntimeException("Couldn't write Pixmap to file '" + file + "'", e);
		}
		finally
		{
			if (out != null) try
			{
				out.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static Pixmap readCIM(FileHandle file)
	{
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(new InflaterInputStream(file.read()));
			int width = in.readInt();
			int height = in.readInt();
			Pixmap.Format format = Pixmap.Format.values()[in.readInt()];
			Pixmap pixmap = new Pixmap(width, height, format);
			byte[] pixels = new byte[width * height * 4];
			in.readFully(pixels);
			ByteBuffer.wrap(pixels).asIntBuffer().get(pixmap.pixels);
			return pixmap;
		}
		catch (Exception e)
		{
			throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", e);
		}
		finally
		{
			if (in != null) try
			{
				in.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
