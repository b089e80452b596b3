/*
 * Plays non-looping background music tracks picked at random, one track per BgSoundName constant.
 * Each track's length comes from the enum, not from the audio, and marks when the next random
 * track should start. The base class's update drives the switch, and the user's music setting
 * gates it.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BackgroundSoundManager extends SoundManager{
	private Map<SoundAsset, Long> lengthMap;
	
	public BackgroundSoundManager(){
		lengthMap = new HashMap<SoundAsset, Long>();
		soundAssets = new SoundAsset[SoundConfig.BgSoundName.values().length];
		SoundConfig.BgSoundName bgMusicNames[] = SoundConfig.BgSoundName.values();
		for(int i=0; i<bgMusicNames.length; i++){
			soundAssets[i] = new SoundAsset("sounds/" + Utility.toLowerCase(bgMusicNames[i].name()) + ".mp3", Music.class);
			// The length from the enum sets endTime. BG1, for example, gives 38000 ms.
			lengthMap.put(soundAssets[i], bgMusicNames[i].getMusicLength());
			// Looping stays off because track changes are driven by endTime in update.
			soundAssets[i].setLooping(false);
		}
	}
	
	@Override
	protected void playNextTrack() {
		if(canPlay()){
			int backgroundMusicIndex = randomNumber.nextInt(soundAssets.length);
			// Stopping the previous track first keeps two tracks from overlapping. The same track
			// may be picked again, and it restarts.
			if(currentPlaying != null) currentPlaying.stop();
			currentPlaying = soundAssets[backgroundMusicIndex];
			currentPlaying.play();
			endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying);
		}
	}
	
	protected boolean canPlay(){
		return super.canPlay() && UserGameSettings.getMusic();
	}
	
	protected void dispose(){
		super.dispose();
		lengthMap.clear();
	}
}
