/*
 * Picks the frame for an elapsed time and sets its mirroring on the shared TextureRegion itself.
 * Because flipping changes the region, getKeyFrame compares the region's current u with the stored
 * original to know its state, and flips only when that state differs from the one asked for.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Frames shown one after another, each for frameDuration seconds. Each frame keeps its original
 * horizontal texture coordinates (u, u2), so a frame can be drawn mirrored and back again.
 */
public class GameAnimation {
	private float frameDuration;
	private TextureRegion[] keyFrames;
	private Vector2[] frameU;

	public GameAnimation(float frameDuration, TextureRegion[] keyFrames, Vector2[] frameU) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
		this.frameU = frameU;
	}

	/**
	 * The frame shown stateTime seconds after the start: looping wraps around, otherwise the last
	 * frame stays. With flipX the frame is mirrored horizontally, otherwise it is shown as loaded.
	 */
	public TextureRegion getKeyFrame(float stateTime, boolean looping, boolean flipX) {
		int frameNumber = getFrameNumber(stateTime);
		// With 4 frames and frame number 5, looping gives 5 % 4 = 1; otherwise the last index, 3.
		frameNumber = looping ? frameNumber % keyFrames.length : Math.min(keyFrames.length - 1, frameNumber);
		TextureRegion frame = keyFrames[frameNumber];
		// flip swaps u and u2, so a u that differs from the stored original means the region is
		// mirrored right now.
		boolean flipped = frame.getU() != frameU[frameNumber].x;
		if (flipped != flipX) {
			// Flips only on a mismatch, so repeated calls with the same flipX leave the region as
			// it is.
			frame.flip(true, false);
		}
		return frame;
	}

	/**
	 * A looping animation never finishes; another one finishes after its last frame's time.
	 */
	public boolean hasFinished(float stateTime, boolean looping) {
		// Finished once the frame number reaches the frame count: with 4 frames, once stateTime /
		// frameDuration is at least 4.
		return !looping && getFrameNumber(stateTime) >= keyFrames.length;
	}

	private int getFrameNumber(float stateTime) {
		// Negative times clamp to frame 0; 0.35 s at 0.1 s per frame gives frame 3.
		return (int) (Math.max(0f, stateTime) / frameDuration);
	}
}
