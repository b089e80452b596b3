/*
 * A shop tile for one discounted asset: a rotated percent-off badge, the asset's market image at
 * 60% scale, and a buy button labelled with the cost after discount. The button uses the gold skin
 * when the undiscounted cost is in GOLD and the coin skin otherwise, including when there is no
 * cost. The tile and its inner container both send clicks to the same handler, which passes two
 * checks before starting the purchase and closing the sale popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class SaleItem extends Container implements IClickListener {
    private Asset backedAsset;
    Cell<Button> costButton;

    private VerticalContainer itemContainer;

    public SaleItem(Asset _asset) {
        super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(_asset.id));
        backedAsset = _asset;
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
        initContents();
    }

    private void initContents() {
        Group saleIconGroup = getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN, 30);
        saleIconGroup.x = 13;
        // The badge group's origin is the icon centre, so this puts the centre 3/8 of the icon
        // height below the tile top, raised by 7.
        saleIconGroup.y = height - UiAsset.SALE_ICON.getHeight() * 3 / 8 + 7;
        itemContainer.addActor(saleIconGroup);

        TextureAssetImage marketImage = new TextureAssetImage(backedAsset.getMarketTextureAsset());
        marketImage.scaleY = 0.6f;
        marketImage.scaleX = 0.6f;
        marketImage.x = 9;
        marketImage.y = 36;
        itemContainer.addActor(marketImage);
        unSetRequiredImage(marketImage);
        AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
        UiAsset asset;
        // With no cost, the coin button is used and its label is empty.
        if (cost == null) {
            asset = UiAsset.SALE_COIN_BUY_BUTTON;
        } else {
            int costInteger = cost.quantity;
            asset = cost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SALE_GOLD_BUY_BUTTON
                    : UiAsset.SALE_COIN_BUY_BUTTON;
        }
        costButton = itemContainer.addTextButton(asset, WidgetId.SALE_BUY_BUTTON, cost == null ? "" : cost.getCostAfterAnyDiscount() + "",
                UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)))
                .bottom().padBottom(8).padRight(5).expandY();

        itemContainer.setListener(this);
        setListener(this);
    }

    /**
     * The icon is offset by half its size so the group origin lies near its centre, and the
     * rotation turns the badge about that point. The label is percent plus content, so 25 and
     * "%\nOFF!" give "25%" above "OFF!".
     */
    public static Group getIconSaleGroup(int percent, String content, LabelStyleName style, float rotation) {
        Group saleIconGroup = new Group();
        TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_ICON);
        saleIcon.x = -UiAsset.SALE_ICON.getWidth() / 2;
        saleIcon.y = -UiAsset.SALE_ICON.getHeight() / 2 - 2;
        saleIconGroup.addActor(saleIcon);
        saleIconGroup.rotation = rotation;

        Label discount = new Label(percent + content, KiwiGame.getSkin().getStyle(style));

        discount.x = -UiAsset.SALE_ICON.getWidth() / 3 - 3;
        discount.y = -UiAsset.SALE_ICON.getHeight() / 3 - 5;
        saleIconGroup.addActor(discount);

        return saleIconGroup;
    }

    @Override
    public void click(WidgetId widgetId) {
        if (!ShopItem.checkAndShowEnoughHappiness(backedAsset)) {
            if (!JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
                backedAsset.startPurchase();
                BaseSalePopUp.removeSalePopUp();
                ShopItem.checkAndRepopulateFeaturedItems(backedAsset);
            }
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
