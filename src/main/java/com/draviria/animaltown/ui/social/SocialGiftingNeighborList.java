/*
 * Shows a scrolling column of selectable rows, one for each neighbor on a network that is eligible
 * for a gift and also passes canGift. The checked neighbors are kept in a public set that the gift
 * list reads when sending. When selected, each row updates that set and its own stamp image, and
 * select-all drives every row through the same path.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerSelectButton;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialGiftingNeighborList extends Container {
    /**
     * The gift list reads this set directly, and refresh replaces it with a new one instead of
     * clearing it.
     */
    public Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
    private List<SocialNeighbor> neighbors;
    private VerticalContainer neighborContainer;
    private boolean allSelected = false;
    private SocialNetworkName socialNetworkName;

    public SocialGiftingNeighborList(SocialNetworkName _socialNetworkName) {
        socialNetworkName = _socialNetworkName;
        initializeLayout();
    }

    /**
     * Flips the shared flag and applies it to each row in order. If a row refuses, the method
     * calls itself, which flips the flag back and applies the old state to every row from the
     * first; the break then stops the outer loop. Example: with three rows where the second
     * refuses selection, the first is selected, then deselected again, and no row ends up checked.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        for (Actor actor : neighborContainer.getActors()) {
            SelectNeighborContainer sContainer = (SelectNeighborContainer) actor;
            if (!sContainer.setSelected(allSelected)) {
                toggleSelectAll();
                break;
            }
        }
    }

    private void initializeLayout() {
        neighbors = SocialNetwork.getEligibleNeighborsForGift(socialNetworkName);
        neighborContainer = new VerticalContainer();
        FlickScrollPane scrollPane = new FlickScrollPane(neighborContainer);
        for (SocialNeighbor neighbor : neighbors) {
            // Rows are made only for neighbors that pass canGift as well as being on the
            // eligibility list.
            if (SocialNetwork.canGift(neighbor)) {
                neighborContainer.add(new SelectNeighborContainer(neighbor));
            }
        }
        add(scrollPane).expand();
    }

    /**
     * A refresh starts a new, empty selection set (the old one stays with the gift request that
     * was sent), and the rows are rebuilt unselected.
     */
    public void refresh() {
        clear();
        selectedNeighbors = new HashSet<SocialNeighbor>();
        allSelected = false;
        initializeLayout();
    }

    private class SelectNeighborContainer extends ContainerSelectButton {
        private SocialNeighbor socialNeighbor;
        private TextureAssetImage selectImage;

        private SelectNeighborContainer(SocialNeighbor socialNeighbor) {
            super(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_SELECT_NEIGHBOR_BUTTON);
            this.socialNeighbor = socialNeighbor;
            initializeLayout();
        }

        private void initializeLayout() {
            addScaledImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE, 1f / 3f).padLeft(10).padBottom(10);
            Label name = new Label(socialNeighbor.networkUserName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            add(name).expand().left().padLeft(10).padBottom(10);
            selectImage = new TextureAssetImage(UiAsset.SOCIAL_SELECT_STAMP);
            add(selectImage).expand().right().padRight(20).padBottom(10);
            // The stamp starts hidden and is shown only while the row is selected.
            selectImage.visible = false;
        }

        @Override
        public boolean setSelected(boolean selected) {
            // When canTakeGiftsAction rejects the change, the row, the set and the stamp stay as
            // they were. The false return tells toggleSelectAll to undo its pass.
            if (!canTakeGiftsAction(selected)) {
                return false;
            }
            super.setSelected(selected);
            // The set and the stamp follow isSelected after the parent call, not the requested
            // value, so both match the button's real state.
            if (isSelected())
                selectedNeighbors.add(socialNeighbor);
            else
                selectedNeighbors.remove(socialNeighbor);
            selectImage.visible = isSelected();
            return true;
        }
    }
}
