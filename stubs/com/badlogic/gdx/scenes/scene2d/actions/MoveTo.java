// Stand-in for libGDX 0.9 scene2d MoveTo action: moves the target to a position over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveTo extends AnimationAction
{
	private static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100)
	{
		protected MoveTo newObject()
		{
			return new MoveTo();
		}
	};
	protected float x;
	protected float y;
	protected float startX;
	protected float startY;

	public static MoveTo $(float x, float y, float duration)
	{
		MoveTo action = pool.obtain();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor)
	{
		begin(actor);
		startX = actor.x;
		startY = actor.y;
	}

	public void act(float delta)
	{
		float alpha = createInterpolatedAlpha(delta);
		target.x = done ? x : startX + (x - startX) * alpha;
		target.y = done ? y : startY + (y - startY) * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		MoveTo action = $(x, y, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
