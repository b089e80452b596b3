/*
 * Builds and maintains one market tile for a purchasable asset, with a name, an image, a reward or
 * production line, a cost badge, an optional sale banner and a level-lock overlay. The constructor
 * stores the asset and applies the lock state at once, while the heavier layout is built either
 * immediately (isBlocking) or later through lazyInitialize. Lock state comes from isLocked, which
 * compares the player's XP level with the asset's minLevel and, for houses, the cached owned count
 * with maxInstances. checkAndLockItem and refreshShopItem show or hide the overlay and the stats
 * and cost containers to match that state. A click on an unlocked tile starts the purchase and
 * closes the market, and act drops the sale banner once the sale ends. Static helpers pick the
 * cost, format reward text and turn second counts into short duration strings.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.ui.popups.NotEnoughCoolnessPopup;
import com.draviria.animaltown.ui.sale.SaleItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click target, lazy loader and timer listener; focus, unfocus and
 * notifyTimerUpdate do nothing, and only click, lazyInitialize and endTimer carry behaviour.
 */
public class ShopItem extends Container implements IClickListener, LazyLoader, TimerListenter {
    /**
     * Asset shown by this tile; every lock, layout and purchase decision reads it.
     */
    public Asset backedAsset;
    private GameAssetManager.TextureAsset mainResIcon;
    private TextureAssetImage mainResIconImg;

    /**
     * Row holding the reward icon and its rate label; it is hidden while the tile is locked and
     * stays null until a layout method builds it.
     */
    private Container stats;
    /**
     * Lock overlay, built at most once by checkAndLockItem and null while none has been built.
     */
    private Container overlayContainer;

    /**
     * Construction requirements sorted by collectable display order; when it is non-null,
     * updateColorsOfLabel walks it to recolour each requirement label.
     */
    List<AssetStateCollectable> assetStateCollectableList;
    Container requiredCollectableContainer;
    
    /**
     * Badge art for the cost, either the gold or the coin variant, chosen from the resource of
     * cost.
     */
    UiAsset costButtonIcon;
    /**
     * Cost picked by getAssetCostWithoutDiscount; it stays null when the asset has neither a
     * positive gold cost nor a silver cost.
     */
    AssetCost cost;
    /**
     * Cost badge container; checkAndLockItem hides it while locked and shows it again once
     * unlocked.
     */
    private Container con;
    
    Label costLabel;
    Label.LabelStyle statsStyle;
    TimeCounter timer;
    /**
     * Links each required collectable to the label showing its quantity, so updateColorsOfLabel
     * can recolour labels without rebuilding them.
     */
    Map<Collectable, Label> requiredCollectableMap = new HashMap<Collectable, Label>();
    
    private Label rewardsLabel;
    private Label itemName;
    private TextureAssetImage itemImg = null;
    /**
     * Non-null only while the sale banner is on the tile; act and removeSaleBanner reset it.
     */
    Group saleGroup = null;
    
    private VerticalContainer itemContainer; 
    /**
     * Owned count of this asset, cached by checkAndLockItem; isLocked reads this cached value
     * rather than asking UserAsset again.
     */
    private int assetCount;
    
    /**
     * Orders collectables by ascending displayOrder, for example 1 before 3, because compare
     * returns 1 - 3 = -2.
     */
    private class AssetStateRewardCollectableComparator implements Comparator<AssetStateCollectable>
    {        
        public int compare(AssetStateCollectable asrc1, AssetStateCollectable asrc2)
        {
            return asrc1.getCollectable().displayOrder - asrc2.getCollectable().displayOrder;
        }
    }
    /**
     * Owner of the tile; a Shop owner enables the stats layout, and a NewsPopUp owner keeps the
     * lock overlay off.
     */
    private Container parentContainer;
    public String loadedAssetId;
    /**
     * Only the tile background and the empty vertical container are created here; labels and
     * images wait for lazyInitialize unless isBlocking is true.
     */
    public ShopItem(Container parent, Asset asset, boolean isBlocking) {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));

        // A positive gold cost switches the tile to the special background, so a gold cost of 0
        // with a silver price keeps the plain tile.
        if (asset.getCost(Resource.GOLD) != null && asset.getCost(Resource.GOLD).quantity > 0) {
            setBackground(UiAsset.SPECIAL_ITEM_TILE);
        }
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
        parentContainer = parent;
        
        // The asset must be stored before checkAndLockItem runs, because isLocked and the overlay
        // text both read it.
        setBackedAsset(asset);
        loadedAssetId = asset.id;
        // At this point stats, con and requiredCollectableContainer are still null, so this call
        // only sets assetCount and adds the overlay if the tile is locked.
        checkAndLockItem();
        if (isBlocking) {
            this.lazyInitialize();
        }
    }

    private void setBackedAsset(Asset asset) {
        this.backedAsset = asset;
       
    }

    
    /**
     * Runs the build once: itemName is set by either layout method, so a later call skips
     * everything. Generators get the contract-based layout and all other assets get the
     * category-based one.
     */
    public void lazyInitialize() {
        if(this.itemName == null){
            if(this.backedAsset.isGenerator()){
                initializeLayoutforGenerators();
            }else{
                initializeLayout();
            }
            // Applies the lock state again so the containers created just now are hidden when the
            // tile is locked.
            checkAndLockItem();
            super.lazyInitialize();
        }
    }

    // check if this asset is locked.
    private void checkAndLockItem() {
        // Refreshed on every call, so a house bought since the last refresh can switch the tile to
        // locked at its instance limit.
        assetCount = UserAsset.getAssetCount(this.backedAsset);
        // The overlay is created only the first time a locked state is seen, and later calls reuse
        // it.
        if (this.overlayContainer == null && isLocked()) {
            this.overlayContainer = new Container();
            
            TextureAssetImage tai = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
            // Slightly stretches the locked-tile art vertically so it covers the tile background.
            tai.scaleY = 1.01f;
            this.overlayContainer.width = tai.width;
            this.overlayContainer.width((int) tai.width);
            this.overlayContainer.height = tai.height;
            this.overlayContainer.height((int) tai.height);
            this.overlayContainer.addActor(tai);
            this.overlayContainer.x=0;
            this.overlayContainer.y=Config.scale(5);
            Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            // Placeholder text that is overwritten below before the overlay is added to the tile.
            levelLabel = new Label("LEVEL\n1", levelLabelStyle);
            levelLabel.setAlignment(1, 1);
            levelLabel.setWrap(true);
            this.overlayContainer.add(levelLabel).center().expand().padTop(Config.scale(158)).padLeft(Config.scale(70))
                    .width(Config.scale(180));
        }
        // Inside a NewsPopUp the overlay is never shown, and the tile takes the unlocked branch
        // even when isLocked is true.
        if (isLocked() && !(this.parentContainer instanceof NewsPopUp)) {
            // A house at its instance limit shows a count instead of a level; for example, with
            // maxInstances 5 and 5 owned the label reads "5/5". Premium houses keep whatever text
            // the label already had, and maxInstances -1 falls through to the level text.
            if (this.backedAsset.isHouse() && assetCount >= this.backedAsset.maxInstances && this.backedAsset.maxInstances != -1) {
                int instancesCount = this.backedAsset.maxInstances;
                if (!this.backedAsset.isPremium) {
                    this.levelLabel.setText(instancesCount + "/" + instancesCount);
                }
            } else {
                // Produces two lines, such as "LEVEL" over "7" for an asset with minLevel 7.
                this.levelLabel.setText("LEVEL\n" + this.backedAsset.minLevel);
            }
            this.addActor(this.overlayContainer);

            // Hides every interactive part under the overlay, and each part is checked for null
            // because the lazy layout may not have built it yet.
            if (requiredCollectableContainer != null) {
                requiredCollectableContainer.visible = false;
            }
            if (con != null) {
                con.visible = false;
            }
            if (stats != null) {
                stats.visible = false;
            }
        } else {            
            // The overlay is detached and cleared only when itemContainer lists it among its
            // actors.
            if(itemContainer.getActors().contains(overlayContainer)){
                this.removeActor(overlayContainer);
                overlayContainer = null;
            }
            
            // Restores the parts hidden while the tile was locked.
            if (requiredCollectableContainer != null) {
                requiredCollectableContainer.visible = true;

            }
            if (con != null) {
                con.visible = true;
            }
            if (stats != null) {
                stats.visible = true;
            }

        }
    }

    @SuppressWarnings("unchecked")
    private void initializeLayoutforGenerators(){
        // The name, the image and the production line are built only for a Shop owner, while the
        // cost badge below is built for every owner.
        if(parentContainer instanceof Shop){
            Shop parentContainer = (Shop) this.parentContainer;
            itemName = new Label(this.backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK.getName(), LabelStyle.class));
            itemName.setWrap(true);
            itemName.setAlignment(1, 1);
            itemContainer.add(itemName).top().expand().padTop(Config.scale(5)).padRight(Config.scale(10)).width(Config.scale(180));
            itemImg = new TextureAssetImage(this.backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            itemContainer.addActor(itemImg);
            itemContainer.unSetRequiredImage(itemImg);
            statsStyle  = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), LabelStyle.class);
            List<AssetContractitem> assetContractItemList = this.backedAsset.getAssetContractList();
            // Only the first contract is read, and the asset must have at least one, because
            // get(0) on an empty list throws before the try block begins.
            int resourceProducedquantity = assetContractItemList.get(0).getContractitem().quantity;
            int timeForResourceProduced = assetContractItemList.get(0).getContractitem().contractDuration;
            TextureAssetImage smallIcon = null;
            Label collectableProducedAmount ;
            // Any exception in this block is swallowed, which leaves stats unassigned and the tile
            // without a production line.
            try{
                // The produced item id is looked up as a collectable first and otherwise as a
                // resource, and each branch supplies its own small icon; an unknown id leaves
                // smallIcon null.
                if(Collectable.isCollectable(assetContractItemList.get(0).getContractitem().item)){
                    Collectable collectableProduced =  AssetHelper.getCollectableById(assetContractItemList.get(0).getContractitem().item);
                    if(collectableProduced != null){
                        GameAssetManager.TextureAsset collectableImagePath = collectableProduced.getSmallCollectableIcon();
                        smallIcon = new TextureAssetImage(collectableImagePath);
                    }
                }else{
                    DbResource resourceProduced = AssetHelper.getDbResource(assetContractItemList.get(0).getContractitem().item);
                    if(resourceProduced != null){
                        GameAssetManager.TextureAsset collectableImagePath = resourceProduced.getResource().getMarketRewardIcon();
                        smallIcon = new TextureAssetImage(collectableImagePath);
                    }
                }
                {
                    // Quantity over duration, for example 10 items every 7200 seconds gives " 10/2
                    // hr".
                    collectableProducedAmount = new Label(" " + resourceProducedquantity + "/" + ShopItem.getTimeFormat(timeForResourceProduced), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
                }
                stats = new Container();
                stats.add(smallIcon).padTop(Config.scale(3));
                stats.add(collectableProducedAmount);
            }catch(Exception e){
            }
                    
        }
        // The undiscounted price is shown on the badge, and any discount appears only in the sale
        // banner.
        cost = getAssetCostWithoutDiscount(backedAsset);
        int assetCost = 0;
        if (cost == null) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        } else {
            // The quantity is cast to int, so any fractional part is dropped before display.
            assetCost = (int) cost.quantity;
            costButtonIcon = cost.getResource().equals(Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
        }
        // Utility.addCommas groups the digits of the price for display.
        costLabel = new Label(Utility.addCommas(assetCost),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        con = new Container(costButtonIcon);
        con.add(costLabel).expand()
                .padLeft(Config.scale(20)).padBottom(Config.scale(3));
        // The cell is kept in costButton so the badge's place in the layout can be reached later.
        costButton = itemContainer.add(con).padBottom(Config.scale(20)).padRight(Config.scale(13));
        itemContainer.setListener(this);
        this.setListener(this);
        // Receives the undiscounted price so the banner can compute the reduced one.
        addSaleBanner(assetCost);


    }
    
    //decide which layout to be used based on selected category
    @SuppressWarnings("unchecked")
    private void initializeLayout() {
        // Builds the name and image for every owner, the reward line only for a Shop owner outside
        // the bound-helpers category, and the cost badge in all cases.
        itemName = new Label(this.backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK.getName(), LabelStyle.class));
        itemName.setWrap(true);
        itemName.setAlignment(1, 1);
        itemContainer.add(itemName).top().expand().padTop(Config.scale(10)).padRight(Config.scale(10)).width(Config.scale(180));
        itemImg = new TextureAssetImage(this.backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        itemContainer.addActor(itemImg);
        itemContainer.unSetRequiredImage(itemImg);
        
        if(parentContainer instanceof Shop){
            Shop shop = (Shop) this.parentContainer;
            // Bound-helper items get no stats row at all.
            if(!shop.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS)){
                if(shop.isSelectedCategory(Config.AssetCategoryName.FEATUREDS)){
                }
            
                stats = new Container();
                statsStyle  = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), LabelStyle.class);
            
                AssetCategory category = this.backedAsset.getAssetCategory();
                // A category with no main resource rewards a collectable, so the first collectable
                // reward (fetched with argument 1) supplies the icon and the quantity shown.
                if (category.resource == null) {
                    List<AssetStateRewardCollectable> ASRCollectable = this.backedAsset.getCollectableReward(1);
                    Collectable collectable = Collectable.findById(ASRCollectable.get(0).getCollectable());
                    mainResIcon = collectable.getSmallCollectableIcon();
                    mainResIconImg = new TextureAssetImage(mainResIcon);
                    // Reads as quantity per reward period, for example 3 items every 600 seconds
                    // gives " 3/10 min".
                    String rewards = " " + ASRCollectable.get(0).quantity + "/"
                            + ShopItem.getTimeFormat(this.backedAsset.getTimeToReward());
                    rewardsLabel = new Label(rewards, statsStyle);
                    stats.add(mainResIconImg).padTop(Config.scale(3));
                    stats.add(rewardsLabel);
                    // Houses still get the stats row built, but it is never added to the layout.
                    if (!this.backedAsset.isHouse()) {
                        itemContainer.add(stats).prefWidth(Config.scale(130)).padBottom(0).padRight(Config.scale(3));
                    }

                } else {
                    Resource mainRes = category.getMainResource();
                    // The reward is read from the asset's last state for the category's main
                    // resource and may be null.
                    AssetStateReward mainReward = this.backedAsset.getLastState().getReward(mainRes, 1);
                    mainResIcon = mainRes.getMarketRewardIcon();
                    mainResIconImg = new TextureAssetImage(mainResIcon);
                    // With no reward, the icon and the label are both left out, leaving an empty
                    // stats row.
                    if (mainReward != null) {
                        stats.add(mainResIconImg).padTop(Config.scale(3));
                    }
                    // getRewards formats happiness as a bare number and other resources as a rate.
                    String rewards = ShopItem.getRewards(mainRes, mainReward, this.backedAsset);

                    rewardsLabel = new Label(" " + rewards, statsStyle);
                    if (mainReward != null) {
                        stats.add(rewardsLabel);
                    }

                    if (!this.backedAsset.isHouse()) {
                        itemContainer.add(stats).prefWidth(Config.scale(130)).padBottom(0).padRight(Config.scale(3));
                    }
                }
            }
            
        }
        // Same cost selection, badge and sale banner as the generator layout.
        cost = getAssetCostWithoutDiscount(backedAsset);
        int assetCost = 0;
        if (cost == null) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        } else {
            assetCost = (int) cost.quantity;
            costButtonIcon = cost.getResource().equals(Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
        }
        costLabel = new Label(Utility.addCommas(assetCost),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        con = new Container(costButtonIcon);
        con.add(costLabel).expand().padLeft(20).padBottom(Config.scale(3));
        costButton = itemContainer.add(con).padBottom(Config.scale(20)).padRight(Config.scale(13));
        itemContainer.setListener(this);
        this.setListener(this);
        addSaleBanner(assetCost);
        
    }

    /**
     * Loads the "construct" requirements, sorts them by display order and places their badges; any
     * exception stops the step and leaves no requirement row.
     */
    private void addRequiredCollecatableTab (){
        try{
            this.assetStateCollectableList = this.backedAsset.getRequiredCollectable(this.backedAsset.id, "construct");
            Collections.sort(this.assetStateCollectableList, new AssetStateRewardCollectableComparator());
            this.requiredCollectableContainer = new Container();
            setRequiredCollectableContainer();
            
            // Two or more requirements use tighter negative padding, while a single one also drops
            // the left padding of its first cell.
            if(this.assetStateCollectableList.size() > 1){
                itemContainer.add(this.requiredCollectableContainer).padLeft(Config.scale(8)).padBottom(Config.scale(-10)).padTop(Config.scale(-7));
            }else{
                this.requiredCollectableContainer.getCells().get(0).padLeft(0);
                itemContainer.add(this.requiredCollectableContainer).padLeft(Config.scale(5)).padTop(Config.scale(-5)).padBottom(Config.scale(-5));
            }
        }catch(Exception e){
            
        }
        
    }
    @SuppressWarnings("rawtypes")
    private void setRequiredCollectableContainer(){
        // Clears earlier badges so a rebuild does not duplicate them, and does nothing while the
        // container has not been created.
        if(this.requiredCollectableContainer != null){
            requiredCollectableContainer.clear();
        } else
            return;
        int collectableCount = 0;
        UiAsset collectableButtonIcon = UiAsset.SMALL_CHANNEL;
        for(AssetStateCollectable assetStateCollectable : assetStateCollectableList){
            collectableCount++;
            // In DEBUG mode the loop stops after two entries. A list with exactly one entry uses
            // the badge art without a built-in icon.
            if(collectableCount > 2 && Config.DEBUG){return;}
            else if(assetStateCollectableList.size() == 1){ collectableButtonIcon = UiAsset.COST_DISPLAY_WITHOUTICON ;}
            int availableCollectable = User.getCollectableCount(assetStateCollectable.getCollectableId());
            int requiredCollectable = assetStateCollectable.quantity;
            GameAssetManager.TextureAsset textureAssetMed = assetStateCollectable.getCollectable().getMedCollectableIcon();
            Label collectableLabel = new Label("" + requiredCollectable, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            Container con = new Container(collectableButtonIcon);
            con.add(collectableLabel).expand().padLeft(Config.scale(20)).padBottom(Config.scale(3));
            requiredCollectableContainer.add(con).padBottom(0).padRight(Config.scale(10));
            requiredCollectableMap.put(assetStateCollectable.getCollectable(), collectableLabel);
            // White when the player holds enough, red otherwise; for example, 4 required with 3
            // held gives red.
            if(requiredCollectable <= availableCollectable){
                collectableLabel.setColor(Color.WHITE);
            }else{
                collectableLabel.setColor(Color.RED);
            }
            // The medium icon is loaded before the image that draws it is created.
            textureAssetMed.load();
            TextureAssetImage TAI = new TextureAssetImage (textureAssetMed);
            TAI.scaleY = 0.8f;
            TAI.scaleX = 0.8f;
            // The negative left padding, equal to the badge width plus 20 scaled units, pulls the
            // icon back over the left edge of its badge.
            requiredCollectableContainer.add(TAI).padTop(Config.scale(-10)).left().padLeft(-collectableButtonIcon.getWidth() - Config.scale(20));
        }
    }
    
    private void addSaleBanner(int assetCost) {
        // Only a positive saleDiscount adds a banner, so a discount of 0 leaves saleGroup null.
        if (this.backedAsset.saleDiscount > 0) {
            saleGroup = new Group();
            TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_BANNER);
            saleGroup.addActor(saleIcon);
            Group saleIconGroup = SaleItem.getIconSaleGroup(this.backedAsset.saleDiscount, "%\nOFF!",
                    LabelStyleName.BOLD_16_THICK_BROWN, 30);
            saleIconGroup.x = Config.scale(15);
            saleIconGroup.y = Config.scale(60);
            saleGroup.addActor(saleIconGroup);

            // Integer math truncates the result: a 25% discount on 1000 gives 750, and on 999
            // gives 74925 / 100 = 749.
            int newCost = (100 - this.backedAsset.saleDiscount) * assetCost / 100;
            Label newCostLabel = new Label("" + newCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
            newCostLabel.x = saleIcon.x + saleIcon.width / 2 + Config.scale(10);
            newCostLabel.y = Config.scale(38);
            saleGroup.addActor(newCostLabel);

            // Centres the banner horizontally, shifted one scaled unit to the left.
            saleGroup.x = (itemContainer.width - saleIcon.width) / 2 - Config.scale(1);
            saleGroup.y = Config.scale(35);

            itemContainer.addActor(saleGroup);
        }
    }

    /**
     * Detaches the banner and clears saleGroup so act does not try to remove it again.
     */
    private void removeSaleBanner() {
        itemContainer.removeActor(saleGroup);
        saleGroup = null;
    }

    /**
     * Happiness shows a bare quantity, such as "12", or "0" when there is no reward; other
     * resources show quantity per reward time, such as "50/1 hr", or "0/0hrs" when there is no
     * reward.
     */
    public static String getRewards(Resource mainRes, AssetStateReward mainReward, Asset asset) {
        String rewards = "";
        if (mainRes.equals(Resource.HAPPINESS)) {
            if (mainReward != null) {
                rewards = "" + mainReward.quantity;
            } else {
                rewards = "0";
            }
        } else {
            if (mainReward != null) {
                rewards = mainReward.quantity+ "/"
                        + ShopItem.getTimeFormat(asset.getTimeToReward());
            }else {
                rewards = "0/0hrs";
            }
        }
        return rewards;
    }
    
    /**
     * Gold is preferred only when its quantity is positive; otherwise the silver cost is returned,
     * which may be null. For example, gold 0 with silver 500 returns the silver cost.
     */
    public static AssetCost getAssetCostWithoutDiscount(Asset asset){
        AssetCost cost = asset.getCost(Resource.GOLD);
        if(cost == null || cost.quantity <=0){
            cost = asset.getCost(Resource.SILVER);
            if(cost == null) { cost = null; }
        }
        return cost;
    }
    
    
    /**
     * Houses are re-checked every time because their owned count changes with each purchase; other
     * assets are re-checked only after they unlock while an overlay still exists.
     */
    public void refreshShopItem() {

        if (this.backedAsset.isHouse()) {
            checkAndLockItem();
        }
        if (isLocked() == false && overlayContainer != null) {
            // The overlay is detached from its parent first, so the following check finds the tile
            // unlocked and restores the hidden parts.
            overlayContainer.remove();
            checkAndLockItem();
        }
    }

    /**
     * Layout cell holding the cost badge, set by whichever layout method runs.
     */
    Cell<Table> costButton;

    /**
     * Text on the lock overlay, holding either the level or an instance count.
     */
    Label levelLabel;

    
    /**
     * With minLevel 5, a level-4 player sees the tile locked. A non-premium house with
     * maxInstances 3 stays locked once 3 are owned, even after the level is reached.
     */
    public boolean isLocked() {
        boolean locked = true;
        if (this.backedAsset.isHouse()) {
            if (this.backedAsset.minLevel <= User.getLevel(Resource.XP)
                    && (assetCount < this.backedAsset.maxInstances || this.backedAsset.isPremium()) )
                locked = false;
        } else {
            if (this.backedAsset.minLevel <= User.getLevel(Resource.XP)) {
                locked = false;
            }
        }
        return locked;
    }

    public void click(WidgetId widgetId) {
        // Clicks on a locked tile are ignored.
        if (!isLocked()) {
            // Premium items and decorations skip the helper check; any other asset needs a free
            // helper at the tile found at (4, 4), or the helper-busy popup is shown instead.
            if(this.backedAsset.isPremium || this.backedAsset.isDecoration() ||
                    Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false))){
            if (Config.DEBUG)
                Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + this.backedAsset);
            // The purchase starts only when JamPopup.show returns false; otherwise nothing else
            // happens in this call.
            if (!JamPopup.show(this.backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
                // Records the market as the purchase source before startPurchase runs.
                Config.ASSET_PURCHASE_SOURCE = "market";
                this.backedAsset.startPurchase();
                KiwiGame.uiStage.market.deactivate();
                // Bound-helper purchases also refresh their category and the featured list.
                checkAndRepopulateFeaturedItems(this.backedAsset);
            }
            }else{
                Helper.showHelperBusyPopup();
            }
        }
    }
    /**
     * Only countable houses are checked. The popup is queued and true is returned when the owned
     * house count has reached the current maximum, for example 10 owned against a limit of 10.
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

    public void unfocus() {

    }

    public void focus() {

    }
    
    /**
     * Whole hours win first and every unit is truncated: 7200 gives "2 hr", 5400 gives "1 hr", 90
     * gives "1 min" and 0 gives "0 sec".
     */
    public static String getTimeFormat(int secs){
    	String time = "";
    	if (secs / 3600 >= 1) {
	        time = secs / 3600 + " hr";
	    } else if (secs / 60 >= 1) {
	        time = secs / 60 + " min";
	    } else {
	        time = secs + " sec";
	    }
    	return time;
    }
    /**
     * Builds days, hours and minutes from secs alone, dropping empty units and leftover seconds.
     * For example, 90061 gives "1d 1hr 1m", and anything under 60 gives an empty string.
     */
    public static String getExpiryTimeFormat(String time, long secs){
        String result = "";
        if (secs / 86400 >= 1) {
            result += secs / 86400 + "d ";
            secs %= 86400;
        }
        if (secs / 3600 >= 1) {
            result += secs / 3600 + "hr ";
            secs %= 3600;
        }
        if (secs / 60 >= 1) {
            result += secs / 60 + "m";
        }
        return result;
    }
    
    public void act(float delta) {
        // Once the asset sale ends, the banner is removed and the featured category is rebuilt;
        // the saleGroup check makes this happen only once.
        if (saleGroup != null && this.backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn()) {
            removeSaleBanner();
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
        if(itemImg != null){
            // A fallback image is centred with small offsets, while the real market image is
            // pinned near the left edge and centred vertically on the configured image height.
            if(itemImg.isFallBackAssetActive()){
                itemImg.x = (itemContainer.width - itemImg.width) / 2 - Config.scale(5);
                itemImg.y = (itemContainer.height - itemImg.height) / 2 + Config.scale(25);
            }else{
                itemImg.x = Config.scale(10);
                itemImg.y = (itemContainer.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + Config.scale(15);
            }
        }
        // Runs after positioning so the base container acts on the updated layout.
        super.act(delta);
    }
    
    public void endTimer() {
        // Rebuilds the featured list when the timer ends and the asset is no longer an active
        // featured item.
        if(!this.backedAsset.isActiveFeaturedAsset()){
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }
    public void notifyTimerUpdate() {
        
    }
    public void updateColorsOfLabel(){
        // Nothing is recoloured when the asset has no cost, including the requirement labels.
        if (this.cost != null) {
            // Red when the price exceeds the player's holdings of that resource, for example 500
            // coins against 499 held.
            if (this.cost.quantity > User.getResourceCount(this.cost.getResource())) {
                this.costLabel.setColor(Color.RED);
            } else {
                this.costLabel.setColor(Color.WHITE);
            }

            if (this.assetStateCollectableList != null) {
                for (AssetStateCollectable assetStateCollectable : this.assetStateCollectableList) {
                    Collectable col = assetStateCollectable.getCollectable();
                    int requiredQuantity = assetStateCollectable.quantity;
                    int availableQuantity = User.getCollectableCount(col.id);
                    // The label comes from the map filled by setRequiredCollectableContainer for
                    // this collectable.
                    Label colLabel = requiredCollectableMap.get(col);
                    if (requiredQuantity > availableQuantity) {
                        colLabel.setColor(Color.RED);
                    } else {
                        colLabel.setColor(Color.WHITE);
                    }
                }
            }

        }

    }
    public static void checkAndRepopulateFeaturedItems(Asset asset){
        // Only assets in the bound-helpers category trigger the refresh, which rebuilds both that
        // category and the featured one.
        if(asset.getAssetCategory().id.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))){
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }
}
