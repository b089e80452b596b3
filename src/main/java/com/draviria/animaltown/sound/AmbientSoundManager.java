/*
 * Plays ambient clips picked at random, one clip per AmbientSoundName constant, loaded from a file
 * named after the lowercased constant. Each clip is followed by a randomly picked pause. The base
 * class's update calls playNextTrack once that time has passed, and the user's sound setting gates
 * playback.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

public class AmbientSoundManager extends SoundManager {

	public AmbientSoundManager(){
		soundAssets = new SoundAsset[SoundConfig.AmbientSoundName.values().length];
		SoundConfig.AmbientSoundName[] soundNames = SoundConfig.AmbientSoundName.values();
		for(int i=0;i<soundNames.length;i++){
			soundAssets[i] = new SoundAsset("sounds/ambient_" + Utility.toLowerCase(soundNames[i].name()) + ".mp3");
		}
	}

	@Override
	protected void playNextTrack() {
		if(whetherPlay){
			int ambientSoundIndex = randomNumber.nextInt(soundAssets.length);
			int ambientSoundPauseIndex = randomNumber.nextInt(SoundConfig.AMBIENT_SOUNDS_PAUSE.length);
			currentPlaying = soundAssets[ambientSoundIndex];
			SoundManager.play(currentPlaying);
			// The pause counts from when the clip starts, not when it ends: a pick of 3500 gives
			// the next clip a start 3.5 s after this one, whatever the clip's length.
			endTime = System.currentTimeMillis() + SoundConfig.AMBIENT_SOUNDS_PAUSE[ambientSoundPauseIndex];
		}
	}

	protected boolean canPlay(){
		return super.canPlay() && UserGameSettings.getSound();
	}
}
