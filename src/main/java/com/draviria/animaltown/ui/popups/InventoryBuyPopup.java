/*
 * Shows the refill-style popup for buying inventory slots with gold and carries out the chosen
 * purchase. The constructor relabels the three buy options with the slot quantities of the first
 * three refill plans. When an option is picked, checkAndPurchase either charges the price and
 * raises the user's "inventorycollectable" count, or opens JamPopup for the missing resource.
 * After a purchase it refreshes the inventory view it was given and the shared resource bar, and
 * closing the popup also refreshes that bar.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener {

	private InventoryCombinedPopup inventoryView = null;
	public InventoryBuyPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, String planName, InventoryCombinedPopup inventoryView){
		super(resource, source, null, uitext, planName, WidgetId.INVENTORY_BUY_POPUP);
		subTitle.setText("Would you like to buy more inventory slots?");
		subTitle.x = 175;
		this.inventoryView = inventoryView;
		resetPurchaseText();
		setTapjoyListeners(this);
	}
	
	public void resetPurchaseText(){
		String s = ((PlanItem) refillPlans.get(0).getPlanItems().get(0)).itemId + "s";
		// This needs at least three refill plans, each with at least one plan item. The quantity
		// of each plan's first item becomes that option's label, singular for the first option and
		// plural for the other two.
		int quantity = ((PlanItem) refillPlans.get(0).getPlanItems().get(0)).getQuantity();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK);
		String optionText = "Buy " + quantity + "\n" + "Inventory Slot";
		buyOptionLabel1.setStyle(style);
		buyOptionLabel1.setAlignment(1);
		buyOptionLabel2.setStyle(style);
		buyOptionLabel2.setAlignment(1);
		buyOptionLabel3.setStyle(style);
		buyOptionLabel3.setAlignment(1);
		buyOptionLabel1.setText(optionText);
		
		quantity = ((PlanItem) refillPlans.get(1).getPlanItems().get(0)).getQuantity();
		optionText = "Buy " + quantity + "\n" + "Inventory Slots";
		buyOptionLabel2.setText(optionText);
		
		quantity = ((PlanItem) refillPlans.get(2).getPlanItems().get(0)).getQuantity();
		optionText = "Buy " + quantity + "\n" + "Inventory Slots";
		buyOptionLabel3.setText(optionText);
		return;
	}

	@Override
	public void checkAndPurchase(Plan selectedPlan) {
		if(selectedPlan == null){
			return;
		}
		DbResource.Resource res= getActiveResource();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The price is the plan's gold cost, and the number of slots gained is the quantity of the
		// plan's first item.
		int value = selectedPlan.getCostGold();
		int buySlotCount = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();
		if (User.getResourceCount(res) >= value) {
			// A negative entry records the spend; for example, a 50-gold plan stores -50 for the
			// active resource.
			resourcesDifference.put(res, 0-value);
			User.getCollectables();
			// For example, a user with 10 slots who buys a plan of 5 ends with 15. The server call
			// receives both the 5 added and the new total of 15.
			int newSlotCount = User.getCollectableCount("inventorycollectable") + buySlotCount;
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", buySlotCount, newSlotCount, resourcesDifference, true, null, null, "inventory", null, -1);
			// The local collectable map and resource counts are updated right after the server
			// call, so the refresh below already shows the new slot total.
			User.getCollectables().put("inventorycollectable", newSlotCount);
			User.updateResourceCount(resourcesDifference);
			if(inventoryView != null){
				inventoryView.refreshInventoryView();
			}
			Shop.updateResources(InventoryCombinedPopup.resourceBar);
			stash(false);
		}
		else{
			// When the user has too little of the resource, JamPopup is shown with the full price
			// and nothing is charged.
			JamPopup.show(null, res, value, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "", "");
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case CLOSE_BUTTON:
			// The parent closes the popup, and then the combined inventory popup's resource bar is
			// refreshed.
			super.click(widgetId);
			InventoryCombinedPopup.updateResourcesBar();
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
	
	public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uiText, String planName, InventoryCombinedPopup inventoryView) {
		PopupGroup.addPopUp(new InventoryBuyPopup(resource, source, uiText, planName, inventoryView));
		return true;
	}

}
