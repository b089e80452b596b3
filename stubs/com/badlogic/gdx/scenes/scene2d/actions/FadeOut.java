// Stand-in for libGDX 0.9 scene2d FadeOut action: fades the target's alpha from 1 to 0 over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeOut extends AnimationAction
{
	private static final ActionResetingPool<FadeOut> pool = new ActionResetingPool<FadeOut>(4, 100)
	{
		protected FadeOut newObject()
		{
			return new FadeOut();
		}
	};

	public static FadeOut $(float duration)
	{
		FadeOut action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		actor.color.a = 1;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = done ? 0 : 1 - alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		FadeOut action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
