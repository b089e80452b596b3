/*
 * Builds an abstract full-screen pop-up that shows discounted assets in a scrollable three-column
 * grid and sends the player to the featured market category. The constructor runs three steps in a
 * fixed order. First the title, the centred item window and the market button are created. Then
 * the description, countdown and announcer are placed in that window, and lastly the sale items
 * fill a scroll pane beside them. The static check limits how often the pop-up is shown and picks
 * a last-chance or general variant by how close the sale is to ending.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListenter {
    /**
     * Created in initializeBackground; initItemContainer and initSaleItems both add into it, so it
     * must exist before they run.
     */
    Container itemContainer;
    PopupDefinition myDef;
    Label3D titleLabel;

    public BaseSalePopUp(WidgetId widgetId, PopupDefinition def) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.myDef = def;
        initializeBackground();
        initItemContainer();
        initSaleItems();
    }

    private void initializeBackground() {
        GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), 410, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);

        //init item container
        itemContainer = new Container(751, 315);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 751;
        backGroundImage.height = 315;
        itemContainer.addActor(backGroundImage);
        // Centres the 751x315 window; for example, an 800x480 pop-up gives x = 24.5 and y = 82.5.
        itemContainer.x = (width - itemContainer.width) / 2;
        itemContainer.y = (height - itemContainer.height) / 2;
        addActor(itemContainer);

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, "GO TO MARKET", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(17);
    }

    private void initItemContainer() {
        Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        announcement.setAlignment(4, 1);
        announcement.setWrap(true);
        // The negative right padding lets the 258-wide description column pull the scroll pane 10
        // px closer.
        itemContainer.add(announcement).top().padTop(7).left().padLeft(14).prefWidth(258).padRight(-10);

        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timerIcon.x = 23;
        // Places the icon's top edge 60 px below the window's top edge.
        timerIcon.y = itemContainer.height - 60 - timerIcon.height;
        itemContainer.addActor(timerIcon);

        // Counts down to the asset sale's end time and calls endTimer here when it expires.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), GameParameter.saleEndTime, this);
        counter.x = timerIcon.x + timerIcon.width + 4;
        counter.y = timerIcon.y + 20;
        itemContainer.addActor(counter);

        // The image is chosen by getAnnouncer from the definition's announcerImage, shown at 70%
        // scale and hanging below the window at y = -121.
        TextureAssetImage announcer = new TextureAssetImage(getAnnouncer(myDef.announcerImage));
        announcer.scaleY = 0.7f;
        announcer.scaleX = 0.7f;
        announcer.x = timerIcon.x + 52;
        announcer.y = -121;
        itemContainer.addActor(announcer);
    }

    private void initSaleItems() {
        Container saleItems = new Container();
        saleItems.padTop(12).align(2).left().padLeft(16);

        FlickScrollPane salePane = new FlickScrollPane(saleItems);
        // The pane takes 483 px on the right and the window height minus 25.
        itemContainer.add(salePane).prefWidth(483).prefHeight((int) itemContainer.height - 25).right().padRight(7).padTop(3).expandX();
        // Only assets that pass validation for the player's XP level are listed.
        List<Asset> saleAssets = getAllValidSaleAssets();
        int count = 0;
        for (Asset asset : saleAssets) {
            Cell<Container> cell = saleItems.add(new SaleItem(asset));
            // Three items per row. With count 0, 1, 2, the first item gets no left gap and the
            // next two get 19 px. After the third item, count becomes 3 and row() starts a new
            // line, so the fourth item sees 3 % 3 == 0 and again gets no gap.
            if (count % 3 != 0) {
                cell.padLeft(19);
            }
            cell.padBottom(8);
            count++;
            if (count % 3 == 0)
                saleItems.row();
        }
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
            case GO_TO_SHOP_BUTTON:
                // Opens the market directly on the featured category, using the category's
                // lower-cased name as the button suffix.
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
                stash(false);
                KiwiGame.uiStage.market.activate();
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when no pop-up is registered under SALE_POPUP.
     */
    public static void removeSalePopUp() {
        PopUp salePopUp = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
        if (salePopUp != null) {
            salePopUp.stash(false);
        }
    }

    @Override
    public void endTimer() {
        // The sale expired while the pop-up was open, so it closes itself.
        stash(false);

    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Writes to the Label3D captured in initializeBackground, so it only works after that step has
     * run.
     */
    @Override
    protected void setTitle(String title) {
        titleLabel.setText(title);
    }


    /**
     * Takes the sale assets for the player's XP level and filters them through
     * Shop.validateAssets; the grid is filled from this list.
     */
    public static List<Asset> getAllValidSaleAssets() {
        List<Asset> saleAssets = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP));
        return Shop.validateAssets(saleAssets);
    }

    public static void check() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if (SaleSystem.isAssetSaleOn()) {
            long lastSaleTime = 0;
            // lastSale is empty when no popup was shown yet, so lastSaleTime stays 0 and the
            // throttle compares against the epoch.
            String lastSale = IUserPrefs.PREVIOUS_SALE_POPUP_TIME.getPrefsValue("", "");
            if (!lastSale.equals("")) lastSaleTime = Long.parseLong(lastSale);
            if (currentEpochTime - lastSaleTime > GameParameter.saleProgressiveTimer) {
                // Picks the last-chance variant when fewer than 86400 time units remain. With end
                // 200000 and now 150000, 50000 is left, so LastChanceSalePopUp is used; with now
                // 100000, 100000 is left and GeneralSalePopUp is used.
                if (GameParameter.saleEndTime - currentEpochTime < 86400) {
                    LastChanceSalePopUp.addLastChanceSalePopUp();
                } else {
                    GeneralSalePopUp.addGeneralSalePopUp();
                }
                // The stamp is written after either variant, so the next showing waits a full
                // interval.
                IUserPrefs.PREVIOUS_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
            }
        }
    }
}
