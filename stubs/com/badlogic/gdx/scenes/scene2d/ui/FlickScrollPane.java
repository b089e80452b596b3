// Stand-in for libGDX 0.9 scene2d.ui FlickScrollPane: shows part of one widget and scrolls it by dragging and flinging; a tap without a drag reaches the widget's actor under it.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class FlickScrollPane extends WidgetGroup
{
	private static final float TAP_SQUARE_SIZE = 20;
	private static final float FLING_TIME = 1;
	private static final float MIN_FLING_VELOCITY = 150;
	private static final float OVERSCROLL_DISTANCE = 50;

	private Actor widget;
	private float amountX, amountY;
	private float maxX, maxY;
	private boolean scrollX = true, scrollY = true;
	private boolean overscroll = true;
	private boolean touched, panning;
	private float downX, downY, lastX, lastY;
	private Actor pressedChild;
	private float time, lastDragTime;
	private float dragVelocityX, dragVelocityY;
	private float velocityX, velocityY, flingTimer;
	private final Vector2 point = new Vector2();

	public FlickScrollPane(Actor widget)
	{
		this(widget, null);
	}

	public FlickScrollPane(Actor widget, String name)
	{
		super(name);
		setWidget(widget);
	}

	public void setWidget(Actor widget)
	{
		if (this.widget != null) super.removeActor(this.widget);
		this.widget = widget;
		if (widget != null) super.addActor(widget);
	}

	public Actor getWidget()
	{
		return widget;
	}

	/**
	 * Sizes the widget to at least the pane (exactly the pane along an axis that does not scroll) and places it at
	 * the scroll position.
	 */
	public void layout()
	{
		if (widget == null) return;
		float widgetWidth = widget instanceof Layout ? ((Layout)widget).getPrefWidth() : widget.width;
		float widgetHeight = widget instanceof Layout ? ((Layout)widget).getPrefHeight() : widget.height;
		widget.width = scrollX ? Math.max(width, widgetWidth) : width;
		widget.height = scrollY ? Math.max(height, widgetHeight) : height;
		maxX = widget.width - width;
		maxY = widget.height - height;
		clamp(touched && overscroll ? OVERSCROLL_DISTANCE : 0);
		place();
		if (widget instanceof Layout) ((Layout)widget).validate();
	}

	/**
	 * Scroll 0 shows the widget's left and top edges.
	 */
	private void place()
	{
		if (widget == null) return;
		widget.x = -amountX;
		widget.y = -(maxY - amountY);
	}

	private void clamp(float slack)
	{
		amountX = Math.max(-slack, Math.min(amountX, maxX + slack));
		amountY = Math.max(-slack, Math.min(amountY, maxY + slack));
	}

	public void act(float delta)
	{
		time += delta;
		if (flingTimer > 0)
		{
			float alpha = flingTimer / FLING_TIME;
			amountX += velocityX * alpha * delta;
			amountY += velocityY * alpha * delta;
			flingTimer -= delta;
			clamp(0);
		}
		else if (!touched && overscroll)
		{
			float pull = Math.min(1, delta * 10);
			amountX += (Math.max(0, Math.min(amountX, maxX)) - amountX) * pull;
			amountY += (Math.max(0, Math.min(amountY, maxY)) - amountY) * pull;
		}
		place();
		super.act(delta);
	}

	public Actor hit(float x, float y)
	{
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		Actor child = super.hit(x, y);
		return child != null ? child : this;
	}

	/**
	 * Takes the touch and its focus; an actor of the widget that took the touch down gets the touch up if the touch
	 * does not turn into a drag.
	 */
	public boolean touchDown(float x, float y, int pointer)
	{
		if (pointer != 0) return false;
		flingTimer = 0;
		pressedChild = null;
		if (super.touchDown(x, y, pointer) && stage != null) pressedChild = stage.getTouchFocus(pointer);
		if (stage != null) stage.setTouchFocus(this, pointer);
		touched = true;
		panning = false;
		downX = lastX = x;
		downY = lastY = y;
		lastDragTime = time;
		dragVelocityX = dragVelocityY = 0;
		return true;
	}

	/**
	 * A drag beyond the tap square scrolls, and the press on the widget's actor is dropped.
	 */
	public void touchDragged(float x, float y, int pointer)
	{
		if (!touched) return;
		if (!panning && (Math.abs(x - downX) > TAP_SQUARE_SIZE || Math.abs(y - downY) > TAP_SQUARE_SIZE))
		{
			panning = true;
			if (pressedChild instanceof Table) ((Table)pressedChild).isPressed = false;
			pressedChild = null;
		}
		if (panning)
		{
			float deltaX = scrollX ? lastX - x : 0;
			float deltaY = scrollY ? y - lastY : 0;
			amountX += deltaX;
			amountY += deltaY;
			clamp(overscroll ? OVERSCROLL_DISTANCE : 0);
			place();
			float elapsed = Math.max(time - lastDragTime, 1 / 60f);
			dragVelocityX = deltaX / elapsed;
			dragVelocityY = deltaY / elapsed;
			lastDragTime = time;
		}
		lastX = x;
		lastY = y;
	}

	/**
	 * Ends a drag (flinging on if it was fast) or hands the tap to the widget's actor that took it.
	 */
	public void touchUp(float x, float y, int pointer)
	{
		if (!touched) return;
		touched = false;
		if (panning)
		{
			panning = false;
			velocityX = dragVelocityX;
			velocityY = dragVelocityY;
			if (Math.abs(velocityX) > MIN_FLING_VELOCITY || Math.abs(velocityY) > MIN_FLING_VELOCITY) flingTimer = FLING_TIME;
		}
		else if (pressedChild != null)
		{
			Actor child = pressedChild;
			pressedChild = null;
			point.set(x, y);
			toDescendantCoordinates(child, point);
			child.touchUp(point.x, point.y, pointer);
		}
	}

	private void toDescendantCoordinates(Actor descendant, Vector2 point)
	{
		if (descendant.parent != null && descendant.parent != this) toDescendantCoordinates(descendant.parent, point);
		Group.toChildCoordinates(descendant, point.x, point.y, point);
	}

	public float getScrollX()
	{
		return amountX;
	}

	/**
	 * Scroll 0 is the top; it grows downwards.
	 */
	public float getScrollY()
	{
		return amountY;
	}

	public void setScrollX(float pixels)
	{
		amountX = pixels;
		clamp(0);
		place();
	}

	public void setScrollY(float pixels)
	{
		amountY = pixels;
		clamp(0);
		place();
	}

	/**
	 * @return the scroll as a fraction of the scroll range (NaN when nothing scrolls)
	 */
	public float getScrollPercentY()
	{
		return amountY / maxY;
	}

	public boolean isFlinging()
	{
		return flingTimer > 0;
	}

	public boolean isPanning()
	{
		return panning;
	}

	/**
	 * Lets a drag pull the widget a little past its ends, springing back on release.
	 */
	public void setOverscroll(boolean overscroll)
	{
		this.overscroll = overscroll;
	}

	public void setScrollingDisabled(boolean x, boolean y)
	{
		scrollX = !x;
		scrollY = !y;
		invalidate();
	}

	/**
	 * The pane can be smaller than its widget, which it scrolls.
	 */
	public float getMinWidth()
	{
		return 0;
	}

	public float getMinHeight()
	{
		return 0;
	}

	public float getPrefWidth()
	{
		if (widget == null) return 0;
		return widget instanceof Layout ? ((Layout)widget).getPrefWidth() : widget.width;
	}

	public float getPrefHeight()
	{
		if (widget == null) return 0;
		return widget instanceof Layout ? ((Layout)widget).getPrefHeight() : widget.height;
	}
}
