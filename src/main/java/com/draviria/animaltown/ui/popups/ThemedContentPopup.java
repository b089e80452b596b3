/*
 * Fullscreen popup registered under the themed-content widget id. Its only handled click is the
 * close button, which stashes it, and it declares no required texture assets.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class ThemedContentPopup extends PopUp {
    private ContentBundle bundle;

    public ThemedContentPopup(ContentBundle liveBundle) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.THEMED_CONTENT_POPUP);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Any widget id other than the close button falls through the switch and does nothing.
        switch (widgetId){
            case CLOSE_BUTTON:
                stash(true);
                break;

        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
