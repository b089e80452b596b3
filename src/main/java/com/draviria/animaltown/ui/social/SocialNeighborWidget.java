/*
 * Draws one neighbor tile: the network's icon at half scale, the neighbor's network name, a
 * default portrait and a VISIT button. Pressing VISIT opens a "Coming Soon!" message popup. That
 * popup is built the first time it is needed and then reused for later presses on this tile.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor> {

    /**
     * Stays null until the first VISIT press, then holds the one popup this tile reuses.
     */
    private PopUp comingSoonPopup;

    public SocialNeighborWidget(SocialNeighbor target) {
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.SOCIAL_NEIGHBOR_TILE);
    }

    @Override
    protected void initializeLayout() {
        Container titleContainer = new Container();
        // The icon is taken from the neighbor's network source and drawn at 0.5 scale so it fits
        // beside the name.
        titleContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource), 0.5f);
        Label name = new Label(target.networkUserName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        titleContainer.add(name).expand();
        add(titleContainer).fillX().pad(10).padBottom(10);

        add(new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE)).expandX();
        addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, WidgetId.SOCIAL_VISIT_BUTTON, "VISIT",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand();
    }

    /**
     * Lazy creation means a tile that is never visited never builds a popup, while repeated
     * presses reuse the same one.
     */
    private PopUp getComingSoonPopup() {
        if (comingSoonPopup == null) {
            comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
        }
        return comingSoonPopup;
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only SOCIAL_VISIT_BUTTON is handled; any other id does nothing here.
        switch (widgetId) {
            case SOCIAL_VISIT_BUTTON:
                getComingSoonPopup().activate();
                break;
        }
    }
}
