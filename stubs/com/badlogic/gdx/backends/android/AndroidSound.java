// Stand-in for libGDX 0.9 AndroidSound: a loaded sound; playing makes no output.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.audio.Sound;

public class AndroidSound implements Sound
{
	private int playing;
	private float volume = 1;

	public void play()
	{
		play(1);
	}

	public void play(float volume)
	{
		this.volume = volume;
		playing++;
	}

	public void stop()
	{
		playing = 0;
	}

	public void dispose()
	{
		stop();
	}
}
