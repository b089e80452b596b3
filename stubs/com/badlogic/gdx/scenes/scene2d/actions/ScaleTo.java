// Stand-in for libGDX 0.9 scene2d ScaleTo action: scales the target to a scale over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class ScaleTo extends AnimationAction
{
	private static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100)
	{
		protected ScaleTo newObject()
		{
			return new ScaleTo();
		}
	};
	protected float scaleX;
	protected float scaleY;
	protected float startScaleX;
	protected float startScaleY;

	public static ScaleTo $(float scaleX, float scaleY, float duration)
	{
		ScaleTo action = pool.obtain();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		startScaleX = actor.scaleX;
		startScaleY = actor.scaleY;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.scaleX = done ? scaleX : startScaleX + (scaleX - startScaleX) * alpha;
		target.scaleY = done ? scaleY : startScaleY + (scaleY - startScaleY) * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		ScaleTo action = $(scaleX, scaleY, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
