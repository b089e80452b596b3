// Stand-in for libGDX 0.9 scene2d FadeIn action: fades the target's alpha from 0 to 1 over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeIn extends AnimationAction
{
	private static final ActionResetingPool<FadeIn> pool = new ActionResetingPool<FadeIn>(4, 100)
	{
		protected FadeIn newObject()
		{
			return new FadeIn();
		}
	};

	public static FadeIn $(float duration)
	{
		FadeIn action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		actor.color.a = 0;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = done ? 1 : alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		FadeIn action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
