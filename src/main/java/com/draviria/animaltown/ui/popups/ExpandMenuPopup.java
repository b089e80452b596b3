/*
 * Shows the town-expansion dialog for one border tile and asset: the constructor builds a
 * background panel, a thumbnail and a duration timer, then either a level-gate message or a sorted
 * list of required collectables with a silver-cost expand button. The list rows are recorded in
 * `rowHeight` so that the inner container can map a touch to a collectable and fill the
 * description tooltip that `CollectableRequiredPopup` holds statically and shares. `click` runs
 * the purchase checks in a fixed order: free helper, then `JamPopup`, then collectables. Only when
 * all pass does it place the expansion and close. Closing or buying sets `asset` to null, so the
 * popup cannot be reused for a purchase afterwards.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandMenuPopup extends PopUp implements IClickListener {
	public BorderActor borderActor;
	public Asset asset;
	/**
	 * The asset's required collectables in display order; the inner container indexes this list
	 * when a row is touched.
	 */
	List<AssetStateCollectable> collectableList;
	/**
	 * One entry per table row in top-to-bottom order: 33 for each collectable row and 9 for a
	 * divider row. `getTableRow` sums these to hit-test touches.
	 */
	int[] rowHeight;

	public ExpandMenuPopup(BorderActor borderActor, Asset asset) {
		super(UiAsset.BACKGROUND_MEDIUM,  WidgetId.EXPAND_MENU_POPUP);
		initTitleAndCloseButton(UiText.EXPAND_TOWN.getText(), (int)height - Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.EXPAND_POPUP_TITLE);
		// Replaces the 10/10 padding that `initTitleAndCloseButton` put on the close button.
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));
		
		this.borderActor = borderActor;
		this.asset = asset;

		Container announcement = new Container(Config.scale(308), Config.scale(225));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(308);
		backGroundImage.height = Config.scale(225);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(185);
		announcement.y = Config.scale(75);
		announcement.width = Config.scale(308);
		addActor(announcement);
		
		TextureAssetImage itemImg = new TextureAssetImage(UiAsset.EXPAND_TOWN_THUMBNAIL.getAsset());
		itemImg.x = Config.scale(10);
		itemImg.y = Config.scale(104);
		addActor(itemImg);
		
		String timeReq;
		// A failure while reading the first state's duration is logged, and the fixed fallback
		// text is shown instead of the timer.
		try {
			timeReq = Utility.getTimer(asset.getFirstState().getActivityDuration());
		}catch (Exception e) {
			AndroidCustomLogger.getInstance().log("Expand town popup nullpointer exception catch for asset:"+asset);
			timeReq="1000";
		}
		TextureAssetImage clockBG = new TextureAssetImage(UiAsset.EXPAND_CLOCK);
		clockBG.x = Config.scale(33);
		clockBG.y = Config.scale(250);
		Label timer = new Label(timeReq, KiwiGame.getSkin().getStyle(LabelStyleName.EXPAND_POPUP_TIMER_TEXT));
		timer.x = clockBG.x + Config.scale(33);
		timer.y = clockBG.y + Config.scale(4);
		
		// Below the asset's minimum XP level, the message and OK button replace the clock, timer
		// and requirement list. Those two actors are created but never added.
		if(asset.minLevel > User.getLevel(Resource.XP)) {
			blockExpansion();
		} else {
		addActor(clockBG);
		addActor(timer);
		addDooberCountNameListToAnnouncement(asset);
		}
	}

	public void blockExpansion() {
		// The text is built from `asset.minLevel`, so the field must already be set; the
		// constructor assigns it before calling this.
		addLabel("You must reach\nLevel "+asset.minLevel+"\nto expand.", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE)).padLeft(Config.scale(140)).padTop(Config.scale(75));
		addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.EXPAND_OKAY, UiText.EXPAND_OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK)).expandY().bottom().padBottom(Config.scale(20));
	}
	
	@Override
	protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
		GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName);
		addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expandX().padRight(Config.scale(10)).padTop(Config.scale(10));
		return titleStack;
	}

	protected void addDooberCountNameListToAnnouncement(Asset asset) {
		Label requirementLabel = new Label("Requires:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		requirementLabel.x = Config.scale(280); 
		requirementLabel.y = Config.scale(255); 
		addActor(requirementLabel);
		// Only the first state's collectables are listed; `checkCollectableRequired` reads the
		// same call again, so the display and the purchase check agree.
		collectableList = asset.getFirstState().getAllCollectables(1);
		for (AssetStateCollectable col : collectableList) {
			col.getCollectable();					
		}
		Collections.sort(collectableList, new AssetStateCollectable.AssetStateCollectableComparator());
		innerCollectableContainer innerContainer = new innerCollectableContainer();
		int j=0;
		// One slot per collectable plus one extra, which holds the divider row added after the
		// food collectable.
		rowHeight = new int[collectableList.size()+1];
		for (int i = 0; i < collectableList.size(); i++) {
			AssetStateCollectable assetStatecollectable = collectableList.get(i);

			Collectable col = assetStatecollectable.getCollectable();
			TextureAsset ta = col.getDooberTextureAsset();
			TextureAssetImage tai = new TextureAssetImage(ta);
			innerContainer.add(tai).width(Config.scale(32)).height(Config.scale(32)).left();

			Label collectableCountLabel = new Label(" "+assetStatecollectable.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			collectableCountLabel.setAlignment(1, 8);
			innerContainer.add(collectableCountLabel).left();

			Label collectableNameLabel = new Label(" "+col.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			collectableNameLabel.setAlignment(1, 8);
			innerContainer.add(collectableNameLabel).left();
			// `j` counts table rows, not list entries, so it runs ahead of `i` once a divider has
			// been written.
			rowHeight[j++]=33;

			// The food collectable is followed by a full-width divider spanning the icon, count
			// and name columns.
			if (col.id.equals(Collectable.RESOURCE_FOOD_COLLECTABLE)) {
				innerContainer.row();
				innerContainer.addImage(UiAsset.DIVIDER_HORIZONTAL).space(2).colspan(3);
				rowHeight[j++]=9;
			}

			// The row turns red when the user owns fewer than required. For example, needing 5
			// while owning 3 gives red, and owning 5 gives white.
			if (assetStatecollectable.quantity > User.getCollectableCount(col.id)) {
				collectableCountLabel.setColor(Color.RED);
				collectableNameLabel.setColor(Color.RED);
			} else {
				collectableCountLabel.setColor(Color.WHITE);
				collectableNameLabel.setColor(Color.WHITE);
			}
			innerContainer.row();
		}
		add(innerContainer).top().left().padTop(Config.scale(65)).padLeft(Config.scale(245));

		// --------------- Button Container For Expand Popup ----------------
		Container mainButton = new CompositeButton(UiAsset.GENERIC_BUTTON_SMALL, UiAsset.GENERIC_BUTTON_SMALL_H, LabelStyleName.EXPAND_BUTTON_LABEL,
				UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H, TextButtonStyleName.EXPAND_POPUP_BUTTON, WidgetId.EXPAND_BUTTON, WidgetId.LABEL_NAME, Utility.addCommas(this.asset.getCost(Resource.SILVER).quantity + ""), UiText.EXPAND_BUTTON.getText(), this);
		
		mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padTop(Config.scale(5));
		((Button)mainButton.getCell(WidgetId.SUB_BUTTON.getName()).getWidget()).getCells().get(0).center().padLeft(Config.scale(30)).padRight(Config.scale(15)); // Align Text
		mainButton.getCell(WidgetId.LABEL_NAME.getName()).padRight(Config.scale(15)).padTop(Config.scale(5));
		
		add(mainButton).expandY().bottom().padBottom(Config.scale(23));
		// The shared tooltip is hidden and added to this popup; it becomes visible only when a
		// collectable row is touched.
		CollectableRequiredPopup.collectableDescription.visible = false;
		addActor(CollectableRequiredPopup.collectableDescription);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		CollectableRequiredPopup.collectableDescription.x = 100;
		CollectableRequiredPopup.collectableDescription.y = y-CollectableRequiredPopup.collectableDescription.height/2;
		return super.touchDown(x,y,pointer);
	}

	@Override
	public void touchUp (float x, float y, int pointer) {
		CollectableRequiredPopup.collectableDescription.x = 100;
		CollectableRequiredPopup.collectableDescription.y = y-CollectableRequiredPopup.collectableDescription.height/2;
		super.touchUp(x, y, pointer);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		case EXPAND_OKAY:
		case GO_TO_SHOP_BUTTON:
			stash(true);
			this.asset = null;
			break;
		case EXPAND_BUTTON:
			// Order matters. A busy helper stops everything, then a `true` from `JamPopup.show`
			// stops the purchase, and only then are collectables checked.
			if(Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "Purchasing asset from Helper busy popup: " + this.asset);
			if (Helper.checkFreeHelper(borderActor.getBasePrimaryTile()) == false) {
				Helper.showHelperBusyPopup();
				break;
			}
			
			if(JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.EXPANSION,"",""))
				break;
			
			if (checkCollectableRequired() == true) {
				// Runs only when every collectable is held in full. It places the expansion,
				// retires the border's activity status, counts the expansion and clears the static
				// selection.
				asset.placeExpansionActor(borderActor.getBasePrimaryTile());
				if(borderActor.activityStatus != null) {
					borderActor.activityStatus.deactivate();
					borderActor.fade();
				}
				this.asset = null;
				User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
				BorderActor.selectedForExpansion = null;
				stash(true);
			}
			break;
		}
	}

	/**
	 * Returns `true` only when no required collectable is short. If any is short, it opens
	 * `CollectableRequiredPopup` with the full requirement map, not only the missing items, and
	 * returns `false`.
	 */
	private boolean checkCollectableRequired() {
		boolean result = false;
		boolean showCollectablePopUp = false;
		Collection<AssetStateCollectable> collectables = asset.getFirstState().getAllCollectables(1);
		Map<Collectable, Integer> collectableRequireMap = new HashMap<Collectable, Integer>();
		for (AssetStateCollectable assetStateCollectable : collectables) {
			Collectable temp = assetStateCollectable.getCollectable();
			collectableRequireMap.put(assetStateCollectable.getCollectable(), assetStateCollectable.quantity);
			if (assetStateCollectable.quantity > User.getCollectableCount(temp.id)) {
				showCollectablePopUp = true;
			}
		}
		if (showCollectablePopUp) {
			PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.EXPAND_BUTTON, asset, KiwiGame.getSkin(), collectableRequireMap, 1, false));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns `true`, after showing `NotEnoughCoolnessPopup`, only for a countable house when the
	 * user's house count has reached the current maximum. Every other asset returns `false`.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset){
		boolean result = false;
		if(activeAsset.isCountableHouse()){
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if(User.houseCount >= maxHouseAllowed){
				PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean whetherDisplay() {
		return true;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	/**
	 * Table of the requirement rows. Its only behaviour is touch handling, which shows the touched
	 * collectable's name and description in the shared tooltip.
	 */
	protected class innerCollectableContainer extends Container implements IClickListener {

		public innerCollectableContainer() {
			super(430, 30);
			setClickListener(this);
		}

		@Override
		public void focus() {

		}

		@Override
		public void unfocus() {

		}

		@Override
		public void click(WidgetId widgetId) {

		}

		/**
		 * Walks `rowHeight` from the last row upward, adding heights until the sum exceeds `y` (y
		 * grows upward from the bottom), and returns that row index; if the sum never exceeds `y`,
		 * it returns 0. For example, with `[33,9,33]`, y=10 stops at index 2 and y=35 stops at
		 * index 1.
		 */
		public int getTableRow(int y) {
			int i,sum =0;
			for(i=rowHeight.length-1;i>=0;i--) {
				sum+=rowHeight[i];
				if (sum>y)
					break;
			}
			if (i<0)
				return 0;
			return i;
		}

		@Override
		public boolean touchDown(float x, float y, int pointer) {
			AssetStateCollectable assetStateCollectable;
			int i = getTableRow((int)y);

			// Converts the rowHeight index to the list index by counting the item rows up to it,
			// so a divider row gives the item above it.
			int item = -1;
			// Continuing the example, index 1 counts one 33 entry and gives item 0, while index 2
			// counts two and gives item 1.
			for (int r = 0; r <= i; r++) {
				if (rowHeight[r] == 33)
					item++;
			}
			i = item;

			if (collectableList != null)
			{
				assetStateCollectable = collectableList.get(i);
				Collectable collectable = assetStateCollectable.getCollectable();
				Label collectableName = new Label(collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
				collectableName.setAlignment(1);
				CollectableRequiredPopup.collectableDescription.visible = true;
				// The tooltip is cleared before refilling, so only the last touched collectable's
				// name and description are shown.
				CollectableRequiredPopup.collectableDescription.clear();
				CollectableRequiredPopup.collectableDescription.add(collectableName).top().width(140).center().padTop(5);
				Label collectableDesc = new Label(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_13_BLACK));
				collectableDesc.setWrap(true);
				collectableDesc.setAlignment(1);
				CollectableRequiredPopup.collectableDescription.add(collectableDesc).top().width(115).center().padTop(-5);
			}
			return super.touchDown(x, y, pointer);
		}

	}
}
