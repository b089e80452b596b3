// Stand-in for libGDX 0.9 scene2d Action: something an actor runs over time in its act().
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action
{
	protected OnActionCompleted listener = null;

	public abstract void setTarget(Actor actor);

	public abstract Actor getTarget();

	public abstract void act(float delta);

	public abstract boolean isDone();

	public abstract Action copy();

	/**
	 * Called when the action has ended and is taken off its actor; pooled actions go back to their pool here, so
	 * the action must not be used after it.
	 */
	public void finish()
	{
	}

	/**
	 * Tells the completion listener, once: the listener is dropped after the call.
	 */
	public void callActionCompletedListener()
	{
		OnActionCompleted completed = listener;
		listener = null;
		if (completed != null) completed.completed(this);
	}

	public Action setCompletionListener(OnActionCompleted listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * Clears the state an action keeps between uses, before it goes back to its pool.
	 */
	public void reset()
	{
		listener = null;
	}
}
