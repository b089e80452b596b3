// Stand-in for libGDX 0.9 PixmapIO: the CIM cache format (deflated width, height, format), written and read back.
package com.badlogic.gdx.graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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
			out.writeInt(pixmap.getFormat().ordinal());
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
			return new Pixmap(width, height, format);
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
