/*
 * Represents one named region inside a texture atlas pack file, loaded through the inherited
 * assetManager as a TextureAtlas. Construction sets the region name, copies it onto the low-res
 * asset when one exists and registers the asset as indisposable when the name is not blank. Once
 * the atlas is loaded, setTextureRegions looks up the region by assetName, falling back to
 * defaultAssetName, and copies its bounds into originX, originY, width and height. reset reapplies
 * the min and mag filters to every atlas texture, then to the low-res asset's atlas.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.List;
import java.util.Set;

public class PackedAsset extends TiledAsset{
	private List<TextureAtlas.AtlasRegion> regions;
	protected String assetName;
	private String defaultAssetName;
	
	public PackedAsset() {
	}

	private PackedAsset(String packName, String assetName){
		// Builds the pack path from the resolution flag: packName "ui" gives "packs/ui/pack.txt",
		// or "packs_highres/ui/pack.txt" in high resolution; no tiling and not repeatable.
		this((Config.HIGH_RESOLUTION? "packs_highres" : "packs") + "/"+ packName +"/pack.txt", assetName, 0, 0, false);
	}
	
	protected PackedAsset(String packName, String assetName, int tilesX, int tilesY, boolean repeatable){
		super(packName, tilesX, tilesY, repeatable);
		this.assetName = assetName;
		if(hasLowResAsset()){
			PackedAsset lowResPackedAsset = (PackedAsset) getLowResAsset();
			// Keeps both assets looking up the same region name in their own atlases.
			lowResPackedAsset.assetName = assetName;
		}
		if(this.assetName != null && !this.assetName.trim().equals("")){
			setAsInDisposableAsset();
		}
	}
    protected PackedAsset(String packName, String assetName, int tilesX, int tilesY, boolean repeatable, AssetScopeManager.AssetScope assetScope){
        super(packName, tilesX, tilesY, repeatable);
        this.assetName = assetName;
        if(hasLowResAsset()){
            PackedAsset lowResPackedAsset = (PackedAsset) getLowResAsset();
            lowResPackedAsset.assetName = assetName;
        }
        if(this.assetName != null && !this.assetName.trim().equals("")){
            setAsInDisposableAsset();
        }
    }


	@Override
	protected void add() {
		Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : " + 
				fileName);
		assetManager.load(fileName, TextureAtlas.class, new TextureAtlasLoader.TextureAtlasParameter());
	}
	
	@Override
	protected Class getAssetType() {
		return TextureAtlas.class;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean toReturn = false;
		
		if(obj != null && obj instanceof PackedAsset){
			PackedAsset PackedAsset = (PackedAsset) obj;
			// Equal only if the parent considers them equal and the names match, with two null
			// names counting as a match.
			toReturn = super.equals(obj) && (PackedAsset.assetName == assetName || (PackedAsset.assetName != null && PackedAsset.assetName.equals(assetName)));
		}
		
		return toReturn;
	}
	
	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}
	
	protected TextureAtlas getTextureAtlas(){
		return assetManager.get(fileName, TextureAtlas.class);
	}
	
	protected void setTextureFilters(){
		TextureAtlas textureAtlas = getTextureAtlas();
		Set<Texture> tex =  textureAtlas.getTextures();
		for(Texture texture : tex){
			texture.setFilter(minFilter, magFilter);
		}
		
		if(hasLowResAsset()){
			PackedAsset packedAsset = (PackedAsset) getLowResAsset();
			packedAsset.setTextureFilters();
		}
	}
	
	public Texture getTexture(){
		TextureAtlas textureAtlas = getTextureAtlas();
		Set<Texture> tex =  textureAtlas.getTextures();
		
		if(tex == null || tex.isEmpty()){
			if(hasLowResAsset()){
				return getLowResAsset().getTexture();
			}
			return null;
		}
		
		// Returns whichever texture the set yields first, so with several atlas pages the chosen
		// page follows the set's iteration order.
		if(tex.iterator().hasNext()){
			return tex.iterator().next();
		}
		
		return null;
	}
	
	@Override
	protected void setTextureRegions() {
		unloadLowResAsset();
		
		TextureAtlas textureAtlas = getTextureAtlas();
		TextureAtlas.AtlasRegion tmpReg =  textureAtlas.findRegion(assetName);
		// findRegion returns null for a missing name, so the default name set by the five-argument
		// get is tried next.
		if(tmpReg == null)
			tmpReg =  textureAtlas.findRegion(defaultAssetName);
		regions = textureAtlas.getRegions();
		// Updating an existing region in place keeps every holder of that region object in step
		// with the new atlas.
		if(this.region != null){
			this.region.setRegion(tmpReg);
		}else{
			this.setTextureRegion(tmpReg);
		}
		if(this.region != null){
			originX = this.region.getRegionX();
			originY = this.region.getRegionY();
			width = this.region.getRegionWidth();
			height = this.region.getRegionHeight();
		}
	}
	
	protected void reset(){
		super.reset();
		
		setTextureFilters();
	}
	
	public List<TextureAtlas.AtlasRegion> getAtlastextureRegion() {
		return this.regions;
	}
	
	public static PackedAsset get(String packName, String assetName){
		return new PackedAsset(packName, assetName);
	}
	
	public static PackedAsset getTiledAsset(String packName, String assetName, int tilesX, int tilesY){
		return new PackedAsset(packName, assetName, tilesX, tilesY, true);
	}

    public static PackedAsset getTiledAsset(String packName, String assetName, int tilesX, int tilesY, AssetScopeManager.AssetScope assetScope){
        return new PackedAsset(packName, assetName, tilesX, tilesY, true, assetScope);
    }
	public static PackedAsset get(String packName, String assetName, int width, int height){
		PackedAsset textureAsset = new PackedAsset(packName, assetName);
		// setTextureRegions overwrites these with the found region's size when a region is set.
		textureAsset.width = width;
		textureAsset.height = height;
		return textureAsset;
	}
	
	public static PackedAsset get(String packName, String assetName, String defaultAssetName, int width, int height){
		PackedAsset textureAsset = new PackedAsset(packName, assetName);
		textureAsset.defaultAssetName = defaultAssetName;
		textureAsset.width = width;
		textureAsset.height = height;
		return textureAsset;
	}
}
