// Stand-in for libGDX 0.9 FileHandle: a path of a given type; local, external and absolute ones are read and written on the file system.
package com.badlogic.gdx.files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class FileHandle
{
	protected File file;
	protected FileType type;

	/** An absolute handle. */
	public FileHandle(String fileName)
	{
		this(new File(fileName), FileType.Absolute);
	}

	protected FileHandle(String fileName, FileType type)
	{
		this(new File(fileName), type);
	}

	protected FileHandle(File file, FileType type)
	{
		this.file = file;
		this.type = type;
	}

	public String path()
	{
		return file.getPath().replace('\\', '/');
	}

	public String name()
	{
		return file.getName();
	}

	public String nameWithoutExtension()
	{
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		return dotIndex == -1 ? name : name.substring(0, dotIndex);
	}

	public FileType type()
	{
		return type;
	}

	/** The java.io.File of this handle; external and local paths are put under their roots. */
	public File file()
	{
		if (type == FileType.External) return new File(Gdx.files.getExternalStoragePath(), file.getPath());
		if (type == FileType.Local) return new File(Gdx.files.getLocalStoragePath(), file.getPath());
		return file;
	}

	public InputStream read()
	{
		try
		{
			return new FileInputStream(file());
		}
		catch (Exception ex)
		{
			throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
		}
	}

	/** The whole file as UTF-8 text. */
	public String readString()
	{
		InputStream input = read();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), "UTF-8");
		}
		catch (IOException ex)
		{
			throw new GdxRuntimeException("Error reading file: " + this, ex);
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	public OutputStream write(boolean append)
	{
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot write to an " + type + " file: " + file);
		parent().mkdirs();
		try
		{
			return new FileOutputStream(file(), append);
		}
		catch (Exception ex)
		{
			throw new GdxRuntimeException("Error writing file: " + file + " (" + type + ")", ex);
		}
	}

	public FileHandle[] list()
	{
		String[] relativePaths = file().list();
		if (relativePaths == null) return new FileHandle[0];
		FileHandle[] handles = new FileHandle[relativePaths.length];
		for (int i = 0; i < relativePaths.length; i++)
			handles[i] = child(relativePaths[i]);
		return handles;
	}

	public FileHandle child(String name)
	{
		if (file.getPath().length() == 0) return new FileHandle(new File(name), type);
		return new FileHandle(new File(file, name), type);
	}

	public FileHandle parent()
	{
		File parent = file.getParentFile();
		if (parent == null)
		{
			if (type == FileType.Absolute) parent = new File("/");
			else parent = new File("");
		}
		return new FileHandle(parent, type);
	}

	public boolean mkdirs()
	{
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot mkdirs with an " + type + " file: " + file);
		return file().mkdirs();
	}

	public boolean exists()
	{
		return file().exists();
	}

	public boolean delete()
	{
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot delete an " + type + " file: " + file);
		return file().delete();
	}

	public long lastModified()
	{
		return file().lastModified();
	}

	public String toString()
	{
		return path();
	}
}
