// Stand-in for libGDX 0.9 Music: a streamed track; playing makes no output.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Music extends Disposable
{
	public void play();

	public void stop();

	public boolean isPlaying();

	public void setLooping(boolean isLooping);

	public void setVolume(float volume);
}
