/*
 * Holds the script file and images directory for a particle animation. The two-string form
 * resolves both through GameAssetManager and leaves other fields at their defaults. The
 * four-argument form takes the images directory as an internal path and derives a name from it.
 */
package com.draviria.animaltown.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.assets.GameAssetManager;

public class ParticleAnimationAsset {

	public FileHandle scriptFile;
	public FileHandle imagesDirectory;
	public boolean isAdditive;
	public boolean cached = false;
	private String name;
	private boolean shouldPreload = false;
	private String dirPath;
	
	public ParticleAnimationAsset(String scriptFile, String imagesDirectory) {
		this.scriptFile = GameAssetManager.TextureAsset.resolve(scriptFile);
		this.imagesDirectory = GameAssetManager.TextureAsset.resolve(imagesDirectory);
		
	}

	public ParticleAnimationAsset(String spine, String skel, boolean preload, boolean isAdditive) {		
		this.scriptFile = GameAssetManager.TextureAsset.resolve(spine);
		this.dirPath = skel;
		this.imagesDirectory = Gdx.files.internal(dirPath);
		this.shouldPreload = preload;
		this.isAdditive = isAdditive;
		this.name = getName(dirPath);
	}

	private String getName(String skel) {
		// This reads the dirPath field, not its parameter: it takes the text before the first dot,
		// then before the first slash, so fx/glow.p gives fx.
		return dirPath == null? null:dirPath.split("\\.", 2)[0].split("/")[0]; 
	}
	}
