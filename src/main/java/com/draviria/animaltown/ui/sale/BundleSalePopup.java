/*
 * Shows a full-screen offer for one bundle plan. The left column holds the description, a
 * countdown to the sale's expiry and an announcer image. The right column lists the plan's items
 * joined by "+", then the crossed-out original price and the discounted price tag. Construction
 * must run in a fixed order: the fields are set, then initializeLayout builds infoWindow, and then
 * initializeContent fills it. Buying either sends a store request or grants resources at once. The
 * static check decides which sale plan, if any, is queued.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class BundleSalePopup extends PopUp implements TimerListenter {
    public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
    public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";

    /**
     * Prefix of a per-plan preference that holds the server epoch time when the plan's popup was
     * first built; an absent entry is read as "0".
     */
    private static String BUNDLE_SALE_SEEN = "bundle_sale_seen";
    private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";

    private VerticalContainer contentContainer;
    protected Container infoWindow;
    protected PopupDefinition myDef;
    protected Label3D titleLabel;
    protected Container bundleItemContainer;

    private Plan planBundle;
    private long currentEpochTime;

    public BundleSalePopup(Plan _planBundle, long currentTime) {
        // Prefers the definition named "bundle_sale_<plan name>" and falls back to the generic
        // "bundle_sale" one; for a plan named "spring" the first lookup is "bundle_sale_spring".
        this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_"
                + _planBundle.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_"
                + _planBundle.name), _planBundle, currentTime);
        // By this point the delegated constructor has set planBundle. The time is written only
        // while the stored value parses to 0, so later showings keep the first-shown time.
        if (Long.parseLong(User.userPreferences.getString(BundleSalePopup.getPreferenceString(planBundle), "0")) == 0) {
            User.userPreferences.put(BundleSalePopup.getPreferenceString(planBundle), Utility.getCurrentEpochTimeOnServer() + "");
        }
    }

    public BundleSalePopup(WidgetId _widgetId, PopupDefinition _popupDefinition, Plan _planBundle, long currentTime) {
        super(UiAsset.BACKGROUND_FULLSCREEN, _widgetId);
        this.myDef = _popupDefinition;
        planBundle = _planBundle;
        currentEpochTime = currentTime;
        initializeLayout();
        initializeContent();
    }

    /**
     * Gives a key such as "bundle_sale_seen_12" for plan id 12; check reads it to decide whether
     * the payer filter applies.
     */
    public static String getPreferenceString(Plan plan) {
        return BUNDLE_SALE_SEEN + "_" + plan.id;
    }

    /**
     * Gives a key such as "last_chance_bundle_sale_seen_12"; it holds a boolean, set when the
     * last-chance popup is built, so that popup appears once per plan.
     */
    public static String getLastChancePreferenceString(Plan plan) {
        return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id;
    }

    /**
     * Must run before initializeContent, which adds to infoWindow and sizes its column from
     * infoWindow.height.
     */
    protected void initializeLayout() {
        GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), 390, (int) width, UiAsset.CLOSE_BUTTON,
                UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);

        // window common element
        infoWindow = new Container(751, 315);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 751;
        backGroundImage.height = 315;

        infoWindow.addActor(backGroundImage);
        // Centres the window; on a 1024-wide popup, x = (1024 - 751) / 2 = 136.5.
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        addActor(infoWindow);
        VerticalContainer verticalContainer = new VerticalContainer();

        Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        announcement.setAlignment(4, 1);
        verticalContainer.add(announcement).padLeft(20);

        // add time label
        Container timerContainer = new Container();
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timerContainer.add(timerIcon).padLeft(10);

        // Counts from currentEpochTime toward the plan's sale expiry, with this popup as its
        // TimerListenter, so endTimer and notifyTimerUpdate come back here.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), planBundle.getExpirySaleTime(),
                this, currentEpochTime);
        timerContainer.add(counter).padLeft(5);
        verticalContainer.add(timerContainer).expand().center().padTop(-15);

        TextureAssetImage narrator = new TextureAssetImage(UiAsset.BUNDLE_SALE_ANNOUNCER);

        verticalContainer.add(narrator).padTop(-10);
        infoWindow.add(verticalContainer).expand().left();

        // Clicks on this button arrive in click as BUY_NOW; the extra padding on the button's
        // first inner cell lifts its content.
        Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(17);
        ((Cell) button.getWidget().getCells().get(0)).padBottom(5);

    }

    /**
     * One tile is added per item with a positive original quantity, "+" between tiles, then the
     * price row "= old price, crossed out, NOW ONLY, discounted price".
     */
    protected void initializeContent() {
        contentContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth() - 50, (int) infoWindow.height);
        infoWindow.add(contentContainer).right();
        Container bundleItemContainer = new Container();
        contentContainer.add(bundleItemContainer).top().padTop(20).padLeft(10);

        List<PlanItem> planItems = planBundle.getPlanItems();
        for (PlanItem planItem : planItems) {
            if (planItem.getOriginalQuantity() > 0) {
                BundleItem bundleItem = null;
                Object item = planItem.getItem();
                if (item instanceof Asset) {
                    bundleItem = new BundleItem((Asset) item, planItem.getOriginalQuantity());
                } else if (item instanceof DbResource) {
                    bundleItem = new BundleItem((DbResource) item, planItem.getOriginalQuantity());
                }
                bundleItemContainer.add(bundleItem);

                // The "+" follows every shown item that is not last in the list; with three items,
                // the first two each get one.
                if (planItems.indexOf(planItem) < planItems.size() - 1) {
                    Label label = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class));
                    bundleItemContainer.add(label);
                }
            }
        }

        Container priceContainer = new Container();
        contentContainer.add(priceContainer).bottom().padTop(15);

        Label equalsLabel = new Label("=", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
        priceContainer.add(equalsLabel);

        // The old price and the cross mark share a Group sized to the mark, both at its origin,
        // and the mark is added second so it is drawn over the price.
        Group oldCostGroup = new Group();
        oldCostGroup.width = UiAsset.SALE_CROSS_MARK.getWidth();
        oldCostGroup.height = UiAsset.SALE_CROSS_MARK.getHeight();
        priceContainer.add(oldCostGroup).padLeft(5);

        Label oldCostLabel = new Label("$" + planBundle.getOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);

        oldCostGroup.addActor(oldCostLabel);
        oldCostGroup.addActor(crossMark);

        Label nowOnlyLabel = new Label(UiText.NOW_ONLY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
        priceContainer.add(nowOnlyLabel).padLeft(5);

        priceContainer.add(getPriceTagGroup("$" + planBundle.getDiscountCost())).padLeft(5);
    }

    @Override
    public String popupWidgetName() {
        // Gives, for example, "spring_popup" for a plan named "spring", or the widget id's name
        // when there is no plan.
        return planBundle != null ? planBundle.name + "_popup" : widgetId.name();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON: {
            stash(true);
        }
            break;
        case BUY_NOW: {
            purchasePlanBundle();
            stash(false);
        }
            break;
        default:
        }
    }

    /**
     * Builds a resource-to-quantity map from the resource items and notes whether any asset items
     * exist. When market purchase is enabled and a billing manager is present, only a store
     * request for the plan's product id is sent. When market purchase is disabled and the map is
     * non-empty, the resources are applied at once, PURCHASE_PLAN is reported, the HUD is
     * refreshed and onPlanPurchaseSuccess runs.
     */
    public void purchasePlanBundle() {
        List<PlanItem> planitems = planBundle.getPlanItems();
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        boolean nonresourceItem = false;
        for (PlanItem planitem : planitems) {
            Object item = planitem.getItem();
            if (item instanceof DbResource) {
                DbResource.Resource resource = planitem.getDBResource().getResource();
                int quantity = planitem.getQuantity();
                // Uses the sold quantity, not the original quantity shown on the tiles; a later
                // item of the same resource replaces the earlier quantity.
                resourcesDifference.put(resource, quantity);
            } else if (item instanceof Asset) {
                nonresourceItem = true;
            }

        }
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
        }
        if (!Config.MARKET_PURCHASE_ENABLED && (resourcesDifference.size() > 0)) {
            User.updateResourceCount(resourcesDifference);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, true);
            KiwiGame.uiStage.updateResources();
            planBundle.onPlanPurchaseSuccess(nonresourceItem);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void endTimer() {
        markPlanAsExpired();
    }

    /**
     * Stashes the popup first, then sets the plan's sale status to EXPIRED.
     */
    private void markPlanAsExpired() {
        stash(false);
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    @Override
    public void notifyTimerUpdate() {
    }

    /**
     * Queues at most one active bundle popup per call: the first sale plan for the current server
     * time that passes the filters and is unexpired is shown with its HUD entry, and the loop
     * stops. An expired plan whose name starts with "starter_pack" instead queues a last-chance
     * popup once per plan, so several can be queued before the loop stops.
     */
    public static void check(boolean isAtProgressiveLevel) {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        List<Plan> salePlans = Plan.getSalePlans(currentTime);
        if (salePlans == null || salePlans.size() == 0) {
            return;
        }

        for (Plan plan : salePlans) {
            // Only plans whose popup was never built are filtered: a player whose payer_flag is
            // not "0" skips such a plan unless it is marked isForPayer.
            if (Long.parseLong(User.getPreference(getPreferenceString(plan), "0")) == 0) {
                boolean isPayer = User.userPreferences.getString("payer_flag", "0").equals("0") ? false : true;
                if (!plan.isForPayer && isPayer) {
                    continue;
                }
            }
            int level = User.getLevel(DbResource.Resource.XP);
            // At a progressive level, the XP level must equal minLevel exactly; otherwise it must
            // be at least minLevel. With minLevel 5, level 6 passes only when isAtProgressiveLevel
            // is false.
            if ((isAtProgressiveLevel && (level != plan.minLevel)) || (level < plan.minLevel)) {
                continue;
            }
            if (plan.getExpirySaleTime() > currentTime) {
                PopupGroup.addPopUp(new BundleSalePopup(plan, currentTime));
                KiwiGame.uiStage.initializeBundleSaleHud(plan, currentTime);
                break;
            } else {
                if (plan.name.startsWith("starter_pack")) {
                    boolean lastChancePopupSeen = User.userPreferences.getBoolean(BundleSalePopup.getLastChancePreferenceString(plan));
                    if (!lastChancePopupSeen) {
                        PopupGroup.addPopUp(new LastChanceBundleSalePopup(plan, currentTime));
                    }
                }
            }
        }
    }

    /**
     * Puts the cost text at offset (30, 30) inside a Group sized to the price tag image.
     */
    public static Group getPriceTagGroup(String costText) {
        Group saleIconGroup = new Group();
        saleIconGroup.width = UiAsset.SALE_PRICE_TAG.getWidth();
        saleIconGroup.height = UiAsset.SALE_PRICE_TAG.getHeight();
        TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_PRICE_TAG);
        saleIconGroup.addActor(saleIcon);

        Label cost = new Label(costText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        cost.x = 30;
        cost.y = 30;
        saleIconGroup.addActor(cost);
        return saleIconGroup;
    }

    public Plan getPlan() {
        return planBundle;
    }
}
