/*
 * Offers the purchase of a helper asset, showing the asset's name, its quest image over a rotating
 * image and a buy button priced in gold or silver. Both parts of the composite buy button lead to
 * the same purchase path in click. That path first calls JamPopup.show, and only when it returns
 * false does it start the purchase, close this popup and every visible popup, and record the
 * purchase source. The asset must be set before initAnnouncementWindow runs, because the subtitle
 * and the price are read from it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class BuyNewHelper extends PopUp implements IClickListener {
    Image blueBg;
    Asset asset;

    public BuyNewHelper(Asset asset) {
        super(WidgetId.BUY_NEW_HELPER_POPUP);

        // Sizes the popup to 406 by 460 scaled units; the blue panel below gets the same size and
        // sits at the origin, so it fills the popup.
        setBackground(Config.scale(406), Config.scale(460));
        setClickListener(this);

        if (blueBg == null) {
            blueBg = new Image(UiAsset.getNinePatchBlueWindowBackGround());
            blueBg.height = Config.scale(460);
            blueBg.width = Config.scale(406);
        }
        blueBg.x = 0;
        blueBg.y = 0;
        addActor(blueBg);

        // The title row sits 50 scaled units below the top edge; the close button cell is then
        // padded into the corner.
        initTitleAndCloseButton(UiText.BUY_MORE_HELPER_TITLE.getText(), (int) this.height - Config.scale(50), (int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BUY_MORE_HELPERS_TITLE);
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));

        // Assigned before initAnnouncementWindow, which reads the name and cost from it.
        this.asset = asset;

        initAnnouncementWindow();

    }

    public void initAnnouncementWindow() {

        Label label = new Label(getSubtitleText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        label.x = Config.scale(90);
        label.y = Config.scale(395);
        add(label).center().padBottom(Config.scale(-100));

        // The rotating image is centered on the popup, behind the helper image added next.
        PopUp.addRotatingImage(this, 1, width / 2, height / 2);

        if(asset != null) {
            // The path is the quest tasks folder plus the asset id and .png, with the large helper
            // loading image passed alongside it.
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + asset.id + ".png";
            GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
            TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
            helperImage.setScaling(Scaling.none);
            // Scaling.none keeps the image at its own size, centered in a cell as large as the
            // whole popup.
            add(helperImage).width((int) width).height((int) height).padBottom(-15);
        }

        CompositeButton compositeBottomBuyButton;

        // Gold is used only when a gold cost exists with a quantity above 0; otherwise the silver
        // quantity is shown, so a gold cost of 0 shows the silver price.
        if (asset.getCost(DbResource.Resource.GOLD) != null && asset.getCost(DbResource.Resource.GOLD).quantity > 0) {
            compositeBottomBuyButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, LabelStyleName.BOLD_18_BLACK, UiAsset.GOLD_COST_CHANNEL, UiAsset.GOLD_COST_CHANNEL_H, TextButtonStyleName.BOLD_14_WHITE, WidgetId.EVERYONE_BUSY_POPUP_BUTTON, WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON, "" + asset.getCost(DbResource.Resource.GOLD).quantity, UiText.BUY_BUTTON_TEXT.getText(), this);
        } else {
            compositeBottomBuyButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, LabelStyleName.BOLD_18_BLACK, UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H, TextButtonStyleName.BOLD_14_WHITE, WidgetId.EVERYONE_BUSY_POPUP_BUTTON, WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON, "" + asset.getCost(DbResource.Resource.SILVER).quantity, UiText.BUY_BUTTON_TEXT.getText(), this);
        }
        compositeBottomBuyButton.subButtonCell.padLeft(Config.scale(12)).padTop(Config.scale(5));

        Cell<CompositeButton> compositeButtonCell = this.add(compositeBottomBuyButton).expand().bottom().padBottom(Config.scale(20));
        // Tunes the padding of the price channel and, below, of the first cell inside the sub
        // button, which shifts its content right.
        compositeButtonCell.getWidget().getCell(WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON).padLeft(0).padTop(Config.scale(7)).padRight(Config.scale(18));
        ((Cell) ((Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).padLeft(Config.scale(20));

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                this.stash(true);
                break;

            // Both button ids fall through to the same purchase handling.
            case EVERYONE_BUSY_POPUP_BUTTON:
            case EVERYONE_BUSY_POPUP_SUB_BUTTON:
                if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "Purchasing asset from Helper busy popup: " + asset);

                // If JamPopup.show returns true, nothing further happens here and this popup stays
                // open.
                if (!JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.BUSY_HELPERS, "", "")) {
                    asset.startPurchase();
                    this.stash(true);
                    PopupGroup.stashVisiblePopUps(); //close all popups.
                    // Records the lowercased EVERYONE_BUSY_POPUP id as the purchase source.
                    Config.ASSET_PURCHASE_SOURCE = WidgetId.EVERYONE_BUSY_POPUP.toString().toLowerCase();
                }

                break;
            default:
                break;
        }
    }

    public String getSubtitleText() {
        return asset.name + " is available to help!";
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

}
