/*
 * Shows a warning popup with a message panel and a Continue button; Continue closes the popup and
 * opens a sell popup for the game stage's context-selected actor. The message text comes from
 * warningMessage, which reads the actor's asset, so the actor field is assigned before that call.
 * The class also provides a static house-count check that can open a coolness popup on its own.
 * whetherDisplay keeps the popup from showing while the guided-task group has a forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.List;

public class WareHouseWarningPopup extends PopUp implements IClickListener {
	DraggableActor actor = null;

	public WareHouseWarningPopup(DraggableActor actor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_WARNING_POPUP);
		
		this.initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int)height - Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
		
		// The actor is set before warningMessage is called, because that method dereferences
		// actor.userAsset.
		this.actor = actor;
		Container announcement = new Container(Config.scale(437),Config.scale(233));	
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(50);
		announcement.y = Config.scale(81);
		announcement.width = Config.scale(437);
		addActor(announcement);
		
		String message = warningMessage();
		
		Label promptLabel = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		promptLabel.setWrap(true);
		promptLabel.width = Config.scale(350);
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expandX();
		
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_D, WidgetId.SELL_ITEM_POPUP,
				UiText.CONTINUE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(Config.scale(22));
	}
	/**
	 * Walks the asset's collectable rewards for level 1 and singles out the collectible-type ones;
	 * the result is the builder's accumulated text.
	 */
	public String warningMessage(){
		 
		Asset asset = actor.userAsset.getAsset();
		StringBuilder builder = new StringBuilder();
		List<AssetStateRewardCollectable> rewards = asset.getCollectableReward(1);
		for (AssetStateRewardCollectable reward: rewards) {
			if (reward.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE) {
				Collectable collectable = (Collectable)reward.getReward();
			}
		}
		return builder.toString();
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case SELL_ITEM_POPUP:
			stash(true);
			// The sell popup targets the stage's current context-selected actor, not the actor
			// field.
			PopupGroup.addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	/**
	 * Only countable houses are limited. When the user's house count has reached or passed the
	 * current maximum, a NotEnoughCoolnessPopup is queued and true is returned, so the caller can
	 * tell the check failed.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
		boolean shown = false;
		if (activeAsset.isCountableHouse()) {
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if (User.houseCount >= maxHouseAllowed) {
				PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
				shown = true;
			}
		}
		
		return shown;
	}

	@Override
	public boolean whetherDisplay() {
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
}
