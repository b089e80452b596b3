/*
 * Wrapper that gets an effect from MgParticleEffect.get and keeps that effect's emitters in a
 * separate Array. It forwards positioning, start, render and completion queries to the effect. The
 * constructor turns additive blending off for every emitter, and callers may turn it back on
 * later.
 */
package com.draviria.animaltown.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class MgParticleEmitter {
	public MgParticleEffect effect;
	public Array<ParticleEmitter> emitters;
	private int renderCount ;



	public MgParticleEmitter(FileHandle scriptFile, FileHandle imagesDirectory) {
		effect = MgParticleEffect.get(scriptFile, imagesDirectory);
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		// The effect's emitter list is rebuilt from the copy, so both lists point to the same
		// emitter objects and setters called on emitters reach what the effect draws.
		refreshEmitter();
		for (int i = 0; i < emitters.size; i++) {
			emitters.get(i).setAdditive(false);
		}
	}

	public boolean move(int dx, int dy) {
		effect.setPosition(dx, dy);
		return false;
	}

	public void setAdditive(boolean isAdditive) {
		for (int i = 0; i < emitters.size; i++) {
			emitters.get(i).setAdditive(isAdditive);
		}
	}

	private void refreshEmitter() {
		effect.getEmitters().clear();
		for (int i = 0; i < emitters.size; i++) {
			effect.getEmitters().add(emitters.get(i));
		}
	}

	public void render(SpriteBatch spriteBatch) {
		float deltaTime = Gdx.graphics.getDeltaTime();
		effect.draw(spriteBatch, deltaTime);
	}

	public void displayEmittersStatus(){
		for(int i = 0; i<effect.getEmitters().size; i++){

		}
	}
	
	public boolean isComplete(){
		
		return effect.isComplete();
	}
	
	public void start(){
		effect.start();
	}
}
