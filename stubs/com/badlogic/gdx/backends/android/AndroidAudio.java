// Stand-in for libGDX 0.9 AndroidAudio: makes sounds and music from existing files; there is no audio output.
package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio
{
	public AndroidAudio(Activity context)
	{
	}

	public Sound newSound(FileHandle file)
	{
		if (file == null || !file.exists()) throw new GdxRuntimeException("Error loading audio file: " + file);
		// Hands back a sound that makes no output, unlike libGDX, which loads the file into an
		// Android SoundPool.
		return new AndroidSound();
	}

	public Music newMusic(FileHandle file)
	{
		if (file == null || !file.exists()) throw new GdxRuntimeException("Error loading audio file: " + file);
		return new AndroidMusic();
	}
}
