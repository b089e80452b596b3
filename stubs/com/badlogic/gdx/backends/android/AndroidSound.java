// Stand-in for libGDX 0.9 AndroidSound: a loaded sound; playing makes no output.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.audio.Sound;

public class AndroidSound implements Sound
{
	/**
	 * Plays nothing, unlike libGDX's SoundPool playback.
	 */
	public void play()
	{
	}

	public void stop()
	{
	}

	public void dispose()
	{
	}
}
