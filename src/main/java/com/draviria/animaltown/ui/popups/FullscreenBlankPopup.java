/*
 * A full-screen popup with the standard full-screen background and no content of its own; a click
 * on it stashes it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;

public class FullscreenBlankPopup extends PopUp implements IClickListener, ScrollTable {

    public FullscreenBlankPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FULL_SCREEN_POPUP);
    }


    @Override
    public void initializeItemsTable(Object obj) {

    }


    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        // Ignores which widget was clicked and calls the no-argument stash, unlike the id-checked
        // switches in the other popups.
        stash();
    }

    @Override
    public void focus() {
        super.focus();
    }
}
