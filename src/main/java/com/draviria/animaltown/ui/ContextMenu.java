/*
 * Keeps a context menu's background in step with how many buttons it currently shows. Adding,
 * showing and hiding buttons adjust a running count. Each change re-picks the background and
 * activates the menu, or deactivates it when the count reaches zero. Buttons looked up by widget
 * id are treated as DImageButtons for activation and for enabling or disabling.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.DImageButton;
import com.draviria.animaltown.ui.common.WidgetId;

public class ContextMenu extends Container {
	
	/**
	 * Running count of visible buttons; every add, show and hide keeps it in step, and it drives
	 * resetBackground.
	 */
	private int currentButtonCount = 0;
	
	public ContextMenu(WidgetId widgetId) {
		super(widgetId);
	}
	
	@Override
	public Cell<Button> addImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, WidgetId widgetId) {
		currentButtonCount++;
		resetBackground();
		return super.addImageButton(buttonAsset, buttonAsset_h, widgetId);
	}

	@Override
	public Cell<Button> addDImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, UiAsset buttonAsset_d, WidgetId widgetId) {
		currentButtonCount++;
		resetBackground();
		return super.addDImageButton(buttonAsset, buttonAsset_h, buttonAsset_d, widgetId);
	}
	
	public void configureButton(WidgetId widgetId, boolean activate) {
		// Unknown ids are ignored; a found cell's widget must be a DImageButton or the cast fails.
		Cell button = getCell(widgetId);
		if (button != null) {
			if (activate) {
				((DImageButton)button.getWidget()).activate();
			} else {
				((DImageButton)button.getWidget()).deactivate();
			}
		}
	}
	
	@Override
	public void disableButton(WidgetId buttonWidgetId) {
		Cell button = getCell(buttonWidgetId);
		if (button != null) {
			DImageButton dButton = (DImageButton)button.getWidget(); 
			// Deactivated buttons are left as they are, so disabling only dims and blocks touches
			// on active ones.
			if (!dButton.isDeactivated) {
				dButton.touchable = false;
				dButton.action(FadeTo.$(0.3f, 0.05f));
			}
		}
	}
	
	@Override
	public void enableButton(WidgetId buttonWidgetId) {
		Cell button = getCell(buttonWidgetId);
		if (button != null) {
			DImageButton dButton = (DImageButton)button.getWidget(); 
			// Deactivated buttons stay untouchable; only active ones are made touchable and faded
			// back in.
			if (!dButton.isDeactivated) {
				dButton.touchable = true;
				dButton.action(FadeIn.$(0.05f));
			}
		}
	}

	@Override
	public boolean showButton(WidgetId buttonWidgetId) {
		// The count changes only when the base class reports the button's visibility actually
		// changed, so repeated calls don't drift it.
		if(super.showButton(buttonWidgetId)) {
			currentButtonCount++;
			resetBackground();
			return true;
		}
		return false;
	}

	@Override
	public boolean hideButton(WidgetId buttonWidgetId) {
		if(super.hideButton(buttonWidgetId)){
			currentButtonCount--;
			resetBackground();
			return true;
		}
		return false;
	}
	
	private void resetBackground() {
		// Zero buttons hide the menu and return early without activating it. One or two buttons
		// use the two-slot background, and three or more use the three-slot one.
		switch (currentButtonCount) {
		case 0:
			deactivate();
			return;
		case 1:
			setBackground(UiAsset.CONTEXT_MENU_BG_2);
            break;
		case 2:
			setBackground(UiAsset.CONTEXT_MENU_BG_2);
			break;
		default:	// three or more
			setBackground(UiAsset.CONTEXT_MENU_BG_3);
			break;
		}
		activate();
	}
}
