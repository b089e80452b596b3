/*
 * Shows a notice that all helpers are busy, with a helper portrait, a message and one button. The
 * button either leads to the market's bound-helpers category or is a plain OKAY. The choice
 * depends on whether the market returns a most expensive premium asset for that category. That
 * asset is fetched in the constructor before the window is built, because both the message and the
 * button read it. The class also holds a static house-limit check and is displayed only while no
 * forced guided task is active.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class EveryonebusyPopup extends PopUp implements IClickListener{ 

	/**
	 * helper is not assigned anywhere before initAnnouncementWindow runs, so the fallback lookup
	 * there always supplies it.
	 */
	private Helper helper; 
	Asset asset;
	public EveryonebusyPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);
		initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int)height-Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));
		getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
		
		// Null when the market has no such asset; the message and the button below both branch on
		// it.
		Asset asset = KiwiGame.uiStage.market.getExpensivePremiumAsset(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		this.asset = asset;
		initAnnouncementWindow();
	}

	private void initAnnouncementWindow() {
		Container announcementContainer = new Container(Config.scale(440), Config.scale(216));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(440);
		backGroundImage.height = Config.scale(230); 
		backGroundImage.x = -8;
		backGroundImage.y = 15; 
		announcementContainer.addActor(backGroundImage);
		
		announcementContainer.x = Config.scale(50); 
		announcementContainer.y = Config.scale(70);
		
		addActor(announcementContainer);
		
		if(helper==null)
		{
			helper = AssetHelper.getHelper("edward");
		}
		
		// The portrait path is the quest-intro folder, a slash, the helper id and .png.
		String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + helper.id + ".png";
		GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		helperImage.scaleY = 0.5f;
		helperImage.scaleX = 0.5f;
		helperImage.x = Config.scale(10);
		helperImage.y = Config.scale(-4);
		announcementContainer.addActor(helperImage);
		
		Label label = new Label(getAnimalHelperText(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
		label.width = Config.scale(240);
		label.height = Config.scale(175);
		label.setWrap(true);
		label.setAlignment(1, 1);
		label.x = Config.scale(170);
		label.y = Config.scale(50);
		announcementContainer.addActor(label);
		announcementContainer.row();  
		// The market button appears only when an asset was found; otherwise OKAY simply closes the
		// popup.
		if(asset!=null)
		{
			Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(22);
			((Cell)nextButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(5)); 
		}else{
			addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.OKAY_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK)).expandY().bottom().padBottom(Config.scale(27));
		}
	}


	

	private String getAnimalHelperText()
	{
		String s;
		// This uses the same null test as the button choice, so the message always matches the
		// button shown.
		if(asset!=null)
		{
			Asset asset = this.asset;
			s="Would you like to buy and additional Helper?"; 
		}
		else
		{
			s="All helpers are busy. Speed up tasks to free them."; 
		}
		return s;
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		case OKAY_BUTTON:	
			this.stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// Hides the visible popups, then opens the shop on the bound-helpers category. The
			// suffix is set on the shared MARKET_CATEGORY_BUTTON enum constant, so it stays set on
			// that constant after this call.
			PopupGroup.stashVisiblePopUps();
			Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			popUp.activate(); 	
			 WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
			categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			popUp.openShopView(categoryWidgetId); 
			this.stash(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {  
		
	}
	
	
	 
	/**
	 * Returns true and queues a NotEnoughCoolnessPopup only for a countable house when the house
	 * count has reached the current maximum. With a maximum of 10, 10 houses blocks and 9 passes.
	 * Assets that are not countable houses always return false.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
		boolean z = false;
		if (activeAsset.isCountableHouse()) {
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if (User.houseCount >= maxHouseAllowed) {
				PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
				z = true;
			}
		}
		return z;
	}
	
	
	@Override
	public boolean whetherDisplay() { 
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}

}
