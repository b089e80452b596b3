/*
 * Maps image kinds to the Pixmap format used when loading them, with the formats kept mutable on
 * the shared enum constants.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;

public enum AssetType {
	DEFAULT(Pixmap.Format.RGBA8888),
	LOW_RES_JPG(Pixmap.Format.RGB565),
	JPG(Pixmap.Format.RGB888);

	public Pixmap.Format format;
	
	AssetType(Pixmap.Format format){
		this.format = format;
	}
	
	public Pixmap.Format getFormat() {
		return format;
	}

	public void setFormat(Pixmap.Format format) {
		this.format = format;
	}

	public static AssetType[] assetTypes = {
		LOW_RES_JPG,
		JPG
	};
	
	/**
	 * Changes the formats for every later user of DEFAULT and JPG in the process, to RGBA4444 and
	 * RGB565.
	 */
	public static void changeDefaultFormats(Pixmap.Format format){
		DEFAULT.setFormat(Pixmap.Format.RGBA4444);
		JPG.setFormat(Pixmap.Format.RGB565);
	}
	
	public static AssetType getTypeByName(String name){
		if(name.contains("jpg") || name.contains("jpeg"))
			return JPG;
		return DEFAULT;
	}
}
