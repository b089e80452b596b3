// Stand-in for TableLayout's BaseTableLayout (libGDX 0.9 era): the cells of a table, in rows and columns, sized from their widgets' preferred sizes and placed in the table.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTableLayout
{
	public static final int CENTER = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 4;
	public static final int LEFT = 8;
	public static final int RIGHT = 16;

	private final Table table;
	private final List<Cell> cells = new ArrayList<Cell>();
	private Cell rowDefaults;
	private final Map<Actor, String> registered = new HashMap<Actor, String>();
	public int padTop, padLeft, padBottom, padRight;
	public int align = CENTER;
	/** The table's own width and height when set (above 0); else they come from the cells. */
	public int tableWidth, tableHeight;

	private int columns, rows;
	private float[] columnWidth, rowHeight;
	private int[] expandColumn, expandRow;
	private float startX, startY;
	private float[] rowBottom = new float[0];
	private boolean sizeInvalid = true;
	private float prefWidth, prefHeight;

	public BaseTableLayout(Table table)
	{
		this.table = table;
	}

	public Cell add(Actor widget)
	{
		Cell cell = new Cell(table);
		cell.widget = widget;
		cell.defaults(rowDefaults);
		if (widget != null) cell.name = registered.containsKey(widget) ? registered.get(widget) : widget.name;
		cells.add(cell);
		return cell;
	}

	/**
	 * Names a widget, so its cell can be found by that name.
	 */
	public void register(String name, Actor widget)
	{
		registered.put(widget, name);
		Cell cell = getCell(widget);
		if (cell != null) cell.name = name;
	}

	/**
	 * Ends the current row (if it has cells).
	 * @return the defaults cell of the new row: what is set on it applies to the row's cells added after
	 */
	public Cell row()
	{
		if (!cells.isEmpty()) cells.get(cells.size() - 1).endRow = true;
		rowDefaults = new Cell(null);
		return rowDefaults;
	}

	public List<Cell> getCells()
	{
		return cells;
	}

	public void clear()
	{
		cells.clear();
		registered.clear();
		rowDefaults = null;
	}

	public Cell getCell(Actor widget)
	{
		for (int i = 0; i < cells.size(); i++)
			if (cells.get(i).widget == widget) return cells.get(i);
		return null;
	}

	/**
	 * @return the cell whose registered or own widget name is name, or null
	 */
	public Cell getCell(String name)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell = cells.get(i);
			if (cell.widget == null) continue;
			if (name.equals(cell.name) || name.equals(((Actor)cell.widget).name)) return cell;
		}
		return null;
	}

	/**
	 * Takes a removed widget's cell out, keeping the row it ended ended.
	 */
	public void remove(Actor widget)
	{
		Cell cell = getCell(widget);
		if (cell == null) return;
		int index = cells.indexOf(cell);
		if (cell.endRow && index > 0 && !cells.get(index - 1).endRow) cells.get(index - 1).endRow = true;
		cells.remove(index);
	}

	private boolean laidOut(Cell cell)
	{
		return !cell.ignore && (cell.widget == null || ((Actor)cell.widget).parent == table);
	}

	private static float minWidth(Cell cell)
	{
		if (cell.minWidth != null) return cell.minWidth;
		Actor widget = (Actor)cell.widget;
		if (widget == null) return 0;
		return widget instanceof Layout ? ((Layout)widget).getMinWidth() : widget.width;
	}

	private static float minHeight(Cell cell)
	{
		if (cell.minHeight != null) return cell.minHeight;
		Actor widget = (Actor)cell.widget;
		if (widget == null) return 0;
		return widget instanceof Layout ? ((Layout)widget).getMinHeight() : widget.height;
	}

	private static float maxWidth(Cell cell)
	{
		if (cell.maxWidth != null) return cell.maxWidth;
		Actor widget = (Actor)cell.widget;
		return widget instanceof Layout ? ((Layout)widget).getMaxWidth() : 0;
	}

	private static float maxHeight(Cell cell)
	{
		if (cell.maxHeight != null) return cell.maxHeight;
		Actor widget = (Actor)cell.widget;
		return widget instanceof Layout ? ((Layout)widget).getMaxHeight() : 0;
	}

	private static float prefWidth(Cell cell)
	{
		float pref;
		Actor widget = (Actor)cell.widget;
		if (cell.prefWidth != null) pref = cell.prefWidth;
		else if (widget == null) pref = 0;
		else pref = widget instanceof Layout ? ((Layout)widget).getPrefWidth() : widget.width;
		float max = maxWidth(cell);
		if (max > 0 && pref > max) pref = max;
		return Math.max(pref, minWidth(cell));
	}

	private static float prefHeight(Cell cell)
	{
		float pref;
		Actor widget = (Actor)cell.widget;
		if (cell.prefHeight != null) pref = cell.prefHeight;
		else if (widget == null) pref = 0;
		else pref = widget instanceof Layout ? ((Layout)widget).getPrefHeight() : widget.height;
		float max = maxHeight(cell);
		if (max > 0 && pref > max) pref = max;
		return Math.max(pref, minHeight(cell));
	}

	private static int value(Integer value)
	{
		return value == null ? 0 : value;
	}

	private float left(Cell cell)
	{
		return value(cell.padLeft) + (cell.column > 0 ? value(cell.spaceLeft) : 0);
	}

	private float right(Cell cell)
	{
		return value(cell.padRight) + (cell.column + cell.colspan < columns ? value(cell.spaceRight) : 0);
	}

	private float top(Cell cell)
	{
		return value(cell.padTop) + (cell.row > 0 ? value(cell.spaceTop) : 0);
	}

	private float bottom(Cell cell)
	{
		return value(cell.padBottom) + (cell.row < rows - 1 ? value(cell.spaceBottom) : 0);
	}

	/**
	 * Gives each laid-out cell its row and column and works out the columns' widths and the rows' heights from the
	 * cells' preferred sizes, pads and spacing.
	 */
	private void computeSize()
	{
		columns = 0;
		rows = 0;
		int column = 0;
		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell = cells.get(i);
			if (laidOut(cell))
			{
				cell.row = rows;
				cell.column = column;
				column += cell.colspan;
				columns = Math.max(columns, column);
			}
			if (cell.endRow && column > 0)
			{
				rows++;
				column = 0;
			}
		}
		if (column > 0) rows++;
		columnWidth = new float[columns];
		rowHeight = new float[rows];
		expandColumn = new int[columns];
		expandRow = new int[rows];
		// Negative pads can make a column or row narrower than its widgets, so sizes start unset, not at 0.
		java.util.Arrays.fill(columnWidth, Float.NaN);
		java.util.Arrays.fill(rowHeight, Float.NaN);
		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell = cells.get(i);
			if (!laidOut(cell)) continue;
			rowHeight[cell.row] = max(rowHeight[cell.row], prefHeight(cell) + top(cell) + bottom(cell));
			expandRow[cell.row] = Math.max(expandRow[cell.row], cell.expandY);
			for (int c = cell.column; c < cell.column + cell.colspan; c++)
				expandColumn[c] = Math.max(expandColumn[c], cell.expandX);
			if (cell.colspan == 1)
				columnWidth[cell.column] = max(columnWidth[cell.column], prefWidth(cell) + left(cell) + right(cell));
		}
		for (int c = 0; c < columns; c++)
			if (Float.isNaN(columnWidth[c])) columnWidth[c] = 0;
		for (int r = 0; r < rows; r++)
			if (Float.isNaN(rowHeight[r])) rowHeight[r] = 0;
		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell = cells.get(i);
			if (!laidOut(cell) || cell.colspan == 1) continue;
			float spanned = 0;
			for (int c = cell.column; c < cell.column + cell.colspan; c++)
				spanned += columnWidth[c];
			float extra = prefWidth(cell) + left(cell) + right(cell) - spanned;
			if (extra <= 0) continue;
			for (int c = cell.column; c < cell.column + cell.colspan; c++)
				columnWidth[c] += extra / cell.colspan;
		}
	}

	private static float max(float size, float value)
	{
		return Float.isNaN(size) ? value : Math.max(size, value);
	}

	private static float sum(float[] values)
	{
		float sum = 0;
		for (int i = 0; i < values.length; i++)
			sum += values[i];
		return sum;
	}

	/**
	 * Drops the preferred size worked out before, after a change to the cells or their widgets.
	 */
	public void invalidate()
	{
		sizeInvalid = true;
	}

	private void computePrefSize()
	{
		if (!sizeInvalid) return;
		computeSize();
		prefWidth = sum(columnWidth) + padLeft + padRight;
		prefHeight = sum(rowHeight) + padTop + padBottom;
		sizeInvalid = false;
	}

	public float getPrefWidth()
	{
		if (tableWidth > 0) return tableWidth;
		computePrefSize();
		return prefWidth;
	}

	public float getPrefHeight()
	{
		if (tableHeight > 0) return tableHeight;
		computePrefSize();
		return prefHeight;
	}

	/**
	 * Lays the cells out in a table of the given size: expanding columns and rows share the space left over, the
	 * rest of the content is placed by the table's alignment, and each widget is sized (filling its cell if asked)
	 * and placed in its cell by the cell's alignment. Widget y is set bottom up, as the actors use it.
	 */
	public void layout(float layoutWidth, float layoutHeight)
	{
		computeSize();
		distribute(columnWidth, expandColumn, layoutWidth - padLeft - padRight);
		distribute(rowHeight, expandRow, layoutHeight - padTop - padBottom);
		float extraWidth = layoutWidth - padLeft - padRight - sum(columnWidth);
		float extraHeight = layoutHeight - padTop - padBottom - sum(rowHeight);
		startX = padLeft;
		if (extraWidth > 0 && (align & LEFT) == 0) startX += (align & RIGHT) != 0 ? extraWidth : extraWidth / 2;
		startY = padTop;
		if (extraHeight > 0 && (align & TOP) == 0) startY += (align & BOTTOM) != 0 ? extraHeight : extraHeight / 2;
		rowBottom = new float[rows];
		for (int r = 0; r < rows; r++)
			rowBottom[r] = (r == 0 ? startY : rowBottom[r - 1]) + rowHeight[r];

		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell = cells.get(i);
			if (!laidOut(cell)) continue;
			float cellX = startX, cellY = startY, cellWidth = 0;
			for (int c = 0; c < cell.column; c++)
				cellX += columnWidth[c];
			for (int c = cell.column; c < cell.column + cell.colspan; c++)
				cellWidth += columnWidth[c];
			for (int r = 0; r < cell.row; r++)
				cellY += rowHeight[r];
			float innerX = cellX + left(cell);
			float innerY = cellY + top(cell);
			float innerWidth = cellWidth - left(cell) - right(cell);
			float innerHeight = rowHeight[cell.row] - top(cell) - bottom(cell);

			float width = cell.fillX > 0 ? innerWidth * cell.fillX : prefWidth(cell);
			float height = cell.fillY > 0 ? innerHeight * cell.fillY : prefHeight(cell);
			float max = maxWidth(cell);
			if (max > 0 && width > max) width = max;
			max = maxHeight(cell);
			if (max > 0 && height > max) height = max;
			width = Math.max(width, minWidth(cell));
			height = Math.max(height, minHeight(cell));

			if ((cell.align & LEFT) != 0) cell.widgetX = innerX;
			else if ((cell.align & RIGHT) != 0) cell.widgetX = innerX + innerWidth - width;
			else cell.widgetX = innerX + (innerWidth - width) / 2;
			if ((cell.align & TOP) != 0) cell.widgetY = innerY;
			else if ((cell.align & BOTTOM) != 0) cell.widgetY = innerY + innerHeight - height;
			else cell.widgetY = innerY + (innerHeight - height) / 2;
			cell.widgetWidth = width;
			cell.widgetHeight = height;

			Actor widget = (Actor)cell.widget;
			if (widget == null) continue;
			widget.x = cell.widgetX;
			widget.y = layoutHeight - cell.widgetY - height;
			widget.width = width;
			widget.height = height;
			if (widget instanceof Layout) ((Layout)widget).validate();
		}
	}

	/**
	 * Shares the space left over among the expanding entries, in proportion to their expand values.
	 */
	private static void distribute(float[] sizes, int[] expand, float available)
	{
		float extra = available - sum(sizes);
		if (extra <= 0) return;
		int total = 0;
		for (int i = 0; i < expand.length; i++)
			total += expand[i];
		if (total == 0) return;
		for (int i = 0; i < sizes.length; i++)
			sizes[i] += extra * expand[i] / total;
	}

	/**
	 * @param y measured down from the table's top
	 * @return the row at y in the last layout: 0 above the first, the row count below the last, -1 with no rows
	 */
	public int getRow(float y)
	{
		if (rowBottom.length == 0) return -1;
		for (int r = 0; r < rowBottom.length; r++)
			if (y < rowBottom[r]) return r;
		return rowBottom.length;
	}
}
