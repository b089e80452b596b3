// Stand-in for libGDX 0.9 scene2d AnimationAction: an action that changes its target over a fixed duration.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action
{
	protected float duration;
	protected float invDuration;
	protected float taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	protected AnimationAction()
	{
	}

	public boolean isDone()
	{
		return done;
	}

	public Actor getTarget()
	{
		return target;
	}

	public Action setInterpolator(Interpolator interpolator)
	{
		this.interpolator = interpolator;
		return this;
	}

	/**
	 * Adds delta to the time taken and returns the progress, 0 to 1, through the interpolator if there is one;
	 * at the end it returns 1 and sets done.
	 */
	protected float createInterpolatedAlpha(float delta)
	{
		taken += delta;
		if (taken >= duration)
		{
			taken = duration;
			done = true;
			return 1;
		}
		float alpha = taken * invDuration;
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}

	/**
	 * Starts the action again from the beginning on the given target.
	 */
	protected void begin(Actor actor)
	{
		target = actor;
		taken = 0;
		done = false;
	}

	public void reset()
	{
		super.reset();
		interpolator = null;
		target = null;
		done = false;
		taken = 0;
	}
}
