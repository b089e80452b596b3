/*
 * Builds the shared frame for cross-promotion pop-ups: a large background with a title and close
 * button, and a fixed-size content panel placed inside it. The constructor stores the promoted
 * game before building the frame, so subclasses can read game from initializeContent, which runs
 * as the last layout step before the panel's listener is set.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

public class BaseXpromoPopUp extends PopUp {
    protected CrossPromoGame game;
    protected VerticalContainer content;

    public BaseXpromoPopUp(CrossPromoGame _game, String title, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        this.game = _game;
        initializeBackGround(title);
    }

    protected void initializeBackGround(String title) {
        initTitleAndCloseButton(title, (int) height - Config.scale(67), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_40_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(15));
        content = new VerticalContainer(Config.scale(532), Config.scale(339));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(532);
        backGroundImage.height = Config.scale(339);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        content.addActor(backGroundImage);
        // Right-aligns the panel, leaving a scaled 35-unit gap between its right edge and the
        // pop-up's right edge.
        content.x = width - content.width - Config.scale(35);
        content.y = Config.scale(27);
        this.addActor(content);
        // Runs from within the superclass constructor, so a subclass field assigned in the
        // subclass constructor is not yet set when its override runs.
        initializeContent();
        content.setListener(this);
    }

    protected void initializeContent() {

    }
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
