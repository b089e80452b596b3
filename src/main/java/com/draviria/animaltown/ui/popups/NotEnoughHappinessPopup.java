/*
 * Builds a "NOT ENOUGH HAPPINESS" popup showing the user's house count over the current maximum,
 * with a button to the shop. Its layout uses fixed, unscaled pixel values. The close button
 * stashes the popup with true. The shop button stashes it with false and opens the market on the
 * "decorations" category, the same place NotEnoughCoolnessPopup sends the player.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener {

    public NotEnoughHappinessPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
        // The two title lines sit 120 below the medium background's height with a -16 offset,
        // across that background's full width.
        initTitleDescAndCloseButton("NOT ENOUGH", "HAPPINESS", LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, UiAsset.BACKGROUND_MEDIUM.getHeight() - 120, -16, UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        // A VerticalContainer stacks the description above the shop button inside a 455 by 273
        // window.
        Container announcement = new VerticalContainer(455, 273);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 455;
        backGroundImage.height = 273;
        announcement.addActor(backGroundImage);
        announcement.x = 40;
        announcement.y = 20;
        addActor(announcement);

        int houseCount = User.houseCount;
        int maxHouseCount = User.getCurrentMaxHouseCount();
        // With 8 houses and a maximum of 8, the text starts with "8/8 " followed by the happiness
        // message.
        String popupDesc = houseCount + "/" + maxHouseCount + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
        Label popupDescLabel = new Label(popupDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
        // Alignment 1 centers the text.
        popupDescLabel.setAlignment(1);
        announcement.add(popupDescLabel).padTop(5);

        Image placeHolder = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
        placeHolder.x = 32;
        placeHolder.y = 29;
        addActor(placeHolder);

        Container happinessButton = new Container();
        // Setting this popup as listener is what delivers GO_TO_SHOP_BUTTON presses to click.
        happinessButton.setListener(this);
        happinessButton.addImageButton(UiAsset.GO_TO_RESOURCES_SHOP_BUTTON, UiAsset.GO_TO_RESOURCES_SHOP_BUTTON_H, WidgetId.GO_TO_SHOP_BUTTON).expand();

        Container happinessButtonTextContainer = new VerticalContainer();
        String buttonDesc = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();
        Label buttonDescLabel = new Label(buttonDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
        buttonDescLabel.setAlignment(1, 1);
        happinessButtonTextContainer.add(buttonDescLabel).top().expand();
        // The text container is positioned relative to the button container, at 120 across and 186
        // up, to overlay the button image.
        happinessButtonTextContainer.x = 120;
        happinessButtonTextContainer.y = 186;
        happinessButton.addActor(happinessButtonTextContainer);
        // Pins the button to the window's bottom-right corner, inset by 6 on each side.
        announcement.add(happinessButton).expand().right().bottom().padRight(6).padBottom(6);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Ids other than these two are ignored.
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                // The popup is stashed before the market is activated and switched to the
                // decorations view.
                stash(false);
                KiwiGame.uiStage.market.activate();
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
                break;
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
