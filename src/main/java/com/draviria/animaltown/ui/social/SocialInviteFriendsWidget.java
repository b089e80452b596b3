/*
 * Lets the player pick friends from one social network and send them game invitations. The
 * constructor builds an empty framed area and a button row, then asks the network for the friend
 * list. The answer arrives in onSuccess, which filters out anyone already a neighbor or with a
 * pending request, lays out the tiles and tries to show the popup. Tiles add and remove themselves
 * in a shared selection set. INVITE SELECTED sends that set, and a successful invitation clears it
 * before the list is rebuilt.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.KiwiNetwork;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerSelectButton;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SocialInviteFriendsWidget extends PopUp implements SocialNetworkResponseListener<List<SocialFriend>> {
    /**
     * Filled by the tiles' setSelected. The invitation listener uses it to drop invited friends
     * before clearing it, so those two steps must stay in that order.
     */
    private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>();
    /**
     * Null until the first friend-list response reaches initFriends.
     */
    private List<SocialFriend> friends;
    private SocialNetworkName socialNetwork;
    private Container contentContainer;
    private Container friendsContainer;
    private boolean allSelected = false;

    public SocialInviteFriendsWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
        // The request goes out after the layout exists, because the response handler clears and
        // fills contentContainer.
        SocialNetwork.requestSocialFriends(this.socialNetwork, this);
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
        // The children of friendsContainer are the columns of up to two tiles, so each column is
        // walked in turn. The value setSelected returns is ignored because these tiles always
        // accept.
        for (Actor actor : friendsContainer.getActors()) {
            Group group = (Group) actor;
            for (Actor friendActor : group.getActors()) {
                SelectFriendContainer sContainer = (SelectFriendContainer) friendActor;
                sContainer.setSelected(allSelected);
            }
        }
    }

    public boolean isEmpty() {
        return friends.isEmpty();
    }

    /**
     * Copies the incoming friends into a new list before filtering, so it also works when passed
     * the friends field itself, as the invitation listener does. A friend is dropped when it
     * equals any known neighbor or any neighbor request already sent.
     */
    private void initFriends(List<SocialFriend> _friends) {
        friends = new ArrayList<SocialFriend>();
        Iterator<SocialFriend> it = _friends.iterator();
        while (it.hasNext()) {
            SocialFriend friend = it.next();
            friends.add(friend);
            Iterator<SocialNeighbor> innerIt = SocialNeighbor.all.iterator();
            while (innerIt.hasNext()) {
                SocialNeighbor neighbor = innerIt.next();
                if (friend.equals(neighbor)) {
                    friends.remove(friend);
                    break;
                }
            }
            Iterator<PendingSocialNeighbor> innerPendingItr = PendingSocialNeighbor.neighborRequestsSent.iterator();
            while (innerPendingItr.hasNext()) {
                PendingSocialNeighbor pNeighbor = innerPendingItr.next();
                if (friend.equals(pNeighbor)) {
                    friends.remove(friend);
                    break;
                }
            }
        }

        // Clearing removes the background added at layout time, so it is put back at the
        // container's current size before the tiles are added.
        contentContainer.clear();
        Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = contentContainer.width;
        windowBg.height = contentContainer.height;
        contentContainer.addActor(windowBg);
        friendsContainer = new Container();
        FlickScrollPane friendsScrollPane = new FlickScrollPane(friendsContainer);
        // Add two friends in each column.
        for (int i = 0; i < friends.size(); i+= 2) {
            VerticalContainer friendGroup = new VerticalContainer();
            friendGroup.add(new SelectFriendContainer(friends.get(i))).expand().top();
            if ((i+1) < friends.size())  {
                friendGroup.add(new SelectFriendContainer(friends.get(i+1)))
                            .padTop(10).expand().top();
            }
            friendsContainer.add(friendGroup).expandY().top().padLeft(10);
        }
        // The scroll pane is sized 20 units smaller than the container on each axis and padded in
        // from its edges.
        contentContainer.add(friendsScrollPane).expand().size((int)contentContainer.width - 20, (int)contentContainer.height - 20)
                .pad(10).padTop(20);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_SELECT_ALL_BUTTON:
                toggleSelectAll();
                break;
            case SOCIAL_INVITE_SELECTED_BUTTON:
                // A separate listener is needed because this class answers the friend-list
                // request, which has a different response type from the invitation reply.
                KiwiNetwork.inviteFriends(socialNetwork, selectedFriends, new InvitationListener());
                break;
            default:
                super.click(widgetId);
        }
    }

    private class InvitationListener implements SocialNetworkEmptyResponseListener {
        @Override
        public void onSuccess(Boolean responseObj) {
            // Invited friends are dropped before the selection is cleared, and the rebuild then
            // creates fresh, unselected tiles.
            friends.removeAll(selectedFriends);
            selectedFriends.clear();
            allSelected = false;
            initFriends(friends);
            new SocialRequestSentPopup("Requests Sent!").activate();
        }
        @Override
        public void onError() {

        }
    }

    private void initializeLayout() {
        initTitleAndCloseButton(Utility.toUpperCase(socialNetwork.title) + " INVITE")
                .expand(true, false);
        contentContainer = new Container(751, 315);
        Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = 751;
        windowBg.height = 315;
        contentContainer.addActor(windowBg);
        add(contentContainer);

        Container buttonsContainer = new Container();

        buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SELECT_ALL_BUTTON,
                "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().left().padLeft(10);
        buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON,
                "INVITE SELECTED", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().right().padRight(10);
        add(buttonsContainer).fill().pad(10);
        buttonsContainer.setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public boolean activate() {
        // When no friends are left to invite after filtering, the popup is marked to stash and
        // showFbDialogue runs instead; false reports that it was not shown.
        if (isEmpty()) {
            markToStash();
            SocialWidget.showFbDialogue();
            return false;
        }
        return super.activate();
    }

    @Override
    public void onSuccess(List<SocialFriend> friends) {
        initFriends(friends);
        // Showing waits until the friends are known, so activate can choose between this popup and
        // the empty-list dialog.
        activate();
    }

    @Override
    public void onError() {

    }

    private class SelectFriendContainer extends ContainerSelectButton {
        private SocialFriend socialFriend;

        public SelectFriendContainer(SocialFriend socialFriend) {
            // A separate selected texture is passed, so the tile itself can show its state without
            // a stamp image like the neighbor rows use.
            super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H, UiAsset.SOCIAL_INVITE_TILE_SELECTED, WidgetId.SOCIAL_INVITE_BUTTON);
            this.socialFriend = socialFriend;
            initializeLayout();
        }

        private void initializeLayout() {
            TextureAssetImage image = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE);
            float scale = 0.5f;
            // The default picture is drawn at half its size through the cell size, and row() puts
            // the name below it.
            add(image).size((int)(image.width * scale), (int)(image.height * scale)).expand().padTop(10);
            row();
            Label name = new Label(socialFriend.networkUserName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BLACK));
            add(name).expandX().padBottom(20);
        }

        @Override
        public boolean setSelected(boolean selected) {
            // Always accepts the change and returns true; the set follows isSelected after the
            // parent call.
            super.setSelected(selected);
            if (isSelected())
                selectedFriends.add(socialFriend);
            else
                selectedFriends.remove(socialFriend);
            return true;
        }
    }
}
