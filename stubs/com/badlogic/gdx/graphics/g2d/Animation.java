// Stand-in for libGDX 0.9 Animation: key frames shown for a fixed time each.
package com.badlogic.gdx.graphics.g2d;

import java.util.List;

public class Animation
{
	final TextureRegion[] keyFrames;
	final float frameDuration;

	public Animation(float frameDuration, List keyFrames)
	{
		this.frameDuration = frameDuration;
		this.keyFrames = new TextureRegion[keyFrames.size()];
		for (int i = 0; i < this.keyFrames.length; i++)
			this.keyFrames[i] = (TextureRegion)keyFrames.get(i);
	}

	/** The frame shown at stateTime; a looping animation starts over, another stays on its last frame. */
	public TextureRegion getKeyFrame(float stateTime, boolean looping)
	{
		int frameNumber = (int)(stateTime / frameDuration);
		if (!looping) frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		else frameNumber = frameNumber % keyFrames.length;
		return keyFrames[frameNumber];
	}
}
