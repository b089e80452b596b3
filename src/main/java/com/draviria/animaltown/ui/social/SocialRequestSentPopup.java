/*
 * Popup that confirms requests were sent. It shows a title with a small close button, a 437x233
 * panel holding a nine-patch background and a fixed image, and an OKAY button. The constructor
 * sets the title before building the layout because the layout reads it. The OKAY button is
 * handled here, and every other widget id goes to PopUp.click.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialRequestSentPopup extends PopUp {

    /**
     * Default title, kept whenever the constructor receives null.
     */
    private String title = "Requests Sent!";
    public SocialRequestSentPopup(String title) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        if(title != null)
            this.title = title;
        // Must run after the title assignment above; otherwise the default title would be rendered
        // even when a custom one is passed.
        initializeLayout();
    }


    private void initializeLayout() {
        initTitleAndCloseButton(title,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_H)
                .padTop(10).padRight(10);

        Container mainContainer = new Container(437, 233);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        // The background matches the 437x233 container so that it covers the whole panel behind
        // the image.
        backGroundImage.width = 437;
        backGroundImage.height = 233;
        mainContainer.addActor(backGroundImage);

        mainContainer.addImage(UiAsset.SOCIAL_REQUEST_SENT);

        add(mainContainer).padBottom(5);
        addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON,"OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).padBottom(20);
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                // The OKAY button hands the popup to stash(false) and does not pass the id on to
                // super.
                stash(false);
                break;
            default:
                super.click(widgetId);
        }
    }


    /**
     * This popup pushes no extra texture assets.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
