/*
 * Callback pair for animation milestones; ParticleEmitterActor calls onFinish once its completion
 * threshold is reached.
 */
package com.draviria.animaltown.Animator;

public interface AnimationTasks {
	
	public void onHalfFinish();
	public void onFinish();

}
