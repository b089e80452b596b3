/*
 * Keeps two process-wide registries: texture assets that gate loading progress, keyed by path, and
 * a set of file names read through the indisposable getters and checked by
 * indisposableAssetContain. Registering a blocking asset also adds its file name to that set, and
 * unsetting it removes both entries. isAllBlockingAssetsLoaded turns the registry into a loading
 * percentage, and disposeOnFinish empties both collections. The one-argument setters take their
 * scope from getAssetScope, which always returns ISO.
 */
package com.draviria.animaltown.assets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AssetScopeManager {
	/**
	 * Keyed by getPath(), so registering a second asset with the same path replaces the first.
	 */
	private static HashMap<String,GameAssetManager.TextureAsset>  blockingAssets = new HashMap<String, GameAssetManager.TextureAsset>();
	private static Set<String>  disposableAssets = new HashSet<String>();
    public enum AssetAccessStatus{
    	ACTIVE, INACTIVE
    }
    
    public enum AssetScope{
    	ISO, ALL
    }
    
    /**
     * Returns the assets registered as blocking
     */
    public static HashMap<String,GameAssetManager.TextureAsset> getBlockingAssetsList(){
    	// Returns the live map, not a copy, so changes made by callers alter the registry.
    	return blockingAssets;
    }
    
    public static Set<String> getIndisposibleAssetsList(){
    	return disposableAssets;
    }

    public static Set<String> getIndisposibleAssetsList(AssetScope assetScope){
    	return disposableAssets;
    }

    /**
     * Returns the percentage (0-100) of blocking assets that are loaded,
     * or 100 when no blocking assets are registered.
     */
    public static int isAllBlockingAssetsLoaded(){
    	HashMap<String,GameAssetManager.TextureAsset> blockingAssets = getBlockingAssetsList();
    	int baSize = blockingAssets.size();
    	
    	if(baSize == 0) return 100;
    	int totalLoaded = 0;
    	Collection<GameAssetManager.TextureAsset> assetList = blockingAssets.values();
    	for (GameAssetManager.TextureAsset textureAsset : assetList) {
			if(textureAsset.isLoaded()) totalLoaded++;
		}
    	
    	// Multiplying before dividing keeps integer precision: 2 of 3 loaded gives 200/3 = 66.
    	return (totalLoaded * 100/baSize);
    }
    
	/**
	 * Get current asset scope
	 */
	public static AssetScope getAssetScope(){
		return AssetScope.ISO;
	}

	/**
	 * Clears the blocking and indisposable asset lists
	 */
	public static void disposeOnFinish(){
		blockingAssets.clear();
		disposableAssets.clear();
	}


	public static void setAsBlockingAsset(GameAssetManager.TextureAsset textureAsset){
		AssetScope assetScope = getAssetScope();
		setAsBlockingAsset(textureAsset, assetScope);
	}
	
	public static void setAsBlockingAsset(GameAssetManager.TextureAsset textureAsset, AssetScope assetScope){
		// Either scope stores into the same map, and the scope is then passed on to the file-name
		// registration.
		switch(assetScope){
		case ISO:
			blockingAssets.put(textureAsset.getPath(), textureAsset);
			break;
		case ALL:
			blockingAssets.put(textureAsset.getPath(), textureAsset);
			break;
		}
		// Registers under fileName while the map key is getPath(); unsetBlockingAsset removes by
		// the same two keys.
		setAsInDisposableAsset(textureAsset.fileName, assetScope);
	}
	
	
	public static void setAsInDisposableAsset(String fileName){
		AssetScope assetScope = getAssetScope();
		setAsInDisposableAsset(fileName, assetScope);
	}
	
	public static void setAsInDisposableAsset(String fileName, AssetScope assetScope){
		switch(assetScope){
		case ISO:
			disposableAssets.add(fileName);
			break;
		case ALL:
			disposableAssets.add(fileName);
			break;
		}
	}



	public static void unsetBlockingAsset(GameAssetManager.TextureAsset textureAsset){
		blockingAssets.remove(textureAsset.getPath());
		unsetIndisposableAsset(textureAsset);
	}

	public static boolean isBlocking(String path){
		return blockingAssets.containsKey(path);
	}

	public static void unsetIndisposableAsset(String fileName){
		disposableAssets.remove(fileName);
	}

	public static void unsetIndisposableAsset(GameAssetManager.TextureAsset textureAsset){
		disposableAssets.remove(textureAsset.fileName);
	}

	public static boolean indisposableAssetContain(String fileName){
		return disposableAssets.contains(fileName);
	}
}
