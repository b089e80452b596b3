// Stand-in for libGDX 0.9 AndroidFileHandle: internal files are read from the app's assets, the others from the file system.
package com.badlogic.gdx.backends.android;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidFileHandle extends FileHandle
{
	final AssetManager assets;

	AndroidFileHandle(AssetManager assets, String fileName, FileType type)
	{
		super(fileName.replace('\\', '/'), type);
		this.assets = assets;
	}

	AndroidFileHandle(AssetManager assets, File file, FileType type)
	{
		super(file, type);
		this.assets = assets;
	}

	public FileHandle child(String name)
	{
		name = name.replace('\\', '/');
		if (file.getPath().length() == 0) return new AndroidFileHandle(assets, new File(name), type);
		return new AndroidFileHandle(assets, new File(file, name), type);
	}

	public FileHandle parent()
	{
		File parent = file.getParentFile();
		if (parent == null)
		{
			if (type == FileType.Absolute) parent = new File("/");
			else parent = new File("");
		}
		return new AndroidFileHandle(assets, parent, type);
	}

	public InputStream read()
	{
		if (type != FileType.Internal) return super.read();
		try
		{
			return assets.open(path());
		}
		catch (IOException ex)
		{
			throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
		}
	}

	public FileHandle[] list()
	{
		if (type != FileType.Internal) return super.list();
		try
		{
			String[] relativePaths = assets.list(path());
			FileHandle[] handles = new FileHandle[relativePaths.length];
			for (int i = 0; i < handles.length; i++)
				handles[i] = child(relativePaths[i]);
			return handles;
		}
		catch (Exception ex)
		{
			throw new GdxRuntimeException("Error listing children: " + file + " (" + type + ")", ex);
		}
	}

	public boolean exists()
	{
		if (type != FileType.Internal) return super.exists();
		try
		{
			assets.open(path()).close();
			return true;
		}
		catch (Exception ex)
		{
			try
			{
				return assets.list(path()).length > 0;
			}
			catch (Exception ignored)
			{
			}
			return false;
		}
	}

	public long lastModified()
	{
		if (type == FileType.Internal) return 0;
		return super.lastModified();
	}
}
