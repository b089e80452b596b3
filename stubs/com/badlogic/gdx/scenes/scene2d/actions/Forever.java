// Stand-in for libGDX 0.9 scene2d Forever action: runs its action over and over, a fresh copy each time; never done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action
{
	private static final ActionResetingPool<Forever> pool = new ActionResetingPool<Forever>(4, 100)
	{
		protected Forever newObject()
		{
			return new Forever();
		}
	};

	protected Action action;
	protected Actor target;

	public static Forever $(Action action)
	{
		Forever forever = pool.obtain();
		forever.action = action;
		return forever;
	}

	public void setTarget(Actor actor)
	{
		target = actor;
		action.setTarget(actor);
	}

	public Actor getTarget()
	{
		return target;
	}

	public void act(float delta)
	{
		action.act(delta);
		if (action.isDone())
		{
			Action done = action;
			action = done.copy();
			done.finish();
			action.setTarget(target);
		}
	}

	public boolean isDone()
	{
		return false;
	}

	public void finish()
	{
		action.finish();
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		return $(action.copy());
	}
}
