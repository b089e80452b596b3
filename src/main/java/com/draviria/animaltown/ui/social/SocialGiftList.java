/*
 * Drives the gift-sending flow in a social panel through three screens that replace each other in
 * the same content area. A scroll grid of gift tiles comes first. A tile's SEND click records the
 * gift and swaps in the network list. A network tile click swaps in a neighbor list for that
 * network and reveals the bottom SELECT ALL and GIFT SELECTED buttons. GIFT SELECTED then sends
 * the stored gift to the checked neighbors. Static helpers also keep a gifts-sent count on every
 * social profile of the user.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.KiwiNetwork;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.SocialUser;

import java.util.List;

public class SocialGiftList extends SocialWidget.SocialContent<SocialGiftWidget> implements ScrollTable, IClickListener, SocialNetworkEmptyResponseListener {
    private GameScrollPane<SocialGiftWidget> socialNetworksPane;
    private SocialNetworkList socialNetworkList;
    private SocialGiftingNeighborList neighborsContainer;
    /**
     * Created lazily by addContentToBottomContainer and kept hidden until a network is chosen. The
     * network-tile click sets it visible, so that method must have run before the network list is
     * used.
     */
    private Container giftButtonsContainer;
    private SocialNetworkName selectedSocialNetwork;
    /**
     * Set when a gift tile's SEND button is clicked and handed to the gift request later, so a
     * gift must be chosen before GIFT SELECTED can send it.
     */
    private SocialGift selectedGift;

	@Override
	protected void initializeLayout() {
        Table itemsContainer = new Table();
        initializeItemsTable(itemsContainer);
		socialNetworksPane = new GameScrollPane<SocialGiftWidget>(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        add(socialNetworksPane);
        socialNetworkList = new SocialNetworkList(false);
        socialNetworkList.setListener(this);
        // Hides the bottom buttons again when the layout is rebuilt after they already exist,
        // since they only belong to the neighbor screen.
        if (giftButtonsContainer != null)
            giftButtonsContainer.visible = false;
	}

    /**
     * Fills the given table with one tile per gift whose visibility includes SOCIAL_GIFT. The
     * argument must be a Table or the cast fails, and a null gift list leaves the table empty.
     */
    public void initializeItemsTable(Object container) {
        Table itemsContainer = (Table) container;
        List<SocialGift> socialGifts = SocialNetwork.getSocialGifts();
        if (socialGifts != null) {
            for (final SocialGift socialGift : SocialNetwork.getSocialGifts()) {
                if (socialGift.isVisible(SocialGift.GiftVisibility.SOCIAL_GIFT)) {
                    addToContainer(new SocialGiftWidget(socialGift), itemsContainer);
                }
            }
        }
    }

    @Override
    protected void click(WidgetId widgetId, SocialGiftWidget childWidget) {
        switch (widgetId) {
            case SOCIAL_SEND_GIFT_BUTTON:
                // The gift grid is removed and the network list takes its place, while the tile's
                // gift is kept for the later send.
                clear();
                add(socialNetworkList);
                selectedGift = childWidget.target;
                break;
            default:
                break;
        }
    }

    private void initNeighborsContainer(SocialNetworkName socialNetworkName) {
        neighborsContainer = new SocialGiftingNeighborList(socialNetworkName);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_NETWORK_TILE:
                SocialNetworkName selectedNetwork = ((SocialNetworkWidget)socialNetworkList.lastSelectedTarget).target;
                // A new neighbor list is built on each network choice, so checks made on an
                // earlier visit are not carried over.
                initNeighborsContainer(selectedNetwork);
                clear();
                add(neighborsContainer).expand().pad(15).padLeft(25);
                giftButtonsContainer.visible = true;
                break;
            case SOCIAL_SELECT_ALL_BUTTON:
                neighborsContainer.toggleSelectAll();
                break;
            case SOCIAL_INVITE_SELECTED_BUTTON:
                // Sends the stored gift to every checked neighbor, with replies coming to
                // onSuccess or onError here. It then rebuilds the rows from a fresh eligibility
                // query.
                KiwiNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, this);
                neighborsContainer.refresh();
            default:
                break;
        }
    }

    @Override
    protected void addContentToBottomContainer(Container bottomContainer) {
        // The button row is built only once and reused; each call adds that same container,
        // aligned right, to the given bottom container.
        if (giftButtonsContainer == null) {
            giftButtonsContainer = new Container();
            giftButtonsContainer.visible = false;
            giftButtonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SELECT_ALL_BUTTON,
                    "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).padRight(20);
            giftButtonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON,
                    "GIFT SELECTED", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE));
            giftButtonsContainer.setListener(this);
        }
        bottomContainer.add(giftButtonsContainer).expand().right().padRight(10);
    }

	@Override
	public void unfocus(){

	}

	@Override
	public void focus(){

	}

    @Override
    public void onSuccess(Boolean responseObj) {
        // Only success gives feedback to the player, because onError does nothing.
        new SocialRequestSentPopup("Gifts Sent!").activate();
    }

    @Override
    public void onError() {

    }

    /**
     * Returns true as soon as any profile has giftsSent at or above the configured maximum, so one
     * network at the cap counts for all of them; with no profiles it returns false. Example: with
     * a maximum of 5 and profiles at 2 and 5, the second profile makes it return true.
     */
    public static boolean isMaxGiftsReached() {

        for (SocialUser myUser : User.socialProfiles.values()){
            if(myUser.giftsSent >= AssetHelper.SocialHelper.getMaxGifts())
                return true;
        }
        return false;

    }

    public static void incrementGiftsCount() {

        // Adds one to giftsSent on every profile, not just the network used, so all counters stay
        // in step for isMaxGiftsReached.
        for (SocialUser myUser : User.socialProfiles.values()){
            myUser.giftsSent += 1;
        }

    }

    public static void deduceGiftsCount() {

        // Takes one off every profile's giftsSent, the reverse of incrementGiftsCount.
        for (SocialUser myUser : User.socialProfiles.values()){
            myUser.giftsSent -= 1;
        }

    }
}
