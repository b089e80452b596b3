/*
 * Draws one tile per social network with title, description and icon. When asked, it also adds
 * login and logout buttons, and only one of them is shown at a time. LOGIN calls
 * SocialNetwork.login with this tile as listener. On success the user is registered with
 * KiwiNetwork, an invite-friends widget is created and LOGOUT is shown. A successful logout
 * restores LOGIN and drops the invite widget, so tapping the tile opens invites only while logged
 * in.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.KiwiNetwork;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;

public class SocialNetworkWidget extends SocialWidget.SocialContentWidget<SocialNetworkName> implements SocialNetworkResponseListener<SocialUser> {

    /**
     * Non-null only between a successful login and a successful logout; a tile tap uses it to open
     * the invite screen.
     */
    private SocialInviteFriendsWidget friendsInviteWidget;

    /**
     * Both cells exist only when the tile was built with showAuthWidget true.
     */
    private Cell<Button> loginButtonCell;
    private Cell<Button> logoutButtonCell;

    public SocialNetworkWidget(SocialNetworkName socialNetwork, boolean showAuthWidget) {
        super(UiAsset.SHOP_ITEM_TILE, socialNetwork, WidgetId.SOCIAL_NETWORK_TILE);
        // Both buttons are added up front, and showAuth hides one of them rather than adding or
        // removing cells.
        if (showAuthWidget) {
            loginButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H,
                    WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE));
            loginButtonCell.expand();

            logoutButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H,
                    WidgetId.SOCIAL_LOGOUT_BUTTON, "LOGOUT", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE));
            logoutButtonCell.expand();

            // A new tile starts in the logged-out state with only LOGIN visible.
            showAuth(true);
        }
    }

    /**
     * Pass true to show LOGIN and false to show LOGOUT. Both cells must exist, so this is only
     * valid on tiles built with showAuthWidget.
     */
    private void showAuth(boolean login) {
        // Ignoring the hidden cell keeps it out of the layout, so the visible button takes the
        // shared space. Setting visibility alone would still reserve room.
        loginButtonCell.ignore(!login);
        logoutButtonCell.ignore(login);
        loginButtonCell.getWidget().visible = login;
        logoutButtonCell.getWidget().visible = !login;
        // The cell change alters sizes, so layout is invalidated up the parent chain.
        invalidateHierarchy();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                SocialNetwork.login(target, this);
                break;
            case SOCIAL_LOGOUT_BUTTON:
                SocialNetwork.logout(target, new LogoutListener());
                break;
            case SOCIAL_NETWORK_TILE:
                // Before any successful login the widget is null, so tapping the tile does
                // nothing.
                if (friendsInviteWidget != null) {
                    friendsInviteWidget.activate();
                }
                break;
        }
        super.click(widgetId);
    }

    @Override
    protected void initializeLayout() {
        Label title = new Label(target.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        add(title).expandX().padTop(10);

        Label description = new Label(target.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        add(description).expandX();

        add(new TextureAssetImage(target.getIconAsset())).expandX().padTop(20);
    }

    @Override
    public void onSuccess(SocialUser socialUser) {
        // The user is registered with KiwiNetwork before the UI switches to the logged-in state.
        KiwiNetwork.registerUser(target, socialUser);

        // A repeated login success keeps the existing invite widget instead of building a new one.
        if (friendsInviteWidget == null) {
            friendsInviteWidget = new SocialInviteFriendsWidget(target);
        }
        showAuth(false);

    }

    @Override
    public void onError() {

    }

    /**
     * Kept separate from this widget's own login listener so logout results reach their own
     * onSuccess.
     */
    private class LogoutListener implements SocialNetworkEmptyResponseListener{
        @Override
        public void onSuccess(Boolean status) {
            // A false status leaves the tile logged in, keeping LOGOUT visible and the invite
            // widget in place.
            if(status){
                showAuth(true);
                friendsInviteWidget = null;
            }
        }

        @Override
        public void onError() {
        }
    }
}
