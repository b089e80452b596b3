/*
 * Builds the full-screen special-items popup: a window background, a resource bar and a
 * horizontally scrolling row of collectable tiles. The constructor must run its steps in this
 * order, because initializeContents pads the scroll pane using the y of the background image that
 * initCategoryPane creates. The scroll pane receives this popup as its ScrollTable, and
 * initializeItemsTable fills the row from User.getCollectables with one InventoryCollectableItem
 * per collectable whose count is not zero.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Iterator;
import java.util.Map;

public class Inventory extends PopUp implements IClickListener, ScrollTable {

	private GameScrollPane<InventoryCollectableItem> collectablesScrollPane;
	Image paneBg;
	Container resourceBar = null;

	public Inventory() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_POPUP);
		Cell<Container> title = initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		title.getWidget().getCells().get(0).padTop(Config.scale(-5)).padLeft(Config.scale(50));
		
		initCategoryPane();
		// resourceBar is still null at this point, so this call takes the creating branch and
		// Shop.initResourceBar attaches the new bar to this popup.
		createOrUpdateResourceBar();
		resourceBar.padBottom(Config.scale(10));
		initializeContents();
	}

	private void initializeContents() {
		Table items = new Table();
		collectablesScrollPane = new GameScrollPane<InventoryCollectableItem>(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		initializeItemsTable(items);
		// The width is three and a half tiles minus a scaled margin. For example, a 200-pixel tile
		// with scale(35) returning 35 gives 600 + 100 - 35 = 665.
		collectablesScrollPane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3
									+ UiAsset.SHOP_ITEM_TILE.getWidth()/2
									- Config.scale(35); 
		Cell<GameScrollPane<Container>> paneCell = 
									add(collectablesScrollPane)
									.bottom().padBottom((int)paneBg.y - Config.scale(1));
		// Horizontal scrolling stays on and vertical scrolling is turned off, which matches the
		// single row of tiles.
		collectablesScrollPane.setScrollingDisabled(false, true);
		paneCell.prefHeight(Config.scale(751));
		paneCell.prefWidth((int)collectablesScrollPane.width)
				.padLeft(Config.scale(20))
				.padRight(Config.scale(22));
		// left alignment
		items.align(8);
	}

	public void initCategoryPane() {
		paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
		paneBg.width = Config.scale(751);
		paneBg.height = Config.scale(315);
		paneBg.x = (width - paneBg.width) / 2;
		paneBg.y = Config.scale(17);
		addActor(paneBg);
	}

	private void createOrUpdateResourceBar() {
		if (resourceBar == null) {
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar);
		} else {
			// This branch runs only on a later call, when the bar already exists: it re-adds the
			// bar to the layout and refreshes its resource values.
			add(resourceBar).padTop(-15);
			Shop.updateResources(resourceBar);
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(
		UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset());
	}

	@Override
	public void initializeItemsTable(Object table) {
		Map<String, Integer> collectables = User.getCollectables();
		Iterator<Map.Entry<String, Integer>> it = collectables.entrySet().iterator();
		Table items = (Table)table;
		while (it.hasNext()) {
			Map.Entry<String, Integer> pair = it.next();
			// Collectables the user holds none of are left out, as are ids that have no matching
			// Collectable entry.
			if(pair.getValue() == 0){
				continue;
			}
			Collectable temp = Collectable.findById(pair.getKey());
			if(temp == null){
				continue;
			}
			GameAssetManager.TextureAsset asset = temp.getSpecialItemAsset();
			InventoryCollectableItem entry = new InventoryCollectableItem(temp, asset, pair.getValue());
			// Tiles are added without starting new rows, so they all sit in one horizontal line.
			items.add(entry).padRight(Config.scale(-2));
		}
	}

}
