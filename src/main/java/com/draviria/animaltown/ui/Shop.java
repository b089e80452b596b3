/*
 * Runs the full-screen market popup: a menu of category buttons, a scrolling grid of item tiles
 * for each category, and a resource view with one tab per currency. A click reaches openShopView,
 * which closes the popup, goes back to the menu, opens the resource view, or clears the popup and
 * builds the chosen category's header, resource bar, background and cached pane. The static maps
 * cache panes, asset lists, item tiles and plan panes across Shop instances until disposeOnFinish
 * clears them. loadGameScrollPanes must run before any category opens, because
 * initCategoryContents reads the pane for that category from categoryScrollPanes.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The popup listens to clicks from its own menu and header, and as a ScrollTable it fills a pane's
 * table when initializeItemsTable is called.
 */
public class Shop extends PopUp implements IClickListener,ScrollTable{
	/**
	 * Keyed by market category; intializeContents seeds empty lists, refreshAssetsMap refills them
	 * in place and onBundleExpire removes assets from them.
	 */
	public static Map<String,List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
	/**
	 * One pane per market category, created by loadGameScrollPanes and kept until disposeOnFinish.
	 */
	public static Map<String,GameScrollPane> categoryScrollPanes = new HashMap<String, GameScrollPane>();
	/**
	 * The key is the category id joined to the asset id, so each refresh reuses the same ShopItem
	 * for an asset instead of building a new one.
	 */
	private static Map<String, ShopItem> assetShopItemsMap = new HashMap<String, ShopItem>();
	/**
	 * Loaded on the first refresh of the featured category and then reused until disposeOnFinish.
	 */
	private static List<FeaturedAsset> fAssets = null;
	/**
	 * Keyed by the resource tab's widget id and filled lazily by populateResourcePlans.
	 */
	private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
	Container categoryContainer;

	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	private Container headerTable;
	/**
	 * Wraps the category menu; built once and added again each time the main window is rebuilt.
	 */
	GameScrollPane<Container> marketScrollPane;
	Image mainBrownBg = null;
	public Container resourceBar = null;
	
	private Label3D titleLabel;
	/**
	 * Null while the main menu shows; displayCategoryInfo sets it to the category being shown.
	 */
	public AssetCategory selectedCategory;
	public GameScrollPane currentActivePane;
	GameStack titleStack;
	public static String jamPopupSource;
	
	public Shop() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
		initializeShop();
	}
	
	/**
	 * For each category not hidden in the market, a pane is built, but it is stored only when its
	 * market category has no pane yet, so categories that share a market category get one pane. A
	 * stored pane is filled at once through initializeItemsTable and loadWidget.
	 */
	public void loadGameScrollPanes() {
		List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
		List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
		// Hidden categories are collected first and removed in a second loop, since removing from
		// the list inside its own for-each would throw ConcurrentModificationException.
		for (AssetCategory category : assetCategoryList) {
			if (category.isHiddenInMarket()) {
				toBeRemovedCategoryList.add(category);
			}
		}
		for (AssetCategory assetCategory : toBeRemovedCategoryList) {
			assetCategoryList.remove(assetCategory);
		}
		if (!assetCategoryList.isEmpty()) {
			for (AssetCategory category : assetCategoryList) {
				Table table = new Table();
				// The pane is given the item tile width along with the table and this popup as its
				// ScrollTable.
				GameScrollPane categoryPane = new GameScrollPane(table, this, UiAsset.SHOP_ITEM_TILE.getWidth());
				if (!categoryScrollPanes.containsKey(category.marketCategory)) {
					categoryScrollPanes.put(category.marketCategory, categoryPane);
					initializeItemsTable(category.marketCategory);
				}
			}
		}
	}
	
	private void initializeShop() {
		intializeBackground();
		intializeContents();
	}
	
	/**
	 * Returns to the category menu: clear drops the current view's cells and actors, then the
	 * cached background and menu are added again.
	 */
	public void initializeMainWindow(){
		selectedCategory=null;
		clear();
		initializeShop();
	}

	protected void intializeBackground() {

		initTitleAndCloseButton("MARKET", Config.scale(396), Config.scale(800), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(7));

		//add inner brown background
		if(mainBrownBg == null){
			mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
			mainBrownBg.width = Config.scale(752);
			mainBrownBg.height = Config.scale(380);
		}
		// Centers the panel horizontally; for example, with a popup width of 800 scaled units, x
		// is (800 - 752) / 2 = 24.
		mainBrownBg.x = (width - mainBrownBg.width)/2;
		mainBrownBg.y = Config.scale(20);
		addActor(mainBrownBg);
		
	}
	
	/*
	 * Initializes contents of the market popup except for the background
	 */
	private void intializeContents(){

		//initalize main categories menu
		if(categoryContainer == null){
			categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
			categoryContainer.setListener(this);
			List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
			List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
			for (AssetCategory category : assetCategoryList) {
				if (category.isHiddenInMarket()) {
					toBeRemovedCategoryList.add(category);
				}
			}
			// RESOURCES is taken out of the removal list, so its button stays in the menu even
			// when the category is hidden; openShopView sends that button to the resource view.
			AssetCategory resourcesCategory = AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES);
			toBeRemovedCategoryList.remove(resourcesCategory);
			for (AssetCategory assetCategory : toBeRemovedCategoryList) {
				assetCategoryList.remove(assetCategory);
			}
			if (!assetCategoryList.isEmpty()) {
				// Lists are seeded for every listed category at once, and only while the first
				// category's key has no entry, so existing lists are never replaced.
				if(categoryAssetsMap.get(assetCategoryList.get(0).id) == null){
					for(AssetCategory category:assetCategoryList){
						categoryAssetsMap.put(category.marketCategory, new ArrayList<Asset>());
					}
				}
				
				initCategoriesMenu(categoryContainer, assetCategoryList);
			}
		}
		
		// The menu sits in its own scroll pane, 732 scaled units wide, which is created once.
		if(marketScrollPane == null){
			Table table = new Table();
			table.add(categoryContainer).padLeft(Config.scale(10)); //padLeft for aligning categories towards centre
			marketScrollPane = new GameScrollPane<Container>(table, this, Config.scale(732));
		}
		add(marketScrollPane).bottom().padBottom(Config.scale(25)).center().padLeft(Config.scale(0));	
	}
	
    /**
     * Adds one ShopCategory button per distinct market category, so the first category with a
     * given market category wins. The counter i counts buttons added: after the fourth a new row
     * starts, buttons from the fifth on get extra top and bottom padding, and the eighth also
     * shifts left and down by 4.
     */
    private void initCategoriesMenu(Container categoryContainer, List<AssetCategory> assetCategoryList) {
    	int i=0;
    	Set<String> assetCategories = new HashSet<String>();
		for(AssetCategory category:assetCategoryList){
			if(!assetCategories.contains(category.marketCategory)){
				assetCategories.add(category.marketCategory);
				ShopCategory shopCategoryItem = new ShopCategory(skin, category, this);
				categoryContainer.add(shopCategoryItem);
				Cell<Button> buttonCell = shopCategoryItem.getButtonCell();
				if(i<4){
					buttonCell.padRight(Config.scale(3)).padBottom(Config.scale(0));
				}
				else{
					buttonCell.padRight(Config.scale(3)).padTop(Config.scale(2)).padBottom(Config.scale(3));
					//spacing between column 1 and column 2
					
				}
				((Cell)buttonCell.getWidget().getCells().get(0)).padTop(Config.scale(105));
				i++;
				// Breaking the row after the fourth button lays the menu out in rows of four.
				if(i==4){
					categoryContainer.row();
				}
				if(i==8){
					buttonCell.padLeft(Config.scale(4)).padTop(Config.scale(4));
				}
				// The featured category's first inner cell gets 4 units of right padding; every
				// other category gets 12.
				if(category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())))
					((Cell)buttonCell.getWidget().getCells().get(0)).padRight(Config.scale(4));
				else
					((Cell)buttonCell.getWidget().getCells().get(0)).padRight(Config.scale(12));
				// Registers the category's normal and highlighted textures as assets this popup
				// requires.
				setRequiredAsset(category.getMarketCategoryAsset(), category.getMarketCategoryAsset_H());
			}
		}
    }

	/**
	 * Every click enters openShopView with a first position of 0, so a category opens scrolled to
	 * its first tile.
	 */
	@Override
	public void click(WidgetId widgetId) {
		openShopView(widgetId,0);
	}
		
	public void openShopView(WidgetId widgetId){
		openShopView(widgetId,0);
	}
	
	/**
	 * firstPos is the number of tiles to scroll the category pane before it is shown; only the
	 * category branch uses it.
	 */
	public void openShopView(WidgetId widgetId,int firstPos) {
		switch(widgetId){
		case CLOSE_BUTTON:
			deactivate();
			break;
		case RETURN_BUTTON:
			initializeMainWindow();
			break;
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CRYSTAL_BUTTON:
		case BINOCULARS_BUTTON:
			initResourceShop(widgetId);
			break;
		case MARKET_CATEGORY_BUTTON:
			// The category name is read from the widget id's suffix; the resources category goes
			// to the resource view, any other clears the popup and shows that category.
			if (widgetId.getSuffix().equals(Utility.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
				initResourceShop(widgetId);
			} else {
				clear();
				displayCategoryInfo(widgetId, firstPos);
			}
		default:
			break;
		}
	}

	
	public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
		return( selectedCategory != null && selectedCategory .equals(categoryName) );
	}
	
	/**
	 * Rebuilding the main window on close means the next opening starts at the category menu.
	 */
	@Override
	public void deactivate(){
		super.deactivate();
		initializeMainWindow();
	}

	public void openResourcePlan(WidgetId widgetId) {
		openShopView(widgetId);
	}
	
	/**
	 * The first call builds the bar and adds it through initResourceBar with current counts; later
	 * calls re-add the same bar, which clear removed, and refresh its labels.
	 */
	private void createOrUpdateResourceBar(){
		if(resourceBar == null){
			resourceBar = new Container();
			initResourceBar(this, resourceBar);
		}
		else{
			add(resourceBar).padTop(Config.scale(-15));
			updateResources(resourceBar);
		}
	}
	
	/**
	 * Adds the bar to table and fills it with four text-and-image pairs in the order silver, gold,
	 * crystal, binoculars, followed by one more icon. updateResources reads the text cells at
	 * positions 0, 2, 4 and 6, so this order of add calls must stay. Negative left padding on each
	 * icon moves it back over its header image. The returned cell is the bar's cell in table.
	 */
	public static Cell<Container> initResourceBar(Container table, Container resourceBar) {
		Cell<Container> returnCell = table.add(resourceBar).padTop(Config.scale(-15));
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);

		//silver
		DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
		// The count comes from User.getResourceCount for the location-specific resource and is
		// formatted by Utility.addCommas.
		Cell<Table> returnCell1 = resourceBar.addTextImage(silverResource.getShopHeaderAsset(), ""+Utility.addCommas(User.getResourceCount(silverResource)), style).padRight(Config.scale(8));
		((Cell)returnCell1.getWidget().getCells().get(0)).padLeft(Config.scale(20)).padTop(Config.scale(-3));
		resourceBar.addImage(silverResource.getShopHeaderIcon()).padLeft(Config.scale(-370));
		
		//gold
		DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
		returnCell1 = resourceBar.addTextImage(goldResource.getShopHeaderAsset(), ""+Utility.addCommas(User.getResourceCount(goldResource)), style).padRight(Config.scale(8));
		returnCell1.padLeft(Config.scale(25));
		((Cell)returnCell1.getWidget().getCells().get(0)).padLeft(Config.scale(20)).padTop(Config.scale(-3));
		resourceBar.addImage(goldResource.getShopHeaderIcon()).padLeft(Config.scale(-260));

		//crystal
		DbResource.Resource crystalResource = DbResource.Resource.CRYSTAL.getLocationResource();
		returnCell1 = resourceBar.addTextImage(crystalResource.getShopHeaderAsset(), ""+Utility.addCommas(User.getResourceCount(crystalResource)), style).padRight(Config.scale(8));
		returnCell1.padLeft(Config.scale(25));
		((Cell)returnCell1.getWidget().getCells().get(0)).padLeft(Config.scale(10)).padTop(Config.scale(-3));
		resourceBar.addImage(crystalResource.getShopHeaderIcon()).padLeft(Config.scale(-280));

		//binoculars
		DbResource.Resource binoResource = DbResource.Resource.BINOCULARS.getLocationResource();
		returnCell1 = resourceBar.addTextImage(crystalResource.getShopHeaderAsset(), ""+Utility.addCommas(User.getResourceCount(binoResource)), style).padRight(Config.scale(8));
		returnCell1.padLeft(Config.scale(7));
		((Cell)returnCell1.getWidget().getCells().get(0)).padLeft(Config.scale(10)).padTop(Config.scale(-3));
		resourceBar.addImage(binoResource.getShopHeaderIcon()).padLeft(Config.scale(-280));
		
		
		// The extra icon is built from the binoculars doober texture and sized to the crystal
		// header icon.
		GameAssetManager.TextureAsset binoTextureAsset = binoResource.getDooberTextureAsset();
		UiAsset collectableIcon = new UiAsset(binoTextureAsset);
		((Cell)returnCell1.getWidget().getCells().get(0)).padLeft(Config.scale(10)).padTop(Config.scale(-3));
		resourceBar.addImage(collectableIcon).padLeft(Config.scale(-250)).width(crystalResource.getShopHeaderIcon().getWidth()).height(crystalResource.getShopHeaderIcon().getHeight());
		
		return returnCell;
	}
	
	/**
	 * The text cells sit at even positions 0, 2, 4 and 6, with the icons between them; each label
	 * is the first cell of its text cell. A null widget is skipped.
	 */
	public static void updateResources(Container resourcesWidget) {
		if (resourcesWidget != null) {
			List<Cell> resourceCells = resourcesWidget.getCells();
			DbResource.Resource res = DbResource.Resource.SILVER.getLocationResource();
			Label value = (Label) ((Cell) ((Container) resourceCells.get(0).getWidget()).getCells().get(0)).getWidget();
			value.setText(Utility.addCommas(User.getResourceCount(res)));
	
			res = DbResource.Resource.GOLD.getLocationResource();
			value = (Label) ((Cell) ((Container) resourceCells.get(2).getWidget()).getCells().get(0)).getWidget();
			value.setText(Utility.addCommas( User.getResourceCount(res)));
	
			res = DbResource.Resource.CRYSTAL.getLocationResource();
			value = (Label) ((Cell) ((Container) resourceCells.get(4).getWidget()).getCells().get(0)).getWidget();
			value.setText(Utility.addCommas( User.getResourceCount(res)));
	
			res = DbResource.Resource.BINOCULARS.getLocationResource();
			value = (Label) ((Cell) ((Container) resourceCells.get(6).getWidget()).getCells().get(0)).getWidget();
			value.setText(Utility.addCommas( User.getResourceCount(res)));
		}
	}
	
	/**
	 * The widget id's suffix names the category, and the first category returned for it becomes
	 * selectedCategory before the background and contents are built.
	 */
	private void displayCategoryInfo(WidgetId widgetId, int firstPos){
		this.selectedCategory = AssetHelper.getAssetCategories(widgetId.getSuffix()).get(0);
		initCategoryBackground();
		initCategoryContents(selectedCategory, firstPos);
	}
	
    /**
     * Adds the header and resource bar, then a new panel background, centered and 315 scaled units
     * high, behind the item pane.
     */
    private void initCategoryBackground() {
		initHeader(selectedCategory.name.toUpperCase());
		createOrUpdateResourceBar();
		
    	Image paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
		paneBg.width = Config.scale(751);
		paneBg.height = Config.scale(315);
		paneBg.x = (width - paneBg.width)/2;
		paneBg.y = Config.scale(15);
		addActor(paneBg);
    }
    
	/**
	 * Header, return button, title and close button are built once; later calls only re-add them
	 * after a clear and set the title text.
	 */
	protected void initHeader(String labelText){
		if(headerTable == null){
			headerTable = new Container();
			headerTable.setListener(this);
			//create return button
			Cell<Button> backButtonCell = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
			backButtonCell.left().padLeft(Config.scale(13)).padBottom(Config.scale(-2));

			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int)width, 0);
			titleLabel = new Label3D(labelText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), "MARKET");
			titleLabel.setAlignment(4, 1); //bottom, center
			titleStack.addActor(titleLabel);
			
			//create Close Button
			Cell<Button> closeButtonCell = headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
			// expand on the close cell pushes the close button to the right edge, away from the
			// return button.
			closeButtonCell.right().padRight(Config.scale(7)).expand();
		}
		titleStack.y = Config.scale(398);
		addActor(titleStack);
		
		this.titleLabel.setText(labelText);
		add(headerTable).expand().fillX().top().padTop(Config.scale(10));
	}
	
	/**
	 * The table is rebuilt, the cached pane picked up and every tile refreshed before the pane is
	 * added and sized. The width is 3.5 tiles plus 2 scaled units: with 200-unit tiles, 600 + 100
	 * + 2 = 702. The scroll position is tiles times firstPos, so firstPos 2 gives 400, and
	 * refreshActiveAssets receives that offset.
	 */
	private void initCategoryContents(AssetCategory category, int firstPos){
		String id = category.id;
		refreshWidget(category.marketCategory);
		currentActivePane = categoryScrollPanes.get(category.marketCategory);
		refreshCategory(category.marketCategory);
		
		Cell<FlickScrollPane> paneCell  = add(currentActivePane).bottom().expand().padBottom(Config.scale(12)).right().padRight(Config.scale(32));
		paneCell.prefHeight(Config.scale(315));
		paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2+Config.scale(2));
		currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2+Config.scale(2);
		currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*firstPos);
		currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Callback from ScrollTable; the key is always a market category name, cast to String.
	 */
	@Override
	public void initializeItemsTable(Object categoryKey) {
		String marketCategory = (String)categoryKey;
		loadWidget(marketCategory);
	}
	/**
	 * Gathers assets whose level falls between startLevel and endLevel. Featured assets come from
	 * the cached featured list, with already-owned bound helpers dropped; other categories join
	 * the assets of each sub-category that AssetHelper lists. Only an existing list is refilled,
	 * so a category with no seeded entry stores nothing, yet its count is still returned.
	 */
	private long refreshAssetsMap(String marketCategory, int startLevel, int endLevel) {
		List<Asset> assets = new ArrayList<Asset>();
		if (marketCategory.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
			if (fAssets == null) {
				fAssets = AssetHelper.getFeaturedItems();
			}
			assets = getAllValidFeaturedAssets(startLevel, endLevel);
		} else if (marketCategory.equals(Utility.toLowerCase(Config.AssetCategoryName.HOUSES.name()))) {
			List<String> assetCategoies = AssetHelper.getCategories(marketCategory);
			for (String assCategoriesString : assetCategoies) {
				List<Asset> categoryAssetList = AssetHelper.getCategoryAssets(assCategoriesString, startLevel, endLevel);
				assets.addAll(categoryAssetList);
			}
		} else {
			List<String> assetCategoies = AssetHelper.getCategories(marketCategory);
			for (String assCategoriesString : assetCategoies) {
				List<Asset> categoryAssetList = AssetHelper.getCategoryAssets(assCategoriesString, startLevel, endLevel);
				assets.addAll(categoryAssetList);
			}
		}
		if (categoryAssetsMap.containsKey(marketCategory)) {
			categoryAssetsMap.get(marketCategory).clear();
			categoryAssetsMap.get(marketCategory).addAll(assets);
		}
		return assets.size();
	}
	
	/**
	 * Shows assets up to the user's XP level plus MARKET_ASSET_VISIBILITY_LEVEL; for example,
	 * level 10 with a value of 3 gives levels 0 to 13. Each asset gets a tile from the cache or a
	 * new one, added in list order. Bound helpers the user already has are skipped, and featured
	 * assets are shown only while active. The pane and the asset list for the category must
	 * already exist.
	 */
	private  void loadWidget(String marketCategoryId) {
		refreshAssetsMap(marketCategoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
		Table table = ((Table)categoryScrollPanes.get(marketCategoryId).getWidget());
		table.padLeft(Config.scale(8)); //This is required for correctly Aligning items in the the table to the centre
		if(marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.name())){
			for(Asset asset: categoryAssetsMap.get(marketCategoryId)){
				if (!isPremiumHelperAlreadyExists(asset.id)) {
					ShopItem item = assetShopItemsMap.get(asset.getAssetCategory().id+asset.id);
					if(item == null){
						item = new ShopItem(this,asset, false);
						assetShopItemsMap.put(asset.getAssetCategory().id+asset.id, item);
					}
					table.add(item);
				}
			}
		} else if(marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.HOUSES.name())){
			for(Asset asset: categoryAssetsMap.get(marketCategoryId)){
				ShopItem item = assetShopItemsMap.get(asset.getAssetCategory().id+asset.id);
				if(item == null){
					item = new ShopItem(this,asset, false);
					assetShopItemsMap.put(asset.getAssetCategory().id+asset.id, item);
				}
				table.add(item);
			}
		} else if(marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.GENERATORS.name())){
			for(Asset asset: categoryAssetsMap.get(marketCategoryId)){
				ShopItem item = assetShopItemsMap.get(asset.getAssetCategory().id+asset.id);
				if(item == null){
					item = new ShopItem(this,asset, false);
					assetShopItemsMap.put(asset.getAssetCategory().id+asset.id, item);
				}
				table.add(item);
			}
		}else if(marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())){
			for(Asset asset: categoryAssetsMap.get(marketCategoryId)){
				if (asset.isActiveFeaturedAsset()) {
					ShopItem item = assetShopItemsMap.get(asset.getAssetCategory().id+asset.id);
					if(item == null){
						item = new ShopItem(this,asset, false);
						assetShopItemsMap.put(asset.getAssetCategory().id+asset.id, item);
					}
					table.add(item);
				}
			}
		} else {
			for(Asset asset: categoryAssetsMap.get(marketCategoryId)){
				ShopItem item = assetShopItemsMap.get(asset.getAssetCategory().id+asset.id);
				if(item == null){
					item = new ShopItem(this,asset, false);
					assetShopItemsMap.put(asset.getAssetCategory().id+asset.id, item);
				}
				table.add(item);
			}
		}
	}
	/**
	 * Empties the pane's table, adds the tiles again from fresh data, and invalidates the pane so
	 * its layout is recomputed.
	 */
	public  void refreshWidget(String marketCategory)
	{
		Table table = (Table)categoryScrollPanes.get(marketCategory).getWidget();
		table.clear();
		loadWidget(marketCategory);
		categoryScrollPanes.get(marketCategory).invalidate();
	}
	
	/**
	 * Rebuilds every pane, for example after a level-up widens the visibility range; each key is
	 * mapped through its asset category to a market category first.
	 */
	public void addLevelUpCategoryItems() {
		Set<String> categories = categoryScrollPanes.keySet();
		for(String category: categories) {
			refreshWidget(AssetHelper.getAssetCategory(category).marketCategory);
		}
	}
	
	/**
	 * A pane of purchase plans for one resource. The resource is taken from the part of the widget
	 * name before the first underscore, upper-cased, so "gold_button" gives GOLD. The first tile
	 * has no plan and is followed by one tile per exclusive plan; the table is set as the widget
	 * only when the plan lookup returned a list.
	 */
	private static class ResourceScrollPane extends FlickScrollPane {

		public ResourceScrollPane(WidgetId widgetId) {
			super(null, widgetId.getName());
			Table resourcePlans = new Table();
			DbResource.Resource res = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
			DbResource.Resource locationResource = res.getLocationResource();
			resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, locationResource));
			List<Plan> planList = getExclusivePlanList("exclusive_"+locationResource.getAbsoluteName());
			if(planList != null) {
				for(int i=0; i< planList.size() ; i++){
					resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, locationResource, planList.get(i)));
				}
				setWidget(resourcePlans);
			}
		}
		
		/**
		 * Touches are refused while the pane is not on a stage.
		 */
		@Override
		public boolean touchDown(float x, float y, int pointer) {
			if(stage == null) 
				return false;
			return super.touchDown(x, y, pointer);
		}
	}
	
	/**
	 * Opens the tab of the resource's base resource by building the widget id from its absolute
	 * name plus "_button".
	 */
	public void initResourceShop(DbResource.Resource resource) {
		initResourceShop(WidgetId.getValue(resource.getBaseResource().getAbsoluteName()+"_button"));
	}
	
	/* Methods to create Resources plans in market */
	public void initResourceShop(WidgetId widgetId) {
		clear();
		initHeader(Config.AssetCategoryName.RESOURCES.getName().toUpperCase());
		createOrUpdateResourceBar();
    	if (resourcesPaneBg == null) {
    		resourcesPaneBg = new Image(UiAsset.getNinePatchWindowBackGround());
    		resourcesPaneBg.width = Config.scale(590);
    		resourcesPaneBg.height = Config.scale(323);
    	}
		// Aligns the panel to the right with a 15-unit margin; for example, a width of 800 gives x
		// = 800 - 590 - 15 = 195.
		resourcesPaneBg.x = (this.width - resourcesPaneBg.width) - Config.scale(15);
		resourcesPaneBg.y = Config.scale(17);
		addActor(resourcesPaneBg);
		if (widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
			initResourceTabs(lastResourceShop);
			populateResourcePlans(lastResourceShop);
        } else {
        	lastResourceShop = widgetId;
        	initResourceTabs(widgetId);
        	this.populateResourcePlans(widgetId);
        }
	}
	Image resourcesPaneBg = null;
    private VerticalContainer resourceTabs;
    ContainerGroup resourcesGroup;
    
    /**
     * Silver is the tab shown until the user picks another one.
     */
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    
	/**
	 * The four tabs are built once into a column four tabs high plus 30 units, and grouped. On
	 * each call every container in the group is reset first, then the tab for widgetId is the one
	 * put through deactivateContainer.
	 */
	private void initResourceTabs(WidgetId widgetId) {
		if (this.resourceTabs == null) {
	        this.resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight()*4+Config.scale(30));
	        FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D,
	                UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
	        FriendContainer silver = new TabFriendContainer( style, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
	        //8 = left alignment
	        this.resourceTabs.add(silver).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight()+Config.scale(5));
	        FriendContainer gold = new TabFriendContainer(style, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON,
                    true, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
	        this.resourceTabs.add(gold).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight()+Config.scale(5));
	        TabFriendContainer crystal = new TabFriendContainer( style, DbResource.Resource.CRYSTAL, WidgetId.CRYSTAL_BUTTON, true,
	        		KiwiGame.getSkin().getLabelStyle(Config.scale(14), CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK),
	        		KiwiGame.getSkin().getLabelStyle(Config.scale(12), CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK));
	        this.resourceTabs.add(crystal).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight()+Config.scale(5));
	        crystal.text.padTop(Config.scale(Config.scale(2)));
	        TabFriendContainer bino = new TabFriendContainer( style, DbResource.Resource.BINOCULARS, WidgetId.BINOCULARS_BUTTON, true,
	        		KiwiGame.getSkin().getLabelStyle(Config.scale(12), CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK),
	        		KiwiGame.getSkin().getLabelStyle(Config.scale(10), CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK));
	        this.resourceTabs.add(bino).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight()+Config.scale(5));
	        this.resourceTabs.row();
	        bino.text.padTop(Config.scale(Config.scale(3)));
	        resourcesGroup = new ContainerGroup(silver, gold, crystal, bino);
		}
			resourcesGroup.initializeAllContainers();
			switch(widgetId){
			case SILVER_BUTTON :
			case GOLD_BUTTON :
			case CRYSTAL_BUTTON :
			case BINOCULARS_BUTTON :
				((TabFriendContainer)this.resourceTabs.getCell(widgetId.getName()).getWidget()).deactivateContainer();
			}

	}
	
	/**
	 * Panes are cached per tab. The width is two tiles plus two thirds of two tiles plus 12; with
	 * 200-unit tiles that is about 400 + 133 + 12 = 545. The tab column is placed at (15, 22) on
	 * each call, after clear has removed it.
	 */
	private void populateResourcePlans(WidgetId widgetId) {
		FlickScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
		if (resourceScrollPane == null) {
			resourceScrollPane = new ResourceScrollPane(widgetId);
			resourceScrollPanes.put(widgetId, resourceScrollPane);
		}
    		Cell<FlickScrollPane> paneCell  = add(resourceScrollPane).bottom().padBottom(Config.scale(17)).right().expand().padRight(Config.scale(25));
    		paneCell.prefHeight(Config.scale(323)) ;
    		paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + (UiAsset.SHOP_ITEM_TILE.getWidth()*2)/3+Config.scale(12));

    		resourceTabs.x = Config.scale(15);
    		resourceTabs.y = Config.scale(22);
    		addActor(resourceTabs);
		}

	/**
	 * Any exception from the lookup is printed and turned into null, so callers must check for
	 * null, as ResourceScrollPane does.
	 */
	public static List<Plan> getExclusivePlanList(String tagName) {
		List<Plan> exclusivePlanList;
		try{
			exclusivePlanList = AssetHelper.getPlansWithName(tagName);
		} catch(Exception e) {
			e.printStackTrace();
			exclusivePlanList = null;
		}
		return exclusivePlanList;
	}

	/**
	 * Every cell in the pane's table is expected to hold a ShopItem; each one refreshes itself.
	 */
	@SuppressWarnings("unchecked")
	public void refreshCategory(String marketCategory) {
		List<Cell> cells = ((Table)categoryScrollPanes.get(marketCategory).getWidget()).getCells();
		for(Cell cell:cells){
			ShopItem item = (ShopItem)cell.getWidget();
			item.refreshShopItem();
		}
	}

	/* Get the most expensive premium asset for the given category id, having
	 * min level requirement not above the user's current level.
	 */
	public Asset getExpensivePremiumAsset(String categoryId) {
		List<Asset> assetsOnPurchase = getAllAssetAvailableForPurchase(categoryId);
		int maxCost = 0;
		Asset maxCostAsset = null;
		for(Asset asset: assetsOnPurchase)
		{
			if(asset.isPremium){ 
				if(asset.minLevel <= User.getLevel(DbResource.Resource.XP)){
					AssetCost cost = ShopItem.getAssetCostWithoutDiscount(asset);
					if(cost.quantity>maxCost)
					{
						maxCost = cost.quantity;
						maxCostAsset = asset;
					}
				}
			}
		}
		return maxCostAsset;
	}
	
	@SuppressWarnings("unchecked")
	public List<Asset> getAllAssetAvailableForPurchase(String categoryId) {
		List<Asset> list;
		if(categoryScrollPanes.get(categoryId) != null) {
			List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).getWidget()).getCells();
			list = new ArrayList<Asset>();
			for(Cell cell:cells){
				ShopItem item = (ShopItem)cell.getWidget();
				list.add(item.backedAsset);
			}
		} else {
			list = new ArrayList<Asset>();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public Actor getShopItem(String categoryId, String itemId) {
		List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).getWidget()).getCells();
		Actor resultItem = null;
		for(Cell cell:cells){
			ShopItem item = (ShopItem)cell.getWidget();
			if ((item.loadedAssetId != null) && (item.loadedAssetId.equals(itemId))) {
				resultItem = item;
				break;
			}
		}
		return resultItem;
	}
	
	/**
	 * Empties every static cache so the next shop rebuilds panes, lists and tiles;
	 * loadGameScrollPanes has to run again before any category opens.
	 */
	public static void disposeOnFinish() {
		categoryAssetsMap.clear();
		categoryScrollPanes.clear();
		resourceScrollPanes.clear();
		if (fAssets != null) {
			fAssets.clear(); fAssets = null;
		}
		assetShopItemsMap.clear();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}

	/**
	 * Searches the helpers by id. When Helper.getAllHelpers returns null, every helper counts as
	 * already owned, so no bound helper is offered.
	 */
	public static boolean isPremiumHelperAlreadyExists(String assetId) {
		if (Helper.getAllHelpers() != null) {
			for (HelperActor helperActor : Helper.getAllHelpers()) {
				if(helperActor.getHelperId().equals(assetId)) {
					return true;
				}
			}
			return false;
		}
		//without a helper list every helper is treated as already owned
		return true;
	}

	/**
	 * The list is looked up by category.id, and the method returns true at the first helper the
	 * user does not own yet.
	 */
	public static boolean isAnyHelperPresentForSale(AssetCategory category) {
		for (Asset asset : categoryAssetsMap.get(category.id)) {
			if(!isPremiumHelperAlreadyExists(asset.id)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the pane of the market category that the given category belongs to.
	 */
	public void rePopulateCategory(String category) {
		refreshWidget(AssetHelper.getAssetCategory(category).marketCategory);
	}
	
	private static List<Asset> getAllValidFeaturedAssets(int startLevel, int endLevel) {
		List<Asset> assets = AssetHelper.getFeaturedAssets(Shop.fAssets, startLevel, endLevel);
		return validateAssets(assets);
	}
	
	/**
	 * Keeps the input order and drops only assets whose category equals BOUNDHELPERS and whose
	 * helper the user already has.
	 */
	public static List<Asset> validateAssets(List<Asset> assets) {
		List<Asset> validFeaturedAssets = new ArrayList<Asset>();
		for (Asset asset : assets) {
			if (asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS) && isPremiumHelperAlreadyExists(asset.id)){
				continue;
			} else {
				validFeaturedAssets.add(asset);
			}
		}
		return validFeaturedAssets;
	}
	
	/**
	 * Removes the expired bundle's assets from every cached list; they are collected first and
	 * removed with removeAll so no list changes while it is being iterated. The panes' tables are
	 * not touched here.
	 */
	public static void onBundleExpire(ContentBundle bundle) {
		Set<String> categoryKeys = categoryAssetsMap.keySet();
		for (String categorId : categoryKeys) {
			List<Asset> assets = categoryAssetsMap.get(categorId);
			List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
			for (Asset asset : assets) {
				if ((asset.bundleid != null) && asset.bundleid.equals(bundle.id)) {
					toBeRemovedAssets.add(asset);
				}
			}
			if (assets.removeAll(toBeRemovedAssets)) {
				categoryAssetsMap.put(categorId, assets);
			}
		}
		
	}
	
	
}
