/*
 * Shows a popup when the player lacks enough of a resource, offering three rows: earn it free
 * through the Tapjoy offer wall, buy one plan, or open the resource shop. The static show checks
 * the player's count against a required amount or an asset's costs, and showPopup picks a plan and
 * queues a new popup. The six-argument constructor builds the title row and the option panel, then
 * showMinimumBundlePlan fills them, so it must run after both init methods. Each click stashes the
 * popup and logs its source, asset, quest and activity ids, and these same fields also form the
 * offer-wall and billing payloads.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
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
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JamPopup extends PopUp implements IClickListener {
    /**
     * The full constructor stores resource.getLocationResource(), while the short one stores the
     * argument as given; the offer wall, the shop and the purchase map all use this value.
     */
    private Resource resource = null;
    protected String questId = "";
    protected String activityId = "";
    /**
     * Holds the lowercased enum name, defaulting to "others"; it goes into both payloads, the
     * event log and isPurchaseSourceValid.
     */
    protected String source = JamPopupSource.OTHERS.getName();
    protected Container titleAndCloseTable = null;
    protected VerticalContainer purchaseOptions;
    protected Container purchaseOptionTapJoy1, purchaseOptionTapJoy2, purchaseOptionTapJoy3;
    protected Label subTitle = null;
    Cell<Label> optionText1, optionText2, optionText3;
    Cell<Button> tapJoyButton = null, marketButton = null, bestValueButton = null;
    Button closeButton;
    protected Asset activeAsset;
    Label titleLabel;
    /**
     * The plan chosen by showPopup; the best-value button buys this plan.
     */
    Plan minBundlePlan;

    /**
     * Stores fields only and builds no layout or plan, leaving questId and activityId as empty
     * strings.
     */
    public JamPopup(Resource resource, JamPopupSource source,Asset activeAsset,WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        this.resource = resource;
        this.activeAsset = activeAsset;
        this.source = source.getName();
    }

    public JamPopup(Resource resource, JamPopupSource source, Plan plan,Asset activeAsset, String questId,
                    String activityId) {

        super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
        // Only the stored field takes the location resource; showMinimumBundlePlan below gets the
        // original argument, so labels and icon paths use that one.
        this.resource = resource.getLocationResource();
        this.activeAsset = activeAsset;
        this.questId = questId;
        this.activityId = activityId;
        this.source = source.getName();
        this.minBundlePlan = plan;

        // The title must exist first because showMinimumBundlePlan replaces its text with the "NOT
        // ENOUGH" heading.
        titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.JAM_POPUP_TITLE);
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, Config.scale(45), Config.scale(27));
        showMinimumBundlePlan(resource, plan);
    }



    /**
     * Init title and close button container:
     */
    protected Label initTitleAndCloseContainer(String labelText, UiAsset closeButton,
                                               UiAsset closeButton_h, LabelStyleName labelStyleName) {
        titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        // The cell is kept so its left padding can be set once the close button's width is known.
        Cell<Label> tileLabel = titleAndCloseTable
                .addLabel(labelText,KiwiGame.getSkin().getStyle(labelStyleName))
                .expand().center();
        subTitle = new Label("Would you like to get some more?",KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
        subTitle.x = Config.scale(220);
        subTitle.y = Config.scale(-10);
        titleAndCloseTable.addActor(subTitle);
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h,
                WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(20)).padTop(Config.scale(15));
        // Left padding equal to the close button width plus 20 offsets the button on the right, so
        // the expanded, centred title stays visually centred.
        int x = closeButton.getWidth() + Config.scale(20);
        tileLabel.padLeft(x);
        add(titleAndCloseTable).expand().fillX().top();
        return tileLabel.getWidget();
    }

    public void initPurchaseOptionContainers(WidgetId widgetId1, WidgetId widgetId2, WidgetId widgetId3) {
        // The nine-patch background is added as a plain actor at the origin before the three
        // option rows, so it is drawn beneath them at the panel's full 455x317 scaled size.
        purchaseOptions = new VerticalContainer(Config.scale(455), Config.scale(317));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(455);
        backGroundImage.height = Config.scale(317);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        purchaseOptions.addActor(backGroundImage);
        purchaseOptionTapJoy1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, widgetId1);
        purchaseOptionTapJoy2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, widgetId2);
        purchaseOptionTapJoy3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, widgetId3);
        // The first row gets 15 scaled of top padding and the last 8 of bottom padding, which
        // keeps the three rows clear of the panel frame.
        purchaseOptions.add(purchaseOptionTapJoy1).center().expandY().padTop(Config.scale(15)).padLeft(Config.scale(5));
        purchaseOptions.add(purchaseOptionTapJoy2).center().expandX().padLeft(Config.scale(5));
        purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padBottom(Config.scale(8)).padLeft(Config.scale(5));
        // The panel is placed by absolute coordinates inside the popup rather than through a table
        // cell.
        purchaseOptions.x = Config.scale(250);
        purchaseOptions.y = Config.scale(33);
        addActor(purchaseOptions);
    }

    public Label addOptionText(Container optionContainer, Label.LabelStyle style, String optionText, float x, float y) {
        Label label = new Label(optionText,style);
        label.x = x;
        label.y = y;
        optionContainer.addActor(label);
        return label;
    }

    /**
     * Routes clicks from the three option rows to the given popup, whose click then receives the
     * button widget ids.
     */
    public void  setTapjoyListeners(PopUp popup ) {
        purchaseOptionTapJoy1.setListener(popup);
        purchaseOptionTapJoy2.setListener(popup);
        purchaseOptionTapJoy3.setListener(popup);
    }

    public void addPopupActor(UiAsset uiasset,float x,float y) {
        TextureAssetImage image = new TextureAssetImage(uiasset);
        image.x = x;
        image.y = y;
        addActor(image);
    }


    public void showMinimumBundlePlan(Resource resource, Plan plan) {
        // The quantity of the first plan item is the amount the bundle grants; a plan with no
        // items would make this index throw ArrayIndexOutOfBoundsException.
        final int minBundle = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
        final double bundleCost = plan.getOriginalCost();
        // The heading uppercases the whole plural name, while the option strings only capitalise
        // its first letter.
        final String heading = "NOT ENOUGH "+ Utility.toUpperCase(resource.getCamelNamePlural());
        final String tapJoyOptionString = "Earn "+ Utility.toUpperCase(resource.getCamelNamePlural().substring(0, 1))
                + resource.getCamelNamePlural().substring(1);
        final String gotoMarketOptionString =  "More Options";
        // If AssetHelper finds no minimum bundle for this plan name, the passed plan is used, so
        // the Tapjoy icon always has a plan id.
        Plan minPlan = AssetHelper.getMinimumBundle(plan.name);
        if (minPlan == null) {
            minPlan = plan;
        }
        // Icons come from the resource's packed sheet under "plan-" plus the plan id, each 256 by
        // 256.
        final GameAssetManager.TextureAsset marketIcon = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(), "plan-" + plan.id, 256, 256);
        final GameAssetManager.TextureAsset tapJoyIcon = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(), "plan-" + minPlan.id, 256, 256);
        final String bestValueOptionString =  Utility.addCommas(minBundle)+" "+ Utility.toUpperCase(resource.getCamelNamePlural().substring(0, 1))
                + resource.getCamelNamePlural().substring(1);
        final String bestValueOptionButtonString = Utility.getFormattedCurrency(bundleCost);
        titleLabel.setText(heading);
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);
        TextureAssetImage textureAssetImage = new TextureAssetImage(tapJoyIcon);
        // 256 multiplied by 0.48828125 gives 125, so each plan icon is drawn 125 pixels square.
        textureAssetImage.scaleX = (float) 0.48828125;
        textureAssetImage.scaleY = (float) 0.48828125;
        textureAssetImage.x = Config.scale(10);
        textureAssetImage.y = Config.scale(22);
        purchaseOptionTapJoy1.addActor(textureAssetImage);
        addOptionText(purchaseOptionTapJoy1, style, tapJoyOptionString, Config.scale(120), Config.scale(35));
        tapJoyButton = purchaseOptionTapJoy1.addTextButton(UiAsset.BUTTON_SMALL_V2,
                UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, "FREE!",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(Config.scale(20));
        ((Cell)(((TextButton)tapJoyButton.getWidget()).getCells().get(0))).padBottom(Config.scale(5));
        // The second row repeats the first row's layout, but with the bought plan's icon, its
        // quantity and its formatted price.
        TextureAssetImage textureAssetImage1 = new TextureAssetImage(marketIcon);
        textureAssetImage1.scaleX = (float) 0.48828125;
        textureAssetImage1.scaleY = (float) 0.48828125;
        textureAssetImage1.x = Config.scale(10);
        textureAssetImage1.y = Config.scale(22);
        purchaseOptionTapJoy2.addActor(textureAssetImage1);
        addOptionText(purchaseOptionTapJoy2,style,bestValueOptionString,Config.scale(120),Config.scale(35));
        bestValueButton = purchaseOptionTapJoy2.addTextButton(UiAsset.BUTTON_SMALL_V2,
                UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_BESTVALUE_OPTION,bestValueOptionButtonString,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(Config.scale(20));
        ((Cell)(((TextButton)bestValueButton.getWidget()).getCells().get(0))).padBottom(Config.scale(5));
        // A negative x lets the badge hang over the left edge of the best-value row.
        TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
        greatValue.x = Config.scale(-15);
        greatValue.y = Config.scale(50);
        purchaseOptionTapJoy2.addActor(greatValue);
        TextureAssetImage tai = new TextureAssetImage(UiAsset.MARKET_IMAGE);
        tai.scaleY = 0.75f;
        tai.scaleX = 0.75f;
        // Unlike the other rows, this image sits in a table cell; the negative top padding raises
        // it.
        purchaseOptionTapJoy3.add(tai).expand().left().padLeft(14).padTop(Config.scale(-27));
        addOptionText(purchaseOptionTapJoy3,style,gotoMarketOptionString,Config.scale(120),Config.scale(35));
        marketButton = purchaseOptionTapJoy3.addTextButton(UiAsset.BUTTON_SMALL_V2,
                UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_MARKET_OPTION,"GO!",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(Config.scale(20));
        ((Cell)(((TextButton)marketButton.getWidget()).getCells().get(0))).padBottom(Config.scale(5));
        // Listeners are attached last, after all three buttons exist.
        setTapjoyListeners(this);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Stays empty when no asset is active, so both the payload and the log get an empty asset
        // id.
        String assetId = "";
        if(activeAsset != null){
           assetId = activeAsset.id;
        }
        // CANCEL is the default, so any widget id not handled below is logged as a cancel.
        String actionTaken = JamPopup.JamPopupAction.CANCEL.getName();
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(false);
                actionTaken = JamPopup.JamPopupAction.CANCEL.getName();
                break;
            case JAMPOPUP_TAPJOY_OPTION:
                stash(false);
                // The payload is pipe-separated: source "speed_up", asset "barn", quest "q1" and
                // an empty activity give "speed_up|barn|q1|".
                String devPayLoad = source + "|" + assetId + "|" + questId + "|" + activityId;
                KiwiGame.tapjoyInstance.displayTapjoyOfferWall(this.resource, devPayLoad);
                actionTaken = JamPopup.JamPopupAction.TAPJOY.getName();
                break;
            case JAMPOPUP_BESTVALUE_OPTION:
                // The purchase is started before the popup is stashed.
                purchaseResource(minBundlePlan);
                stash(false);
                actionTaken = JamPopup.JamPopupAction.BEST_VALUE.getName();
                break;
            case JAMPOPUP_MARKET_OPTION:
                stash(false);
                actionTaken = JamPopup.JamPopupAction.MARKET.getName();
                // The shop popup is fetched from PopupGroup, activated, and then pointed at this
                // popup's resource.
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                popUp.activate();
                popUp.initResourceShop(this.resource);
                break;
        }
        // Every click is logged, the close button included, together with the player's XP level.
        EventManager.logJamPopupEvent(User.getLevel(Resource.XP), source, actionTaken, assetId, questId,
                activityId);
    }

    /**
     * With market purchases enabled, this only sends a billing request, and only when the source
     * is valid and a billing manager exists. With them disabled, it grants the plan's first-item
     * quantity directly: it tells the server, sets a preference flag and updates the local count.
     */
    public void purchaseResource(Plan selectedPlan) {
        int value = ((PlanItem) selectedPlan.getPlanItems().toArray()[0]).getQuantity();
        String assetName = "";
        if (this.isPurchaseSourceValid()) {

            if (this.activeAsset != null){
                 assetName = this.activeAsset.id;
            }
            if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
                // This payload is comma-separated, while the offer-wall payload uses pipes.
                KiwiGame.appBillingManager.requestPurchase(selectedPlan.productIdentificationNumber, this.source + ","
                        + assetName + "," + this.questId + "," + this.activityId);
            }
        }

        if (!Config.MARKET_PURCHASE_ENABLED) {
            Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(this.resource, value);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, selectedPlan, "", source, assetName, questId, activityId,
                    resourcesDifference, true);
            User.setPreference("kiwi_payer_flag_007", "1");
            User.updateResourceCount(resourcesDifference);
        }
    }

    /**
     * The purchase counts as tied to something when there is an active asset, a non-empty quest or
     * activity id, or the inventory-buy-slot source.
     */
    private boolean isPurchaseSourceValid() {
        return (this.activeAsset != null)
                || (this.questId != null && !this.questId.equals(""))
                || (this.activityId != null && !this.activityId.equals(""))
                || (this.source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName()));
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    /**
     * Returns false when the player already has enough. With a resource, the shortfall is required
     * minus owned: needing 50 and owning 30 opens the popup for 20. Without one, the asset's costs
     * are scanned and the first short resource opens it; this branch needs a non-null asset.
     * Returns true whenever a popup is queued.
     */
    public static boolean show(Asset asset, Resource resource, int resourceCount, JamPopupSource source,
                               String questId, String activityId) {
        boolean status = false;
        if (resource != null && User.getResourceCount(resource) >= resourceCount) {
            return status;
        } else if (resource != null && User.getResourceCount(resource) < resourceCount) {
            int minResourceNeeded = (resourceCount - User.getResourceCount(resource));
            return showPopup(resource, minResourceNeeded, source, asset, questId, activityId);
        } else {
            Collection<AssetCost> list = asset.getCosts();
            // Costs are checked in the collection's iteration order; only the first cost the
            // player cannot cover after discount triggers the popup.
            for (int i = 0; i < list.toArray().length; i++) {
                AssetCost aCost = (AssetCost) list.toArray()[i];
                if (aCost.quantity >= 0) {
                    Resource res = aCost.getResource();
                    if (User.getResourceCount(res) < aCost.getCostAfterAnyDiscount()) {
                        int minDiff = (aCost.getCostAfterAnyDiscount() - User.getResourceCount(res));
                        return showPopup(res, minDiff, source, asset, questId, activityId);
                    }
                }
            }
            return status;
        }
    }

    /**
     * Picks the first plan in list order whose first-item quantity covers the shortfall. With
     * quantities 100, 500 and 1200, a shortfall of 300 picks 500, and a shortfall of 2000 falls
     * back to the last plan, 1200. An empty list makes get(-1) throw.
     */
    private static boolean showPopup(Resource res, int minCost, JamPopupSource source, Asset asset, String questId,
                                     String activityId) {
        int index = 0;
        Plan plan = null;
        String planName = res.getPlanName();
        List<Plan> planList = Shop.getExclusivePlanList(planName);
        for (Plan p : planList) {
            if ((((PlanItem) p.getPlanItems().toArray()[0]).getQuantity() >= minCost)) {
                plan = p;
                index = planList.indexOf(p);
                break;
            }
        }
        if (plan == null) {
            plan = planList.get(planList.size() - 1);
            index = planList.size() - 1;
        }
        PopupGroup.addPopUp(new JamPopup(res, source, plan, asset, questId, activityId));
        return true;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the option-row background texture so it is loaded before the popup is drawn.
        setRequiredAsset(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
    }

    public static enum JamPopupSource {
        QUEST_SKIP, QUEST_TASK_SKIP, SPEED_UP,EXPANSION, COMPLETE_ASSET, MARKET, DAILY_NEWS, RESOURCE_SINK, QUEST_PREACTIVATE,QUEST_EXPIRED,
        BUNDLESALE,CONTRACT_ASSET,AXE_GENERATOR,INVENTORY_BUY_SLOT,UPGRADE_ASSET,INVENTORY_COLLECTABLE,EPIC_ARTIFACT,BUSY_HELPERS,
        OTHERS;

        /**
         * Source strings are the lowercased constant names, such as "quest_skip".
         */
        public String getName() {
            return Utility.toLowerCase(toString());
        }
    }

    /**
     * These lowercased names are the action values sent to the event log.
     */
    public static enum JamPopupAction {
        CANCEL, TAPJOY, BEST_VALUE, MARKET,BUNDLESALE;

        public String getName() {
            return Utility.toLowerCase(toString());
        }

    }

    public Asset getActiveAsset() {
        return activeAsset;
    }

    public Resource getActiveResource() {
        return this.resource;
    }

}
