/*
 * Shows a sale popup for one resource that is set by a game parameter, with a button that opens an
 * offer wall for that resource. check asks SaleSystem whether the sale is on and, if so, calls
 * get. get loads the popup definition, puts the percentage into its title and queues the popup in
 * PopupGroup. The constructor lays out the before-and-after images, an arrow and a percentage
 * badge on infoTile. click sends the offer wall request for the same resource and then stashes the
 * popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class TapjoySalePopup extends BaseResourceSalePopUp {
    /**
     * This id is the key for the popup definition in get, and it is also the payload prefix
     * through origin.
     */
    public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";
    public static String SALE_ASSETS_PATH = "ui/sale/";
    /**
     * The same string as the popup id. click puts it at the front of the developer payload sent
     * with the offer wall request.
     */
    private final static String origin = TAPJOY_SALE_POPUP_ID;
    private int salePercentage = 30;

    public TapjoySalePopup(PopupDefinition def) {
        super(WidgetId.TAPJOY_SALE_POPUP, def, false);
        initializeContent();
    }

    @Override
    protected void initializeContent() {
        // backedRes has to be set first because both image paths below are built from its absolute
        // name. If the TAPJOY_SALE_RESOURCE parameter is missing, the value here is null, and
        // getAbsoluteName is then called on that null.
        backedRes = getTapjoySaleResource();

        // For a resource whose absolute name is N, the paths become "ui/sale/sale_N_original.png"
        // and "ui/sale/sale_N_more.png".
        String originalPath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_original.png";
        String morePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_more.png";

        TextureAssetImage original = new TextureAssetImage(GameAssetManager.TextureAsset.get(originalPath, 0, 0, 128, 128, false));
        original.x = 33;
        original.y = -9;

        TextureAssetImage more = new TextureAssetImage(GameAssetManager.TextureAsset.get(morePath, 0, 0, 256, 128, false));
        more.x = 235;
        // With original.y at -9, this puts more at y = 20, which is 29 units above the original
        // image.
        more.y = original.y + 29;

        TextureAssetImage arrow = new TextureAssetImage(UiAsset.RED_ARROW);
        arrow.x = 143;
        arrow.y = 115;

        // The badge text is the percentage followed by "%\nMORE". A parameter of 40 gives "40%" on
        // one line and "MORE" on the next.
        Group saleIconGroup = SaleItem.getIconSaleGroup(getTapjoySalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
        saleIconGroup.x = more.x + UiAsset.SALE_ICON.getWidth() / 2 - 3;
        // The y value is the top edge of more (20 + its height), minus half the icon height, plus
        // 10. The badge therefore sits across the top edge of the more image.
        saleIconGroup.y = more.y + more.height - UiAsset.SALE_ICON.getHeight() / 2 + 10;

        // scene2d draws a group's children in the order they were added, so the badge is drawn
        // over the more image.
        infoTile.addActor(original);
        infoTile.addActor(arrow);
        infoTile.addActor(more);
        infoTile.addActor(saleIconGroup);
    }

    @Override
    protected void addMainTextButton() {
        // expandY together with bottom() pushes the button to the bottom of the popup, with 17
        // units of padding below it.
        Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.VISIT_TAPJOY, "VISIT TAPJOY", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(17);
        button.getWidget().getCells().get(0).padBottom(5);
    }

    @Override
    public void click(WidgetId widgetId) {
        // The base click runs first for every widget id, VISIT_TAPJOY included.
        super.click(widgetId);

        switch (widgetId) {
            case VISIT_TAPJOY:
                // The payload is origin followed by three pipe separators: "tapjoy_sale|||".
                String devPayLoad = origin + "|||";
                KiwiGame.tapjoyInstance.displayTapjoyOfferWall(backedRes, devPayLoad);
                stash(false);
                break;

        }
    }

    @Override
    public void endTimer() {

    }

    /*************
     *
     * Static methods starts.
     *
     **************/

    public static void get() {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);
        // If no definition exists for the id, nothing is shown.
        if (def != null) {
            // replaceAll changes every "XX" in the title. With a percentage of 40, "XX% MORE"
            // becomes "40% MORE". The title is rewritten on the definition object that AssetHelper
            // returned.
            def.title = def.title.replaceAll("XX", "" + getTapjoySalePercentage());
            PopUp tapjoySalePopUp = new TapjoySalePopup(def);
            PopupGroup.addPopUp(tapjoySalePopUp);
        }
    }

    public static void check() {
        if (SaleSystem.isTapjoySaleOn()) {
            get();
        }
    }

    private static DbResource.Resource getTapjoySaleResource() {
        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
        // The parameter value is used as the resource id. A missing parameter gives null.
        return (param != null) ? DbResource.findByResourceId(param.value) : null;
    }

    private static int getTapjoySalePercentage() {
        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
        // A missing parameter gives 40. A value that is not a number makes parseInt throw
        // NumberFormatException.
        return (param != null) ? Integer.parseInt(param.value) : 40;
    }
}
