// Stand-in for libGDX 0.9 scene2d Actor: position, size, origin, scale, rotation, colour and flags of a node in the actor tree, with its actions; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.PooledLinkedList;

public abstract class Actor
{
	public Group parent;
	public final String name;
	public Stage stage;
	public float x;
	public float y;
	public float width;
	public float height;
	public float originX;
	public float originY;
	public float scaleX = 1;
	public float scaleY = 1;
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean visible = true;
	public boolean touchable = true;
	protected PooledLinkedList<Action> actions = new PooledLinkedList<Action>(10);
	private boolean toRemove;

	public Actor()
	{
		this(null);
	}

	public Actor(String name)
	{
		this.name = name;
	}

	public abstract void draw(SpriteBatch batch, float parentAlpha);

	/**
	 * @return the deepest actor under the point, given in this actor's coordinates, or null
	 */
	public abstract Actor hit(float x, float y);

	/**
	 * Called when a touch goes down on this actor (coordinates local); returning true takes the touch, and the actor
	 * then gets its drags and its touch up.
	 */
	public boolean touchDown(float x, float y, int pointer)
	{
		return false;
	}

	public void touchUp(float x, float y, int pointer)
	{
	}

	public void touchDragged(float x, float y, int pointer)
	{
	}

	/**
	 * Runs the actions; an action that is done is taken off, its completion listener told once, and then finished.
	 */
	public void act(float delta)
	{
		actions.iter();
		Action action;
		while ((action = actions.next()) != null)
		{
			action.act(delta);
			if (action.isDone())
			{
				actions.remove();
				action.callActionCompletedListener();
				action.finish();
			}
		}
	}

	public void action(Action action)
	{
		action.setTarget(this);
		actions.add(action);
	}

	/**
	 * Takes every action off without telling its listener.
	 */
	public void clearActions()
	{
		actions.iter();
		Action action;
		while ((action = actions.next()) != null)
		{
			actions.remove();
			action.finish();
		}
	}

	/**
	 * Marks the actor so its parent removes it after this frame's act.
	 */
	public void markToRemove(boolean remove)
	{
		toRemove = remove;
	}

	public boolean isMarkedToRemove()
	{
		return toRemove;
	}

	public void remove()
	{
		if (parent != null) parent.removeActor(this);
	}

	/**
	 * Converts a point from stage coordinates to this actor's coordinates, through every ancestor's position, scale and
	 * rotation.
	 */
	public void toLocalCoordinates(Vector2 point)
	{
		if (parent != null) parent.toLocalCoordinates(point);
		Group.toChildCoordinates(this, point.x, point.y, point);
	}

	public String toString()
	{
		return name != null ? name : getClass().getSimpleName();
	}
}
