/*
 * Builds and handles the level-up popup. The constructor first stores the new level and then
 * builds the content in a fixed order: the background decorations, title and level number, then
 * the strip of received rewards, then the strip of unlocked items, and finally a share button. The
 * decorations step must run before the unlocked-items step because it creates the container that
 * step fills. Close and okay clicks open the rate-app prompt, stash the popup and refresh the
 * market's level-up items. The share click publishes to Facebook, and a successful publish marks
 * the popup to be stashed.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.animaltown.Config.scale;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener{
	public static int MAX_NAME_LEN = 7;
	
	/**
	 * Holds the background strip for unlocked items; it is created in
	 * initializeBackgroundDecorations and stays null until then.
	 */
	VerticalContainer unlockedItemsDisplayTile;
	/**
	 * Kept so the close handler can pass the reached level number to the rate-app prompt.
	 */
	Level curLevel = null;
	public XpPopUp(Map<Resource, Integer> levelUpRewards,Map<String,Integer> levelSpecialRewards,  List<Asset> unlockedAssets, Level newLevel) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
		curLevel = newLevel;
		// The order of these calls matters: showUnlockedAssetsContainer adds into
		// unlockedItemsDisplayTile, which initializeBackgroundDecorations creates.
		initializePopup(newLevel);
		showRewards(levelUpRewards, levelSpecialRewards);
		showUnlockedAssetsContainer(unlockedAssets);
		UiUtility.addShareButton(this);
	}

	private void initializePopup(Level level) {
		
		initializeBackgroundDecorations(level.levelAnnouncer);
		initTitleAndCloseButton("LEVEL UP!", scale(365) ,(int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_WHITE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(scale(21)).padTop(scale(12));
		
		// The level number is turned into text by string concatenation and shown in large black
		// type.
		Label levelLabel = new Label(""+level.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_90_BLACK.getName(), LabelStyle.class));
		levelLabel.setAlignment(1, 1);
		// The negative top padding lifts the number 180 scaled units above where the table would
		// place it, so it sits over the decoration area.
		add(levelLabel).center().top().padTop(scale(-180));
	}

	private void initializeBackgroundDecorations(String announcer) {
		
		PopUp.addRotatingImage(this, 1, width / 2, height - scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
		
		// An empty announcer name falls back to the "mino" image, so "fox" loads the folder path
		// plus "fox.png" and "" loads the folder path plus "mino.png".
		String announcerName = announcer.equals("") ? "mino" : announcer ;
		UiAsset characterTexture = new UiAsset(Config.QUEST_COMPLETE_ICON_FOLDER + announcerName + ".png", 0, 0, scale(310), scale(211), false);
		
		Image characters = new TextureAssetImage(characterTexture);
		characters.x = scale(-4);
		// The bottom edge goes at height minus the texture height plus 18, so the image's top edge
		// sits 18 scaled units above the popup's top.
		characters.y = height - characterTexture.getHeight() + scale(18);
		addActor(characters);

		
		unlockedItemsDisplayTile = new VerticalContainer(scale(666), scale(200));
		
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = scale(666);
		backGroundImage.height = scale(183);
		unlockedItemsDisplayTile.addActor(backGroundImage);
		
		// The 666-wide strip is centred in the popup and then moved 7 scaled units to the left.
		unlockedItemsDisplayTile.x = (width - scale(666)) / 2 - scale(7);
		// The strip is placed directly beneath the announcer image; 183 matches the height of its
		// background.
		unlockedItemsDisplayTile.y = characters.y - scale(183);
		addActor(unlockedItemsDisplayTile);

		particleEmitter emitter = new particleEmitter(scale(0), scale(100), 50, 0, 3);
		addActor(emitter);
	}

	private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
		Label msg = new Label("You have unlocked:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), LabelStyle.class));
		unlockedItemsDisplayTile.add(msg).top().expand().padTop(scale(20));
		
		Table itemsTable = new Table();
		
		for (Asset asset : unlockedAssets) {
			// An asset is skipped if its category is hidden in the market, if its displayOrder is
			// zero or less, or if it is bundled and its bundle is not live, because && binds
			// tighter than ||.
			if (asset.getAssetCategory().isHiddenInMarket() || asset.displayOrder <= 0 || asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid)) {
				continue;
			}
			TextureAsset texture = asset.getMarketTextureAsset();
			// Assets without a market texture get no tile.
			if (texture != null) {
				UnlockedAssets unlockedAsset = new UnlockedAssets(asset, texture);
				itemsTable.add(unlockedAsset).padRight(scale(7));
			}
		}
		FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
		// The preferred width fits five unlocked tiles plus a 35-unit margin, and any further
		// tiles scroll horizontally.
		unlockedItemsDisplayTile.add(scrollPane).prefWidth(scale(5) * UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() + scale(35)).height(scale(141)).padBottom(scale(5));

	}
	
	/**
	 * Shows the normal level up rewards and the special rewards (keys of the form "type#id").
	 */
	private void showRewards(Map<Resource, Integer> levelUpRewards,Map<String,Integer> levelSpecialRewards ) {
		
		Label msg = new Label("You have received:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), LabelStyle.class));
		msg.x = scale(510);
		msg.y = height - scale(95);
		addActor(msg);
	

		Table rewardsTable = new Table();
		
		for (Iterator iterator = levelUpRewards.keySet().iterator(); iterator.hasNext();) {
			Resource res = (Resource) iterator.next();
			// Resources with a zero amount are left out of the strip.
			if(levelUpRewards.get(res)!=0){
			rewardsTable.add(new HappinessPopUp.Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padLeft(scale(5));
			}
		}
		if(levelSpecialRewards!=null){
			for (Iterator iterator = levelSpecialRewards.keySet().iterator(); iterator.hasNext();) {
				String compositeSpecialReward = (String) iterator.next();
				// The split limit of 2 keeps everything after the first "#" as the id, so
				// "item#a#b" gives "a#b". Only the id is passed on, with a null resource.
				String[] splitTypeId = compositeSpecialReward.split("#",2);
				rewardsTable.add(new HappinessPopUp.Rewards(null, splitTypeId[1], levelSpecialRewards.get(compositeSpecialReward), LabelStyleName.BOLD_14_WHITE)).padLeft(scale(5));

			}
		}
		FlickScrollPane scrollPane = new FlickScrollPane(rewardsTable);
		scrollPane.x = scale(465);
		scrollPane.y = height - 	UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - scale(148);
		// The pane's existing height is multiplied by the resolution scale rather than replaced.
		scrollPane.height  *= Config.RES_SCALE;
		// The width fits three reward backgrounds plus 15 scaled units.
		scrollPane.width = UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*3 + scale(15);
		
		addActor(scrollPane);
		
	}

	/**
	 * Builds one unlocked-item tile: the tile background, the asset's market image at half scale,
	 * and its name with the first letter capitalised, wrapped within 100 scaled units.
	 */
	private class UnlockedAssets extends VerticalContainer {
		
		TextureAssetImage texImage;
		
		public UnlockedAssets(Asset asset, TextureAsset texture) {
			super(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth(), scale(200));
			
			TextureAssetImage backgroundImage = new TextureAssetImage(UiAsset.LEVEL_UP_UNLOCKED_BG);
			add(backgroundImage);
			
			// If the asset's own texture cannot be shown, the default market asset is used, and
			// draw checks for this case.
			texImage = new TextureAssetImage(texture, Asset.getDefaultMarketAsset(), true);
			texImage.scaleX = .5f;
			texImage.originX = scale(15);
			texImage.scaleY = .5f;
			texImage.originY = scale(80);
			addActor(texImage);
			Label assetName = new Label(Utility.toCapitalizedFirstLetter(asset.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
			assetName.setWrap(true);
			assetName.setAlignment(1);
			add(assetName).expandX().padTop(0).bottom().width(scale(100)).height(scale(30));
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// The position is reset on every draw: the fallback image is offset by 11 and 8 scaled
			// units, while the real texture sits at the tile origin.
			if (texImage.isFallBackAssetActive()) {
				texImage.x = scale(11);
				texImage.y = scale(8);
			}
			else {
				texImage.x = 0;
				texImage.y = 0;
			}
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() { }

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Close and okay share one path: rate-app prompt, then stash, then adding the level-up
		// items to the market.
		case CLOSE_BUTTON:
			case HAPPY_OKAY_BUTTON:
				RateAppPopup.showRateAppPopUp(curLevel.level);
				stash(false);
				KiwiGame.uiStage.market.addLevelUpCategoryItems();
				break;
		case SOCIAL_SHARE_BUTTON:
			PublishData d = new PublishData();
			// The message fills the level-up template with the user's current XP level taken from
			// User, not with curLevel.
			d.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_XP_LEVELUP, User.getLevel(Resource.XP)).toString();
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, d);
			User.logFaceBookShareEvent("levelup", Integer.toString(User.getLevel(Resource.XP)));
			break;
			
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	public void onSuccess(Boolean responseObj) {
		// Only a successful publish marks the popup for stashing; onError leaves it open.
		markToStash();
	}

	@Override
	public void onError() {
		
	}

}
