// Stand-in for libGDX 0.9 Graphics: the view's size and the frame timing.
package com.badlogic.gdx;

public interface Graphics
{
	public int getWidth();

	public int getHeight();

	public float getDeltaTime();

	public int getFramesPerSecond();
}
