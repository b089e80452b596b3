/*
 * Shows a popup asking whether to log out of the given social network. get keeps at most one
 * instance per widget id: it activates an existing one or builds and queues a new one. The logout
 * button calls SocialNetwork.logout with the popup as its listener. On success the popup stashes
 * itself and logs a "logout" event with referrer fields, device details, XP level and the stored
 * creation time. Errors are ignored.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.events.UserDetail;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.util.UserPreference;

public class FbLogoutPopup extends PopUp implements SocialNetworkEmptyResponseListener {
    /**
     * Fixed at construction. It supplies the title, the message, the network icon and the network
     * that logout acts on.
     */
    private SocialNetworkName socialNetwork;

    public FbLogoutPopup(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_LOGOUT_POPUP);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {

        // The label text and the network title are joined and then uppercased. All padding goes
        // through Config.scale, as do the sizes below.
        initTitleAndCloseButton(Utility.toUpperCase(UiText.SETTINGS_SOCIAL_LOGOUT_FB_LABEL.getText() + socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(10)).padRight(Config.scale(8)).padLeft(Config.scale(45));

        VerticalContainer mainContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        // addActor places the background as a plain child outside the table cells. Because it is
        // added first, the cells added later are drawn over it.
        mainContainer.addActor(backGroundImage);

        Label text = new Label(UiText.SETTINGS_SOCIAL_LOGOUTSTATEMENT_FB_LABEL.getText() + socialNetwork.title + "?", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        mainContainer.add(text).expand().padTop(Config.scale(10));

        Container innerContainer = new Container();

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER );
        // The negative padding pulls the announcer image 63 scaled units down and 30 to the left,
        // so it overlaps the network badge beside it.
        innerContainer.add(announcerImage).padBottom(Config.scale(-63)).padLeft(Config.scale(-30));

        Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
        networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
        innerContainer.add(networkContainer).right().bottom().padBottom(Config.scale(20)).padRight(Config.scale(10));
        mainContainer.add(innerContainer).expand().bottom();

        add(mainContainer).expand().top();

        // The button uses the FACEBOOK icon whatever network was passed to the constructor.
        addIconButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.SOCIAL_LOGOUT_BUTTON, "LOGOUT",
                      KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().bottom().
                padBottom(Config.scale(15));

    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the logout button is handled here. Every other id, such as the close button, goes
        // to PopUp.click.
        switch (widgetId) {

            case SOCIAL_LOGOUT_BUTTON:
                // Passing this as the listener routes the result to onSuccess or onError below.
                SocialNetwork.logout(socialNetwork, this);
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
    public void onSuccess(Boolean responseObj) {
        // The popup is stashed before the event is built and logged.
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
        // The event is named "logout" and the network is given as "FACEBOOK", together with the
        // current XP level.
        EventManager.logFacebookEvent("logout",User.getLevel(DbResource.Resource.XP), "FACEBOOK", userdetail, prefs.getDeviceManufacturer(), prefs.getDeviceModel(), creationTime);
    }

    @Override
    public void onError() {

    }

    /**
     * If a popup with this id already exists, it is only activated and keeps the network it was
     * built with, even when a different one is passed.
     */
    public static PopUp get(SocialNetworkName socialNetwork) {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_LOGOUT_POPUP);
        if (popUp == null) {
            popUp = new FbLogoutPopup(socialNetwork);
            PopupGroup.addPopUp(popUp);
        }else{
            popUp.activate() ;
        }
        return popUp;
    }
}
