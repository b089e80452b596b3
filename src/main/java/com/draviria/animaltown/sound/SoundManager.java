/*
 * Holds the static sound entry points and the shared timing logic for the ambient and background
 * players. initialize builds both players and loads one effect asset per SoundName, and it must
 * come before resume or update do anything, since the static players stay null until then. The
 * game's calls to updateAll then let each player start its next track once its endTime has passed,
 * while it is allowed to play. Effects play at once by name, by popup type or by keyword lookup,
 * gated only by the sound setting. disposeAll tears everything down, after which calls are no-ops
 * until initialize runs again.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.sound.SoundConfig.SoundName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExpandMenuPopup;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.NotEnoughCoolnessPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.popups.RateAppPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.popups.SettingsMiscPopUp;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.ui.popups.WareHouseWarningPopup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.ui.quest.QuestCompletePopup;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class SoundManager {
	/**
	 * Filled by initialize and emptied by disposeAll; a missing key makes play and stop silent.
	 */
	public static Map<SoundConfig.SoundName,SoundAsset> soundsMap = new HashMap<SoundConfig.SoundName,SoundAsset>();

	/**
	 * Wall-clock milliseconds when the next track is due. It starts at 0, so the first update
	 * while playable starts a track.
	 */
	protected long endTime;
	protected SoundAsset currentPlaying = null;
	protected boolean whetherPlay = false;
	protected SoundAsset[] soundAssets = null;
	protected Random randomNumber = new Random();

	private static AmbientSoundManager ambientSoundManager;
	private static BackgroundSoundManager bgSoundManager;

	private static void addSoundEffectAssets(){
		for(SoundConfig.SoundName soundName : SoundConfig.SoundName.values()){
			if ( soundName != SoundConfig.SoundName.NO_SOUND){
				soundsMap.put(soundName, new SoundAsset("sounds/"+soundName.getName()+".mp3"));
			}
		}
	}
	
	/**
	 * Returns the first key whose lowercased name contains every argument, ignoring case, or null
	 * if none does. Keys come in HashMap order, so when several match, as ("harvest") does with
	 * ASSET_HARVEST and CROPS_TREES_HARVEST, which one is returned is not fixed; ("crops","water")
	 * gives only CROPS_TREES_WATER. With no arguments the first key iterated is returned.
	 */
	public static SoundName resolveSound(String...args){
		for(SoundConfig.SoundName key : soundsMap.keySet()){
			String assetName = Utility.toLowerCase(key.name());
			int i =0; 
			for(i=0;i<args.length;i++)
				if ( assetName.contains(Utility.toLowerCase(args[i])) == false)
					break;
			// i reaches args.length only if no argument broke the inner loop.
			if ( i == args.length){
				return key;
			}
		}
		return null;
	}

	public static void initialize(){
		bgSoundManager = new BackgroundSoundManager();
		ambientSoundManager = new AmbientSoundManager();
		// Effect assets are added after both players, and disposeAll clears them.
		addSoundEffectAssets();
	}

	public static boolean isAllLoaded(){
		return SoundAsset.isAllLoaded();
	}

	public static void resumeBackgroundSound() {
		if(bgSoundManager != null)
			bgSoundManager.resume();
	}

	public static void pauseBackgroundSound() {
		if(bgSoundManager != null)
			bgSoundManager.pause();
	}

	public static void resumeAmbientSounds() {
		if(ambientSoundManager != null)
			ambientSoundManager.resume();
	}

	public static void pauseAmbientSounds() {
		if(ambientSoundManager != null)
			ambientSoundManager.pause();
	}

	public static void resumeAll() {	
		// Only resuming is gated by the game's sound flag; pausing always happens.
		if(KiwiGame.shouldPlaySound()){			
			resumeBackgroundSound();
			resumeAmbientSounds();	
		}
	}

	public static void pauseAll() {
			pauseBackgroundSound();
			pauseAmbientSounds();
	}

	public static void updateAll(){
		if(bgSoundManager != null)
			bgSoundManager.update();
		if(ambientSoundManager != null)
			ambientSoundManager.update();
	}

	/**
	 * The players are nulled after disposal, so the static pause, resume and update calls become
	 * no-ops. Clearing soundsMap silences the effect calls.
	 */
	public static void disposeAll(){
		if(ambientSoundManager != null)
			ambientSoundManager.dispose();
		if(bgSoundManager != null)
			bgSoundManager.dispose(); 
		SoundAsset.disposeOnFinish();
		ambientSoundManager=null;
		bgSoundManager = null;
		soundsMap.clear();
	}

	protected SoundManager(){
		whetherPlay = true;
	}

	protected boolean canPlay(){
		return whetherPlay;
	}

	protected abstract void playNextTrack();
	
	/**
	 * Lets resume start a track at once instead of waiting for endTime.
	 */
	private void start(){
		if(canPlay()){				
			playNextTrack();
		}
	}

	public void update(){
		// Both conditions are needed: endTime alone would keep playing while paused or muted.
		if(System.currentTimeMillis() > endTime && canPlay()){
			playNextTrack();
		}
	}

	private void stop(){
		if(currentPlaying != null){
			currentPlaying.stop();
		}
	}

	public void resume(){
		whetherPlay = true;
		// For background music this stops any current track and starts a new random one.
		start();
	}

	public void pause(){
		whetherPlay = false;
		stop();
	}

	protected void dispose(){
		whetherPlay = false;
		// whetherPlay is false, so update stops before reaching playNextTrack, which would need
		// these fields.
		randomNumber = null;
		soundAssets = null;
	}

	/**
	 * Celebration popups get one sound and a fixed set of window popups get the open/close sound.
	 * Any other popup type, or null, plays nothing.
	 */
	public static void play(PopUp popup){
		if(popup instanceof XpPopUp || popup instanceof HappinessPopUp || 
				popup instanceof QuestCompletePopup){
			SoundManager.play(SoundName.POPUP_CELEBRATE);
		}else if(popup instanceof QuestTaskListUI || popup instanceof EveryonebusyPopup || 
				popup instanceof NotEnoughHappinessPopup || popup instanceof SpeedUpPopup ||
				popup instanceof RateAppPopup || popup instanceof SettingsPopUp ||
				popup instanceof JamPopup || popup instanceof CompleteAssetPopup ||
				popup instanceof InventoryCombinedPopup || popup instanceof SettingsMiscPopUp || 
				popup instanceof Shop || popup instanceof NewAnimalHelperPopup ||
				popup instanceof SellItemPopup || popup instanceof WareHouseWarningPopup ||
				popup instanceof UpgradeBuildingPopUp || popup instanceof CollectableRequiredPopup ||
				popup instanceof GeneratorAssetPopUp || popup instanceof ExpandMenuPopup ||
				popup instanceof NotEnoughCoolnessPopup){
			SoundManager.play(SoundName.POPUP_WINDOW_OPEN_CLOSE);
		}
		
	}

	public static void play(SoundName eventName){
		// Filters out null, which resolveSound can return, and NO_SOUND.
		if(eventName != null && eventName != SoundName.NO_SOUND)
			play(eventName, false);
	}

	private static void play(SoundName eventName, boolean playOnlyThis){
		play(eventName, playOnlyThis, false);
	}
	
	public static void play(SoundName eventName, boolean playOnlyThis, boolean loop){
		if(UserGameSettings.getSound()){
			SoundAsset soundAsset = soundsMap.get(eventName);
			if(soundAsset != null) {
				soundAsset.play();
				// Looping is switched on after play starts and is never reset here.
				if (loop)
					soundAsset.setLooping(true);
			}
		}
	}
	
	public static void play(SoundAsset sound){
		if(UserGameSettings.getSound() && sound != null)
			sound.play();
	}

	public static void stop(String eventName){
		SoundManager.stop(eventName, true);
	}
	
	public static void stop(SoundAsset soundAsset) {
		if(soundAsset != null)
			soundAsset.stop();
	}
	
	public static void stop(SoundName eventName){
		SoundAsset soundAsset = soundsMap.get(eventName);
		if(soundAsset != null) soundAsset.stop();
	}

	/**
	 * Matches the enum name or its lowercased form, ignoring case, so "BUTTON_TAP" and
	 * "button_tap" both stop the tap sound.
	 */
	public static void stop(String eventName, boolean stopAll){
		for(Map.Entry<SoundConfig.SoundName,SoundAsset> entry : soundsMap.entrySet()){
			SoundName key = entry.getKey();
			if(key.name().equalsIgnoreCase(eventName) || key.getName().equalsIgnoreCase(eventName)){
				SoundAsset soundAsset = entry.getValue();
				if(soundAsset != null) soundAsset.stop();
			}
		}
	}
	
	public static void resolveAndPlaySound(String...args){
		// An unmatched lookup gives null, which play ignores.
		SoundName sound = resolveSound(args);
		play(sound);
	}
	
	public static void resolveAndPlaySoundActivity(String...args){
		SoundName sound = resolveSound(args);
		play(sound);
	}

}
