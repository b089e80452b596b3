/*
 * Single-method callback through which a TextureAsset is handed to its implementer.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;

public interface ILoadListener {
	public void onLoad(TextureAsset textureAsset);
}
