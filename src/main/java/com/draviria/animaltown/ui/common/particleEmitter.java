/*
 * Wraps a libGDX particle effect in a scene2d actor that draws it each frame, advancing it by the
 * frame's delta time. The two-int constructor keeps every loaded emitter in a side list and leaves
 * one in the effect. changeEffect and changeCount use that side list to swap or retune the active
 * emitter through refreshEmitter.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class particleEmitter extends Actor {
	int particleCount = 0;
	Array<ParticleEmitter> emitters;
	int emitterIndex;
	ParticleEffect effect;
	int minDelay;
	
	long lastDrawntime = 0;

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay){
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
		effect.setPosition(posX, posY);
		this.minDelay = minDelay*1000;
	}

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay, String effectFile, String effectDir){
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(effectDir));
		effect.setPosition(posX, posY);
		this.minDelay = minDelay*1000;
	}

	public particleEmitter(int particleCount, int emitterIndex){
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
		effect.setPosition(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
		// keep all loaded emitters, but only the selected one stays active in the effect
		emitters= new Array<ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();
		// emitterIndex must be within the loaded emitters, or get throws.
		effect.getEmitters().add(emitters.get(emitterIndex));		
	}
	
	/**
	 * count is added to the current particle count, not set as the new total.
	 */
	public void generateNew(int x, int y, int count){
		move(x,y);
		changeCount(count);		
	}

	/**
	 * On a 480-pixel-high screen, y 100 becomes 380.
	 */
	public boolean move(int x, int y){
		// screen y grows downward, effect y grows upward
		effect.setPosition(x, Gdx.graphics.getHeight()-y);
		return false;
	}

	public void changeEffect(){
		// Wraps past the last emitter back to 0.
		emitterIndex = (emitterIndex+1) % (emitters.size);
		ParticleEmitter emitter = emitters.get(emitterIndex);
		// Emissions per second times life in milliseconds: 25 per second over 2000 ms gives 50,
		// which refreshEmitter turns back into 25 per second.
		particleCount = (int) (emitter.getEmission().getHighMax()*emitter.getLife().getHighMax()/1000);
		refreshEmitter(emitter);
	}

	public void changeCount(int diffCount){
		ParticleEmitter emitter = emitters.get(emitterIndex);
		particleCount = particleCount + diffCount;
		refreshEmitter(emitter);
	}

	private void refreshEmitter(ParticleEmitter emitter){
		particleCount = Math.max(0, particleCount);
		// Doubling leaves headroom so small increases do not resize again.
		if(particleCount > emitter.getMaxParticleCount()){
			emitter.setMaxParticleCount(particleCount*2);
		}
		// Sets emission so about particleCount particles live at once: 50 over a 2000 ms life
		// gives 25 per second.
		emitter.getEmission().setHigh(particleCount/emitter.getLife().getHighMax()*1000);
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float delta = Gdx.graphics.getDeltaTime();
		effect.draw(batch, delta);
	}

	@Override
	public Actor hit (float x, float y)
	{
		// Returning null means this actor never takes touch input.
		return null;
	}
}
