/*
 * Shows a medium popup whose title and message come from a PopupDefinition, with one button that
 * opens the combined inventory. The definition is looked up by a name built from the plan. The
 * constructor lays everything out at fixed scaled positions, and click handles the close and
 * inventory buttons. whetherDisplay keeps the popup hidden while the guided task group has a
 * forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SaleAssetBuyPopup extends PopUp implements IClickListener {
    public static String SALE_ASSET_ID = "sale_asset";
    private PopupDefinition popupDef;

    public SaleAssetBuyPopup(Plan plan) {
        // The definition name is the prefix, an underscore and the plan name, so a plan named farm
        // looks up sale_asset_farm. This path always uses the SALE_ASSET_BUY_POPUP id.
        this(WidgetId.SALE_ASSET_BUY_POPUP, PopupDefinition.queryByName(SALE_ASSET_ID + "_" + plan.name), plan);
    }

    public SaleAssetBuyPopup(WidgetId widgetId, PopupDefinition def, Plan plan) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.popupDef = def;
        // The title is upper-cased, placed 62 scaled units below the popup's top edge and spans
        // the full popup width.
        initTitleAndCloseButton(popupDef.title.toUpperCase(), (int) height - Config.scale(62), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        // The announcement panel is 437 by 233 scaled units and sits at scaled (50, 81). Its
        // nine-patch background is sized to match the panel.
        Container announcement = new Container(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(50);
        announcement.y = Config.scale(81);
        addActor(announcement);

        Label promptLabel = new Label(popupDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).expand().right().padRight(Config.scale(30));

        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        placeHolder.x = Config.scale(17);
        placeHolder.y = Config.scale(88);
        addActor(placeHolder);

        Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.GO_TO_INVENTORY_BUTTON, UiText.GO_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(Config.scale(22));
        ((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(10));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_INVENTORY_BUTTON:
                // The popup is stashed before the inventory opens, and with false, whereas the
                // close button uses true.
                stash(false);
                KiwiGame.uiStage.initializeInventoryCombined(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public boolean whetherDisplay() {
        // The popup may show only when no forced guided task is active.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }
}
