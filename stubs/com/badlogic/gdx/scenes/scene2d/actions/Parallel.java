// Stand-in for libGDX 0.9 scene2d Parallel action: runs its actions together on the target until all are done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class Parallel extends Action
{
	private static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100)
	{
		protected Parallel newObject()
		{
			return new Parallel();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected Actor target;

	public static Parallel $(Action... actions)
	{
		Parallel parallel = pool.obtain();
		parallel.actions.clear();
		for (int i = 0; i < actions.length; i++)
			parallel.actions.add(actions[i]);
		return parallel;
	}

	public void setTarget(Actor actor)
	{
		target = actor;
		for (int i = 0; i < actions.size(); i++)
			actions.get(i).setTarget(actor);
	}

	public Actor getTarget()
	{
		return target;
	}

	public void act(float delta)
	{
		for (int i = 0; i < actions.size(); i++)
		{
			Action action = actions.get(i);
			if (action.isDone()) continue;
			action.act(delta);
			if (action.isDone()) action.callActionCompletedListener();
		}
	}

	public boolean isDone()
	{
		for (int i = 0; i < actions.size(); i++)
			if (!actions.get(i).isDone()) return false;
		return true;
	}

	public void finish()
	{
		for (int i = 0; i < actions.size(); i++)
			actions.get(i).finish();
		actions.clear();
		super.finish();
		pool.free(this);
	}

	public Action copy()
	{
		Action[] copies = new Action[actions.size()];
		for (int i = 0; i < copies.length; i++)
			copies[i] = actions.get(i).copy();
		return $(copies);
	}
}
