// Stand-in for libGDX 0.9 scene2d.ui.tablelayout Table: a widget group laying its cells out in rows and columns, clickable through a ClickListener; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.tablelayout.BaseTableLayout;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

public class Table extends WidgetGroup
{
	/** True from a touch down this table took itself until the touch goes up. */
	public boolean isPressed;
	private final BaseTableLayout layout = new BaseTableLayout(this);
	private ClickListener listener;
	/**
	 * Here the background only widens the preferred size, whereas libGDX's Table also draws it
	 * behind its cells.
	 */
	private NinePatch backgroundPatch;

	public Table()
	{
		this(null);
	}

	public Table(String name)
	{
		super(name);
	}

	/**
	 * Adds an empty cell to the current row.
	 */
	public Cell add()
	{
		invalidateHierarchy();
		return layout.add(null);
	}

	/**
	 * Adds the actor as a child, in a new cell at the end of the current row.
	 */
	public Cell add(Actor actor)
	{
		Cell cell = layout.add(actor);
		addActor(actor);
		return cell;
	}

	/**
	 * Ends the current row; cells added next start a new one.
	 * @return the defaults of the new row's cells
	 */
	public Cell row()
	{
		invalidateHierarchy();
		return layout.row();
	}

	/**
	 * Removes the actor and its cell.
	 */
	public void removeActor(Actor actor)
	{
		super.removeActor(actor);
		layout.remove(actor);
	}

	/**
	 * Removes every child and every cell.
	 */
	public void clear()
	{
		super.clear();
		layout.clear();
		invalidateHierarchy();
	}

	public Actor register(String name, Actor actor)
	{
		layout.register(name, actor);
		return actor;
	}

	public List<Cell> getCells()
	{
		return layout.getCells();
	}

	public List<Cell> getAllCells()
	{
		return layout.getCells();
	}

	public Cell getCell(Actor actor)
	{
		return layout.getCell(actor);
	}

	public Cell getCell(String name)
	{
		return layout.getCell(name);
	}

	/**
	 * @param y in this table's coordinates
	 * @return the row at y in the last layout, counted from the top
	 */
	public int getRow(float y)
	{
		return layout.getRow(height - y);
	}

	/**
	 * @param align where the cells sit when the table is larger than them: 1 centre, 2 top, 4 bottom, 8 left, 16 right
	 */
	public Table align(int align)
	{
		layout.align = align;
		invalidate();
		return this;
	}

	public Table center()
	{
		return align(BaseTableLayout.CENTER);
	}

	public Table left()
	{
		return align((layout.align | BaseTableLayout.LEFT) & ~BaseTableLayout.RIGHT);
	}

	public Table padTop(int padTop)
	{
		layout.padTop = padTop;
		invalidateHierarchy();
		return this;
	}

	public Table padLeft(int padLeft)
	{
		layout.padLeft = padLeft;
		invalidateHierarchy();
		return this;
	}

	public Table padBottom(int padBottom)
	{
		layout.padBottom = padBottom;
		invalidateHierarchy();
		return this;
	}

	/**
	 * Sets the table's preferred width, in place of the width of its cells.
	 */
	public Table width(int width)
	{
		layout.tableWidth = width;
		invalidateHierarchy();
		return this;
	}

	public Table height(int height)
	{
		layout.tableHeight = height;
		invalidateHierarchy();
		return this;
	}

	public Table size(int width, int height)
	{
		width(width);
		return height(height);
	}

	/**
	 * Table debug lines are only drawn, and nothing is drawn here.
	 */
	public Table debug()
	{
		return this;
	}

	/**
	 * This does nothing in this stub, whereas libGDX draws the debug lines of the stage's tables
	 * here.
	 */
	public static void drawDebug(Stage stage)
	{
	}

	public void setBackground(NinePatch background)
	{
		this.backgroundPatch = background;
		invalidateHierarchy();
	}

	public NinePatch getBackgroundPatch()
	{
		return backgroundPatch;
	}

	public void setClickListener(ClickListener listener)
	{
		this.listener = listener;
	}

	public ClickListener getClickListener()
	{
		return listener;
	}

	/**
	 * Tells the click listener, if any, that this table was clicked.
	 */
	public void click(float x, float y)
	{
		if (listener != null) listener.click(this, x, y);
	}

	public void layout()
	{
		layout.layout(width, height);
	}

	public void invalidate()
	{
		super.invalidate();
		layout.invalidate();
	}

	public float getPrefWidth()
	{
		float width = layout.getPrefWidth();
		return backgroundPatch != null ? Math.max(width, backgroundPatch.getTotalWidth()) : width;
	}

	public float getPrefHeight()
	{
		float height = layout.getPrefHeight();
		return backgroundPatch != null ? Math.max(height, backgroundPatch.getTotalHeight()) : height;
	}

	/**
	 * @return the topmost child under the point, else this table when the point is inside it, else null
	 */
	public Actor hit(float x, float y)
	{
		Actor child = super.hit(x, y);
		if (child != null) return child;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/**
	 * The children get the touch first; if none takes it and the table has a click listener, the table takes it and
	 * is pressed.
	 */
	public boolean touchDown(float x, float y, int pointer)
	{
		if (super.touchDown(x, y, pointer)) return true;
		if (pointer != 0 || listener == null) return false;
		isPressed = true;
		return true;
	}

	/**
	 * A press that ends inside the table is a click.
	 */
	public void touchUp(float x, float y, int pointer)
	{
		if (isPressed && hit(x, y) != null) click(x, y);
		isPressed = false;
	}
}
