// Stand-in for libGDX 0.9 Files: makes file handles of each type (internal = app assets, local, external, absolute).
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files
{
	public enum FileType
	{
		Internal, External, Absolute, Local;
	}

	public FileHandle internal(String path);

	public FileHandle external(String path);

	public FileHandle absolute(String path);

	public FileHandle local(String path);

	public String getExternalStoragePath();

	public String getLocalStoragePath();
}
