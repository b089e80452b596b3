// Stand-in for libGDX 0.9 AssetErrorListener: told when an asset fails to load.
package com.badlogic.gdx.assets;

public interface AssetErrorListener
{
	public void error(String fileName, Class type, Throwable throwable);
}
