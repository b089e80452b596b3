/*
 * Handles buying a land expansion for a border actor. Construction immediately gathers the
 * collectables required by the asset's first state and queues a popup listing them, with this
 * object as its listener. When that popup's expand button is clicked, the purchase goes ahead only
 * if a helper is free and the jam popup isn't shown. It then places the expansion, fades the
 * border and counts the expansion. A separate static check blocks new countable houses once the
 * user's house limit is reached.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NotEnoughCoolnessPopup;
import com.draviria.animaltown.user.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ExpandItem implements IClickListener {
	public BorderActor borderActor;
	private Asset asset; 
	
	public ExpandItem (BorderActor borderActor, Asset asset) {
		this.borderActor = borderActor;
		this.asset = asset;
        checkCollectableRequired();

    }

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
        case EXPAND_BUTTON: 
			if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "Purchasing asset from Helper busy popup: " + asset);
			// A busy helper on the border's base tile stops the purchase and shows the busy popup
			// instead.
			if(Helper.checkFreeHelper(borderActor.getBasePrimaryTile())) {
				// A true result means the jam popup was shown, and nothing is placed on this
				// click.
				if(!JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.EXPANSION, "", ""))
				{						
					asset.placeExpansionActor(borderActor.getBasePrimaryTile());
					if(borderActor.activityStatus != null) {
						borderActor.activityStatus.deactivate();
						borderActor.fade();
					}
					User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
					// Clears the static expansion selection once the purchase is placed.
					BorderActor.selectedForExpansion = null;
					
				} 
			} else {			
				Helper.showHelperBusyPopup();
			}                 
			break;
		}
	}

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
	private boolean checkCollectableRequired() {
		// Reads the collectables needed at quantity level 1; a collectable listed twice keeps only
		// the later quantity in the map.
		Collection<AssetStateCollectable> collectables = asset.getFirstState().getAllCollectables(1);
        Map<Collectable, Integer> collectableRequireMap = new HashMap<Collectable, Integer>();
		Collectable temp;
		for(AssetStateCollectable assetStateCollectable : collectables) {
			temp = assetStateCollectable.getCollectable();
            collectableRequireMap.put(assetStateCollectable.getCollectable(), assetStateCollectable.quantity);
			if(assetStateCollectable.quantity > User.getCollectableCount(temp.id)) {

			}
		}
		PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.EXPAND_BUTTON, asset, KiwiGame.getSkin(), collectableRequireMap,1, false));
		return true;
	}

	/**
	 * Returns true when it blocked the action by showing the popup. For example, a countable house
	 * with 5 houses and a limit of 5 returns true; non-countable assets always return false.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
		boolean result = false;
		if(activeAsset.isCountableHouse()) {
			int maxHouseAllowed = User.getCurrentMaxHouseCount();	
			if(User.houseCount >= maxHouseAllowed) {
				PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
				result = true;
			}
		}
		return result;
	}
}
