/*
 * Confirms and carries out the sale of an asset for silver, either an actor placed on the map or
 * an item in the inventory. A constructor records which of the two is being sold. It then runs the
 * overridable initializePopup to build the prompt, picture and buttons, and registers the popup as
 * its own click listener. initializePopup sets helperBusy for assets that produce a helper, and
 * click reads it. When the helper is busy, a press only closes the popup. Otherwise the sale is
 * sent to the server, silver is added locally, quests and notifications are updated, and the actor
 * or inventory entry is removed.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SellItemPopup extends PopUp implements IClickListener {
	Label descLabel;
	Label silverValueLabel;
	Button closeButton;
	UiAsset sellAsset;
	Button sellButton;
	Label3D titleLabel;
	/**
	 * The constructors set either sellActor, for an asset on the map, or inventoryAssetItem, for
	 * one sold from inventory; userAsset is set in both cases.
	 */
	DraggableActor sellActor = null;
	UserAsset userAsset = null;
	/**
	 * The field initialiser sets this to false before the constructor body calls initializePopup.
	 * It becomes true only when the asset's helper cannot be removed.
	 */
	Boolean helperBusy = false;
	InventoryAssetItem inventoryAssetItem = null;
	Skin skin;
	
	/**
	 * Map case: the user asset comes from the actor. initializePopup runs before setListener, so
	 * an override sees skin and userAsset already set, while any subclass fields are not yet
	 * initialised.
	 */
	public SellItemPopup(DraggableActor actor, Skin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = actor;
		this.skin = skin;
		this.userAsset = actor.userAsset;
		initializePopup();
		setListener(this);
	}
	
	/**
	 * Inventory case: there is no map actor. inventoryAssetItem is needed after the sale to
	 * refresh its parent popup's inventory view.
	 */
	public SellItemPopup(UserAsset userAsset, Skin skin, InventoryAssetItem inventoryAssetItem) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.userAsset = userAsset;
		this.skin = skin;
		this.inventoryAssetItem = inventoryAssetItem;
		this.sellActor = null;
		initializePopup();
		setListener(this);
	}
	
	protected void initializePopup() {
		initTitleAndCloseButton(UiText.SELL_ITEM.getText(), Config.scale(318), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(25)).padTop(Config.scale(11));
		VerticalContainer verticalContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		verticalContainer.addActor(backGroundImage);
		// Centres the panel horizontally. For a popup 537 units wide and a panel 437 wide, x =
		// (537 - 437) / 2 = 50.
		verticalContainer.x = (width - verticalContainer.width) / 2;
		verticalContainer.y = Config.scale(82);
		addActor(verticalContainer);
		
		Table nameTable = new Table();
		boolean helperAttachWithAsset = false;
		// Only citizen producer assets get the helper check; every other asset keeps the plain
		// sell question.
		if (userAsset.getAsset().isCitizenProducerAsset()) {
			helperAttachWithAsset = true;
		}
		try{
	        	descLabel = new Label("Do you want to sell\n" + userAsset.getAsset().name.toUpperCase() + "?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
	        	if (helperAttachWithAsset) {
	        		// This cast needs the associated actor to be a HelperProducerActor. A failed
	        		// cast or a null along the chain lands in the catch, which shows a generic
	        		// question and leaves helperBusy unset.
	        		HelperActor helperActor = ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor();
	        		if (helperActor == null) {
	        			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Helper actor for helper producer asset:" + userAsset.id));
	        		}
	    			if (!Helper.canRemove(helperActor)) {
	        			descLabel = new Label("You can't sell the " + userAsset.getAsset().name.toUpperCase() + " because \n" + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " is busy right now!", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
	        			helperBusy = true;
	        		} else {
	        			descLabel = new Label("Are you sure you want to sell " + userAsset.getAsset().name.toUpperCase() + "?\n" + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " will have to leave town!", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
	        		}
	        	}
        } catch(Exception e){
        	descLabel = new Label("Do you want to sell?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
        }
		descLabel.setAlignment(1, 1);
		verticalContainer.add(descLabel).top().padTop(Config.scale(7)).center().expandX();
		verticalContainer.add(nameTable).padTop(Config.scale(-5)).center().expandX();
		TextureAssetImage sellItemBG = new TextureAssetImage(UiAsset.SELL_ITEM_ITEMBG);
		sellItemBG.scaleY = 0.9f;
		sellItemBG.scaleX = 0.9f;
		Container imageContainer = new Container();
		imageContainer.add(sellItemBG);
		
		// The picture is the asset's popup texture for the user asset's current level, with the
		// default market texture as the alternative.
		GameAssetManager.TextureAsset popupTextureAsset = userAsset.getAsset().getPopupTextureAsset(userAsset.getLevel());
		GameAssetManager.TextureAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
		TextureAssetImage marketImage = new TextureAssetImage(popupTextureAsset, defaultMarketAsset, true);
		marketImage.scaleY = 0.7f;
		marketImage.scaleX = 0.7f;
		// Centres the 0.7-scaled picture on the 0.9-scaled background. A background 100 wide and
		// an image 60 wide give x = 45 - 21 = 24; y is computed the same way.
		marketImage.x = sellItemBG.scaleX * sellItemBG.width / 2 - marketImage.scaleX * marketImage.width / 2;
    	marketImage.y = sellItemBG.scaleY * sellItemBG.height / 2 - marketImage.scaleY * marketImage.height / 2;
    	imageContainer.addActor(marketImage);
		verticalContainer.add(imageContainer).center().expandX();
		// The composite sell button is always built but is added only when the helper is free.
		CompositeButton mainButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, LabelStyleName.SELL_ITEM_BUTTON_LABEL, UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H, TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON, WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, "+" + userAsset.getAsset().getResaleVaule(), UiText.SELL.getText() , this);
		if (helperBusy) {
			// The busy okay button reuses the SELL_MAIN_BUTTON id, which is why click checks
			// helperBusy before selling.
			addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.SELL_MAIN_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON)).bottom().padBottom(Config.scale(25));
		} else {
			mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padTop(Config.scale(5));
			mainButton.getCell(WidgetId.LABEL_NAME.getName()).padRight(Config.scale(18)).padTop(Config.scale(7));
			add(mainButton).expand().bottom().padBottom(Config.scale(26));
		}
	}
	
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case SELL_MAIN_BUTTON:
				if (helperBusy){
					stash(true);
				} else {
					// The popup is stashed before the checks, so a failed check leaves it closed
					// without anything being sold.
					stash(false);
					try {
						// A map actor with no base primary tile or no user asset stops the sale.
						// Both cases throw into the local catch, which logs and returns.
						if (this.sellActor != null && sellActor.getBasePrimaryTile() == null) {
							throw new Exception();
						}
						if (this.sellActor != null && sellActor.userAsset == null) {
							throw new Exception();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Gdx.app.debug(this.getClass().getName(), " sell item base primary tile or user asset null" + sellActor);
						return;
					}
					Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
					
					// The difference holds only the silver gain, equal to the asset's resale
					// value.
					resourcesDifference.put(DbResource.Resource.SILVER, userAsset.getAsset().getResaleVaule());
					
					// The house count drops only for a countable house sold from the map; an
					// inventory sale leaves it unchanged.
					if (sellActor != null && userAsset.getAsset().isCountableHouse())
						User.houseCount --;
					
					// The server action goes out before the local resource update, and both use
					// the same difference map.
					syncSellActor(resourcesDifference, userAsset, sellActor);
					User.updateResourceCount(resourcesDifference);
					// Quests are told of the sell activity twice: once for the asset itself and
					// once for its category.
					QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
					QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
					// Cancels the gameplay notification tied to this asset's id.
					NotificationTask.cancel(User.getGamePlayNotificationId(userAsset.id));
					// Removal comes last, after the steps above have read userAsset and sellActor.
					removeActorFromGame(sellActor, userAsset);
					
					if(userAsset.getAsset().refreshCategoryAfterPurchase())
						KiwiGame.uiStage.market.refreshWidget(userAsset.getAsset().getAssetCategory().marketCategory);
					
				}
				break;
			case SELL_POPUP_OKAY_BUTTON:
			// The house popup's okay button and the close button only stash with true; nothing is
			// sold.
			case CLOSE_BUTTON:
				stash(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Works from the sellActor and userAsset fields, which are the same objects click passes in. A
	 * map actor is removed from the game stage. Otherwise the asset leaves the inventory and
	 * inventoryAssetItem's parent popup redraws, so this path depends on the inventory constructor
	 * having set inventoryAssetItem.
	 */
	private void removeActorFromGame(DraggableActor sellableActor, UserAsset inventoryAsset) {
		if (sellActor != null) {
			KiwiGame.gameStage.removeActor(sellActor);
		} else {
			if (inventoryAsset != null) {
				userAsset.removeAssetFromInventory();
				inventoryAssetItem.parentPopup.refreshInventoryView();
			}
		}
	}
	
	/**
	 * For a map actor, first drops it from the stage's repositioned actors, then sends a SELL
	 * action with the actor. For an inventory sale, sends the action with the user asset instead;
	 * both carry the resource difference and true.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference,
			UserAsset inventoryAsset, DraggableActor sellableActor) {
		if (sellActor != null) {
			KiwiGame.gameStage.repositionedActors.remove(sellActor);
			ServerApi.takeAction(ServerAction.SELL, sellActor, resourcesDifference, true);
		} else {
			if (userAsset != null) {
				ServerApi.takeAction(ServerAction.SELL, userAsset, resourcesDifference, true);
			}
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void unfocus() {
	}
	
	@Override
	public void focus() {
	}
	
}
