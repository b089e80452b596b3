/*
 * Advertises the plan item with the best discount. It shows that resource's "original" and "more"
 * images from ui/sale/, joined by a red arrow, with a rotated percent-more badge on the larger
 * image. get queues the popup only when the resource_sale definition exists.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

public class ResourceSalePopUp extends BaseResourceSalePopUp {
    public static String RESOURCE_SALE_POPUP_ID = "resource_sale";
    public static String SALE_ASSETS_PATH = "ui/sale/";

    public ResourceSalePopUp(PopupDefinition _popupDefinition) {
        super(WidgetId.RESOURCE_SALE_POPUP, _popupDefinition);
        initializeContent();
    }

    @Override
    protected void initializeContent() {
        // The item's resource is kept in backedRes, and its absolute name forms both paths, such
        // as ui/sale/sale_<name>_original.png.
        PlanItem item = PlanItem.getBestDiscountedItem();
        backedRes = item.getDBResource().getResource();

        String originalPath = SALE_ASSETS_PATH + "sale_" +  item.getDBResource().getResource().getAbsoluteName() + "_original.png";
        String morePath = SALE_ASSETS_PATH + "sale_" +  item.getDBResource().getResource().getAbsoluteName() + "_more.png";

        // Takes a 128x128 region for the original image and a 256x128 region for the more image,
        // both starting at offset (0, 0).
        TextureAssetImage original = new TextureAssetImage(GameAssetManager.TextureAsset.get(originalPath, 0, 0, 128, 128, false));
        original.x = 33;
        original.y = -9;

        TextureAssetImage more = new TextureAssetImage(GameAssetManager.TextureAsset.get(morePath, 0, 0, 256, 128, false));
        more.x = 235;
        // With original.y at -9, this puts the more image at y = 20.
        more.y = original.y + 29;

        TextureAssetImage arrow = new TextureAssetImage(UiAsset.RED_ARROW);
        arrow.x = 143;
        arrow.y = 115;

        // The badge reads "<percent>%" above "MORE", is rotated 15 degrees, and is centred near
        // the top-left corner of the more image.
        Group saleIconGroup = SaleItem.getIconSaleGroup(item.salePercentage, "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
        saleIconGroup.x = more.x + UiAsset.SALE_ICON.getWidth() / 2 - 3;
        saleIconGroup.y = more.y + more.height - UiAsset.SALE_ICON.getHeight() / 2 + 10;

        infoTile.addActor(original);
        infoTile.addActor(arrow);
        infoTile.addActor(more);
        infoTile.addActor(saleIconGroup);
    }

    public static void get() {
        PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, RESOURCE_SALE_POPUP_ID);
        if (popupDef != null) {
            PopUp resourceSalePopUp = new ResourceSalePopUp(popupDef);
            PopupGroup.addPopUp(resourceSalePopUp);
        }
    }
}
