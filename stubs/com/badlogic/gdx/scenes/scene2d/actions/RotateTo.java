// Stand-in for libGDX 0.9 scene2d RotateTo action: turns the target to a rotation, in degrees, over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class RotateTo extends AnimationAction
{
	private static final ActionResetingPool<RotateTo> pool = new ActionResetingPool<RotateTo>(4, 100)
	{
		protected RotateTo newObject()
		{
			return new RotateTo();
		}
	};
	protected float rotation;
	protected float startRotation;

	public static RotateTo $(float rotation, float duration)
	{
		RotateTo action = pool.obtain();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		startRotation = actor.rotation;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.rotation = done ? rotation : startRotation + (rotation - startRotation) * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		RotateTo action = $(rotation, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
