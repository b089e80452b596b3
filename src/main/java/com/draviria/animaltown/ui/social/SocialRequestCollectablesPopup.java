/*
 * Full-screen popup for asking neighbors for a collectable. initializeLayout builds a title row
 * showing the collectable, a 751 by 315 content panel and SELECT ALL and REQUEST SELECTED buttons.
 * initNeighbors fills the panel with a scrolling grid of selectable neighbor tiles, two to a
 * column, taken from SocialNetwork.getNeighborsEligibleForGift. Tile selection and the select-all
 * flag both feed the shared selectedNeighbors set. REQUEST SELECTED sends that set through
 * KiwiNetwork.giftNeighbors, and a successful reply rebuilds the grid and announces that the
 * requests were sent.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.social.KiwiNetwork;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerSelectButton;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialRequestCollectablesPopup extends PopUp implements SocialNetworkEmptyResponseListener {
    private Container contentContainer;
    private Container neighborsContainer;
    /**
     * Kept in step by SelectNeighborContainer.setSelected, and cleared each time the grid is
     * rebuilt; it is exactly what REQUEST SELECTED sends.
     */
    private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
    /**
     * Tracks what the next SELECT ALL press should do, not whether every tile is actually
     * selected.
     */
    private boolean allSelected = false;
    private Collectable collectable;

    public SocialRequestCollectablesPopup(Collectable collectable) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
        this.collectable = collectable;
        initializeLayout();
    }

    /**
     * Walks every column group and every tile in it, applying the flipped flag to each tile.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        for (Actor actor : neighborsContainer.getActors()) {
            Group group = (Group) actor;
            for (Actor neighborActor : group.getActors()) {
                SelectNeighborContainer sContainer = (SelectNeighborContainer) neighborActor;
                // When a tile refuses the change, the method runs again: the flag flips back and
                // the reversed state is applied to every tile. The scan of the current column then
                // stops.
                if (!sContainer.setSelected(allSelected)) {
                    toggleSelectAll();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch, so it can be called both at layout time and after a
     * successful request.
     */
    private void initNeighbors() {
        // The clear also removes the window background added in initializeLayout, so it is added
        // again.
        contentContainer.clear();
        Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = contentContainer.width;
        windowBg.height = contentContainer.height;
        contentContainer.addActor(windowBg);
        // The selection set and flag are reset together so neither refers to tiles that no longer
        // exist.
        selectedNeighbors.clear();
        allSelected = false;
        neighborsContainer = new Container();
        FlickScrollPane friendsScrollPane = new FlickScrollPane(neighborsContainer);
        List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getNeighborsEligibleForGift();

        // Steps by two so each column holds a pair. With five neighbors the columns hold 0 and 1,
        // 2 and 3, then 4 alone.
        for (int i = 0; i < eligibleNeighbors.size(); i = i + 2) {
            VerticalContainer friendGroup = new VerticalContainer();
            friendGroup.add(new SelectNeighborContainer(eligibleNeighbors.get(i))).expand().top();
            // This guards an odd count, so the last column gets a single tile.
            if (i + 1 < eligibleNeighbors.size()) {
                friendGroup.add(new SelectNeighborContainer(eligibleNeighbors.get(i + 1))).padTop(10).expand().top();
            }
            neighborsContainer.add(friendGroup).expandY().top().padLeft(10);
        }

        // The scroll pane is 20 smaller than the panel each way, which leaves a 10 margin on all
        // sides. With 751 by 315 it is 731 by 295.
        contentContainer.add(friendsScrollPane).expand().size((int) contentContainer.width - 20,
                (int) contentContainer.height - 20).pad(10).padTop(20);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_SELECT_ALL_BUTTON:
                toggleSelectAll();
                break;
            case SOCIAL_REQUEST_COLLECTABLES_BUTTON:
                // Sends whatever is in selectedNeighbors, even an empty set, with the
                // collectable's receivable gift; the reply comes back to onSuccess or onError
                // here.
                KiwiNetwork.giftNeighbors(selectedNeighbors, collectable.getSocialReceivableGift(), this);
                break;
            default:
                super.click(widgetId);
        }
    }

    /**
     * contentContainer must be sized before initNeighbors runs, because the rebuild copies its
     * width and height into the background and scroll pane.
     */
    private void initializeLayout() {
        Container titleContainer = new Container();
        TextureAssetImage collectableImage = new TextureAssetImage(collectable.getDooberTextureAsset());
        titleContainer.add(collectableImage).left().padLeft(20).padTop(10);
        Label titleLabel = new Label("ASK FRIENDS FOR " + Utility.toUpperCase(collectable.getName()),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), POPUP_TITLE);
        titleContainer.add(titleLabel).expand();

        Cell<Button> closeButtonCell = titleContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
                WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(10).padTop(4);

        add(titleContainer).expandX().fillX().top().padBottom(10);
        titleContainer.setListener(this);

        // These fixed 751 by 315 dimensions are what every later initNeighbors call reads back
        // from the container.
        contentContainer = new Container(751, 315);
        Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = 751;
        windowBg.height = 315;
        contentContainer.addActor(windowBg);
        initNeighbors();

        add(contentContainer);

        Container buttonsContainer = new Container();
        buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H,
                WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().left().padLeft(10);
        buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H,
                WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON, "REQUEST SELECTED",KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().right().
                padRight(10);
        add(buttonsContainer).fill().pad(10);
        buttonsContainer.setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        initNeighbors();

        new SocialRequestSentPopup("Requests Sent!").activate();
    }

    @Override
    public void onError() {
    }


    /**
     * Neighbor tile that mirrors its selection into the outer popup's selectedNeighbors set.
     */
    private class SelectNeighborContainer extends ContainerSelectButton {
        private SocialNeighbor socialFriend;

        public SelectNeighborContainer(SocialNeighbor socialNeighbor) {
            super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H, UiAsset.SOCIAL_INVITE_TILE_SELECTED,
                    WidgetId.SOCIAL_INVITE_BUTTON);
            socialFriend = socialNeighbor;
            initializeLayout();
        }

        private void initializeLayout() {
            TextureAssetImage image = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE);
            float scale = 0.5f;
            add(image).size((int) (image.width * scale), (int) (image.height * scale)).expand().padTop(10);
            row();

            Label name = new Label(socialFriend.networkUserName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BLACK));
            add(name).expandX().padBottom(20);
        }

        @Override
        public boolean setSelected(boolean selected) {
            boolean result;
            if (!canTakeGiftsAction(selected)) {
                result = false;
            } else {
                super.setSelected(selected);
                // The state is read back from the button after the change rather than taken from
                // the argument, so the set matches what the tile shows.
                if (isSelected()) {
                    selectedNeighbors.add(socialFriend);
                } else {
                    selectedNeighbors.remove(socialFriend);
                }
                result = true;
            }
            return result;
        }
    }
}
