/*
 * Displays one special collectable as a shop-style tile: its image over a background, its name,
 * the amount held against its maximum, and its description. The constructor only stores the
 * collectable, its texture and the quantity. The widgets are built in lazyInitialize, once,
 * guarded by itemBg being null.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class InventoryCollectableItem extends VerticalContainer implements LazyLoader {

	private Container itemBg = null;
	private GameAssetManager.TextureAsset specialItem;
	private int quantity;
	private Collectable collectable;

	public InventoryCollectableItem(Collectable _collectable, GameAssetManager.TextureAsset _specialItem, int _quantity) {
		// The widget id suffix is the collectable name, so tiles for different collectables get
		// distinct ids.
		super(UiAsset.SHOP_ITEM_TILE , WidgetId.COLLECTABLE_ITEM.setSuffix(_collectable.name));
		specialItem = _specialItem;
		quantity = _quantity;
		collectable = _collectable;
	}

	@Override
	public void lazyInitialize() {
		// itemBg marks whether the tile has been built, so repeated lazy calls add nothing.
		if (itemBg == null) {
			itemBg = new Container();
			itemBg.x = Config.scale(16);
			itemBg.y = Config.scale(89);
			// The background is drawn at 90% size and the item image at 80%, both at scaled
			// offsets inside itemBg.
			TextureAssetImage specialItemBg = new TextureAssetImage(UiAsset.SPECIAL_ITEM_BG);
			specialItemBg.scaleY = 0.9f;
			specialItemBg.scaleX = 0.9f;
			specialItemBg.x = Config.scale(9);
			specialItemBg.y = Config.scale(5);
			itemBg.addActor(specialItemBg);
			
			addActor(itemBg);
			TextureAssetImage img = new TextureAssetImage(specialItem);
			img.scaleY = 0.8f;
			img.scaleX = 0.8f;
			img.x = Config.scale(34);
			img.y = Config.scale(30);
			itemBg.addActor(img);
			
			specialItem.isLoaded();
			unSetRequiredImage(img);
			Label nameLabel = new Label(collectable.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));
			nameLabel.setWrap(true);
			nameLabel.setAlignment(1);
			add(nameLabel).top().padTop(Config.scale(5)).padLeft(Config.scale(10)).width(Config.scale(170));
			
			//Amount display
			Cell<Table> textCell = addTextImage(UiAsset.NUMBER_CAPSULE, Utility.addCommas(quantity) + "/" + collectable.maxCount , 
											KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK.getName(), Label.LabelStyle.class));
			textCell.align(Integer.valueOf(1)).padLeft(Config.scale(15)).padTop(Config.scale(152));
			
			Label desc = new Label(collectable.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_13_BLACK));
			desc.setWrap(true);
			desc.setAlignment(1);
			// The description wraps within the tile width less a scaled 35.
			add(desc).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - Config.scale(35)).top().padLeft(Config.scale(12))
									.padTop(Config.scale(3));
			// After the amount table is built, its first cell is pulled up by a scaled 3.
			textCell.getWidget().getCells().get(0).padTop(Config.scale(-3));
		}
	}
	
}
