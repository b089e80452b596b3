// Stand-in for libGDX 0.9 FileHandleResolver: turns an asset name into a file handle.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;

public interface FileHandleResolver
{
	public FileHandle resolve(String fileName);
}
