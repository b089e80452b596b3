/*
 * Builds the pop-up for upgrading a placed building to its next level. It shows the name and
 * current level, the upgrade duration, the next-level image with its rewards, a panel of
 * required-collectable tiles, and one main button. The button either offers to buy all missing
 * items for gold or confirms the upgrade, depending on whether every required item is present. It
 * can also be locked when the player's XP level is below the next level's minimum.
 * `initializePopup` must fill `requiredCollectableItemList` before the button is created, because
 * the button's initial cost label sums over those tiles.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeBuildingPopUp extends PopUp implements IClickListener{
	/**
	 * Holds the next-level image and one label per reward, added as a single left-aligned cell of
	 * the pop-up.
	 */
	VerticalContainer imageAndRewards = new VerticalContainer ();
	VerticalContainer requiredItemsVC = null;
	
	/**
	 * The text of this button's `LABEL_NAME` cell decides what a click on it does in `click`.
	 */
	protected CompositeButton mainButton;
	/**
	 * Stays null until `showCollectableItemsView` runs; `getTotalValue`, `canBuyAllItems` and
	 * `isAllRequiredItemsExist` iterate it without a null check.
	 */
	protected List<RequiredCollectableTile> requiredCollectableItemList = null;

	PlaceableActor actor;
	/**
	 * Taken from the asset's upgrade state; it supplies the duration, the required collectables
	 * and the transition started on confirm.
	 */
	AssetState upgradeState;
	/**
	 * May be null; when present it is stashed together with this pop-up once the upgrade starts.
	 */
	PopUp parentPopup;

	/**
	 * The fields are assigned before `initializePopup` because that method reads `actor`, `skin`
	 * and `upgradeState`.
	 */
	public UpgradeBuildingPopUp(PlaceableActor actor, CustomSkin skin, PopUp parentPopup) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(actor.name));
		this.actor = actor;
		this.skin = skin;
		this.parentPopup = parentPopup;
		this.upgradeState = actor.userAsset.getAsset().getUpgradeState();
		initializePopup();
	}

	private void initializePopup() {
		initTitleDescAndCloseButton(Utility.toUpperCase(actor.userAsset.getAsset().name), "LEVEL "+Integer.toString(actor.userAsset.getLevel()), LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_CUSTOM_BROWN, Config.scale(322), Config.scale(-6), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		// Upgrade time
		Container durationContainer = new Container();
		Image timerImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		timerImage.scaleX = 0.8f;
		timerImage.scaleY = 0.8f;
		// The activity duration is multiplied by 1000 before formatting, so a value of 90 is
		// passed as 90000.
		Label durationLabel = new Label(Utility.getTimeTextFromDuration(actor.getActivityDuration(upgradeState)*1000), skin.getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
		
		// The icon is added as a free actor, not a table cell, so the label's left padding is what
		// places the text beside it.
		durationContainer.addActor(timerImage);
		
		durationContainer.add(durationLabel).padLeft(Config.scale(113)).padBottom(Config.scale(27));
		durationContainer.x = Config.scale(100);
		durationContainer.y = Config.scale(353);
		
		addActor(durationContainer);

		// Shows the last state's tile for level + 1, with the default market asset as fallback;
		// `AssetScaledImage` fits it to a fixed box once loaded.
		TextureAssetImage nextLevelImage = new AssetScaledImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel()+1,null, true),Asset.getDefaultMarketAsset(),true);
		imageAndRewards.add(nextLevelImage).center();
		setRequiredImage(nextLevelImage);
		for (AssetStateReward reward : actor.userAsset.getAsset().getUpgradeState().getAllRewards(actor.userAsset.getLevel())){
			// No space is inserted, so quantity 5 with resource name "Gold" reads "+5Gold".
			Label rewardLabel = new Label("+"+reward.quantity+reward.getResource().getName(),
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
			// Subtracting half the label width centres each reward label around x = scale(125).
			imageAndRewards.add(rewardLabel).left().padLeft(Config.scale(125) - (int)(rewardLabel.width/2));
		}
		
		// Creates the panel and its nine-patch background only if none exists yet, so the tiles
		// are always drawn over a background.
		if (requiredItemsVC == null) {
			requiredItemsVC = new VerticalContainer(Config.scale(437), Config.scale(233));
			Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
			backGroundImage.width = Config.scale(437);
			backGroundImage.height = Config.scale(233);
			requiredItemsVC.addActor(backGroundImage);
		}
		
		// Must run before the main button is built, since `getTotalValue` reads the tile list this
		// fills.
		showCollectableItemsView();
		add(imageAndRewards).left();
		
		requiredItemsVC.x = Config.scale(250);
		requiredItemsVC.y = Config.scale(100);
		addActor(requiredItemsVC);

		// Starts in "buy all" form with the summed skip cost; `checkAndToggleMainButton` then
		// switches it if needed.
		mainButton = new CompositeButton(
			UiAsset.BUTTON_XLARGE, 
			UiAsset.BUTTON_XLARGE_H,
			LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
			UiAsset.COST_DISPLAY_GOLD, 
			UiAsset.COST_DISPLAY_GOLD_H,
			TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
			WidgetId.UPGRADE_CONFIRM_BUTTON, 
			WidgetId.LABEL_NAME,
			"" + getTotalValue(),
			UiText.POPUP_BUY_ALL.getText(),
			this);
		
		mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(7));
		mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30));
		mainButton.setListener(this);
		
		add(mainButton).right().padRight(Config.scale(77)).padBottom(Config.scale(27));;
		
		// Applies the real state right away, e.g. upgrade form when nothing is missing, or lock
		// overlay when the level is too low.
		checkAndToggleMainButton();
	}

	/**
	 * Sums each tile's skip cost; with no tiles the result is 0.
	 */
	private int getTotalValue() {
		int sum = 0;
		for(RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList){
			sum += requiredCollectableTile.getSkipCost();
		}
		return sum;
	}
	/**
	 * Reads the `min_game_level` property of the next level and compares it with the player's XP
	 * level. If the player is below it, the button is disabled and its content is replaced by a
	 * lock icon and an unlock text. `Integer.parseInt` throws if the stored value is not numeric.
	 */
	private void checkAndLockUpgradeButton() {
		int reqMinLevel = Integer.parseInt(AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0).value);
		if( User.getLevel(DbResource.Resource.XP) < reqMinLevel) {
			disableMainButton();
			mainButton.clear();
			Container overlayContainer = new Container();
			TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
			Label levelLabel = new Label(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + reqMinLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			overlayContainer.add(lockIcon).padLeft(Config.scale(10)).padTop(Config.scale(15));
			overlayContainer.add(levelLabel).padLeft(Config.scale(3)).padTop(Config.scale(15));
			mainButton.add(overlayContainer).padLeft(Config.scale(27)).padBottom(Config.scale(13));
		}
	}

	private void showCollectableItemsView() {
		// Tiles are laid out from the top down, starting at y = scale(133) and stepping down
		// scale(72) each time; at unit scale that gives 133, 61 and -11.
		Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(actor.userAsset.getLevel());
		int tileX = Config.scale(9);
		int tileY = Config.scale(133);
		requiredCollectableItemList = new ArrayList<>();
		for(AssetStateCollectable collectableItem: collectables){
			// Each tile gets this pop-up as its listener and is tagged with the upgrade source.
			RequiredCollectableTile itemView = new RequiredCollectableTile(collectableItem, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
			requiredCollectableItemList.add(itemView);
			itemView.x = tileX;
			itemView.y = tileY;
			tileY -= Config.scale(72);
			requiredItemsVC.addActor(itemView);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(WidgetId widgetId){
		switch (widgetId) {
		case CLOSE_BUTTON:{
			stash();
		}
			break;
		case UPGRADE_CONFIRM_BUTTON:{
			// A label equal to the "buy all" text means items are still missing, so the click is a
			// purchase; any other label means confirm the upgrade.
			if(((Label)mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.POPUP_BUY_ALL.getText())) {
				// If the gold is short of the total cost, the shop pop-up is shown for that amount
				// and nothing is bought.
				if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
					JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD,
						getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
					break;
				}
				for(RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList){
						requiredCollectableTile.onBuyGold();
				}
			} else {
				// Closes the parent pop-up and this one before the transition begins.
				if(parentPopup != null) {
					parentPopup.stash();
				} 
				stash();

				// Merges tiles that share a collectable, e.g. needs of 3 and 2 become 5.
				Map<Collectable, Integer> collectableCostMap = new HashMap<>();
				for(RequiredCollectableTile collectableItemView : requiredCollectableItemList){
					Collectable collectable = collectableItemView.assetStateCollectable.getCollectable();
					
					if (collectableCostMap.containsKey(collectable)) {
						collectableCostMap.put(collectable, collectableCostMap.get(collectable) + collectableItemView.getRequiredQuantity());
					} else {
						collectableCostMap.put(collectable, collectableItemView.getRequiredQuantity());
					}
				}
				
				actor.checkAndStartSpecifiedStateTransition(upgradeState,null, collectableCostMap);
			}
		}
			break;

		default:break;
		}
	}

	/**
	 * Does nothing until `mainButton` has been created.
	 */
	public void updateSkipCostLabel() {
		if(mainButton != null) {
			mainButton.updateValueLabel(""+ getTotalValue());
		}
	}

	protected void enableMainButton() {
		mainButton.touchable = true;
		mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
	}

	protected void disableMainButton() {
		mainButton.touchable = false;
		mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
	}

	/**
	 * Returns false if any tile is short and has no positive skip cost, meaning the gap cannot be
	 * bought; an empty list returns true.
	 */
	private boolean canBuyAllItems() {
		for(RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList){
			if(requiredCollectableTile.getRequiredQuantity() > requiredCollectableTile.getCurrentQuantity() &&
				requiredCollectableTile.getSkipCost() <= 0){
				return false;
			}
		}
		return true;
	}

	/**
	 * With no required tiles this returns true, so the button goes straight to the upgrade form.
	 */
	private boolean isAllRequiredItemsExist() {
		for(RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList){
			if(requiredCollectableTile.getRequiredQuantity() > requiredCollectableTile.getCurrentQuantity()){
				return false;
			}
		}
		return true;
	}

	@Override
	public void checkAndToggleMainButton() {
		// If all the collectables are available, go for the upgrade button.
		if (isAllRequiredItemsExist() == true) {
			mainButton.clear();
			mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
			enableMainButton();
			checkAndLockUpgradeButton();
			// If all the collectables are not available but can be purchased, go for the Buy All button
		} else if(canBuyAllItems() == true) {
			updateSkipCostLabel();
			checkAndLockUpgradeButton();
		} else {
			mainButton.clear();
			mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
			disableMainButton();
			checkAndLockUpgradeButton();
		}
	}
	/**
	 * Fits the loaded texture into a 246 by 189 box, using unscaled numbers; a height of 378 gives
	 * scaleY 0.5. The scale is set after `super.draw`, so the first loaded frame is drawn at the
	 * old scale.
	 */
	private class AssetScaledImage extends TextureAssetImage {
		/**
		 * Set once scaling is done, so the factors are computed only once rather than on every
		 * frame.
		 */
		boolean scaled = false;

		public AssetScaledImage(GameAssetManager.TextureAsset backedAsset, GameAssetManager.TextureAsset fallbackAsset, boolean initialise) {
			super(backedAsset, fallbackAsset, initialise);
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			if(backedAsset != null && backedAsset.isLoaded() && !scaled) {
				TextureRegion region = getRegion();
				if(region != null) {
					scaleY = 189/height;
					scaleX = 246/width;
					scaled = true;
				}
			}
		}
	};
}
