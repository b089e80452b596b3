/*
 * Draws a sprite-sheet animation as a scene actor, advancing its own clock on each draw and
 * removing itself from its parent once the animation reports it has finished. Nothing is drawn
 * until the asset is loaded, and setting an asset restarts the clock at zero. A separate duration
 * and start time back isFinished, which draw never consults.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Logger;

public class SpriteAnimator extends Actor {
	public static Logger logger = new Logger(SpriteAnimator.class.getName());
	public UiAnimationAsset animationAsset;
	public TextureRegion currentAnimationFrame;
	private int startTime;
	/**
	 * Seconds of animation played so far, summed from frame deltas in draw.
	 */
	float stateTime ;
	int timeDuration;
	boolean looping;
	
	public SpriteAnimator(String particleId,UiAnimationAsset animationAsset) {
		this(particleId, animationAsset, true);
	}
	
	public SpriteAnimator(String particleId,UiAnimationAsset animationAsset,boolean looping) {
		super(particleId);
		setAnimationAsset(animationAsset);
		this.looping = looping;
	}
	
	public void setDuration(int time, int startTime){
		this.startTime = startTime;
		this.timeDuration = time;
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		// The clock only advances while the asset is loaded, so playback starts with the first
		// frame drawn after loading.
		if(animationAsset!=null && animationAsset.isLoaded()) {
			stateTime += Gdx.graphics.getDeltaTime();
			if(animationAsset.animation.hasFinished(stateTime,looping)) {
				if(parent != null){
					remove();
				}
			} else {
				
				currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
				spriteBatch.draw(currentAnimationFrame, x , y, animationAsset.frameWidth, animationAsset.frameHeight);
			}
			
			
		}
	}
	
	/**
	 * With a start time, the animator is finished once more than the duration has passed since it:
	 * start 2, duration 3 and state time 5.5 give 3.5 > 3. With a start time of 0, any non-zero
	 * duration counts as finished at once, and a missing asset always counts as finished.
	 */
	public boolean isFinished(){
		if(animationAsset!=null){
			if(startTime!=0){
				if((stateTime - startTime)>timeDuration){
					return true;
				}else {
					return false;
				}
			}else {
				if(timeDuration == 0) return false;
				else return true;
			}
		}else {
			return true;
		}
	}
	
	
	/**
	 * A null asset is ignored, so the current asset, clock and duration are kept.
	 */
	public void setAnimationAsset(UiAnimationAsset animationAsset, int duration, int startime) {
		if(animationAsset != null) {
			this.animationAsset = animationAsset;
			setDuration(duration,startime);
			stateTime = 0;
			if(this.animationAsset.isLoaded()) {
				setCurrentAnimationFrame();
			}
		}
	}
	
	public void setCurrentAnimationFrame(){
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
	}

	public void setAnimationAsset(UiAnimationAsset animationAsset) {
		setAnimationAsset(animationAsset, 0, 0);
	}

	public void setAnimationAsset(){
		setAnimationAsset(this.animationAsset, 0, 0);
	}

	@Override
	public String toString(){
		return name;
	}

	@Override
	public Actor hit( float x, float y ){
		return null;
	}
}
