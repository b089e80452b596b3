/*
 * Base settings popup that lays a nine-patch window image over a full-screen background. Its
 * focus, unfocus, click and setup hooks are empty here, leaving the behaviour to subclasses.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class SettingsBasicPopUp extends PopUp implements IClickListener {

    protected Image windowBg;

    public SettingsBasicPopUp(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        addWindowBackGround();
    }

    /**
     * Sizes the window to a scaled 756 by 372 and centres it horizontally with a 2-unit shift; for
     * example, a width of 800 with unscaled values gives x = (800 - 756) / 2 + 2 = 24.
     */
    private void addWindowBackGround() {
        windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = Config.scale(756);
        windowBg.height = Config.scale(372);
        windowBg.x = (width - windowBg.width) / 2 + Config.scale(2);
        windowBg.y = Config.scale(18);

        addActor(windowBg);
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    protected void initializeContents() {

    }

    protected void initializeCloseButton() {
    }

    @Override
    public void click(WidgetId widgetId) {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
