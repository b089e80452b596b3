// Stand-in for libGDX 0.9 scene2d RotateBy action: turns the target by an angle, in degrees, over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class RotateBy extends AnimationAction
{
	private static final ActionResetingPool<RotateBy> pool = new ActionResetingPool<RotateBy>(4, 100)
	{
		protected RotateBy newObject()
		{
			return new RotateBy();
		}
	};
	protected float rotation;
	protected float startRotation;

	public static RotateBy $(float rotation, float duration)
	{
		RotateBy action = pool.obtain();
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
		target.rotation = startRotation + rotation * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		RotateBy action = $(rotation, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
