// Stand-in for libGDX 0.9 scene2d Delay action: waits for the duration, then runs its action (if any) on the target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action
{
	private static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100)
	{
		protected Delay newObject()
		{
			return new Delay();
		}
	};

	protected Action action;
	protected float duration;
	protected float taken;
	protected Actor target;
	private boolean started;

	public static Delay $(Action action, float duration)
	{
		Delay delay = pool.obtain();
		delay.action = action;
		delay.duration = duration;
		return delay;
	}

	public static Delay $(float duration)
	{
		return $(null, duration);
	}

	public void setTarget(Actor actor)
	{
		target = actor;
		taken = 0;
		started = false;
	}

	public Actor getTarget()
	{
		return target;
	}

	/**
	 * The action starts, with the time left over, once the delay has passed.
	 */
	public void act(float delta)
	{
		float before = taken;
		taken += delta;
		if (taken < duration || action == null) return;
		if (!started)
		{
			started = true;
			action.setTarget(target);
			delta = taken - Math.max(before, duration);
		}
		if (!action.isDone())
		{
			action.act(delta);
			if (action.isDone()) action.callActionCompletedListener();
		}
	}

	public boolean isDone()
	{
		return taken >= duration && (action == null || started && action.isDone());
	}

	public void finish()
	{
		if (action != null) action.finish();
		action = null;
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		return $(action == null ? null : action.copy(), duration);
	}
}
