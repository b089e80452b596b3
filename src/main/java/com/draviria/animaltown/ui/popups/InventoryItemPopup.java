/*
 * Asks the player to confirm moving a placed actor's asset from the world into inventory, showing
 * the asset's name and popup image above a move button. Confirming checks for a free slot, which
 * is the purchased slot count minus InventoryCombinedPopup.occupiedSlotCount. With no free slot it
 * opens the gold purchase popup for slot_refill_new and stays open. Otherwise it flags the asset,
 * reports the move to the server with the resource difference, applies the same difference
 * locally, puts the asset in inventory and removes the actor from the stage.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {

    Label descLabel;
    Label nameLabel;
    Label titleLabel;
    DraggableActor moveActor;
    Skin skin;

    public InventoryItemPopup(DraggableActor actor, Skin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
        moveActor = actor;
        this.skin = skin;

        initializePopup();
        // The popup registers itself as the listener only after initializePopup has created its
        // buttons.
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void initializePopup() {

        initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), Config.scale(318), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.INVENTORY_ITEM_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(21)).padTop(Config.scale(8));

        VerticalContainer verticalContainer = new VerticalContainer(Config.scale(437), Config.scale(233));

        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        verticalContainer.addActor(backGroundImage);

        // Centres the panel horizontally within the popup.
        verticalContainer.x = (width - verticalContainer.width) / 2;
        verticalContainer.y = Config.scale(82);
        addActor(verticalContainer);

        // If reading the asset name throws, both labels are still created, and the name label
        // shows the literal "{Name}?".
        try {
            descLabel = new Label("Do you want to move", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase() + "?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
        } catch (Exception e) {
            descLabel = new Label("Do you want to move", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label("{Name}?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
        }
        verticalContainer.add(descLabel).top().padTop(Config.scale(3)).center().expandX();
        verticalContainer.add(nameLabel).padTop(Config.scale(-8)).center().expandX();

        Container imageContainer = new Container(UiAsset.BACKGROUND_REWARD);
        Image itemImage = new TextureAssetImage(moveActor.userAsset.getAsset().getPopupTextureAsset(moveActor.userAsset.getLevel()));

        itemImage.scaleY = 0.66f;
        itemImage.scaleX = 0.66f;
        // Centres the image at two-thirds scale: a 200-wide container and a 150-wide image scale
        // it to 99, which gives x = 50.5.
        itemImage.x = (imageContainer.width - (itemImage.width * 0.66f)) / 2;
        itemImage.y = (imageContainer.height - (itemImage.height * 0.66f)) / 2;
        imageContainer.addActor(itemImage);
        verticalContainer.add(imageContainer).top().padTop(Config.scale(14)).center().expandX();

        // expand().bottom() pins the move button to the bottom of the popup; the next line adjusts
        // the cell that holds the button's label.
        Cell<TextButton> mainButton = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().padBottom(Config.scale(20));
        ((Cell) mainButton.getWidget().getCells().get(0)).top().center().padTop(Config.scale(-4)).expandX();
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case MOVE_MAIN_BUTTON:
                // Example: with 10 slots bought and 10 occupied the difference is 0, so the
                // purchase popup opens and the actor is left where it is.
                if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount) <= 0) {
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                } else {
                    // The same map is sent to the server and applied to the user's local
                    // resources, so both use identical numbers.
                    Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
                    // Only countable houses lower the user's house count.
                    if(moveActor.userAsset.getAsset().isCountableHouse()) {
                        User.houseCount = User.houseCount - 1 ;
                    }
                    // The flag is set before the server sync and before the asset is added to
                    // inventory, so both run on the flagged asset.
                    moveActor.userAsset.isInventoryItem = true;
                    syncMoveActor(resourcesDiffernce);
                    User.updateResourceCount(resourcesDiffernce);
                    moveActor.userAsset.addUserAssetToInventory();
                    // The actor is taken off the stage and its user asset removed; stash(false)
                    // then closes the popup.
                    KiwiGame.gameStage.removeActor(moveActor);
                    moveActor.userAsset.remove();
                    stash(false);
                }
                break;
        }

    }

    /**
     * Sends the INVENTORY action for the moved actor together with the resource differences.
     */
    private void syncMoveActor(Map<DbResource.Resource, Integer> resourcesDifference) {
        ServerApi.takeAction(ServerAction.INVENTORY, moveActor, resourcesDifference, true);
    }
}
