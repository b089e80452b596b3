/*
 * Shows a popup confirming the user is logged in to a social network and offering a share button.
 * get activates an existing instance with the same widget id or builds and queues a new one. A
 * share click publishes a default news-feed message to Facebook and logs a share event, but only
 * while Facebook is logged in. A successful publish stashes the popup, and errors are ignored.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class FbSharePopup extends PopUp implements SocialNetworkEmptyResponseListener {
    private SocialNetworkName socialNetwork;

    public FbSharePopup(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_SHARE_POPUP);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {

        // Unlike the logout and connect popups, the padding and sizes in this layout are raw
        // values that do not go through Config.scale.
        initTitleAndCloseButton(Utility.toUpperCase(UiText.SOCIAL_LOGGEDIN_LABEL.getText() + socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(8).padLeft(15);

        VerticalContainer mainContainer = new VerticalContainer(437, 233);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 437;
        backGroundImage.height = 233;
        mainContainer.addActor(backGroundImage);

        // The message is the logged-in text, then the network title, then "!".
        Label text = new Label(UiText.SOCIAL_LOGGEDIN_MSG_LABEL.getText() + socialNetwork.title + "!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
        mainContainer.add(text).expand().padTop(10).padLeft(15);

        Container innerContainer = new Container();

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER );
        // The negative padding makes the announcer image overlap the network badge, 63 units down
        // and 30 to the left.
        innerContainer.add(announcerImage).padBottom(-63).padLeft(-30);

        Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
        networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
        innerContainer.add(networkContainer).right().bottom().padBottom(20).padRight(10);
        mainContainer.add(innerContainer).expand().bottom();

        add(mainContainer).expand().top();

        // UiUtility builds the share button for this popup. The click below handles
        // SOCIAL_SHARE_BUTTON.
        UiUtility.addShareButton(this).padBottom(25);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            case SOCIAL_SHARE_BUTTON:
                // The publish target is always FACEBOOK, whatever network this popup was built
                // for. If it is not logged in, the click does nothing and the popup stays open.
                if( SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)){
                    PublishData data = new PublishData();
                    // The field name messsage is spelled as PublishData declares it.
                    data.messsage = SocialConfig.NEWS_FEED_DEFAULT_TITLE;
                    SocialNetwork.publish(SocialNetworkName.FACEBOOK,this,data);
                    // The share event is logged right after the publish request, before onSuccess
                    // or onError reports the result.
                    User.logFaceBookShareEvent("questComplete", "homescreen");
                }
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
        // Only a successful publish closes the popup through stash.
        stash(true);
    }

    @Override
    public void onError() {

    }

    /**
     * An existing instance is reused and keeps its original network, whatever argument is passed.
     */
    public static PopUp get(SocialNetworkName socialNetwork) {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_SHARE_POPUP);
        if (popUp == null) {
            popUp = new FbSharePopup(socialNetwork);
            PopupGroup.addPopUp(popUp);
        }else{
            popUp.activate() ;
        }
        return popUp;
    }
}
