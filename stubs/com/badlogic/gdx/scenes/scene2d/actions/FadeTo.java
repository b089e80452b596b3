// Stand-in for libGDX 0.9 scene2d FadeTo action: fades the target's alpha to a value over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeTo extends AnimationAction
{
	private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100)
	{
		protected FadeTo newObject()
		{
			return new FadeTo();
		}
	};
	protected float toAlpha;
	protected float startAlpha;
	protected float deltaAlpha;

	public static FadeTo $(float alpha, float duration)
	{
		FadeTo action = pool.obtain();
		action.toAlpha = Math.min(Math.max(alpha, 0), 1);
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		startAlpha = actor.color.a;
		deltaAlpha = toAlpha - startAlpha;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = done ? toAlpha : startAlpha + deltaAlpha * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		FadeTo action = $(toAlpha, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
