/*
 * Presents a popup asking the player to tell friends about the game by posting to one social
 * network's news feed. The layout is built once in the constructor. Pressing SHARE publishes a
 * fixed invite message through that network with the popup as listener. A successful post stashes
 * the popup, while an error leaves it open.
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
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {
    private SocialNetworkName socialNetwork;

    public SocialInviteFriendsNewsWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {
        initTitleAndCloseButton("INVITE FRIENDS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(8);
        // The 437 by 233 panel and its background image use the same size, so a change to one
        // needs the other to match.
        VerticalContainer mainContainer = new VerticalContainer(437, 233);

        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 437;
        backGroundImage.height = 233;
        // Added as a plain actor rather than a cell, so the background sits under the text rows
        // instead of taking a row of its own.
        mainContainer.addActor(backGroundImage);

        Label firstLine = new Label("Tell your friends",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        mainContainer.add(firstLine).expandX().padTop(10);
        Label secondLine = new Label("how much fun you are having playing",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        mainContainer.add(secondLine).expandX();
        // The game name is upper-cased with an exclamation mark appended.
        Label gameName = new Label(Utility.toUpperCase(Config.GAME_NAME + "!"),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        mainContainer.add(gameName).expandX();

        TextureAssetImage identifier = new TextureAssetImage(UiAsset.GAME_ICON);
        mainContainer.add(identifier).expand();

        add(mainContainer).expand().top();

        // The share button shows the chosen network's icon, scaled equally on both axes by the
        // shared share-button scale.
        addIconButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.SOCIAL_SHARE_BUTTON, "SHARE",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), socialNetwork.getIconAsset(),
                SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().top().padBottom(20);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                data.messsage = SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS;
                SocialNetwork.publish(socialNetwork, this, data);
                break;
            default:
                // Ids other than SHARE fall back to PopUp's own click handling.
                super.click(widgetId);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // Closing waits for the network to confirm the post; onError does nothing, so the popup
        // stays up when publishing fails.
        stash(false);
    }

    @Override
    public void onError() {

    }
}
