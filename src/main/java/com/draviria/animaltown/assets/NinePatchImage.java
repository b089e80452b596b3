/*
 * Builds NinePatch objects from a texture file: get creates a TextureAsset, registers it as
 * blocking, loads it and wraps its region with the given border insets.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;

public class NinePatchImage extends Image{
	
	public static NinePatch get(String name, int srcX, int srcY, int srcWidth, int srcHeight,
			int left, int right, int top, int bottom) {
		TextureAsset textureAsset = new TextureAsset(name, srcX, srcY, srcWidth, srcHeight, false);
		textureAsset.setAsBlockingAsset();
		textureAsset.load();
		NinePatch image = new NinePatch(textureAsset.getTextureRegion(), left, right, top, bottom);
		return image;
	}
	
	public static NinePatch get(String name, int left, int right, int top, int bottom) {
		return get(name, 0, 0, 0,0, left, right, top, bottom);
	}
	
	/**
	 * Private, so instances are created only inside this class; callers use the static get
	 * methods.
	 */
	private NinePatchImage(NinePatch ninePatch) {
		super(ninePatch);
	}
}
