/*
 * Builds an abstract full-screen pop-up announcing a resource sale, and limits how often it is
 * shown. The constructor stores the definition and timer flag, then lays out the title, a centred
 * info window with narrator, description and clickable info tile, an optional countdown and the
 * market button. Only after that does it hand off to the subclass's initializeContent. Both the
 * info tile and the market button report GO_TO_SHOP_BUTTON, so either one opens the resource shop
 * for backedRes. The static check uses a stored timestamp to decide whether to show the concrete
 * ResourceSalePopUp.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public abstract class BaseResourceSalePopUp extends PopUp implements TimerListenter {
    protected Container infoWindow;
    protected Container infoTile;
    protected Label3D titleLabel;
    /**
     * Starts as true, but both constructors reach the assignment below before layout reads it.
     */
    private boolean showTimer = true;
    protected PopupDefinition myDef;
    /**
     * Picks which shop entry opens on click; this class never assigns it, so a subclass must set
     * it before GO_TO_SHOP_BUTTON is handled.
     */
    protected DbResource.Resource backedRes;

    public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition def, boolean showTimer) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.showTimer = showTimer;
        this.myDef = def;
        // The order matters. showTimer and myDef must be assigned before initializeLayout reads
        // them. initializeContent runs while this constructor is still executing, so a subclass's
        // own field initializers have not run yet.
        initializeLayout();
        initializeContent();
    }

    public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition def) {
        this(widgetId, def, true);
    }

    protected void initializeLayout() {
        GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), 410, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);

        //init info window
        infoWindow = new Container(751, 351);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 751;
        backGroundImage.height = 351;
        infoWindow.addActor(backGroundImage);
        // Centres the 751x351 window in the pop-up; for a width of 1024 the x offset is (1024 -
        // 751) / 2 = 136.5.
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        addActor(infoWindow);

        //Add narrator on the left hand side
        TextureAssetImage narrator = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
        // The narrator is added to the pop-up rather than the window, so it can hang below the
        // screen edge at y = -126, one pixel left of the window.
        narrator.x = infoWindow.x - 1;
        narrator.y = -126;
        addActor(narrator);

        VerticalContainer mainContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(), (int) infoWindow.height);
        Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        announcement.setAlignment(4, 1);
        mainContainer.add(announcement).top().padTop(4).expandY();

        // The tile carries GO_TO_SHOP_BUTTON with this pop-up as listener, so tapping it goes
        // through the same click branch as the market button.
        infoTile = new Container(UiAsset.RESOURCE_INFO_TILE, WidgetId.GO_TO_SHOP_BUTTON);
        infoTile.setListener(this);
        mainContainer.add(infoTile).center().expand();

        // The column is pinned to the window's right edge with 22 px padding, leaving the left
        // side to the narrator.
        infoWindow.add(mainContainer).right().expand().padRight(22).bottom().prefHeight((int) infoWindow.height);

        if (showTimer) {
            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.x = 390;
            timerIcon.y = 193;
            infoWindow.addActor(timerIcon);

            // Counts down to GameParameter.resourceSaleEndTime and calls endTimer on this pop-up
            // when it runs out.
            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), GameParameter.resourceSaleEndTime, this);
            counter.x = timerIcon.x + timerIcon.width + 7;
            counter.y = 212;
            infoWindow.addActor(counter);
        }

        //add main text button
        addMainTextButton();
    }

    protected void addMainTextButton() {
        Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, "GO TO MARKET", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(17);
        // Adds 5 px below the first cell inside the button's own table, lifting its first laid-out
        // child.
        button.getWidget().getCells().get(0).padBottom(5);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Close uses stash(true), while the shop branch and timer expiry use stash(false).
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                // The shop entry is found by name: a resource whose absolute name is "wood" maps
                // to the widget id "wood_button".
                KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue(backedRes.getAbsoluteName() + "_button"));
                stash(false);
                KiwiGame.uiStage.market.activate();
                break;
            default:
                break;
        }

    }

    protected abstract void initializeContent();

    @Override
    public void endTimer() {
        // The sale ended while the pop-up was open, so it dismisses itself.
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * While a resource sale runs, requests the resource sale pop-up at most once per
     * saleProgressiveTimer interval.
     */
    public static void check() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if (SaleSystem.isResourceSaleOn()) {
            long lastSaleTime = 0;
            String lastSale = IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.getPrefsValue("", "");
            if (!lastSale.equals("")) lastSaleTime = Long.parseLong(lastSale);
            // Worked example: stored 1000, now 1500 and an interval of 600 give 500, which is not
            // above 600, so nothing is shown; at now 1700 the gap is 700 and the pop-up appears.
            if (currentEpochTime - lastSaleTime > GameParameter.saleProgressiveTimer) {
                ResourceSalePopUp.get();
                // The timestamp is written only after a showing, so the next check measures from
                // this one.
                IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
            }
        }
    }

}
