/*
 * Particle effect that caches loaded effects in a static map keyed by the resolved file path,
 * hands out copies of them, and draws in an opaque red tint. get first lets getAnimationQuality
 * swap in a low-quality path. It then either copies the cached effect or loads a new one and
 * stores that same instance, so the first caller shares its object with the cache. Textures come
 * through GameAssetManager, and disposeOnFinish empties the cache, which getEmitterMap recreates
 * on next use.
 */
package com.draviria.animaltown.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;

import java.util.HashMap;
import java.util.Map;

public class MgParticleEffect extends ParticleEffect {

	/**
	 * getEmitterMap creates this lazily and disposeOnFinish sets it back to null, so read it
	 * through getEmitterMap.
	 */
	private static Map<String, MgParticleEffect> emitterMap ;

	public static Map<String, MgParticleEffect> getEmitterMap(){
		if(emitterMap == null){
			emitterMap = new HashMap<String, MgParticleEffect>();
		}
		return emitterMap;
	}

	public MgParticleEffect() {
		super();
	}

	public MgParticleEffect(MgParticleEffect effect){
		super(effect);

	}

	public static MgParticleEffect get(FileHandle effectFile, FileHandle imageDir) {
		MgParticleEffect effect;
		String effectPath = effectFile.path();
		// The cache key is the path after quality selection, so normal and low variants are cached
		// separately, and the frame rate at this call picks between them.
		effectPath = getAnimationQuality(effectPath);		
		// The handle is rebuilt from the resolved path as an internal file, so the handle type of
		// effectFile is not kept.
		FileHandle file = Gdx.files.internal(effectPath);
		if (getEmitterMap().get(effectPath) != null) {
			if (Config.DEBUG) {
				Gdx.app.log(MgParticleEffect.class.toString(), "Reading effect from cache");
			}

			effect = new MgParticleEffect(getEmitterMap().get(effectPath));
		} else {
			effect = new MgParticleEffect();
			effect.load(file, imageDir);
			getEmitterMap().put(effectPath, effect);
		}

		return effect;
	}

	// Switches to the low quality variant of the effect, if one exists, when the frame rate is low
	public static String getAnimationQuality(String effectPath){		
		float lowThresholdZone = Gdx.graphics.getFramesPerSecond();
		if(lowThresholdZone < AnimatorConstants.LOW_QUALITY_PARTICLE_ANIMATION_THRESHOLD){
			String newEffectFileName = effectPath + AnimatorConstants.LOW_QUALITY_PARTICLE_ANIMATION_SUFFIX;
			FileHandle lqfh = Gdx.files.internal(newEffectFileName);
			if(lqfh.exists()){
				if(Config.DEBUG)Gdx.app.log("MgParticlEffect", "Firing low quality animation");
				effectPath = newEffectFileName;
			}
		}
		return effectPath;
	}

	@Override
	protected Texture loadTexture(FileHandle file) {
		String fileHandle =  file.path();
		// One leading slash is stripped: /particles/star.png becomes particles/star.png. An empty
		// path makes charAt(0) throw.
		if(fileHandle.charAt(0)=='/'){
			fileHandle = fileHandle.substring(1, fileHandle.length());
		}
		GameAssetManager.TextureAsset ta = GameAssetManager.TextureAsset.get(fileHandle.replaceAll("\\\\", "/"), false);
		ta.setAsInDisposableAsset();
		ta.load();
		if (Config.DEBUG)Gdx.app.log(this.getClass().toString(), "fileHandle is: "+fileHandle);
		if (Config.DEBUG)Gdx.app.log(this.getClass().toString(), "fileHandle cleansed: "+fileHandle.replaceAll("\\\\", "/"));
		return ta.getTexture();
	}

	
	public void reset(){
		
		this.getEmitters().clear();
	}
	
	public static void disposeOnFinish() {
		if(emitterMap != null){
			emitterMap.clear();
			emitterMap = null;
		}	
	}


	@Override
	public void draw(SpriteBatch spriteBatch){
		Color tempColor = spriteBatch.getColor();
		spriteBatch.setColor(new Color(1,0,0,1));
		super.draw(spriteBatch);
		spriteBatch.setColor(tempColor);
	}
	
	@Override
	public void draw (SpriteBatch spriteBatch, float delta) {
		Color tempColor = spriteBatch.getColor();
		spriteBatch.setColor(new Color(1,0,0,1));
		super.draw(spriteBatch, delta);
		spriteBatch.setColor(tempColor);
	}
	
}
