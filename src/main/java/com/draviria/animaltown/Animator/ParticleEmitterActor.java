/*
 * Scene2d widget that plays one MgParticleEmitter at the actor's position and marks itself for
 * removal when the effect completes. Each draw moves the effect to the actor's coordinates,
 * truncated to ints. It fires the completion listener once the averaged emitter progress reaches
 * the threshold, starts the effect on the first draw, then renders it. A static counter goes up on
 * each construction and down when a completed actor marks itself for removal.
 */
package com.draviria.animaltown.Animator;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class ParticleEmitterActor extends Widget{
	protected static int activeParticleAnimations = 0;
	protected AnimationTasks animTasks ;
	protected FileHandle particleEffectsFile;
	protected FileHandle particleEffectsImageFolder;
	public MgParticleEmitter mpe;
	protected boolean started=false, onFinishFired=false;
	protected float completeThreshold = 1.0f;
	

	public ParticleEmitterActor(FileHandle particleEffectsFile, FileHandle particleEffectsImageFolder, boolean isAdditive) {
		this.particleEffectsFile = particleEffectsFile;
		this.particleEffectsImageFolder = particleEffectsImageFolder;
		mpe = new MgParticleEmitter(particleEffectsFile, particleEffectsImageFolder);
		mpe.setAdditive(isAdditive);
		// Every emitter is flipped horizontally on construction; call setFlip afterwards to change
		// that.
		this.setFlip(true, false);
		++activeParticleAnimations;
	}
	
	public void setAdditive(boolean isAdditive){
		mpe.setAdditive(isAdditive);
	}
	
	public void setFlip(boolean x, boolean y){
		for(int i = 0; i < mpe.emitters.size; i++){
			ParticleEmitter pe = mpe.emitters.get(i);
			pe.setFlip(x, y);
		}
	}

	public void loop(){
		for(int i = 0; i < mpe.emitters.size; i++){
			ParticleEmitter pe = mpe.emitters.get(i);
			pe.setContinuous(true);
		}
	}

	public void reset(){
		for(int i = 0; i<mpe.emitters.size; i++){
			ParticleEmitter pe = mpe.emitters.get(i);
			pe.reset();
		}		
	}

	public void setFinishCallbackAt(float completeThreshold){
		this.completeThreshold = completeThreshold;
		//note: threshold values are between 0 and 1
	}
	
	public float getPercentComplete(){
		float percentComplete = 0;
		for(int i=0; i<mpe.emitters.size; i++){
			ParticleEmitter pe = mpe.emitters.get(i);
			percentComplete += pe.getPercentComplete();
		}
		// Emitter progress is averaged, so 0.4 and 0.8 give 0.6. With no emitters this is 0/0,
		// which is NaN, so the >= test in draw fails and onFinish never fires.
		return percentComplete/mpe.emitters.size;
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha){
		mpe.move((int)x, (int)y);
		// onFinishFired limits the callback to one call. A listener set after the threshold has
		// passed still fires on the next draw.
		if(animTasks != null && getPercentComplete() >= this.completeThreshold && !onFinishFired)	{
			animTasks.onFinish();
			onFinishFired = true;
		}

		if(mpe.isComplete()){
			--activeParticleAnimations;
			markToRemove(true);
		} else{
			mpe.displayEmittersStatus();
			if (!started){
				mpe.start();
				started = true;
			}
			mpe.render(batch);
		}

	}

	@Override
	public Actor hit (float x, float y) {
		// Returning null keeps the particles from receiving touch input.
		return null;
	}

	public void setCompletionListener(AnimationTasks animTasks) {
		this.animTasks=animTasks;
	}
}
