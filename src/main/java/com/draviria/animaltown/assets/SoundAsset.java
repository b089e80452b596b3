/*
 * Wraps one audio file loaded through a single static GameAssetManager shared by all instances.
 * The constructor queues the load, play either plays the file or advances the manager's loading if
 * it is not ready, and the Sound or Music object is fetched lazily and cached. The manager's error
 * listener records failed file names so later lookups skip them, and disposeOnFinish clears both
 * that record and the manager.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.sound.SoundConfig;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {
	private Sound sound = null;
	private Music music = null;
	private Class soundClass = Sound.class;
	private boolean looping = false;
	private String fileName;
	
	private static GameAssetManager soundAssetManager = new GameAssetManager();
	/**
	 * Filled by SoundAssetLoadListener.error; getSound and getMusic return null for names listed
	 * here.
	 */
	private static Set<String> failedAssets = new HashSet<String>();

	static
	{
		// Given a null name because error receives the failing file name as its own argument.
		soundAssetManager.setErrorListener(new SoundAssetLoadListener(null));
	}

	public SoundAsset(String soundFileName, Class soundClass){
		this.fileName = soundFileName;
		this.soundClass = soundClass;
		load();
	}

	public SoundAsset(String soundFileName){
		this(soundFileName, Sound.class);
	}
	private boolean hasFailed(){
		return failedAssets.contains(fileName);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Falls back to Music when sound pools cannot be used; load, isLoaded and the getters must see
	 * the same class, since the manager looks assets up by name and type.
	 */
	private Class getSoundClass() {
		if(soundClass == Sound.class)
		{
			if(SoundConfig.CAN_USE_SOUNDPOOL)
			{
				return Sound.class;
			}
			else
			{
				return Music.class;// reassign music class for similar behavour
			}
		}
		return soundClass;
	}

	private boolean isLoaded(){
		return soundAssetManager.isLoaded(fileName, getSoundClass());
	}
	
	public void load(){
		soundAssetManager.load(fileName, getSoundClass());
	}
	
	public static boolean isAllLoaded(){
		// update advances queued loading and returns true only once the whole queue is done.
		return soundAssetManager.update();
	}
	
	@Override
	public String toString() {
		return fileName + " : " +super.toString();
	}
	
	public void play(){
        try{
		if(isLoaded()){
			if(getSound() != null){
                getSound().play();
            }else if(getMusic() != null && !getMusic().isPlaying()){
                getMusic().play();
            }
            }else{
                // Not loaded yet: pump the manager so repeated play calls eventually finish
                // loading; this call itself plays nothing.
                soundAssetManager.update();
            }
        }catch(Exception ex){
            Gdx.app.error(getClass().getSimpleName(), "Unable to play : " +  this, ex);
        }
	}
	
	public void stop()
	{
        try{
            if(getSound() != null){
                getSound().stop();
            }else if(getMusic() != null  && getMusic().isPlaying()){
                getMusic().stop();
            }
        }catch(Exception ex){
            Gdx.app.error(getClass().getSimpleName(), "Unable to stop : " +  this, ex);
        }
	}
	
	private Sound getSound() {
		if(sound == null)
		{
			if(getSoundClass() == Sound.class && !hasFailed())
			{
				try{
					sound = soundAssetManager.get(fileName, Sound.class);
				}catch(GdxRuntimeException ex){
					Gdx.app.error(getClass().getSimpleName(), "Unable to load : " +  this, ex);
				}
			}
		}
		
		return sound;
	}
	
	private Music getMusic() {
		if(music == null)
		{
			if(getSoundClass() == Music.class && !hasFailed())
			{
				try{
					music = soundAssetManager.get(fileName, Music.class);
					if(music != null)
					{
						// Looping is applied only on the first fetch; later setLooping calls do
						// not reach the cached Music.
						music.setLooping(looping);
					}
				}catch(GdxRuntimeException ex){
					Gdx.app.error(getClass().getSimpleName(), "Unable to load : " +  this, ex);
				}
			}
		}
		
		return music;
	}
	
	public void dispose(){
		try{
			soundAssetManager.unload(fileName);
		}catch(GdxRuntimeException ex){
			Gdx.app.error(getClass().getSimpleName(), "Unable to dispose : " +  this, ex);
		}
	}
	
	/**
	 * Dispose all sound assets loaded previously and clear the reference from asset manager
	 */
	public static void disposeOnFinish(){
		failedAssets.clear();
		// clear unloads every asset in the shared manager, affecting all SoundAsset instances at
		// once.
		soundAssetManager.clear();
	}
	
	private static class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback, AssetErrorListener {
		private String fileName;
		
		private SoundAssetLoadListener(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		public void finishedLoading(AssetManager assetManager, String fileName,
				Class type) {
		}

		@Override
		public void error(String fileName, Class type, Throwable throwable) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to load asset : " + fileName + " of type " + type, throwable);
			failedAssets.add(fileName);
		}
	}
}
