// Stand-in for libGDX 0.9 scene2d Sequence action: runs its actions one after another on the target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends Action
{
	private static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100)
	{
		protected Sequence newObject()
		{
			return new Sequence();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected Actor target;
	protected int currAction;

	public static Sequence $(Action... actions)
	{
		Sequence sequence = pool.obtain();
		sequence.actions.clear();
		for (int i = 0; i < actions.length; i++)
			sequence.actions.add(actions[i]);
		return sequence;
	}

	/**
	 * Each action gets the target only when its turn comes, so it starts from the state the one before left.
	 */
	public void setTarget(Actor actor)
	{
		target = actor;
		currAction = 0;
		if (!actions.isEmpty()) actions.get(0).setTarget(actor);
	}

	public Actor getTarget()
	{
		return target;
	}

	public void act(float delta)
	{
		if (currAction >= actions.size()) return;
		Action action = actions.get(currAction);
		action.act(delta);
		if (action.isDone())
		{
			action.callActionCompletedListener();
			currAction++;
			if (currAction < actions.size()) actions.get(currAction).setTarget(target);
		}
	}

	public boolean isDone()
	{
		return currAction >= actions.size();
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
