/*
 * Builds the upgrade popup for a generator's asset, listing what the next level costs and starting
 * the upgrade once every requirement is met. The constructor reads the current level, builds the
 * title, and lays out a picture panel. It then calls addDooberCountNameListToAnnouncement, which
 * fills a table with collectable rows first and resource-cost rows after them, and keeps both
 * requirement lists in fields. Touching a row shows a description panel shared through
 * CollectableRequiredPopup, and the popup's own touch handlers position it. The confirm click
 * reuses the stored lists to check the helper, then resources, then collectables, before closing
 * and handing off the upgrade.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradePopup extends PopUp {

	IClickListener iClickListener;
	UpgradeableActor upgradeActor;
	int level;
	VerticalContainer announcement;
	TextureAssetImage character;
	
	/**
	 * Both lists stay null until addDooberCountNameListToAnnouncement runs at the end of the
	 * constructor; click and the row touch handler test for null before using them.
	 */
	private List<AssetStateCost> assetStateCostList = null;
	private List<AssetStateCollectable> collectableList = null;
	public UpgradePopup(IClickListener listener, GeneratorActor actor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.UPGRADE_BUILDING_POPUP);
		this.iClickListener = listener;
		this.upgradeActor = actor;
		level = upgradeActor.userAsset.getLevel();
		String assetName = upgradeActor.userAsset.getAsset().name;
		String title = assetName + "\nUPGRADE";
		// The level in the title is one above the stored level because it names the target level.
		// For example, "Barn" at level 2 becomes "BARN\nUPGRADE (LEVEL 3)", since the level suffix
		// is appended after upper-casing.
		title = title.toUpperCase() + " (LEVEL "+(level+1)+")";
		TextureAsset announcerTextureAsset = upgradeActor.userAsset.getAsset().getMarketTextureAsset();
		
		this.initTitleAndCloseButton(title, (int)height - Config.scale(60) , (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_26_WHITE);
		
		announcement = new VerticalContainer(Config.scale(246), Config.scale(185));
		
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(230);
		backGroundImage.height = Config.scale(185);
		backGroundImage.x = 0;
		backGroundImage.y = 0;
		announcement.addActor(backGroundImage);
		announcement.setListener(this);
		announcement.x = Config.scale(263);
		announcement.y = Config.scale(81);
		announcement.width = Config.scale(230);
		addActor(announcement);
		
		// Prefers the final image of the next level's state; if no texture exists at that path, it
		// falls back to the asset's market texture.
		String lastImagePath = actor.userAsset.getState().getLastImagePath(actor.userAsset.level + 1, false);
		if (!TextureAsset.exists(lastImagePath)) {
			character = new TextureAssetImage(announcerTextureAsset);
		} else {
			character = new TextureAssetImage(TextureAsset.get(lastImagePath, true));
		}
		TextureAsset characterTextureAsset = character.getAsset(); 
		// The texture is loaded before its trimmed width and height are read below, which those
		// measurements depend on.
		characterTextureAsset.load();
		
		character.x = Config.scale(15);
		character.y = Config.scale(80);
		// Centres the picture on its trimmed size, which overrides the fixed x and y set just
		// above. If Config.scale returns the value unchanged, a 100×80 trimmed texture gets x =
		// (230 − 100) / 2 = 65 and y = (225 − 80) / 2 + 60 = 132.
		character.x = (Config.scale(230) - characterTextureAsset.getWidthWithoutTransparency()) / 2;
		character.y = (Config.scale(225) - characterTextureAsset.getHeightWithoutTransparency()) / 2 + Config.scale(60);
		character.setAlign(1);
		addActor(character);
		addDooberCountNameListToAnnouncement(actor.userAsset.getAsset());

	}
	
	/**
	 * Reads the collectables and resource costs for the current level from the asset's upgrade
	 * state and adds one table row per entry: a 32-scaled icon, a comma-formatted quantity, then a
	 * name. Collectable rows come first, so row index i below the collectable count maps to
	 * collectableList entry i.
	 */
	protected void addDooberCountNameListToAnnouncement(Asset asset) {
		collectableList = asset.getUpgradeState().getAllCollectables(level);
		assetStateCostList = asset.getUpgradeState().getAssetStateCost(level);
		
		Label requirementLabel = new Label("Requires:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		requirementLabel.setAlignment(1, 8);
		requirementLabel.x = Config.scale(60);
		requirementLabel.y = Config.scale(139);
		announcement.addActor(requirementLabel);
		Container innerContainer = new innerCollectableContainer();
		
		for (int i = 0; i < collectableList.size(); i++) {
			AssetStateCollectable assetStatecollectable = collectableList.get(i);
			Collectable col = assetStatecollectable.getCollectable();
			Image collectableImage = new TextureAssetImage(col.getDooberTextureAsset());
			innerContainer.add(collectableImage).height(Config.scale(32)).width(Config.scale(32)).left();
			
			Label collectableCountLabel = new Label(Utility.addCommas(assetStatecollectable.quantity), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
			collectableCountLabel.setAlignment(1, 8);
			innerContainer.add(collectableCountLabel).left();

			Label collectableNameLabel = new Label(" "+col.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
			collectableNameLabel.setAlignment(1, 8);
			innerContainer.add(collectableNameLabel).left();
			innerContainer.row();
			// A row turns red when the required quantity is more than the user currently holds;
			// otherwise it stays white.
			if(assetStatecollectable.quantity > User.getCollectableCount(col.id)){
				collectableCountLabel.setColor(Color.RED);
				collectableNameLabel.setColor(Color.RED);
				
			}else{
				collectableCountLabel.setColor(Color.WHITE);
				collectableNameLabel.setColor(Color.WHITE);
			}
		}
		
		for (int j = 0; j < assetStateCostList.size(); j++) {
			AssetStateCost assetStateCost = assetStateCostList.get(j);
			String imagePath = new String();
          	String prefix;
          	// The icon path comes from the lower-cased resource id. Silver uses the "_small"
          	// suffix and every other resource uses "_last_new", so a resource id "Gold" maps to
          	// ASSET_FOLDER_DOOBERS + "/gold_last_new.png".
          	if (Utility.toLowerCase(assetStateCost.getResource().id).equals("silver")) {
          		prefix = "_small";
          	} else {
          		prefix = "_last_new";
          	}
          	imagePath = Config.ASSET_FOLDER_DOOBERS + "/"+ Utility.toLowerCase(assetStateCost.getResource().id)+prefix+".png";
			Image collectableImage = new TextureAssetImage(TextureAsset.get(imagePath, false));
			innerContainer.add(collectableImage).width(Config.scale(32)).height(Config.scale(32)).left();
			Label collectableCountLabel = new Label(Utility.addCommas(assetStateCost.quantity), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
			collectableCountLabel.setAlignment(1, 8);
			innerContainer.add(collectableCountLabel).left();

			Label collectableNameLabel = new Label(" "+Utility.toCapitalizedFirstLetter(assetStateCost.getResource().id), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
			collectableNameLabel.setAlignment(1, 8);
			innerContainer.add(collectableNameLabel).left();
			innerContainer.row();
			// Same shortage colouring as the collectable rows, compared against the user's count
			// of that resource.
			if(assetStateCost.quantity > User.getResourceCount(assetStateCost.getResource().getResource())){
				collectableCountLabel.setColor(Color.RED);
				collectableNameLabel.setColor(Color.RED);
				
			}else{
				collectableCountLabel.setColor(Color.WHITE);
				collectableNameLabel.setColor(Color.WHITE);
			}
		}
		
		add(innerContainer).top().left().padTop(Config.scale(100)).padLeft(Config.scale(285));
		announcement.addTextButton(UiAsset.UPGRADE_BUTTON, UiAsset.UPGRADE_BUTTON_H,
				WidgetId.UPGRADE_CONFIRM_BUTTON, "UPGRADE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK)).padTop(Config.scale(255)).padLeft(Config.scale(-195));
		// The description panel is a static shared with CollectableRequiredPopup. It is hidden and
		// re-parented into this popup so that a row touch can fill and reveal it.
		CollectableRequiredPopup.collectableDescription.visible = false;
		addActor(CollectableRequiredPopup.collectableDescription); 
	}
	
	/**
	 * The requirements table. Its click and focus callbacks do nothing; the only behaviour is in
	 * touchDown, which fills the shared description panel.
	 */
	protected class innerCollectableContainer extends Container implements IClickListener{

		public innerCollectableContainer() {
			super(430, 50);
			this.setClickListener(this);
			
		}
		@Override
		public void click(WidgetId widgetId) {
			
		}
		@Override
		public void unfocus() {
			
		}
		
		@Override
		public void focus() {
			
		}
		
		// Shows the name and description of the collectable in the touched row
		@Override
		public boolean touchDown (float x, float y, int pointer) {
			// Rows at or past the collectable count are resource-cost rows, so they show no
			// description.
			int i = getRow(y);
			if(collectableList != null && collectableList.size() > i){
				AssetStateCollectable assetStateCollectable = collectableList.get(i);
				Collectable collectable = assetStateCollectable.getCollectable(); 
				Label collectableName = new Label(collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
				collectableName.setAlignment(1);
				CollectableRequiredPopup.collectableDescription.visible = true;
				// The panel is cleared before each fill so that repeated touches replace the name
				// and description instead of stacking them.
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
	
	@Override
	public boolean touchDown (float x, float y,int pointer) {
		// Places the shared description panel at a fixed x and centres it vertically on the touch
		// point; a 100-high panel touched at y = 300 gets y = 250. touchUp repeats this with the
		// release point.
		CollectableRequiredPopup.collectableDescription.x = 140;
		CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2;
		return super.touchDown(x, y, pointer);
	}
	
	@Override
	public void touchUp (float x, float y,int pointer) {
		CollectableRequiredPopup.collectableDescription.x = 140;
		CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2;
		super.touchUp(x, y, pointer);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case UPGRADE_CONFIRM_BUTTON:
			// The checks run in a fixed order: helper availability, then each resource cost, then
			// collectables. Any failing check stops the upgrade and leaves this popup open.
			if( !Helper.checkFreeHelper(upgradeActor.getBasePrimaryTile())) {
				Helper.showHelperBusyPopup();
				break;
			}
			if (assetStateCostList != null) {
				for (AssetStateCost asc : assetStateCostList) {
					// A missing resource opens the jam popup and aborts the upgrade
					if (JamPopup.show(upgradeActor.userAsset.getAsset(), asc.getResource().getResource(), asc.quantity, JamPopup.JamPopupSource.UPGRADE_ASSET, "", "")) {
						return;
					}
				}
			}
			if (collectableList != null) {
				// Quantities are summed per collectable, so duplicate entries for the same
				// collectable reach CollectableRequiredPopup as one total. The shortage flag,
				// however, compares each entry's own quantity with the user's count.
				Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
				boolean showCollectablePopUp = false;
				for (AssetStateCollectable asc : collectableList) {
					Collectable temp = asc.getCollectable();
					if(collectableCostMap.containsKey(temp)){
						collectableCostMap.put(temp, collectableCostMap.get(temp)+asc.quantity);
					}else{
						collectableCostMap.put(temp, asc.quantity);
					}
					if(asc.quantity > User.getCollectableCount(temp.id)){
						showCollectablePopUp = true;
					}
				}
				if(showCollectablePopUp){
					PopupGroup.addPopUp(new CollectableRequiredPopup(this, widgetId, upgradeActor.userAsset.getAsset(),
							upgradeActor.userAsset.getLevel(), KiwiGame.getSkin(), collectableCostMap, upgradeActor.userAsset.getLevel(),true));
					break;
				}
			}
			// Once every check passes, the popup closes. A supplied listener then receives the
			// confirm id in place of the actor starting the upgrade directly.
			stash(true);
			if (iClickListener != null) {
				iClickListener.click(widgetId);
			}else {
				upgradeActor.startUpgrade();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
		// Places the close button at fixed scaled padding from the top-left; the stack width
		// argument is only passed on to initTitle.
		GameStack titleStack = initTitle(titleText, titleHeight, (int)stackWidth, labelStyleName);
		this.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().left()
				.padTop(Config.scale(7)).padLeft(Config.scale(465));
		return titleStack;
	}
	
	@Override
	protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName) {
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
		Label3D titleLabel = new Label3D(titleText, KiwiGame.getSkin().getStyle(labelStyleName), POPUP_TITLE);
		titleLabel.setAlignment(4, 1);
		titleStack.addActor(titleLabel);
		// Places the title stack 25 scaled units below titleHeight, which the constructor derives
		// from the popup height.
		titleStack.y = titleHeight - Config.scale(25);
		addActor(titleStack);
		return titleStack;
	}
	
	
	
}
