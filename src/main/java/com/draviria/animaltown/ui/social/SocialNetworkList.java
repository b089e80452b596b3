/*
 * Lists one tile per SocialNetworkName constant inside a scroll pane. The constructor's flag is
 * passed to every tile and decides whether it shows login and logout buttons. itemsContainer keeps
 * the table built by the latest layout pass.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;

public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkWidget> implements ScrollTable {
    private Table itemsContainer;
    /**
     * Defaults to true, which governs any tiles built before the constructor body assigns the
     * caller's value.
     */
    private boolean showAuthWidget = true;

    public SocialNetworkList(boolean showAuthWidget) {
        // The flag is set before refresh, so any tiles built from this point use the caller's
        // choice.
        this.showAuthWidget = showAuthWidget;
        refresh();
    }

    @Override
    protected void initializeLayout() {
        itemsContainer = new Table();
        initializeItemsTable(itemsContainer);

        GameScrollPane<SocialNetworkWidget> socialNetworksPane = new GameScrollPane<SocialNetworkWidget>
                (itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        add(socialNetworksPane);
    }

    @Override
    public void initializeItemsTable(Object table) {
        Table itemsContainer = (Table) table;
        // Tiles appear in declaration order of the enum, so adding a constant adds a tile.
        for (SocialNetworkName socialNetwork : SocialNetworkName.values()) {
            addToContainer(new SocialNetworkWidget(socialNetwork, showAuthWidget), itemsContainer);
        }
    }
}
