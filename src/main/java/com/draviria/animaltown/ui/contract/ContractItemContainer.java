/*
 * Builds one contract tile inside the generator popup. The tile is either locked behind an overlay
 * or laid out with the contract's title, image, duration, output quantity and silver cost.
 * checkAndLockTab decides which, both when the tile is built and again through refreshUI, and only
 * the unlocked path fills getRequiredGameItems and changeColorLabel. updateLabelColor and click
 * read that state afterwards. A tap first needs a free helper, then enough silver, then enough of
 * every required collectable, before crafting starts and the popup is stashed.
 */
package com.draviria.animaltown.ui.contract;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractItemContainer extends VerticalContainer implements IClickListener {
    AssetContractitem contractItem;
    GeneratorAssetPopUp generatorAssetPopup;
    /**
     * level is the generator's current level, compared against the contract's required asset
     * level. counter is the tile's zero-based position, shown as counter+1.
     */
    int level, counter, meteor, silverCoin, silverContractCost;
    String imageAsset, time;
    /**
     * Filled by whichever layout method ran last; it stays null while the tile has only ever been
     * locked.
     */
    Map<IGameItem, Integer> getRequiredGameItems;
    /**
     * Cost labels in the same order as getRequiredGameItems' keys, so updateLabelColor can pair
     * them by index.
     */
    List<Label> changeColorLabel = new ArrayList<Label>();

    /**
     * Built once on the first checkAndLockTab call and afterwards only shown or hidden.
     */
    private Container overLayContainer = null;

    /**
     * checkAndLockTab runs here, so a tile that is unlocked on creation is laid out before the
     * listener is attached.
     */
    ContractItemContainer(WidgetId widgetId, AssetContractitem assetContractitem, GeneratorAssetPopUp generatorAssetPopup, int level, int count) {
        super(UiAsset.ITEMTILE_CONTRACT, widgetId);
        this.contractItem = assetContractitem;
        this.generatorAssetPopup = generatorAssetPopup;
        this.level = level;
        this.counter = count;

        checkAndLockTab();
        setListener(this);
    }
    
    //----------------Function to Add crop building----------------------//
	private void initializeCropLayout() {
		String titleText = Utility.toUpperCase(contractItem.getContractitem().contractitemName);
		LabelStyle titleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label titleLabel = new Label(titleText, titleStyle);
		add(titleLabel).padTop(Config.scale(8)).center().expandX().top().padLeft(Config.scale(11)).padRight(Config.scale(17));
		Collectable collectable = null;
	    if(Collectable.isCollectable(contractItem.getContractitem().item)){
	        collectable = Collectable.findById(contractItem.getContractitem().item);
	    }
	    else{
	        DbResource.findById(contractItem.getContractitem().item);
	    }
	    
	    int quantity = contractItem.getContractitem().quantity;
	    TextureAssetImage collectableIcon = new TextureAssetImage(UiAsset.SILVER_COIN_SMALL);
        String rewardText = "+"+quantity;
        LabelStyle rewardStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK);
        Label quantityLable = new Label(rewardText, rewardStyle);
        Container rewardContainer = new Container(200,50);
        rewardContainer.add(collectableIcon).padTop(Config.scale(3));
        rewardContainer.add(quantityLable).padLeft(Config.scale(-3));
        rewardContainer.center();
        add(rewardContainer).top().padTop(Config.scale(-4)).padLeft(-10);
         
		UiAsset clockAsset = UiAsset.CLOCK_BACKGROUND; 
		TextureAssetImage clockBG = new TextureAssetImage(clockAsset);
		String timer = Utility.getTimer(contractItem.getContractitem().contractDuration);
    
		LabelStyle durationStyle	= KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label durationLabel			= new Label(timer , durationStyle );
        
		//Padding for Contract duration
		add(clockBG).top().center().padLeft(0).padTop(Config.scale(70));
		add(durationLabel).center().padTop(Config.scale(-37)).padLeft(Config.scale(21));
        
		//Padding for CostSmall image
		UiAsset channelAsset = UiAsset.COST_CHANNEL_SMALL;
		TextureAssetImage smallChannel = new TextureAssetImage(channelAsset);
		add(smallChannel).padTop(Config.scale(8)).padLeft(Config.scale(2));
		//Padding for Silver coin icon
		UiAsset iconAsset = UiAsset.SILVER_COIN_SMALL;
		TextureAssetImage icon = new TextureAssetImage(iconAsset);

		// cost stays 0 unless one required item is the silver resource, in which case it takes
		// that item's quantity.
		int cost = 0;
		getRequiredGameItems = contractItem.getContractitem().getRequiredGameItems();
		for (IGameItem iGameItem : getRequiredGameItems.keySet()) {
			if (iGameItem.getGameItemType() == IGameItem.GameItemType.RESOURCE) {
				String itemId = iGameItem.getId();
				if (itemId.equals(DbResource.Resource.SILVER.getName())) {
					iconAsset = UiAsset.SILVER_COIN_SMALL;
					icon = new TextureAssetImage(iconAsset);
					cost = getRequiredGameItems.get(iGameItem);
				}
			}
		}

		String costText = Utility.addCommas(cost);
		LabelStyle costStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
		Label costLabel = new Label(costText, costStyle);
		changeColorLabel.add(costLabel);

		//Padding for cost text and dollar icon
		add(icon).center().padTop(Config.scale(-28)).padLeft(Config.scale(-85));
		add(costLabel).center().padTop(Config.scale(-33)).expandX().padLeft(Config.scale(46)).padRight(Config.scale(28));

		GameAssetManager.TextureAsset marketTextureAsset = contractItem.getContractitem().getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT);
		GameAssetManager.TextureAsset defaultMarketAsset = contractItem.getContractitem().getDefaultMarketAsset();
		TextureAssetImage contractAsset = new TextureAssetImage(marketTextureAsset, defaultMarketAsset, true);
		// Centres the image horizontally in the tile, then shifts it a further scaled 5 to the
		// left.
		contractAsset.x = (width - contractAsset.width) / 2 - Config.scale(5);
		contractAsset.y = Config.scale(80);
		addActor(contractAsset);
		checkAndLockTab(); 
	}
	//----------------Function to Add crop building Completed----------------------//
    
    private void checkAndLockTab() {
        int requiredLevel = contractItem.getAssetLevel();
        int minXpLevel = contractItem.getLevel(); 
        int currentXpLevel = User.getLevel(DbResource.Resource.XP);
        if (overLayContainer == null) {
            overLayContainer = new Container();
            TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.ITEMTILE_CONTRACT_LOCK);
            
		    Label titleLabel = new Label(Utility.toUpperCase("CONTRACT "+(counter+1)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
            Label levelLabel = new Label("Upgrade this\nGenerator \nto unlock!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
            // A crop generator's lock text asks for a player level; any other generator's text
            // asks for an upgrade.
            if(generatorAssetPopup.generatorActor.userAsset.getAsset().isCrop()) levelLabel.setText("Reach Level "+minXpLevel);
            
            titleLabel.x = Config.scale(16);
            titleLabel.y = Config.scale(170);
            titleLabel.setAlignment(1);
            
            levelLabel.x = Config.scale(26);
            levelLabel.y = Config.scale(110);
            levelLabel.setAlignment(1);
            
            overLayContainer.x = 1;
            overLayContainer.y = -1;
            
            overLayContainer.debug();
            overLayContainer.addActor(lockIcon);
            overLayContainer.addActor(titleLabel);
            overLayContainer.addActor(levelLabel);
            addActor(overLayContainer);
        }
        
        // On unlock, the tile's contents and the colour-label list are cleared before the layout
        // is rebuilt. This keeps repeated refreshes from stacking duplicate widgets and from
        // leaving stale labels that would throw off the index pairing in updateLabelColor. A
        // locked tile ignores touches.
        if (level >= requiredLevel && minXpLevel <= currentXpLevel) {
            overLayContainer.visible = false;
            clear();
            changeColorLabel.clear();
            initializeLayout();
            this.touchable = true;
        } else {
            overLayContainer.visible = true;
            this.touchable = false;
        }
    }

    /**
     * Builds the unlocked tile from top to bottom. The negative paddings pull each element up over
     * the one before, so the quantity sits on the contract image and the duration sits on the
     * clock background.
     */
    private void initializeLayout() {
    	String contractitemName = contractItem.getContractitem().contractitemName;
		LabelStyle titleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label titleLabel = new Label(contractitemName, titleStyle);
		add(titleLabel).padTop(6).center().expandX().top().padLeft(11).padRight(17);

		String imagePath_0 = Config.ASSET_FOLDER_DOOBERS + "/resourcemeteorrockcollectable_lrg.png";
		String imagePath_1 = Config.ASSET_FOLDER_DOOBERS + "/resourcefoodcollectable_mini.png";
     
		int assetlevel = contractItem.getAssetLevel();

		UiAsset clockAsset = UiAsset.CLOCK_BACKGROUND;
		TextureAssetImage clockBG = new TextureAssetImage(clockAsset);

		GameAssetManager.TextureAsset contractTextureAsset = contractItem.getContractitem().getContractTextureAsset();
		GameAssetManager.TextureAsset defaultMarketAsset = contractItem.getContractitem().getDefaultMarketAsset();

		TextureAssetImage contractAsset = new TextureAssetImage(contractTextureAsset, defaultMarketAsset, true);
		String timer = Utility.getTimer(contractItem.getContractitem().contractDuration);
		LabelStyle durationStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label durationLabel = new Label(timer, durationStyle);
     
		String quantityText = "X"+Utility.addCommas(contractItem.getContractitem().quantity);
		LabelStyle quantityStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK);
		Label resourceProduceSmallAmount = new Label(quantityText, quantityStyle);
    
		String levelText = "Level "+ (counter+1);
		LabelStyle levelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label label = new Label(levelText,levelStyle);
		add(label).padTop(Config.scale(-8)).padLeft(Config.scale(-5));
		
		add(contractAsset).center().padLeft(Config.scale(-7)).bottom().padTop(Config.scale(-30));
		add(resourceProduceSmallAmount).padTop(Config.scale(-35)).padLeft(Config.scale(-5));

		add(clockBG).top().center().padTop(Config.scale(-5));
		add(durationLabel).center().padTop(Config.scale(-35)).padLeft(Config.scale(20));

		DbResource.findById("silver").getResource().getMarketRewardIcon();
		
		TextureAsset collectableImagePath = PackedAsset.get("category_shop", "shop-costdisplay");
		TextureAssetImage smallIcon = new TextureAssetImage(collectableImagePath);

		// The cost column stacks the shop cost background and then a single amount label pulled up
		// onto it.
		VerticalContainer costVC = new VerticalContainer();
		costVC.add(smallIcon).height(Config.scale(28)).width(Config.scale(112)).padLeft(Config.scale(-5));

		getRequiredGameItems = contractItem.getContractitem().getRequiredGameItems();
		// Collectables are skipped; the first resource gets its amount shown and ends the loop
		for (IGameItem iGameItem : getRequiredGameItems.keySet()) {
			String amountText = Utility.addCommas(getRequiredGameItems.get(iGameItem));
			LabelStyle amountStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
			Label reqItemAmount = new Label(amountText, amountStyle);
			changeColorLabel.add(reqItemAmount);

			Container listItem = new Container();
			TextureAssetImage smallCollectableIcon = null;
			try {
				// The cast decides the branch. A Collectable jumps to the next entry after its
				// label has already gone into changeColorLabel. Anything else lands in the catch,
				// where its amount is added to costVC.
				Collectable col = (Collectable) iGameItem;
				TextureAsset miniCollectableIcon = col.getMiniCollectableIcon();
				smallCollectableIcon = new TextureAssetImage(miniCollectableIcon);
				continue;
			} catch (ClassCastException e) {
				smallCollectableIcon = new TextureAssetImage(UiAsset.SILVER_MINI);
				costVC.add(reqItemAmount).center().expand().padTop(Config.scale(-30)).padLeft(Config.scale(15));
			}
			break;
		}
		add(costVC).padLeft(Config.scale(-2)).padTop(Config.scale(-1));
    }

    /**
     * Called with the generator's new level, so a tile unlocked by an upgrade gets its layout
     * built.
     */
    public void refreshUI(int level, GeneratorAssetPopUp generatorAssetPopup) {
        this.level = level;
        this.generatorAssetPopup = generatorAssetPopup;
        checkAndLockTab();
    } 

    /**
     * Turns each cost label red when the player holds less than the requirement and white
     * otherwise. For example, 500 required against 300 held gives red, and 500 against 500 gives
     * white. It relies on getRequiredGameItems having been set by a layout method.
     */
    public void updateLabelColor() {
		int i = 0;
		// Collectables are counted by their id; any other entry is treated as a DbResource and
		// counted through its resource.
		for(IGameItem iGameItem : getRequiredGameItems.keySet()) {
			int currentQ;
			try {
				Collectable col = (Collectable) iGameItem;
				currentQ = User.getCollectableCount(col.id);
			} catch (ClassCastException e) {
				DbResource dbr = (DbResource) iGameItem;
				currentQ = User.getResourceCount(dbr.getResource());
			}
			int requiredQ = getRequiredGameItems.get(iGameItem);
			// Labels exist only for the entries that initializeLayout reached before its break, so
			// the loop stops once they run out.
			if (i >= changeColorLabel.size()) break;
			Label label = changeColorLabel.get(i++);
			if (requiredQ > currentQ) {
				label.setColor(Color.RED);
			} else {
				label.setColor(Color.WHITE);
			}
		}
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    /**
     * Checks run in order and the first failure shows its own popup: a free helper, then silver,
     * then collectables. Only when all three pass does crafting begin and the popup get stashed.
     */
    @Override
    public void click(WidgetId widgetId) {

		// Helper availability is checked on the tile at grid position 4,4.
		boolean freeHelperStatus = Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false));
		
		if(!freeHelperStatus) {
		   Helper.showHelperBusyPopup();
		   return;
		}
		else {
		    // The silver cost is the quantity of the required slot named "silver", or 0 when no
		    // slot names it; a 0 cost always passes the silver check.
		    silverContractCost = contractItem.getContractitem().getQuantity("silver");
			SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);

			if(User.getResourceCount(DbResource.Resource.SILVER) < silverContractCost) {
				JamPopup.show(generatorAssetPopup.generatorActor.userAsset.getAsset(), DbResource.Resource.SILVER, silverContractCost, JamPopup.JamPopupSource.CONTRACT_ASSET, "", "");
			}
			else {
				Map<Collectable, Integer> collectableRequireMap = new HashMap<Collectable, Integer>();
				boolean showCollectablePopUp = false;
				Collectable col = null;
				// Non-Collectable entries are skipped. Every collectable goes into the map, not
				// just the short ones, so the popup can list the full requirement.
				for (IGameItem igameItem : getRequiredGameItems.keySet()) {
					try {
						col = (Collectable) igameItem;
					} catch (Exception e) {
						continue;
					}
					int requiredQuantity = getRequiredGameItems.get(col);
					collectableRequireMap.put(col, requiredQuantity);
					int userQuantity = User.getCollectableCount(col.id);
					if (requiredQuantity > userQuantity) {
						showCollectablePopUp = true;
					}
				}
				// A single collectable below its requirement is enough to show the popup instead
				// of crafting.
				if (showCollectablePopUp) { 
					PopupGroup.addPopUp(new CollectableRequiredPopup(this, widgetId,generatorAssetPopup.generatorActor.userAsset.getAsset() , generatorAssetPopup.generatorActor.userAsset.getLevel(), KiwiGame.getSkin(), collectableRequireMap, level, true));
				} else {
					generatorAssetPopup.generatorActor.beginCraftingItem(contractItem.getContractitem());
					generatorAssetPopup.stash();
				}
			}
		}
	}
}
