/*
 * Full-viewport popup that shows only a gray loading spinner while a social network request is in
 * flight. As a RequestCycleHandler, it opens itself when a request starts and closes itself when
 * the request finishes. The popup does nothing else between those two calls.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.BaseSocialNetwork;

public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {
    public SocialNetworkRequestWaitingPopup() {
        super(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
        initializeLayout();
    }

    public void initializeLayout() {
        // The spinner fills the expanded cell, so it sits centred on the viewport-sized popup.
        TextureAssetImage loaderImage = new TextureAssetImage(SpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
        add(loaderImage).expand();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void onRequestStart() {
        activate();
    }

    @Override
    public void onRequestFinish() {
        deactivate();
    }
}
