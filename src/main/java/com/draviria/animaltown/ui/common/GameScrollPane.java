/*
 * A horizontally scrolling flick pane that initializes its items lazily, only near the visible
 * area. Each act compares the scroll position with the previous frame and marks a refresh when it
 * moved. Once flinging and panning stop, it turns the position into a cell index range, using a
 * fixed item width and one extra item on each side, and calls lazyInitialize on those cells. Every
 * cell widget must be of type A.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

public class GameScrollPane<A extends Container> extends FlickScrollPane {

	/**
	 * Every item is assumed to have this same width.
	 */
	float itemWidth = 0;

	Table itemTable;
	ScrollTable listener;

	float gAmountLastX,gAmountX;
	/**
	 * Starts true so the first idle frame loads the initially visible items.
	 */
	private boolean refreshAssets = true;
    private boolean canLoad = true;

	public GameScrollPane(Table table, Container listener, int _itemWidth) {
		super(table);
		table.align(8); // left
		setScrollingDisabled(false, true);
		this.itemTable = table;
		// The listener must be a ScrollTable; anything else throws ClassCastException here.
		this.listener = (ScrollTable) listener;
		this.itemWidth = _itemWidth;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Touches are refused while the pane is not on a stage.
		if (stage == null) {
			return false;
		}
		return super.touchDown(x, y, pointer);
	}

    public void toggleLoad(boolean flag) {
        canLoad = flag;
    }

	@Override
	public void act(float delta) {
		super.act(delta);

		gAmountX = getScrollX();

		// Any movement only marks the pane as dirty; loading waits until motion stops, so a fling
		// does no loading work on each frame.
		if (gAmountX - gAmountLastX != 0) {
			refreshAssets = true;
		}

		if (!isFlinging() && !isPanning() && refreshAssets) {
			refreshActiveAssets(gAmountX);
			refreshAssets = false;
		}

		gAmountLastX = gAmountX;
	}

	public void refreshActiveAssets(float pos) {
		// E.g. itemWidth 100, pos 250 and width 400 give start 1 and end 7, which is then clamped
		// to the last cell index.
		int activeItemStartIndex = (int) (pos / itemWidth) - 1;
		int activeItemEndIndex = (int) ((width + pos) / itemWidth) + 1;
		if (activeItemStartIndex < itemTable.getCells().size()) {
			// At the left edge the range starts at 0 and its end is recomputed from the pane width
			// alone.
			if (activeItemStartIndex < 0) {
				activeItemStartIndex = 0;
				activeItemEndIndex = (int) ((width) / itemWidth) + 1;
				if (activeItemEndIndex >= itemTable.getCells().size()) {
					activeItemEndIndex = itemTable.getCells().size() - 1;
				}
			} else if (activeItemEndIndex >= itemTable.getCells().size()) {
				activeItemEndIndex = itemTable.getCells().size() - 1;
			}

			if (activeItemStartIndex >= 0 && activeItemEndIndex > 0) {
				reLoadItems(activeItemStartIndex, activeItemEndIndex);
			} else {// Reload all items when the content fits inside the pane.
                if (getWidget().width <= width) {
                    reLoadItems(0, ((Table)getWidget()).getCells().size()-1);
                }
			}
		}
	}

	private void reLoadItems(int startIndex, int endIndex) {
		List<Cell> cells = ((Table) getWidget()).getCells();
		// Both ends of the range are inclusive.
		for (int index = startIndex; index <= endIndex; index++) {
			A item = (A) cells.get(index).getWidget();
			item.lazyInitialize();
		}
	}

	/**
	 * Lets callers force a reload on the next frame without motion.
	 */
	public void setRefreshAssets(boolean flag) {
		refreshAssets = flag;
	}
}
