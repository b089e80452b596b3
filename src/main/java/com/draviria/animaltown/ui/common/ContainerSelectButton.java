/*
 * A Container that toggles between an up and a selected background on each click and shows a down
 * background while pressed. Every background change goes through setBackground, which resets the
 * load flags, so drawing pauses until the new texture has loaded.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.social.SocialGiftList;
import com.draviria.animaltown.ui.social.SocialMaxGiftedPopUp;

public class ContainerSelectButton extends Container implements IClickListener {
	

	private UiAsset upAsset, downAsset, selectAsset;
	private boolean selected = false;
	/**
	 * Separate from the parent's private widgetId; the constructor gives both the same value.
	 */
	private WidgetId widgetId;
	
	public ContainerSelectButton(UiAsset upAsset, UiAsset downAsset, UiAsset selectAsset, WidgetId widgetId) {
		super(upAsset, widgetId);
		this.upAsset = upAsset;
		this.downAsset = downAsset;
		this.selectAsset = selectAsset;
		this.widgetId = widgetId;
		// With itself as listener, Container.click forwards the clicked WidgetId to
		// click(WidgetId) below.
		setListener(this);
	}
	
	public ContainerSelectButton(UiAsset bgAsset, WidgetId widgetId) {
		this(bgAsset, bgAsset, bgAsset, widgetId);
	}

	public boolean isSelected() {
		return selected;
	}
	
	private UiAsset getBackgroundAsset() {
		return selected ? selectAsset : upAsset;
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		setBackground(downAsset);
		return super.touchDown(x, y, pointer);
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		setBackground(getBackgroundAsset());
	}

	@Override
	public void click(WidgetId widgetId) {
		// WidgetIds are compared by reference.
		if (widgetId == this.widgetId){
			setSelected(!selected);
		}
	}

	/**
	 * Always returns true.
	 */
	public boolean setSelected(boolean selected) {
		this.selected = selected;
		setBackground(getBackgroundAsset());
		return true;
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}

	/**
	 * Does not change selected and acts only when the requested state differs. Selecting returns
	 * the negation of SocialMaxGiftedPopUp.checkAndGet(); deselecting calls
	 * SocialGiftList.deduceGiftsCount() and returns true.
	 */
	public boolean canTakeGiftsAction(boolean selected) {
		boolean canTakeGift = true;
		if (this.selected != selected) {
			if (selected) {
				canTakeGift = !SocialMaxGiftedPopUp.checkAndGet();
			} else {
				SocialGiftList.deduceGiftsCount();
			}
		}
		return canTakeGift;
	}
	
}
