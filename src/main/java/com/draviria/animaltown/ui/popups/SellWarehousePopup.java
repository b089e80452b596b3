/*
 * Shows a popup confirming the sale of a placed warehouse and performs the sale on confirm. The
 * first constructor sets currentWarehouseAsset from the actor before building content, because
 * initializeContent reads it to choose the heading and the price button. Confirming credits the
 * resale value in silver, reports the sale through ServerApi, updates resources and quests, and
 * removes the actor. Closing reports a cancelled sale instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellWarehousePopup extends GenericNoCapacityPopup{

	/**
	 * Actor being sold; its userAsset supplies the asset, the resale value and the notification id
	 * that click uses.
	 */
	private DraggableActor sellActor = null;
	private InventoryAssetItem inventoryAssetItem = null;
	
	/**
	 * Assigns currentWarehouseAsset before initializeContent, because both the heading and the
	 * cost button are built from it; _actor must be non-null because its userAsset is
	 * dereferenced.
	 */
	public SellWarehousePopup(DraggableActor _actor, InventoryAssetItem _inventoryAsset){
		super(WidgetId.SELL_WAREHOUSE_POPUP, UiText.SELL_WAREHOUSE.getText(), UiAsset.WAREHOUSE, UiText.SELL_BUTTON_TEXT.getText());
		setListener(this);
		sellActor = _actor;
		inventoryAssetItem = _inventoryAsset;
		this.currentWarehouseAsset = sellActor.userAsset.getAsset();
		initializeContent();
	}

	/**
	 * Ignores its arguments and uses the same fixed id, title, announcer and button text as the
	 * main constructor, but leaves sellActor and the inventory item unset.
	 */
	public SellWarehousePopup(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText){
		super(WidgetId.SELL_WAREHOUSE_POPUP, UiText.SELL_WAREHOUSE.getText(), UiAsset.WAREHOUSE, UiText.SELL_BUTTON_TEXT.getText());
		setListener(this);
		initializeContent();
	}
	
	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		populateCollectableLimitLosses();//populating losses
		// Without an asset, only the label added by populateCollectableLimitLosses is shown and no
		// price button is built.
		if(currentWarehouseAsset == null)
			return;
		// Populate buttons
		boolean isCostInGold = false;
		int assetCost;
		// Gold is used whenever its discounted cost is positive; for example, gold 0 and silver
		// 1500 falls to the silver branch, so the button uses the silver channel images and shows
		// 1500 passed through Utility.addCommas.
		if(currentWarehouseAsset.getCost(DbResource.Resource.GOLD).getCostAfterAnyDiscount() > 0){
			isCostInGold = true;
			assetCost = currentWarehouseAsset.getCost(DbResource.Resource.GOLD).getCostAfterAnyDiscount();
		}else
			assetCost = currentWarehouseAsset.getCost(DbResource.Resource.SILVER).getCostAfterAnyDiscount();
		
		// The button is registered under WidgetId.CRAFT_LIMIT_REACHED_POPUP, which is the case
		// that click treats as the confirmed sale.
		CompositeButton compositeBottomBuyButton = new CompositeButton(
				UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H,
				LabelStyleName.BOLD_18_BLACK,
				isCostInGold ? UiAsset.GOLD_COST_CHANNEL : UiAsset.SILVER_COST_CHANNEL,
				isCostInGold ? UiAsset.GOLD_COST_CHANNEL_H : UiAsset.SILVER_COST_CHANNEL_H,
				TextButtonStyleName.BOLD_14_WHITE, WidgetId.CRAFT_LIMIT_REACHED_POPUP,
				WidgetId.NO_CAPACITY_BUY_LABEL, Utility.addCommas(""+assetCost),
				UiText.SELL_BUTTON_TEXT.getText(), this);
		
		compositeBottomBuyButton.subButtonCell.padLeft(10).padTop(8).width(130).height(35);
		
		Cell<CompositeButton> compositeButtonCell = add(compositeBottomBuyButton).bottom().padBottom(25).padTop(15).width(210).height(45);
		compositeButtonCell.getWidget().getCell(WidgetId.NO_CAPACITY_BUY_LABEL).center().padLeft(33).padTop(7).padRight(15);
		((Cell)((Button)compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).padLeft(20).padTop(3);
	}
	
	/**
	 * Adds one wrapped heading to the announcement group: the sell heading, 230 wide at y 149,
	 * when an asset is set; otherwise the not-available text, 100 wide at y 220.
	 */
	private void populateCollectableLimitLosses() {
		Asset currentAsset = currentWarehouseAsset;
		if(currentAsset != null){
			Label promptLabel = new Label(UiText.SELL_WAREHOUSE_HEADING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.COLLEC_LMT_RCHD_HDNG));
			promptLabel.setAlignment(1, 1);
			promptLabel.width = 230;
			promptLabel.setWrap(true);
			promptLabel.x = 0;
			promptLabel.y = 149;
			announcement.addActor(promptLabel);
		}else{
			Label promptLabel = new Label(UiText.WAREHOUSES_NOT_AVAILABLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.COLLEC_LMT_RCHD_HDNG));
			promptLabel.setAlignment(1, 1);
			promptLabel.width = 100;
			promptLabel.setWrap(true);
			promptLabel.x = 0;
			promptLabel.y = 220;
			announcement.addActor(promptLabel);
		}
	}
	
	@Override
	protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName) {
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
		Table titleBox = new Table();
		titleBox.add(new Label("SELL WAREHOUSE", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE))).padTop(-25).padBottom(-10);
		titleBox.row();
		Label subtitleLabel = new Label("If you sell this warehouse, you will lose\nthe following resources:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		subtitleLabel.setAlignment(1, 1);
		titleBox.add(subtitleLabel).center();
		titleStack.addActor(titleBox);
		titleStack.y = titleHeight;
		addActor(titleStack);
		return titleStack;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CRAFT_LIMIT_REACHED_POPUP:
			// The popup is stashed first, so it closes even when the checks below abort the sale.
			stash(true);
				try {
					// The thrown exceptions only route control to the catch, which logs and breaks
					// out of the switch without selling when the actor lacks a base tile or a user
					// asset.
					if(sellActor != null && sellActor.getBasePrimaryTile() == null)
						throw new Exception();
					if(sellActor != null && sellActor.userAsset == null)
						throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
					Gdx.app.debug(getClass().getName(), " sell item base primary tile or user asset null" + sellActor);
					break;
				}
				
				Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
				// The silver entry gets the asset's resale value, not the cost shown on the
				// button.
				resourcesDiffernce.put(DbResource.Resource.SILVER, sellActor.userAsset.getAsset().getResaleVaule());
				if(sellActor != null){}
				// The server sync runs before User.updateResourceCount applies the same difference
				// locally.
				syncSellActor(resourcesDiffernce, sellActor.userAsset, sellActor, decreaseWareHouseCapacity());
				User.updateResourceCount(resourcesDiffernce);
				QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, sellActor.userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, sellActor.userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
				// Cancels the game-play notification tied to this user asset's id before the actor
				// leaves the stage.
				NotificationTask.cancel(User.getGamePlayNotificationId(sellActor.userAsset.id));
				removeActorFromGame(sellActor, sellActor.userAsset);
				// Refreshes only the asset's own market category, and only when the asset asks for
				// a refresh after purchase.
				if(sellActor.userAsset.getAsset().refreshCategoryAfterPurchase())
					KiwiGame.uiStage.market.refreshWidget(sellActor.userAsset.getAsset().getAssetCategory().marketCategory);
			
			break;
		case CLOSE_BUTTON:
			// Reports a cancelled sale with no resource maps, then hides the popup.
			ServerApi.takeAction(ServerAction.SELL, null, sellActor, null,"cancel", true);
			stash(true);
			break;
		default:
			break;
		}
		return;
	}
	
	/**
	 * Builds the String-keyed map that syncSellActor sends with the SELL action, walking the
	 * collectible rewards from getCollectableReward(1).
	 */
	private Map<String, Integer> decreaseWareHouseCapacity(){
		Map<String, Integer> reducedResourcesDiffernce = new HashMap<String, Integer>();
		List<AssetStateRewardCollectable> rewards = currentWarehouseAsset.getCollectableReward(1);
		for (AssetStateRewardCollectable reward : rewards) {
			if(reward.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE){
				Collectable collectable = (Collectable)reward.getReward();
			}
		}
		return reducedResourcesDiffernce;
	}
	
	/**
	 * With a stored actor, removes it from the stage's repositionedActors, then sends the SELL
	 * action tagged "sell" with both maps.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference, UserAsset userAsset, DraggableActor sellActor, Map<String, Integer> reducedResourcesDiffernce){
		if(this.sellActor != null){
			KiwiGame.gameStage.repositionedActors.remove(this.sellActor);
			ServerApi.takeAction(ServerAction.SELL, reducedResourcesDiffernce, this.sellActor, resourcesDifference,"sell",  true);
		}else if(userAsset != null){
			ServerApi.takeAction(ServerAction.SELL, this.sellActor.userAsset, resourcesDifference, true);
		}
	}
	
	/**
	 * A present actor is removed from the game stage; otherwise the user asset is removed from the
	 * inventory and the owning inventory popup redraws its view.
	 */
	private void removeActorFromGame(DraggableActor sellActor,UserAsset inventoryAsset){
		if(sellActor != null){
			KiwiGame.gameStage.removeActor(this.sellActor);
		}else if(inventoryAsset != null){
			this.sellActor.userAsset.removeAssetFromInventory();
			inventoryAssetItem.parentPopup.refreshInventoryView();
		}
	}
}
