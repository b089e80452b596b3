/*
 * Scrolls its vertical container one row at a time. A step request measures the height of one row
 * and sets a velocity so that distance is covered over Config.STEP_SCROLL_TIMER seconds. act then
 * moves scroll Y on each frame until the timer runs out. Afterwards act shows or hides the owner's
 * buttons based on the scroll percentage.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener {

	enum ScrollState {
		SCROLL_DOWN, SCROLL_UP, SCROLL_NONE
	};

	private int stepLen = 10;
	/**
	 * SCROLL_NONE means no step is running, and new step requests are accepted only in that state.
	 */
	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0;
	private int stepScrollVelocity = 100;
	private VerticalContainer container;
	private StepScrollBoxExtensionInterface scrollBoxExtension;

	public StepScrollPane(StepScrollBoxExtensionInterface _scrollBoxExtension, Actor widget, String name) {
		super(widget, name);
		this.container = (VerticalContainer) widget;
		this.scrollBoxExtension = _scrollBoxExtension;
	}

	public void act(float delta) {
		if (scrollTimer > 0) {
			switch (scrollDirection) {
			case SCROLL_UP:
				this.setScrollY(getScrollY() + stepScrollVelocity * delta);
				break;
			case SCROLL_DOWN:
				this.setScrollY(getScrollY() - stepScrollVelocity * delta);
				break;
			default:
				break;
			}
			scrollTimer -= delta;
			if (scrollTimer <= 0) {
				scrollDirection = ScrollState.SCROLL_NONE;
			}
		}
		super.act(delta);
		// At either end of the range only one button is hidden, and the other keeps whatever state
		// it had. A NaN percentage fails all three tests and leaves both buttons unchanged.
		if (getScrollPercentY() >= 1) {
			scrollBoxExtension.setScrollDownButtonVisibility(false);
		} else if (getScrollPercentY() <= 0f) {
			scrollBoxExtension.setScrollUpButtonVisibility(false);
		} else if (!Float.isNaN(getScrollPercentY())) {
			scrollBoxExtension.setScrollDownButtonVisibility(true);
			scrollBoxExtension.setScrollUpButtonVisibility(true);
		}

	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean val = false;
		// A touch within the quest icon background width gets normal handling. A touch anywhere
		// else that the pane claims makes it give up pointer-0 focus if it already holds it, and
		// in that case it returns false.
		if (x <= UiAsset.QUEST_ICON_BG.getWidth()) {
			val = super.touchDown(x, y, pointer);
		} else if (super.touchDown(x, y, pointer)) {
			if (stage.getTouchFocus(0) == this) {
				stage.unfocus(this);
			} else
				val = true;
		} else {
			// A touch the pane does not claim is still reported as handled while some actor holds
			// pointer-0 focus.
			if (stage.getTouchFocus(0) != null)
				val = true;
		}
		return val;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
	}

	@Override
	public void stepScrollUp() {
		// Requests made while a step is running are ignored, so repeated clicks do not stack.
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			setScrollParamaters(container.height - getScrollY() - 10);
			scrollDirection = ScrollState.SCROLL_UP;
		}
	}

	@Override
	public void stepScrollDown() {
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			setScrollParamaters(container.height - getScrollY() - this.width + 10);
			scrollDirection = ScrollState.SCROLL_DOWN;
		}
	}

	private void setScrollParamaters(float posY) {
		int row = container.getRow(posY);
		// A position past the last row is clamped to the last row.
		if (row >= container.getCells().size()) {
			row = container.getCells().size() - 1;
		}
		Cell cell = (Cell) container.getCells().get(row);
		stepLen = getCellVLength(cell);
		// Worked example: a 110-pixel row gives a velocity of 110 / STEP_SCROLL_TIMER, truncated
		// to an int, and that velocity applies for STEP_SCROLL_TIMER seconds.
		stepScrollVelocity = (int) (stepLen / Config.STEP_SCROLL_TIMER);
		scrollTimer = Config.STEP_SCROLL_TIMER;
	}

	private int getCellVLength(Cell cell) {
		// The pads are strings parsed as ints, with null counting as 0. For example, a height of
		// 90, a top pad of "5" and no bottom pad give 95. A non-numeric pad throws
		// NumberFormatException.
		int len = cell.getWidgetHeight() + Integer.parseInt(cell.getPadBottom() == null ? "0" : cell.getPadBottom());
		return len + Integer.parseInt(cell.getPadTop() == null ? "0" : cell.getPadTop());
	}
}
