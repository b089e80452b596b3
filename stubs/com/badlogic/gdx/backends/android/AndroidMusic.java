// Stand-in for libGDX 0.9 AndroidMusic: a loaded track with its playing, looping and volume state; it makes no output.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.audio.Music;

public class AndroidMusic implements Music
{
	private boolean playing;
	private boolean looping;
	private float volume = 1;

	public void play()
	{
		// This only marks the track as playing, while libGDX starts an Android MediaPlayer.
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public void setLooping(boolean isLooping)
	{
		looping = isLooping;
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
	}

	public void dispose()
	{
		stop();
	}
}
