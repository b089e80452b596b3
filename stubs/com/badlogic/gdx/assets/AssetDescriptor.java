// Stand-in for libGDX 0.9 AssetDescriptor: a file name, asset type and loading parameters.
package com.badlogic.gdx.assets;

public class AssetDescriptor<T>
{
	public final String fileName;
	public final Class<T> type;
	public final AssetLoaderParameters params;

	public AssetDescriptor(String fileName, Class<T> assetType)
	{
		this(fileName, assetType, null);
	}

	public AssetDescriptor(String fileName, Class<T> assetType, AssetLoaderParameters<T> params)
	{
		this.fileName = fileName.replaceAll("\\\\", "/");
		this.type = assetType;
		this.params = params;
	}
}
