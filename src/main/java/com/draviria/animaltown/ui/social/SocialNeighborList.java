/*
 * Lists the player's neighbors as scrollable tiles, one SocialNeighborWidget per entry in
 * SocialNeighbor.all. initializeLayout builds a table and fills it through initializeItemsTable.
 * It then wraps the table in a GameScrollPane scrolled in steps of one shop tile width.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialNeighborList extends SocialWidget.SocialContent<SocialNeighborWidget> implements ScrollTable {

    @Override
    protected void initializeLayout() {
        Table itemsContainer = new Table();

        initializeItemsTable(itemsContainer);

        GameScrollPane<SocialNeighborWidget> socialNetworksPane = new GameScrollPane<SocialNeighborWidget>
                (itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        add(socialNetworksPane);
    }

    @Override
    public void initializeItemsTable(Object table) {
        Table itemsContainer = (Table) table;
        // Tiles follow the order of SocialNeighbor.all. An empty list leaves the scroll pane with
        // nothing in it.
        for (SocialNeighbor socialNeighbor : SocialNeighbor.all) {

            addToContainer(new SocialNeighborWidget(socialNeighbor), itemsContainer);
        }
    }

    @Override
    public void addContentToBottomContainer(Container bottomContainer) {
    }

    @Override
    protected void click(WidgetId widgetId, SocialNeighborWidget childWidget) {
    }
}
