// Stand-in for libGDX 0.9 scene2d MoveBy action: moves the target by an offset over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveBy extends AnimationAction
{
	private static final ActionResetingPool<MoveBy> pool = new ActionResetingPool<MoveBy>(4, 100)
	{
		protected MoveBy newObject()
		{
			return new MoveBy();
		}
	};
	protected float deltaX;
	protected float deltaY;
	protected float startX;
	protected float startY;

	public static MoveBy $(float x, float y, float duration)
	{
		MoveBy action = pool.obtain();
		action.deltaX = x;
		action.deltaY = y;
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
		target.x = startX + deltaX * alpha;
		target.y = startY + deltaY * alpha;
	}

	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		MoveBy action = $(deltaX, deltaY, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
