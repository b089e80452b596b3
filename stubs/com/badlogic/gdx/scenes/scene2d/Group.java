// Stand-in for libGDX 0.9 scene2d Group: an actor holding child actors, which it acts, draws, hit-tests and hands touches to.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group extends Actor
{
	protected final List<Actor> children = new ArrayList<Actor>();
	private final List<Actor> immutableChildren = Collections.unmodifiableList(children);
	private final Map<String, Actor> namesToActors = new HashMap<String, Actor>();
	private Rectangle cullingArea;
	private final Vector2 point = new Vector2();

	public Group()
	{
		this(null);
	}

	public Group(String name)
	{
		super(name);
	}

	/**
	 * Runs this group's actions, then each child's act; children marked to remove are removed afterwards.
	 */
	public void act(float delta)
	{
		super.act(delta);
		Actor[] snapshot = children.toArray(new Actor[children.size()]);
		for (int i = 0; i < snapshot.length; i++)
		{
			Actor child = snapshot[i];
			if (child.parent != this) continue;
			child.act(delta);
			if (child.isMarkedToRemove())
			{
				child.markToRemove(false);
				removeActor(child);
			}
		}
	}

	/**
	 * Draws the visible children (inside the culling area, if one is set), back to front.
	 */
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Actor child = children.get(i);
			if (!child.visible) continue;
			if (cullingArea != null && (child.x > cullingArea.x + cullingArea.width || child.x + child.width < cullingArea.x
				|| child.y > cullingArea.y + cullingArea.height || child.y + child.height < cullingArea.y)) continue;
			// No transform is applied to the batch, so children draw at their own coordinates and
			// this group's position, scale and rotation are ignored. libGDX applies the group's
			// transform first when its transform flag is set.
			child.draw(batch, parentAlpha * color.a);
		}
	}

	/**
	 * @return the topmost descendant under the point (in this group's coordinates) that a touch there would reach
	 *         (inside visible, touchable children only), or null
	 */
	public Actor hit(float x, float y)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Actor child = children.get(i);
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}

	/**
	 * Offers the touch to the visible, touchable children under the point, topmost first; the first that takes it
	 * gets the pointer's touch focus on the stage, unless a descendant of it already took the focus.
	 */
	public boolean touchDown(float x, float y, int pointer)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (i >= children.size()) continue;
			Actor child = children.get(i);
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			float childX = point.x, childY = point.y;
			if (child.hit(childX, childY) == null) continue;
			if (child.touchDown(childX, childY, pointer))
			{
				if (stage != null && stage.getTouchFocus(pointer) == null) stage.setTouchFocus(child, pointer);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the actor on top of the other children, taking it first out of the group it was in.
	 */
	public void addActor(Actor actor)
	{
		insert(children.size(), actor);
	}

	public void addActorAt(int index, Actor actor)
	{
		insert(index, actor);
	}

	/**
	 * Adds actor just before actorBefore (so it is drawn beneath it), or on top when actorBefore is not a child.
	 */
	public void addActorBefore(Actor actorBefore, Actor actor)
	{
		detach(actor);
		int index = children.indexOf(actorBefore);
		insert(index < 0 ? children.size() : index, actor);
	}

	/**
	 * Adds actor just after actorAfter (so it is drawn above it), or on top when actorAfter is not a child.
	 */
	public void addActorAfter(Actor actorAfter, Actor actor)
	{
		detach(actor);
		int index = children.indexOf(actorAfter);
		insert(index < 0 ? children.size() : index + 1, actor);
	}

	private void insert(int index, Actor actor)
	{
		detach(actor);
		if (index > children.size()) index = children.size();
		if (index < 0) index = 0;
		children.add(index, actor);
		if (actor.name != null) namesToActors.put(actor.name, actor);
		actor.parent = this;
		setStage(actor, stage);
	}

	private static void detach(Actor actor)
	{
		Group oldParent = actor.parent;
		if (oldParent == null) return;
		oldParent.children.remove(actor);
		if (actor.name != null && oldParent.namesToActors.get(actor.name) == actor) oldParent.namesToActors.remove(actor.name);
		actor.parent = null;
	}

	public void removeActor(Actor actor)
	{
		if (actor.parent != this) return;
		detach(actor);
		setStage(actor, null);
	}

	/**
	 * Removes every child.
	 */
	public void clear()
	{
		while (!children.isEmpty())
		{
			Actor child = children.get(children.size() - 1);
			detach(child);
			setStage(child, null);
		}
		namesToActors.clear();
	}

	static void setStage(Actor actor, Stage stage)
	{
		actor.stage = stage;
		if (actor instanceof Group)
		{
			List<Actor> list = ((Group)actor).children;
			for (int i = 0; i < list.size(); i++)
				setStage(list.get(i), stage);
		}
	}

	/**
	 * @return the child or descendant with the name, or null
	 */
	public Actor findActor(String name)
	{
		Actor actor = namesToActors.get(name);
		if (actor != null && actor.parent == this) return actor;
		for (int i = 0; i < children.size(); i++)
		{
			Actor child = children.get(i);
			if (name.equals(child.name)) return child;
			if (child instanceof Group)
			{
				actor = ((Group)child).findActor(name);
				if (actor != null) return actor;
			}
		}
		return null;
	}

	/**
	 * @return the children, bottom to top, as a read-only view
	 */
	public List<Actor> getActors()
	{
		return immutableChildren;
	}

	/**
	 * @return the children that are groups
	 */
	public List<Group> getGroups()
	{
		// Builds a new list on each call, so later adds and removes do not change it, whereas
		// libGDX returns a live read-only view of the groups it keeps.
		List<Group> groups = new ArrayList<Group>();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof Group) groups.add((Group)children.get(i));
		return Collections.unmodifiableList(groups);
	}

	/**
	 * Children wholly outside this rectangle (in the group's coordinates) are not drawn; null draws them all.
	 */
	public void setCullingArea(Rectangle cullingArea)
	{
		this.cullingArea = cullingArea;
	}

	public void sortChildren(Comparator<Actor> comparator)
	{
		Collections.sort(children, comparator);
	}

	/**
	 * Converts a point from stage coordinates to the given actor's coordinates.
	 */
	public void toLocalCoordinates(Actor actor, Vector2 point)
	{
		actor.toLocalCoordinates(point);
	}

	/**
	 * Converts a point from the coordinates of child's parent to child's own, undoing its position, rotation and
	 * scale about its origin.
	 */
	public static void toChildCoordinates(Actor child, float x, float y, Vector2 out)
	{
		float localX = x - child.x - child.originX;
		float localY = y - child.y - child.originY;
		if (child.rotation != 0)
		{
			double radians = Math.toRadians(child.rotation);
			float cos = (float)Math.cos(radians);
			float sin = (float)Math.sin(radians);
			float rotatedX = localX * cos + localY * sin;
			float rotatedY = -localX * sin + localY * cos;
			localX = rotatedX;
			localY = rotatedY;
		}
		out.x = (child.scaleX == 0 ? 0 : localX / child.scaleX) + child.originX;
		out.y = (child.scaleY == 0 ? 0 : localY / child.scaleY) + child.originY;
	}
}
