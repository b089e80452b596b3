/*
 * Builds one inventory tile in one of three states: an owned asset with sell and place buttons, an
 * empty free slot, or a locked slot that offers to buy more slots. The constructor only picks the
 * state and reads the owned count, except that a locked slot builds its view at once. The other
 * views are built later by lazyInitialize, and each init method is guarded by a null check, so a
 * repeated call adds nothing. Clicks come back through click, which opens the slot purchase popup,
 * starts placing the first stored copy, or opens the sell popup, using parentPopup to refresh or
 * hide the inventory.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.Arrays;
import java.util.List;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener{
	
	public static List<String> categoryOrder = Arrays.asList("houses", "buildings", "crops", "decorations");
	/**
	 * ASSET shows an owned asset, FREE an empty usable slot, and BUYSLOT a locked slot with a
	 * purchase button.
	 */
	public enum InventorySlotState {
		ASSET,
		FREE,
		BUYSLOT
	}
	private int assetCount = 0;
	private Container itemBg = null;
	private VerticalContainer inventoryAssetitem = null;
	private TextureAssetImage inventoryAssetimg = null;
	private InventorySlotState state = InventorySlotState.BUYSLOT;
	private Asset asset = null;
	private TextureAssetImage freeSlotImg = null;
	private TextureAssetImage lockedSlotImg = null;
	public InventoryCombinedPopup parentPopup = null;
	Container buttons = null;
	Cell<Button> sellB = null;
	Cell<Button> placeB = null;

	public InventoryAssetItem(Asset asset, boolean freeSlot, InventoryCombinedPopup parentPopup) {
		// The widget id suffix is the asset name, or FREESLOT or BUYSLOT when there is no asset.
		super(UiAsset.SHOP_ITEM_TILE, (asset!=null)?
				WidgetId.INVENTORY_ITEM.setSuffix(asset.name):
				WidgetId.INVENTORY_ITEM.setSuffix((freeSlot)?"FREESLOT":"BUYSLOT"));
		width = UiAsset.SHOP_ITEM_TILE.getWidth(); 
		height = UiAsset.SHOP_ITEM_TILE.getHeight();
		this.asset = asset;
		this.parentPopup = parentPopup;
		initialize(freeSlot);
	}

	public void initialize(boolean freeSlot){
		if(asset != null){
			// The count is the number of stored copies of this asset the user has, or 0 when no
			// list exists.
			assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? 
					UserAsset.getInventoryUserAssetList(asset).size():0;
			state = InventorySlotState.ASSET;
		} else {
			if(freeSlot){
				assetCount = 0;
				state = InventorySlotState.FREE;
			} else {
				state = InventorySlotState.BUYSLOT;
				// Only the locked slot is built here. lazyInitialize later calls initLockedSlot
				// again, which then does nothing because lockedSlotImg is already set.
				initLockedSlot();
			}
		}
	}
	
	public void initAssetSlot(){
		if(inventoryAssetitem == null){
			
			Label nameLabel = new Label(asset.name.toUpperCase(), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_14_CUSTOM_BLACK.getName(), Label.LabelStyle.class));
			nameLabel.setWrap(true);
			nameLabel.setAlignment(1);
			add(nameLabel).top().center().padTop(Config.scale(15)).padLeft(Config.scale(13)).width(Config.scale(180));

			inventoryAssetitem = new VerticalContainer();
			inventoryAssetimg = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
			inventoryAssetitem.add(inventoryAssetimg).width(Config.scale(140)).height(Config.scale(140));
			inventoryAssetitem.unSetRequiredImage(inventoryAssetimg);
			add(inventoryAssetitem).top().center().padTop(Config.scale(-3)).expandY()
				.padLeft(Config.scale(8));
			
			buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
			buttons.width= width;
			buttons.setListener(this);
			// Selling needs a display order other than -1 and support for the asset at the current
			// location. Otherwise the disabled texture is used for both the normal and highlighted
			// states, and the button ignores touches.
			if(asset.displayOrder != -1 && Config.CURRENT_LOCATION.isSupported(asset)){
				sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON, 
					UiAsset.INVENTORY_SELL_BUTTON_H ,	WidgetId.INVENTORY_SELL_BUTTON)
					.padLeft(Config.scale(8));
				sellB.getWidget().touchable = true;
			}
			else{
				sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON_D, 
					UiAsset.INVENTORY_SELL_BUTTON_D ,	WidgetId.INVENTORY_SELL_BUTTON)
					.padLeft(Config.scale(8));
				sellB.getWidget().touchable = false;
			}
			
			// Placing depends only on location support, so an asset with display order -1 can
			// still be placed when its location supports it.
			if(Config.CURRENT_LOCATION.isSupported(asset)){
				placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON, 
					UiAsset.INVENTORY_PLACE_BUTTON_H , WidgetId.INVENTORY_PLACE_BUTTON)
					.padLeft(Config.scale(5));
				placeB.getWidget().touchable = true;
			}
			else{
				placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON_D, 
					UiAsset.INVENTORY_PLACE_BUTTON_D ,	WidgetId.INVENTORY_PLACE_BUTTON)
					.padLeft(Config.scale(5));
				placeB.getWidget().touchable = false;			
			}
			
			
			Table stats = new Table();
			Label.LabelStyle statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
			AssetCategory category = asset.getAssetCategory();
			DbResource.Resource mainRes = category.getMainResource();
			// The icon and reward text for the category's main resource appear only for assets
			// with a display order other than -1. The reward is read from the asset's last state.
			if(asset.displayOrder != -1){
			AssetStateReward mainReward = asset.getLastState().getReward(mainRes, 1);
			GameAssetManager.TextureAsset mainResIcon = mainRes.getMarketRewardIcon();
			TextureAssetImage mainResIconImg = new TextureAssetImage(mainResIcon);
			stats.add(mainResIconImg).padTop(Config.scale(5));
			String rewards = ShopItem.getRewards(mainRes, mainReward, asset);
			Label rewardsLabel = new Label(rewards, statsStyle);
			stats.add(rewardsLabel).center()
			.expand();
			}

			// The count is read again when the view is built, so the label matches the stored list
			// at that moment rather than at construction.
			assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? 
						UserAsset.getInventoryUserAssetList(asset).size() : 0;
			String showCount = "+" + assetCount;
			// This local label shadows the assetCount field. The field keeps the number, and the
			// label shows it as, for example, "+3" for three stored copies.
			Label assetCount = new Label(showCount, statsStyle);
			stats.add(assetCount);
			add(stats);
			
			add(buttons).padTop(Config.scale(-5))
						.padBottom(Config.scale(20))
						.padLeft(Config.scale(-3));
		}

	}
	
	public void initLockedSlot(){
		if(lockedSlotImg == null){
			lockedSlotImg = new TextureAssetImage(UiAsset.ITEMLOCK_INVENTORY);
			lockedSlotImg.y = Config.scale(4);
			lockedSlotImg.scaleY = 1.01f;
			addActor(lockedSlotImg);
			Container temp = new VerticalContainer();
			temp.width = width;
			temp.height = height/2-Config.scale(10);

			temp.addLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)).top()
			.padTop(Config.scale(10));
	        // The button shows the slot price taken from InventoryCombinedPopup and reports its
	        // click to this tile as INVENTORY_ITEM_BUYSLOT_BUTTON.
	        VerticalButtonView purchasebutton = new VerticalButtonView(UiAsset.BUTTON_MID, 
	        		UiAsset.GOLD_INSERT, "" + InventoryCombinedPopup.inevntorySlotCost,this,KiwiGame.getSkin(), 
	        		WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
	        purchasebutton.setListener(this);
			temp.add(purchasebutton).top().expand();
			temp.y = -Config.scale(20);
			addActor(temp);
		}
	}
	
	public void initFreeSlot(){
		if(freeSlotImg == null){
			freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
			Label emptyLabel = new Label("EMPTY SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
			Container freeSlot = new VerticalContainer();
			freeSlot.width = width;
			// The height fits the empty-slot image, the label and a scaled 20-pixel gap.
			freeSlot.height = freeSlotImg.height + emptyLabel.height + Config.scale(20);
			freeSlot.add(freeSlotImg).top();
			freeSlot.add(emptyLabel).top().padTop(Config.scale(10));
			freeSlot.y = Config.scale(50);
			addActor(freeSlot);
		}
	}

	@Override
	public void lazyInitialize() {
			switch (state) {
				case ASSET:
					initAssetSlot();
					break;
				case FREE:
					initFreeSlot();
					break;
				case BUYSLOT:
					initLockedSlot();
					break;
				default:
					break;
			}		
	}

	@Override
	public void focus() {	
	}

	@Override
	public void unfocus() {	
	}
	
	@Override
	public void click(WidgetId widgetId) {
		UserAsset temp = null;
		// Sell and place clicks reach this method through the buttons container's listener, and
		// buy-slot clicks through the purchase button.
		switch (widgetId) {
			case INVENTORY_ITEM_BUYSLOT_BUTTON:
				// parentPopup is passed on so the purchase popup can refresh the inventory view
				// after a purchase.
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", parentPopup);
				break;

			case INVENTORY_PLACE_BUTTON: {
				java.util.List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(asset);
				// When no stored copy is left, the click is ignored.
				if (uassets == null || uassets.size() == 0) {
					break;
				}
				temp = uassets.get(0);
				// The inventory popup is hidden and the stage is put into inventory mode before
				// the first stored copy is handed over for placement.
				parentPopup.stash(false);
				KiwiGame.gameStage.startInventoryMode();
				temp.placeInventoryItem();
			}
			break;
			case INVENTORY_SELL_BUTTON:
				java.util.List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(asset);
				// temp stays null when no stored copy exists, and it is passed to SellItemPopup as
				// it is.
				if (uassets != null && uassets.size() > 0) {
					temp = uassets.get(0);
				}
				PopupGroup.addPopUp(new SellItemPopup(temp, KiwiGame.getSkin(), this));
				break;
		}
	}
	
	public Asset getAssociatedAsset(){
		return asset;
	}

}
