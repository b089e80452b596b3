/*
 * A popup that shows a title with a close button, an announcer image, the message in a fixed 305
 * by 221 box, and an OKAY button. The popup listens to the content container, so the OKAY button's
 * YES_BUTTON id reaches click, which calls stash with false. Any other id is passed on to PopUp's
 * click handling. The whole layout is built once in the constructor.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class MessagePopup extends PopUp{

    private String title;
    private String message;

    public MessagePopup(String title,String message) {
        super(UiAsset.BACKGROUND_MEDIUM,WidgetId.COMMON);
        this.title=title;
        this.message=message;
        // title and message are assigned first because the layout reads them.
        initializeLayout();
    }

    private void initializeLayout() {
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
        Container mainContainer = new Container();
        Image announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        // The announcer is added as a free actor outside the table layout, raised by half the mid
        // button's height.
        announcer.y = UiAsset.BUTTON_MID.getHeight() / 2;
        addActor(announcer);
        
        VerticalContainer contentContainer = new VerticalContainer();

        Container boxContainer = new Container(305, 221);
        Image img = new Image(UiAsset.getNinePatchWindowBackGround());
        // The background image is added with addActor rather than as a cell, so it is sized by
        // hand to match the box.
        img.width = 305;
        img.height = 221;
        boxContainer.addActor(img);

        Label promptLabel = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        boxContainer.add(promptLabel).expand();

        contentContainer.add(boxContainer).padRight(30).padBottom(10);

        contentContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).padBottom(10).padRight(30);

        // Routes clicks from the OKAY button to this popup's click.
        contentContainer.setListener(this);
        mainContainer.add(contentContainer).expand().right();
        
        this.add(mainContainer).expand().fill();
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case YES_BUTTON:
                stash(false);
                break;
            default:
                super.click(id);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
