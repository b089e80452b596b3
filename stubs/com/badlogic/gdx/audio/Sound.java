// Stand-in for libGDX 0.9 Sound: a short sound; playing makes no output.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Sound extends Disposable
{
	public void play();

	public void stop();
}
