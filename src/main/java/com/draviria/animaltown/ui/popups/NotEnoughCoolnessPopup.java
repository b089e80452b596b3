/*
 * Tells the player the house limit has been reached. It shows how many houses are placed against
 * the current maximum, a description, and a button that opens the market's decorations category.
 * The fromMarket flag picks one of two titles. The static checkAndShowEnoughHappiness is the entry
 * point: it queues this popup with fromMarket false when the asset is a countable house and
 * User.houseCount has reached the limit. whetherDisplay returns false while the guided task group
 * has a forced task.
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
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

public class NotEnoughCoolnessPopup extends PopUp implements IClickListener {
    Asset asset;

    public NotEnoughCoolnessPopup(boolean fromMarket) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
        GameStack titleStack;
        // Both branches use the same position, close button and style and differ only in the title
        // text.
        if (fromMarket) {
            titleStack = initTitleAndCloseButton(UiText.NOT_ENOUGH_COOLNESS_TITLE.getText(), (int)height - Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NOT_ENOUGH_COOLNESS_POPUP_TITLE);
        } else {
            titleStack = initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int)height - Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NOT_ENOUGH_COOLNESS_POPUP_TITLE);
        }
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));
        // After layout the title stack is raised a further 5 scaled units.
        titleStack.y += Config.scale(5);

        // The container and its background are both 455 by 273 scaled units, so the background
        // fills the window.
        Container announcement = new Container(Config.scale(455), Config.scale(273));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(455);
        backGroundImage.height = Config.scale(273);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(32);
        announcement.y = Config.scale(37);
        announcement.width = Config.scale(455);
        addActor(announcement);

        String message = getAnimalHelperText();
        // The shown count comes from the user's assets in the category looked up by the lowercased
        // name "houses", while checkAndShowEnoughHappiness compares User.houseCount instead.
        int housesCount = UserAsset.getUserAssetForCategoryCountPremium(AssetHelper.getAssetCategory(Config.AssetCategoryName.HOUSES.name().toLowerCase()));
        // With 5 houses and a maximum of 5, the label reads "5/5 houses placed".
        Label promptLabel1 = new Label(housesCount + "/" + User.getCurrentMaxHouseCount() + " houses placed", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        promptLabel1.setWrap(true);
        promptLabel1.width = Config.scale(350);
        // Alignment 1 is center in libGDX, so the wrapped text is centered within the 350-unit
        // width.
        promptLabel1.setAlignment(1, 1);
        // The large negative top padding lifts the count label toward the top of the window.
        announcement.add(promptLabel1).top().padTop(Config.scale(-233)).center().expandX();
        // Starts a new row so the description sits below the count.
        announcement.row();
        Label promptLabel2 = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_COOLNESS_SUB_DESC));
        promptLabel2.setWrap(true);
        promptLabel2.width = Config.scale(350);
        promptLabel2.setAlignment(1, 1);
        announcement.add(promptLabel2).top().padTop(Config.scale(-165)).center().expandX();

        // Added to the popup after the container, so the announcer image draws on top of the
        // window.
        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        placeHolder.x = Config.scale(50);
        placeHolder.y = Config.scale(23);
        addActor(placeHolder);
        // The button has empty text, and its widget id routes presses to the first case in click.
        Cell<Button> buttonCell = addTextButton(UiAsset.CUSTOM_TILE_COOLNESS_POPUP, UiAsset.CUSTOM_TILE_COOLNESS_POPUP_H, WidgetId.NOT_ENOUGH_HAPPINESS_BUTTON, "", KiwiGame.getSkin().getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class));
        buttonCell.left().padLeft(Config.scale(231)).bottom().padBottom(Config.scale(38));
    }

    private String getAnimalHelperText() {
        return UiText.NOT_ENOUGH_COOLNESS_SUB_DESC.getText() + "";
    }

    @Override
    public void click(WidgetId widgetId) {
        // The market button opens the market and stashes with false. Close and GO_TO_SHOP_BUTTON
        // stash with true, and other ids are ignored.
        switch (widgetId) {
            case NOT_ENOUGH_HAPPINESS_BUTTON:
                KiwiGame.uiStage.market.activate();
                // The category button id is suffixed with the lowercased DECORATIONS name to pick
                // that shop tab.
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.DECORATIONS.name())));
                stash(false);
                break;
            case CLOSE_BUTTON:
            case GO_TO_SHOP_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether the popup was queued. Only countable houses are checked, and the limit
     * counts as reached at equality, so 10 houses with a maximum of 10 shows it.
     */
    public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
        boolean shown = false;
        if (activeAsset.isCountableHouse() ) {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            if (User.houseCount >= maxHouseAllowed) {
                PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public boolean whetherDisplay() {
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
