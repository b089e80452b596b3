/*
 * Texture data that behaves like FileTextureData but catches any exception from prepare, reporting
 * it to the app's custom logger as an asset loading error when KiwiGame.deviceApp is set and
 * otherwise dropping it, so loading carries on.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.draviria.animaltown.KiwiGame;
import com.draviria.crashreport.LogEventType;

public class CustomFileTextureData extends FileTextureData {

	public CustomFileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps) {
		super(file, preloadedPixmap, format, useMipMaps);
	}
	
	@Override
	public void prepare() {
		try{
			super.prepare();
		}
		catch(Exception e){
			if(KiwiGame.deviceApp != null){
				KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.ASSET_LOADING_ERROR);
			}
		}
	}

}
