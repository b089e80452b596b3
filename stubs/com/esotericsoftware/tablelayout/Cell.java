// Stand-in for TableLayout's Cell (libGDX 0.9 era): a table cell's widget and the sizes, pads, spacing, expand, fill, alignment and span it is laid out with.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Cell<C>
{
	C widget;
	Table table;
	String name;
	Integer minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
	Integer padTop, padLeft, padBottom, padRight;
	Integer spaceTop, spaceLeft, spaceBottom, spaceRight;
	int expandX, expandY;
	float fillX, fillY;
	int align = BaseTableLayout.CENTER;
	int colspan = 1;
	boolean ignore;
	boolean endRow;
	int row, column;
	float widgetX, widgetY, widgetWidth, widgetHeight;

	Cell(Table table)
	{
		this.table = table;
	}

	private Cell changed()
	{
		if (table != null) table.invalidateHierarchy();
		return this;
	}

	public C getWidget()
	{
		return widget;
	}

	/**
	 * Puts another widget in this cell, taking the old one out of the table and adding the new one to it.
	 */
	public Cell setWidget(C widget)
	{
		Actor old = (Actor)this.widget;
		this.widget = widget;
		if (old != null && old.parent == table) table.removeActor(old);
		if (widget != null) table.addActor((Actor)widget);
		return changed();
	}

	/**
	 * @return the name the widget was registered under in the table, else the widget's own name
	 */
	public String getName()
	{
		return name;
	}

	public Cell width(int width)
	{
		minWidth = prefWidth = maxWidth = width;
		return changed();
	}

	public Cell height(int height)
	{
		minHeight = prefHeight = maxHeight = height;
		return changed();
	}

	public Cell size(int width, int height)
	{
		width(width);
		return height(height);
	}

	public Cell minWidth(int minWidth)
	{
		this.minWidth = minWidth;
		return changed();
	}

	public Cell prefWidth(int prefWidth)
	{
		this.prefWidth = prefWidth;
		return changed();
	}

	public Cell prefHeight(int prefHeight)
	{
		this.prefHeight = prefHeight;
		return changed();
	}

	public Cell maxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
		return changed();
	}

	public Cell pad(int pad)
	{
		return pad(pad, pad, pad, pad);
	}

	public Cell pad(int top, int left, int bottom, int right)
	{
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	public Cell padTop(int padTop)
	{
		this.padTop = padTop;
		return changed();
	}

	public Cell padLeft(int padLeft)
	{
		this.padLeft = padLeft;
		return changed();
	}

	public Cell padLeft(String padLeft)
	{
		return padLeft(Integer.parseInt(padLeft.trim()));
	}

	public Cell padBottom(int padBottom)
	{
		this.padBottom = padBottom;
		return changed();
	}

	public Cell padRight(int padRight)
	{
		this.padRight = padRight;
		return changed();
	}

	/**
	 * @return the top pad as set, or null when it was never set
	 */
	public String getPadTop()
	{
		return padTop == null ? null : String.valueOf(padTop);
	}

	public String getPadLeft()
	{
		return padLeft == null ? null : String.valueOf(padLeft);
	}

	public String getPadBottom()
	{
		return padBottom == null ? null : String.valueOf(padBottom);
	}

	/**
	 * Space between this cell and its neighbours on every side (not at the table's edges).
	 */
	public Cell space(int space)
	{
		spaceTop = spaceLeft = spaceBottom = spaceRight = space;
		return changed();
	}

	public Cell expand()
	{
		return expand(true, true);
	}

	public Cell expand(boolean x, boolean y)
	{
		expandX = x ? 1 : 0;
		expandY = y ? 1 : 0;
		return changed();
	}

	public Cell expandX()
	{
		expandX = 1;
		return changed();
	}

	public Cell expandY()
	{
		expandY = 1;
		return changed();
	}

	public Cell fill()
	{
		fillX = fillY = 1;
		return changed();
	}

	public Cell fillX()
	{
		fillX = 1;
		return changed();
	}

	/**
	 * @param align 1 centre, 2 top, 4 bottom, 8 left, 16 right, or'ed together
	 */
	public Cell align(Integer align)
	{
		this.align = align;
		return changed();
	}

	public Cell center()
	{
		align = BaseTableLayout.CENTER;
		return changed();
	}

	public Cell top()
	{
		align = (align | BaseTableLayout.TOP) & ~BaseTableLayout.BOTTOM;
		return changed();
	}

	public Cell bottom()
	{
		align = (align | BaseTableLayout.BOTTOM) & ~BaseTableLayout.TOP;
		return changed();
	}

	public Cell left()
	{
		align = (align | BaseTableLayout.LEFT) & ~BaseTableLayout.RIGHT;
		return changed();
	}

	public Cell right()
	{
		align = (align | BaseTableLayout.RIGHT) & ~BaseTableLayout.LEFT;
		return changed();
	}

	public Cell colspan(Integer colspan)
	{
		this.colspan = Math.max(1, colspan);
		return changed();
	}

	/**
	 * An ignored cell takes no place in the table and its widget is left where it is.
	 */
	public Cell ignore()
	{
		return ignore(true);
	}

	public Cell ignore(Boolean ignore)
	{
		this.ignore = ignore;
		return changed();
	}

	/**
	 * @return the widget's x in the table, from the last layout
	 */
	public int getWidgetX()
	{
		return (int)widgetX;
	}

	/**
	 * @return the widget's height, from the last layout
	 */
	public int getWidgetHeight()
	{
		return (int)widgetHeight;
	}

	/**
	 * Takes on, as defaults, the sizes, pads and spaces set on a row's defaults cell.
	 */
	void defaults(Cell defaults)
	{
		if (defaults == null) return;
		if (minWidth == null) minWidth = defaults.minWidth;
		if (minHeight == null) minHeight = defaults.minHeight;
		if (prefWidth == null) prefWidth = defaults.prefWidth;
		if (prefHeight == null) prefHeight = defaults.prefHeight;
		if (maxWidth == null) maxWidth = defaults.maxWidth;
		if (maxHeight == null) maxHeight = defaults.maxHeight;
		if (padTop == null) padTop = defaults.padTop;
		if (padLeft == null) padLeft = defaults.padLeft;
		if (padBottom == null) padBottom = defaults.padBottom;
		if (padRight == null) padRight = defaults.padRight;
		if (spaceTop == null) spaceTop = defaults.spaceTop;
		if (spaceLeft == null) spaceLeft = defaults.spaceLeft;
		if (spaceBottom == null) spaceBottom = defaults.spaceBottom;
		if (spaceRight == null) spaceRight = defaults.spaceRight;
	}
}
