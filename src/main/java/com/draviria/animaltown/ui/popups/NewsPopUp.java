/*
 * Shows a fullscreen "DAILY SPECIALS" popup listing featured daily news items in a horizontally
 * scrolling row. The constructor reads the timer label style, draws a flare and a scroll-window
 * background, and adds the title and close button. It then fills a table inside a FlickScrollPane.
 * An item is listed only if its asset has a market texture, its minimum level is at or below the
 * user's XP level, and its expiry is still ahead of server time. If no item qualifies, a
 * placeholder tile is shown. Each tile shows a remaining-time badge and a ShopItem, and clicking
 * it either hands off to JamPopup or closes this popup and starts the purchase.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener {

	/**
	 * Assigned in the constructor from the BOLD_18_WHITE label style.
	 */
	Label.LabelStyle timerLabelStyle;
	Label.LabelStyle saleBoxLabelStyle;

	private Skin skin = KiwiGame.getSkin();

	/**
	 * Skin style name looked up as a TextButtonStyle for each tile's timer badge.
	 */
	public static String NEWS_TIMER_STLYE = "news_timer";

	public NewsPopUp(List<DailyNewsItem> featuredAssets) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		timerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		initializeBackground();
		initTitleAndCloseButton("DAILY SPECIALS", 392, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEWS_TITLE_LABEL);
		initializeContents(featuredAssets);
	}

	private void initializeBackground() {
		Image underLay = new TextureAssetImage(UiAsset.NEWS_TITLE_FLARE);
		// Centers the flare horizontally and pins it to the top edge; with a width of 800 and an
		// image 400 wide, x is 200.
		underLay.x = (width - underLay.width) / 2.0f;
		underLay.y = height - underLay.height;
		addActor(underLay);

		Image itemWindows = new TextureAssetImage(UiAsset.NEWS_SCROLL_WINDOW);
		itemWindows.x = (width - itemWindows.width) / 2.0f;
		// The scroll window is centered horizontally and sits 18 units above the bottom.
		itemWindows.y = 18;
		addActor(itemWindows);
	}

	private void initializeContents(List<DailyNewsItem> featuredAssets) {
		Table itemsMenuTable = new Table();
		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
		// The first argument leaves horizontal scrolling on and the second turns vertical
		// scrolling off, so items form a single sideways row.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		// The cell is anchored bottom-left with 33 units of left padding so the row lines up
		// inside the scroll window image.
		Cell<FlickScrollPane> cell = this.add(itemsMenuScrollPane).bottom().expand().left().padLeft(33);
        // A null list skips filling entirely, so not even the placeholder tile is added.
        if (featuredAssets != null) {
            fillInItemMenuTable(itemsMenuScrollPane, featuredAssets);
        }
        // The preferred width is three and a third tiles plus 36; with a tile width of 150 that is
        // 450 + 50 + 36 = 536.
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 3 + 36);
		// align left
		itemsMenuTable.align(8);
	}

	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane, List<DailyNewsItem> featuredAssets) {
		// The pane's widget is the table built in initializeContents, so items added here appear
		// in the scroll row.
		Table itemsTable = (Table) itemsMenuScrollPane.getWidget();

        for (int i = 0; i < featuredAssets.size(); i++) {
            // Skips items whose asset has no market texture or whose minimum level exceeds the
            // user's current XP level.
            if (featuredAssets.get(i).getAsset().getMarketTextureAsset() != null && featuredAssets.get(i).getAsset().minLevel <= User.currentLevelMap.get(DbResource.Resource.XP).level) {
            	// Skips items whose expiry time is not after the current server time.
            	if ((featuredAssets.get(i).expiryTime - Utility.getCurrentEpochTimeOnServer()) > 0) {
            	NewsFeaturedItem item = new NewsFeaturedItem(featuredAssets.get(i), this);
                itemsTable.add(item).padRight(5);
            	}
            }
        }

        // An empty table means every item was filtered out or the list was empty, so one
        // placeholder tile is added instead.
        if (itemsTable.getCells().size() == 0) {
            NewsFeaturedItem item = new NewsFeaturedItem();
            itemsTable.add(item).padBottom(50);
        }
	}

	/**
	 * An inner class, so its tiles reach the enclosing popup's skin.
	 */
	private class NewsFeaturedItem extends VerticalContainer implements IClickListener {
		private DailyNewsItem item;
		private NewsPopUp newsWindow;

		/**
		 * Builds the placeholder tile, which shows a fixed text on the shop tile background.
		 */
		public NewsFeaturedItem() {
			super(UiAsset.SHOP_ITEM_TILE);
			addLabel("PLACE HOLDER \n TODAY ???", skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		}

		/**
		 * Keeps the item and the owning popup for click handling, then builds the tile.
		 */
		public NewsFeaturedItem(DailyNewsItem _item, NewsPopUp _news) {
			item = _item;
			newsWindow = _news;
			initialize();
		}

		private void initialize() {
			addLabel(UiText.OFFER_END.getText(), skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class)).padBottom(Config.scale(-5)).padRight(Config.scale(10));
			Asset asset = item.getAsset();
			String expiryLabel;
			// Remaining seconds, computed once when the tile is built.
			long expiryTime = item.expiryTime - Utility.getCurrentEpochTimeOnServer();
			// Picks the largest whole unit. For example, 200000 seconds gives "2 days", 7200 gives
			// "2 hrs", and 150 gives "2 mins". Anything under 60 seconds shows "1 min".
			if(expiryTime/(24*60*60)>=1){
				expiryLabel = (expiryTime/(24*60*60))+" days";
			}else if(expiryTime/(60*60)>=1){
				expiryLabel = (expiryTime/(60*60))+" hrs";
			}else if(expiryTime/(60)>=1){
				expiryLabel = (expiryTime/(60))+" mins";
			}else{
				expiryLabel = "1 min";
			}
			// Suffixing the widget id with the asset id gives each tile's timer a distinct id.
			Cell<Button> text = addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(asset.id), expiryLabel, skin.getStyle(NewsPopUp.NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class));
            text.padRight(8).padBottom(1);
            // Pads the bottom of the badge's first cell, which holds its text, by 12 scaled units.
            text.getWidget().getCells().get(0).padBottom(Config.scale(12));
			ShopItem shopItem = new ShopItem(newsWindow, asset, true);
			// This tile is the shop item's listener, so clicks on the item arrive at this tile's
			// click method.
			shopItem.setListener(this);
			add(shopItem).bottom().padBottom(Config.scale(20));
		}

		@Override
		public void click(WidgetId widgetId) {
			// When JamPopup.show returns true, nothing further happens here. When it returns
			// false, the news popup is stashed and the asset's purchase begins.
			if (!JamPopup.show(item.getAsset(), null, 0, JamPopup.JamPopupSource.DAILY_NEWS, "", "")) {
				newsWindow.stash(false);
				item.getAsset().startPurchase();
			}
		}

		@Override
		public void unfocus() {

		}

		@Override
		public void focus() {

		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	protected void pushRequiredTextureAssets() {

		// Registers the timer badge, tile and both cost textures that the item tiles draw.
		this.setRequiredAsset(
    			UiAsset.NEWS_TIME_COUNTER.getAsset(),
    			UiAsset.SHOP_ITEM_TILE.getAsset(),
    			UiAsset.SHOP_GOLD_COST.getAsset(),
    			UiAsset.SHOP_COIN_COST.getAsset()
    	);
	}

}
