/*
 * Contract selection popup for a generator actor: it lists the asset's contract items as
 * scrollable chiclets, shows a resource bar, and offers an upgrade row when a higher level exists.
 * Chiclets and the resource bar live in static fields and are reused across popups, so a reopened
 * popup refreshes existing chiclets instead of building new ones until disposeOnFinish clears
 * them. Clicks close the popup, open the upgrade dialog, or, on upgrade confirmation, check the
 * helper, resource costs and collectable costs before the actor starts its upgrade.
 */
package com.draviria.animaltown.ui.contract;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneratorAssetPopUp extends PopUp implements IClickListener, ScrollTable {
    /**
     * Upgrade state of the asset, read once in the constructor and used for the cost checks in
     * click.
     */
    AssetState upgradeState;
    /**
     * Shared by every popup of this type; created on first use and kept until disposeOnFinish.
     */
    public static Container resourceBar = null;
    /**
     * Chiclet cache: asset id, then contract item id, to the chiclet widget.
     */
    public static Map<String, Map<String, ContractItemContainer>> contractItemMap = new HashMap<String, Map<String, ContractItemContainer>>();
    Container resourceContainer;
    ContainerGroup resourcesGroup;
    List<AssetContractitem> craftItems;
    /**
     * User asset level captured at construction; passed to chiclets and used for upgrade resource
     * costs.
     */
    public int level = 1;
    public GeneratorActor generatorActor;


    public GeneratorAssetPopUp(GeneratorActor generatorActor) {
        // The title is the upper-cased asset name, with the level appended only when a next level
        // exists; an asset named plot in any case and with no next level is titled PLANT CROPS
        // instead. The item list is read before fillContainer, which builds the chiclets from it.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.CONTRACT_POPUP);
        this.generatorActor = generatorActor;
        level = generatorActor.userAsset.getLevel();
        if (!this.generatorActor.isNextLevelExist()) {
            String assetName = Utility.toUpperCase(generatorActor.userAsset.getAsset().name);
            if (generatorActor.userAsset.getAsset().name.equalsIgnoreCase("plot"))
                assetName = "Plant crops".toUpperCase();
            initTitleAndCloseButton(assetName, Config.scale(377), Config.scale(700), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, 40, CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.WHITE, 0, 615);
        } else {
            String assetName = Utility.toUpperCase(generatorActor.userAsset.getAsset().name);
            initTitleAndCloseButton(assetName + " (LEVEL " + level + ")", Config.scale(377), Config.scale(700), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, 40, CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.WHITE, 0, 615);
        }
        craftItems = this.generatorActor.getAllCraftitems();
        if (Config.DEBUG)
            System.out.println("Generator Asset popup Constructure method");

        upgradeState = generatorActor.userAsset.getAsset().getUpgradeState();
        fillContainer();
    }

    private void createOrUpdateResourceBar() {
        // The first popup creates the bar and has Shop initialise it against this popup; later
        // popups re-add the same bar with a small upward pad and only refresh its counts.
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        } else {
            add(resourceBar).padTop(Config.scale(-15));
            Shop.updateResources(resourceBar);
        }
    }

    public void fillContainer() {
        if (Config.DEBUG)
            System.out.println("Generator Asset popup fillContainer method");

        createOrUpdateResourceBar();
        // A null or empty list is requested again; getAllCraftitems caches any non-null result, so
        // an empty cached list comes back unchanged.
        if (craftItems == null || craftItems.size() == 0) {
            if (Config.DEBUG)
                System.out.println("debug point to find a rare bug");
            craftItems = generatorActor.getAllCraftitems();
        }
        Image paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        paneBg.width = Config.scale(670);
        paneBg.height = Config.scale(250);
        paneBg.x = Config.scale(30);
        paneBg.y = Config.scale(75);

        Table items = new Table();
        // The cache is keyed by asset id rather than user asset id, so generators of the same
        // asset share chiclet widgets.
        Map<String, ContractItemContainer> contractItems = contractItemMap.get(generatorActor.userAsset.getAsset().id);

        if (contractItems == null) {
            contractItems = new HashMap<String, ContractItemContainer>();
            contractItemMap.put(generatorActor.userAsset.getAsset().id, contractItems);
            if (Config.DEBUG)
                System.out.println("Generator Asset popup adding contracttimes");
        }
        for (int i = 0; i < craftItems.size(); i++) {
            if (Config.DEBUG)
                System.out.println("Generator Asset popup adding contract chiclet");
            // An existing chiclet is refreshed to the current level and re-added to the table;
            // otherwise one is built with its index and cached under the item id.
            ContractItemContainer contractChiclet = contractItems.get(craftItems.get(i).getContractitem().id);

            if (contractChiclet != null) {
                contractChiclet.refreshUI(level, this);
                items.add(contractChiclet).pad(Config.scale(12), Config.scale(5), 0, 0);
            } else {
                ContractItemContainer contractItemChiclet = new ContractItemContainer(WidgetId.CONTRACT_ITEM.setSuffix(craftItems.get(i).getContractitem().id), craftItems.get(i), this, level, i);
                items.add(contractItemChiclet).pad(Config.scale(12), Config.scale(5), 0, 0);
                contractItems.put(craftItems.get(i).getContractitem().id, contractItemChiclet);
            }
        }
        GameScrollPane itemScrollPane = new GameScrollPane<ContractItemContainer>(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        // The scroll pane sits inside the background, 10 scaled units narrower and shifted 5 right
        // and 2 up.
        itemScrollPane.width = paneBg.width - Config.scale(10);
        itemScrollPane.height = paneBg.height;
        itemScrollPane.x = paneBg.x + Config.scale(5);
        itemScrollPane.y = paneBg.y + Config.scale(2);
        addActor(paneBg);
        addActor(itemScrollPane);


        // With a next level the resource bar is pulled up 305 scaled units above the upgrade row;
        // without one it is pulled up 373.
        if (generatorActor.isNextLevelExist()) {
            //moving resourcebar upward here
            resourceBar.padTop(Config.scale(-305));

            // A matured next level gets the live upgrade button; otherwise the disabled-look
            // button carries the DOOBER id, which click handles in its default case and so
            // ignores.
            if (generatorActor.isNextLevelMatured())
                addImageButton(UiAsset.UPGRADE_BUTTON, UiAsset.UPGRADE_BUTTON_H, WidgetId.UPGRADE_BUTTON)
                        .align(Integer.valueOf(4))
                        .align(Integer.valueOf(16))
                        .padBottom(Config.scale(20))
                        .padRight(Config.scale(40));
            else {
                addImageButton(UiAsset.UPGRADE_BUTTON_D, UiAsset.UPGRADE_BUTTON_D, WidgetId.DOOBER).align(Integer.valueOf(4))
                        .align(Integer.valueOf(16))
                        .padBottom(Config.scale(20))
                        .padRight(Config.scale(40));
            }
            Label upgradeButtonLabel = new Label("UPGRADE", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK));
            upgradeButtonLabel.x = Config.scale(570);
            upgradeButtonLabel.y = Config.scale(27);
            addActor(upgradeButtonLabel);
            Label upgradeText = new Label("Reach Level " + generatorActor.getNextLevelForUpgrade() + " to upgrade ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
            upgradeText.x = Config.scale(180);
            upgradeText.y = Config.scale(27);
            // The level hint appears only while the player's XP level is below the level the
            // upgrade needs.
            if (generatorActor.getNextLevelForUpgrade() > User.getLevel(DbResource.Resource.XP))
                addActor(upgradeText);

        } else {
            // no upgrade row, so the resource bar sits higher
            resourceBar.padTop(Config.scale(-373));
        }
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case UPGRADE_BUTTON:
                PopupGroup.addPopUp(new UpgradePopup(this, generatorActor));
                break;
            case UPGRADE_CONFIRM_BUTTON:
                // Collectable costs are read for the user asset's current level, while resource
                // costs below use the level captured at construction.
                Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(generatorActor.userAsset.getLevel());
                // The helper found on the tile at (4, 4) must be free; otherwise the busy popup is
                // shown and the confirmation stops there.
                if (!Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false))) {
                    Helper.showHelperBusyPopup();
                    return;
                }

                Map<DbResource.Resource, Integer> stateTransitionCost = new HashMap<DbResource.Resource, Integer>();
                List<AssetStateCost> upgradeStateCost = upgradeState.getAssetStateCost(level);
                DbResource.Resource requireResource;
                int quantity;
                boolean showCollectablePopUp = false;
                // The first resource the user has too little of opens the jam popup for that
                // amount and ends the confirmation; costs that are met are recorded as negative
                // deltas, so a cost of 50 is stored as -50.
                for (AssetStateCost assetStateCost : upgradeStateCost) {
                    requireResource = assetStateCost.getResource().getResource();
                    quantity = assetStateCost.quantity;
                    if (User.getResourceCount(requireResource) < quantity) {
                        JamPopup.show(generatorActor.userAsset.getAsset(), requireResource, quantity, JamPopup.JamPopupSource.CONTRACT_ASSET,"","");
                        return;
                    } else {
                        stateTransitionCost.put(requireResource, -quantity);
                    }
                }
                Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
                // Sums each collectable's required quantity over repeated entries for the
                // required-items popup, and flags a shortfall when an entry asks for more than the
                // user owns.
                for (AssetStateCollectable asc : collectables) {
                    Collectable temp = asc.getCollectable();
                    if (collectableCostMap.containsKey(temp))
                        collectableCostMap.put(temp, collectableCostMap.get(temp) + asc.quantity);
                    else
                        collectableCostMap.put(temp, asc.quantity);
                    if (asc.quantity > User.getCollectableCount(temp.id)) {
                        showCollectablePopUp = true;
                    }
                }
                // Any shortfall hands off to the collectable popup with this widget id, the totals
                // and the level, and closes this popup without upgrading.
                if (showCollectablePopUp) {
                    PopupGroup.addPopUp(new CollectableRequiredPopup(this, widgetId, generatorActor.userAsset.getAsset(), generatorActor.userAsset.getLevel(), KiwiGame.getSkin(), collectableCostMap, level, true));
                    stash();
                    return;
                }
                // Every check passed, so the actor starts its upgrade and the popup closes.
                generatorActor.startUpgrade();
                stash();

                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Drops every cached chiclet and the shared resource bar so the next popup builds them again.
     */
    public static void disposeOnFinish() {
        contractItemMap.clear();
        if(resourceBar != null){
            resourceBar.clear();
            resourceBar = null;
        }
    }

    @Override
    public void initializeItemsTable(Object obj) {

    }


}
