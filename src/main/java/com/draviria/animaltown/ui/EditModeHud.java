/*
 * Heads-up display shown during edit mode, holding a single done button pushed to the right edge.
 * The HUD is its own click listener. Pressing done leaves edit mode and then inventory mode on the
 * game stage. After each draw it turns touch handling back on while visible, provided a guided
 * task group exists that has no forced task.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

public class EditModeHud extends HudBase implements IClickListener {
	Skin skin;
	ImageButton  storeButton, sellButton, editModeCompleteButton;
	Cell<Button> storeButtonCell, sellButtonCell, editModeCompleteButtonCell;

	public EditModeHud(int width, int height, Skin skin) {
		super(width, height);
		
		this.skin = skin;
		left();
		setListener(this);
		initializeButtons();
	}
	
	private void initializeButtons() {
		editModeCompleteButtonCell = addImageButton(UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_DONE_BUTTON_H, WidgetId.EDIT_COMPLETE_BUTTON);
		editModeCompleteButton = (ImageButton)editModeCompleteButtonCell.getWidget();
		// expand() lets the cell take the spare row width, and right() pins the button to the far
		// edge.
		editModeCompleteButtonCell.expand().right();
				
	}
	
	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case EDIT_COMPLETE_BUTTON:
			// Edit mode is stopped first, then inventory mode.
			KiwiGame.gameStage.stopEditMode();
			KiwiGame.gameStage.stopInventoryMode();
            break;

		}
	}

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Re-enables touches after drawing only when a guided task group exists and has no forced
        // task; otherwise touchability stays as it was.
        if(visible && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
            touchable = true;
    }
}
