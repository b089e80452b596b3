/*
 * Shows a popup inviting the user to connect a social network. get activates an existing instance
 * with the same widget id or builds and queues a new one. The login button calls
 * SocialNetwork.login with the popup as its listener. On success the popup stashes itself and logs
 * a "login" event with referrer fields, device details, XP level and the stored creation time.
 * Errors are ignored, and all layout sizes go through Config.scale.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.events.UserDetail;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;

public class SocialConnectWidget extends PopUp implements SocialNetworkResponseListener<SocialUser> {
    /**
     * Fixed at construction. It supplies the title, the message, the network icon and the network
     * that login acts on.
     */
    private SocialNetworkName socialNetwork;

    public SocialConnectWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {

        ((Cell) ((Container) initTitleAndCloseButton(Utility.toUpperCase("Connect to " + socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(3)).padRight(Config.scale(10)).getWidget()).getCells().get(0)).padTop(0).padLeft(Config.scale(30));

        VerticalContainer mainContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        // The background is added first as a plain child outside the table cells, so the cells
        // added later draw over it.
        mainContainer.addActor(backGroundImage);

        // The message is built from the network title, as "Use <title> to find your friends!".
        Label text = new Label("Use " + socialNetwork.title + " to find your friends!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        mainContainer.add(text).expand().padTop(Config.scale(10));

        Container innerContainer = new Container();

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER );
        // The negative padding pulls the announcer image 63 scaled units down and 30 to the left,
        // over the network badge.
        innerContainer.add(announcerImage).padBottom(Config.scale(-63)).padLeft(Config.scale(-30));
        Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
        networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
        innerContainer.add(networkContainer).right().bottom().padBottom(Config.scale(20)).padRight(Config.scale(10));
        mainContainer.add(innerContainer).expand().bottom();

        add(mainContainer).expand().top();

        // The button reads "LOGIN" and shows the FACEBOOK icon whatever network was passed in.
        addIconButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN",
                      KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().bottom().
                padBottom(Config.scale(22));

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            case SOCIAL_LOGIN_BUTTON:
                // Passing this as the listener sends the login result to onSuccess or onError.
                SocialNetwork.login(socialNetwork, this);
                break;

            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onSuccess(SocialUser socialUser) {
        // The popup is stashed first, and then the login event is built and logged.
        stash(true);
        UserPreference prefs = User.userPreferences;
        // An empty string is the default when no creation time has been stored.
        String creationTime = User.getPreference("kiwi_creation_time_007","");
        UserDetail userdetail = new UserDetail();
        userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userdetail.utmSource = User.getReferrerPreference("utm_source");
        userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userdetail.utmMedium = User.getReferrerPreference("utm_medium");
        userdetail.utmContent = User.getReferrerPreference("utm_content");
        userdetail.country = User.getReferrerPreference("country");
        // The event is named "login" and the network is given as "FACEBOOK", together with the
        // current XP level.
        EventManager.logFacebookEvent("login",User.getLevel(DbResource.Resource.XP), "FACEBOOK", userdetail, prefs.getDeviceManufacturer(), prefs.getDeviceModel(), creationTime);
    }

    @Override
    public void onError() {

    }

    /**
     * An existing popup is only activated and keeps the network it was built with, even when a
     * different one is passed here.
     */
    public static PopUp get(SocialNetworkName socialNetwork) {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (popUp == null) {
            popUp = new SocialConnectWidget(socialNetwork);
            PopupGroup.addPopUp(popUp);
        }else{
            popUp.activate() ;
        }
        return popUp;
    }
}
