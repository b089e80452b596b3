package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * This class creates a custom nine patch for where the center piece has to be 
 * changed whenever the region changes, Nine Patch doesn't have a setNewRegion method
 */
public class CustomNinePatch extends NinePatch{

	public CustomNinePatch(TextureRegion region) {
		super(region);
	}
	
	public CustomNinePatch(TextureRegion texture, int left, int right,
			int top, int bottom) {
		super(texture, left, right, top, bottom);
	}
	
	/**
	 * Index 4 of the patch array is the centre piece; only the centre is swapped, the eight border
	 * patches keep their old region.
	 */
	public void setNewRegion(TextureRegion region){
		getPatches()[4] = region;
	}

}
