/*
 * A completion popup variant that puts a fixed prompt and the asset's upper-cased name on the main
 * button. Closing stashes the popup with true. Confirming stashes it with false, tries to start
 * the actor's state transition and, only if that starts, takes each listed item's required count
 * out of the user's stock.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class CompleteAssetEpicArtifact extends CompleteAssetPopup {

	public CompleteAssetEpicArtifact(PlaceableActor actor,Skin skin) {
		super(actor,skin);
		// The superclass constructor has already filled this button, so it is cleared before the
		// epic label goes on.
		mainButton.clear();
		mainButton.addLabel(UiText.COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON.getText()+ actor.userAsset.getAsset().name.toUpperCase() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL)).padBottom(7).center().expand().padRight(7);
		// If every item is held, or some shortfall has no gold price, this check clears the button
		// again and shows the Complete label instead.
		checkAndToggleCompleteButton();
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			
			case COMPLETE_ASSET_BUTTON:
				stash(false);
				
				if(actor.checkPreConditionsAndStartStateTransition(false)) {
					for(CollectableItemView collectableItemView: collectableItemsViewList) {
						try {
							User.reduceCollectableCount(collectableItemView.assetStateCollectable.getCollectable(), collectableItemView.requiredCount);
						} catch (User.NegativeCountException e) {
							// A failed reduction prints its trace and the loop goes on to the next
							// item.
							e.printStackTrace();
						}
					}
				}
				break;
				
			default:
				break;
		}
	}

}
