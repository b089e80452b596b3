// Stand-in for libGDX 0.9 AndroidFiles: internal = the app's assets, local = under the given root, external = under the SD card, absolute = as given.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

public class AndroidFiles implements Files
{
	protected final String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	protected final String localpath;
	protected final AssetManager assets;

	public AndroidFiles(AssetManager assets)
	{
		this.assets = assets;
		this.localpath = sdcard;
	}

	public AndroidFiles(AssetManager assets, String localpath)
	{
		this.assets = assets;
		this.localpath = localpath.endsWith("/") ? localpath : localpath + "/";
	}

	public FileHandle getFileHandle(String path, FileType type)
	{
		return new AndroidFileHandle(type == FileType.Internal ? assets : null, path, type);
	}

	public FileHandle internal(String path)
	{
		return getFileHandle(path, FileType.Internal);
	}

	public FileHandle external(String path)
	{
		return getFileHandle(path, FileType.External);
	}

	public FileHandle absolute(String path)
	{
		return getFileHandle(path, FileType.Absolute);
	}

	public FileHandle local(String path)
	{
		return getFileHandle(path, FileType.Local);
	}

	public String getExternalStoragePath()
	{
		return sdcard;
	}

	public String getLocalStoragePath()
	{
		return localpath;
	}
}
