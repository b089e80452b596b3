/*
 * Lets a placed map actor be moved, flipped, sold, stored or confirmed while the stage is in edit,
 * purchase or inventory mode. A drag runs through touchDown, touchDragged and touchUp. touchDown
 * records the grab point, touchDragged moves the sprite and hit-tests the base tile group to
 * update dragPrimaryTile, and touchUp commits the move only when the last placement check passed
 * and the tile changed. While dragging, a green or red footprint outline is shown. It comes from
 * static groups shared by every instance, one pair per footprint size, built lazily and filled
 * with images when actors are constructed. Edit buttons arrive through click, and canBeStored
 * decides whether the store option applies.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellHousePopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.popups.SellWarehousePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Arrays;
import java.util.List;

public class DraggableActor extends UpgradeableActor implements IClickListener, Cloneable {
    private static String TAG = DraggableActor.class.getName();
    /**
     * Set to true by focus in edit mode and to false by unfocus; while false, touch events never
     * move the actor.
     */
    public boolean canDrag = false;
    /**
     * Result of the last canPlaceOn check. It is reset to false when checkAndShowAvailability gets
     * a null tile, and touchUp reads it to decide whether to commit.
     */
    public boolean isDragValidOnCurrentTile = false;

    /**
     * Indexed [tilesX - 1][tilesY - 1]. Each footprint size has one group with one position, so
     * only one actor of a given size can show its outline at a time.
     */
    private static Group[][] freeBaseTileLayouts;
    private static Group[][] obstructedBaseTileLayouts;

    /**
     * Tile under the actor during a drag. It differs from the base primary tile until touchUp or
     * flip commits it, and placeAroundBasePrimaryTile resets it.
     */
    public TileActor dragPrimaryTile;
    /**
     * Touch-down point in actor coordinates; drag subtracts it so the grabbed pixel stays under
     * the finger.
     */
    float offsetX;
    float offsetY;

    DraggableActor overlayActor = null;

    /**
     * Asset categories that canBeStored rejects before any state check.
     */
    private static String[] nonStorableAssetCategories = {"clutter", "artifact_pieces", "warehouses", "epic_artifact2", "epic_artifact4", "epic_artifact6", "epic_artifact8"};

    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor primaryTile, boolean flipped) {
        super(name, asset, fallbackAsset, primaryTile, flipped);
        // A picture already loaded runs loadAsset inside super, before the base tile is set: the
        // drag target starts at the tile the actor was placed on, so a flip before any drag fits.
        dragPrimaryTile = getBasePrimaryTile();
        loadAvailabilityTiles(primaryTile);
    }

    /**
     * Builds ASSET_MAX_TILE_SPAN by ASSET_MAX_TILE_SPAN hidden, untouchable groups sized in whole
     * tiles, e.g. [1][2] is 2 tiles wide and 3 high. Calling it again replaces every group,
     * dropping images already added.
     */
    public static void initializeBaseTileLayout() {

        freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];

        for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
            freeBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            obstructedBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
                Group freeTileGroup = new Group("freebasetilelayoutgroup" + i + "-" + j);
                Group obstructedTileGroup = new Group("obstructedbasetilelayoutgroup" + i + "-" + j);
                obstructedTileGroup.visible = false;
                freeTileGroup.visible = false;
                obstructedTileGroup.touchable = false;
                freeTileGroup.touchable = false;

                freeTileGroup.width = obstructedTileGroup.width = (i + 1) * TiledAsset.getTileWidth();
                freeTileGroup.height = obstructedTileGroup.height = (j + 1) * TiledAsset.getTileHeight();
                freeBaseTileLayouts[i][j] = freeTileGroup;
                obstructedBaseTileLayouts[i][j] = obstructedTileGroup;
            }
        }

    }

    /**
     * Images are added once per footprint size, so later actors of the same size reuse the first
     * actor's outline groups.
     */
    private void loadAvailabilityTiles(TileActor primaryTile) {
        // layouts for both the normal and the flipped orientation
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }

    /**
     * An actor counts as dragged once addDraggedActor has listed it, which happens on a committed
     * move or an inventory placement.
     */
    public boolean isDragged() {
        return KiwiGame.gameStage.repositionedActors.contains(this);
    }

    @Override
    public void loadAsset() {
        super.loadAsset();
        // Re-anchors sprite and outline to the base tile after each picture load and, through the
        // override, resets dragPrimaryTile.
        placeAroundBasePrimaryTile();
    }

    /**
     * The emptiness check on the free group keeps repeated construction from stacking duplicate
     * images. Widths are taken from the images, while heights keep the whole-tile values set at
     * initialization.
     */
    private void createFreeandObstructedBaseTileLayouts(int tilesX, int tilesY) {
        Group freeTileGroup = getFreeBaseTileLayout(tilesX, tilesY);
        Group obstructedTileGroup = getObstructedBaseTileLayout(tilesX, tilesY);
        if (freeTileGroup.getActors().isEmpty()) {
            Image obstructedImage = null;
            Image freeImage = null;

            freeImage = new TextureAssetImage(TiledAsset.BASE_BORDER_TILES[tilesX - 1][tilesY - 1]);
            obstructedImage = new TextureAssetImage(TiledAsset.BASE_OBSTRUCTED_TILES[tilesX - 1][tilesY - 1]);
            obstructedImage.x = 0;
            freeImage.x = 0;
            obstructedImage.y = 0;
            freeImage.y = 0;
            freeTileGroup.addActor(freeImage);
            obstructedTileGroup.addActor(obstructedImage);

            freeTileGroup.width = freeImage.width;
            obstructedTileGroup.width = obstructedImage.width;
        }
    }

    public static Group[][] getFreeBaseTileLayouts() {
        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts;
    }

    public static Group[][] getObstructedBaseTileLayouts() {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts;
    }

    /**
     * tilesX and tilesY must lie in 1..ASSET_MAX_TILE_SPAN, or the array index throws.
     */
    private Group getFreeBaseTileLayout(int tilesX, int tilesY) {
        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getObstructedBaseTileLayout(int tilesX, int tilesY) {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getFreeBaseTileLayout() {
        return getFreeBaseTileLayout(getTilesX(), getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(getTilesX(), getTilesY());
    }

    /**
     * Moves by the distance from the grab point, e.g. offset (10, 5) and a drag event at (14, 5)
     * shift the actor 4 right. The finger is then back at the offset in local coordinates.
     */
    private void drag(float x, float y) {
        this.x += x - offsetX;
        this.y += y - offsetY;
    }

    /**
     * Hides both outlines first so the one not chosen does not linger. A null tile leaves both
     * hidden and returns false.
     */
    public boolean checkAndShowAvailability(TileActor primaryTile) {
        Group obstructedTileGroup = getObstructedBaseTileLayout();
        getFreeBaseTileLayout().visible = false;
        obstructedTileGroup.visible = false;
        isDragValidOnCurrentTile = false;
        if (primaryTile != null) {
            isDragValidOnCurrentTile = canPlaceOn(primaryTile);
            Group baseLayoutGroup;
            if (isDragValidOnCurrentTile) {
                baseLayoutGroup = getFreeBaseTileLayout();
            } else {
                baseLayoutGroup = getObstructedBaseTileLayout();
            }

            baseLayoutGroup.visible = true;
            // Centres the outline under the tile, e.g. a 3x3 footprint with 64-pixel tiles shifts
            // left by 2 * 64 / 2 = 64. Non-square footprints use the asset's numTilesY rather than
            // getTilesY.
            if (getTilesX() == getTilesY()) {
                baseLayoutGroup.x = primaryTile.x - (getTilesY() - 1) * TiledAsset.getTileWidth() / 2;
            } else {
                baseLayoutGroup.x = primaryTile.x - (userAsset.getAsset().numTilesY) * TiledAsset.getTileWidth() / 2;
            }
            baseLayoutGroup.y = primaryTile.y;
            // Fades the outline to half opacity almost at once.
            baseLayoutGroup.action(FadeTo.$(0.50f, 0.01f));
        }
        return isDragValidOnCurrentTile;
    }


    @Override
    public boolean touchDown(float x, float y, int pointer) {
        boolean touched = false;
        // A touch on a transparent pixel returns false without recording an offset, so the actor
        // does not take the touch.
        if (this.isTransparent((int) x, (int) y)) return false;
        if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + name + " at : " + x + "," + y);
        offsetX = x;
        offsetY = y;
        touched = super.touchDown(x, y, pointer);
        return touched;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + name + "at : " + x + "," + y);
        if (this.canDrag) {
            // Raises the actor above others while dragging; this is skipped once its zOrder has
            // reached Integer.MAX_VALUE.
            if (this.zOrder < Integer.MAX_VALUE) KiwiGame.gameStage.putPlaceableActorOnTop(this);
            // Runs before drag, so the hit test uses the position left by the previous event.
            updateCurrentBaseTile();
            this.drag(x, y);
        }
        super.touchDragged(x, y, pointer);
    }

    /**
     * The probe point is the actor's horizontal centre, half a tile above its bottom edge. When no
     * base tile is hit, the red outline is drawn at the actor's own position instead of snapping
     * to a tile.
     */
    private void updateCurrentBaseTile() {
        float cursorBaseTileX = this.x + this.width / 2;
        float cursorBaseTileY = this.y + TiledAsset.getTileHeight() / 2;
        BaseGroup baseGroup = KiwiGame.gameStage.baseTileGroup;
        TileActor hitTile = (TileActor) baseGroup.hit(cursorBaseTileX, cursorBaseTileY);
        if (hitTile != null) {
            dragPrimaryTile = hitTile;
            checkAndShowAvailability(dragPrimaryTile);
        } else {
            getFreeBaseTileLayout().visible = false;
            Group obstructedTileGroup = getObstructedBaseTileLayout();
            obstructedTileGroup.visible = true;
            obstructedTileGroup.x = this.x;
            obstructedTileGroup.y = this.y;
        }
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        // A release on a transparent pixel skips the commit but still reaches super.touchUp.
        if (!this.isTransparent((int) x, (int) y)) {
            if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + name + "at : " + x + "," + y);
            if (this.canDrag) {
                updateCurrentBaseTile();
                if (isDragValidOnCurrentTile) {
                    // Dropping back on the same tile records no move and sends no quest notice,
                    // but the actor is still snapped back into place.
                    if (dragPrimaryTile != null && dragPrimaryTile != getBasePrimaryTile()) {
                        KiwiGame.gameStage.addDraggedActor(this);
                        this.setBasePrimaryTile(dragPrimaryTile);
                        IsometricRenderer.updateDependencyMap(this, 2, true);

                        // Move quests are counted only outside purchase mode, once for the asset
                        // and once for its category.
                        if (!KiwiGame.gameStage.purchaseMode) {
                            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                            KiwiGame.gameStage.removeContextActor();
                        }
                    }
                    placeAroundBasePrimaryTile();
                }
            }
        }
        super.touchUp(x, y, pointer);

    }

    /**
     * After the base re-anchor, dragPrimaryTile matches the committed tile so the next flip or
     * drag starts there. Only the free outline is hidden here.
     */
    @Override
    protected void placeAroundBasePrimaryTile() {
        super.placeAroundBasePrimaryTile();
        dragPrimaryTile = getBasePrimaryTile();
        getFreeBaseTileLayout().visible = false;
        placeActivityStatus();
    }

    @Override
    public void tap(int tapCount) {
        // In edit mode a tap toggles whether this actor is the stage's context selection.
        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this, true);
            } else {
                KiwiGame.gameStage.removeContextActor();
            }
        }
        super.tap(tapCount);
    }

    @Override
    public void click(final WidgetId clickedWidgetId) {
        switch (clickedWidgetId) {
            case EDIT_FLIP_BUTTON:
                flip();
                break;

            case EDIT_SELL_BUTTON:
                // Houses, then the warehouses category, then everything else each get their own
                // sell popup.
                if (userAsset.getAsset().isHouse()) {
                    PopupGroup.addPopUp(new SellHousePopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                } else if (userAsset.getAsset().getAssetCategory().id.equals("warehouses")) {
                    PopupGroup.addPopUp(new SellWarehousePopup(KiwiGame.gameStage.contextSelectedActor, null));
                } else {
                    PopupGroup.addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                }
                break;

            case EDIT_STORE_BUTTON:
                PopupGroup.addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;

            case EDIT_CONFIRM_BUTTON: {

                Asset asset = userAsset.getAsset();
                if (KiwiGame.gameStage.inventoryMode) {
                    // place the item taken out of the inventory
                    UserAsset ua = KiwiGame.gameStage.contextSelectedActor.userAsset;
                    ua.isInventoryItem = false;
                    UserAsset.getInventoryUserAssetList(ua.getAsset());
                    ua.removeAssetFromInventory();
                    // Tells the server the item left the inventory.
                    ServerApi.takeAction(ServerAction.INVENTORY, ua.associatedActor, null, true);
                    // its place on the map goes with the moves sent when edit mode ends
                    KiwiGame.gameStage.addDraggedActor(this);

                    asset.completePlace(this);
                    if (this instanceof HelperProducerActor) {
                        HelperProducerActor producerActor = (HelperProducerActor) this;

                        if (producerActor.userAsset.getState().isAfter(producerActor.userAsset.getAsset().getLastState()))
                            ;

                        producerActor.produceHelper();

                    }
                    // Non-stampable items end both modes after one placement. Stampable ones go on
                    // to place the next inventory copy of the same asset until none remain.
                    if (!asset.isStampable()) {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                    } else //now get the remaining buildings and move on.
                    {
                        List<UserAsset> remainingAssetsInInventory = UserAsset.getInventoryUserAssetList(ua.getAsset());
                        if (remainingAssetsInInventory != null && remainingAssetsInInventory.size() > 0) {
                            UserAsset nextUAInventory = UserAsset.getInventoryUserAssetList(asset).get(0);
                            UserAsset.getInventoryUserAssetList(asset).get(0).placeInventoryItem();
                        } else {
                            KiwiGame.gameStage.stopPurchaseMode();
                            KiwiGame.gameStage.stopInventoryMode();
                        }
                    }

                } else if (!asset.isStampable() || KiwiGame.gameStage.inventoryMode) {
                    asset.completePurchase(this);
                    KiwiGame.gameStage.stopPurchaseMode();
                    KiwiGame.gameStage.stopInventoryMode();
                } else if (getBasePrimaryTile() != null) {
                    // A stampable asset that cannot be bought shows the market popup and leaves
                    // without completing the purchase.
                    if (!asset.isPurchasable()) {
                        JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                        break;
                    }
                    // The next tile is found before completePurchase, while this actor still holds
                    // its base tile.
                    TileActor nextAvailableTile = getNextStampTile();
                    asset.completePurchase(this);
                    // Now for multi stampable buildings, start the next purchase.
                    if (nextAvailableTile != null) {
                        asset.startPurchase(nextAvailableTile);
                    } else {
                        KiwiGame.gameStage.stopPurchaseMode();
                    }
                }
                break;
            }
            case EDIT_CANCEL_BUTTON: {
                if (KiwiGame.gameStage.inventoryMode) cancelPlaceInventory();
                else cancelPurchase();
                break;
            }
            default:
                super.click(clickedWidgetId);
                break;
        }
    }

    public boolean showWarningMessage() {
        return false;
    }

    /**
     * Tries twelve offsets measured in footprints and returns the first available tile. The order
     * is one footprint along +X, +Y, -Y and -X, then the four diagonals, then two footprints along
     * each axis; e.g. a 2x2 asset tries (2, 0) first. The fallback is not checked for availability
     * and may be null. The base primary tile must be non-null, which click checks.
     */
    private TileActor getNextStampTile() {
        TileActor nextTileActor = null;
        for (int i = 0; i < 12; i++) {
            nextTileActor = null;
            switch (i) {
                case 0: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), 0);
                    break;
                }
                case 1: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY());
                    break;
                }
                case 2: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(0, -getTilesY());
                    break;
                }
                case 3: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), 0);
                    break;
                }
                case 4: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), getTilesY());
                    break;
                }
                case 5: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), -getTilesY());
                    break;
                }
                case 6: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), getTilesY());
                    break;
                }
                case 7: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), -getTilesY());
                    break;
                }
                case 8: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * 2, 0);
                    break;
                }
                case 9: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * 2);
                    break;
                }
                case 10: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * -2);
                    break;
                }
                case 11: {
                    nextTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * -2, 0);
                    break;
                }
            }
            if (nextTileActor != null && nextTileActor.isAvailable(this)) {
                return nextTileActor;
            }
        }

        // fall back to the next tile along the X axis
        nextTileActor = getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
        return nextTileActor;
    }

    /**
     * Identical to cancelPurchase: inventory mode is not stopped here.
     */
    public void cancelPlaceInventory() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    public void cancelPurchase() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    @Override
    public void flip() {
        // Hides the outlines of the current orientation before super.flip changes the footprint,
        // so they do not stay on screen.
        Group freetileGroup = getFreeBaseTileLayout();
        getObstructedBaseTileLayout().visible = false;
        freetileGroup.visible = false;
        super.flip();
        // The flip is committed to dragPrimaryTile only when the new footprint fits there.
        // Otherwise the red outline shows and the base tile is kept, and unfocus may later restore
        // the old flip.
        if (dragPrimaryTile != null && checkAndShowAvailability(dragPrimaryTile)) {
            this.setBasePrimaryTile(dragPrimaryTile);
            IsometricRenderer.updateDependencyMap(this, 2, true);
            placeAroundBasePrimaryTile();
        }
    }

    @Override
    public void focus() {
        // Only in edit mode. The current state picture is used unless its path contains
        // "defaults/", in which case the asset's last state picture is shown.
        if (KiwiGame.gameStage.editMode) {
            fade();
            this.canDrag = true;
            if (userAsset != null)
                if (!userAsset.getState().getImagePath(Asset.RelativePosition.NONE, userAsset.getLevel(), null, this.isTransitioning).contains("defaults/"))
                    setStateAsset(userAsset.getState());
                else setStateAsset(userAsset.getAsset().getLastState());
        }
    }

    @Override
    public void unfocus() {
        if (userAsset != null) setStateAsset(userAsset.getState());
        Group freetileGroup = getFreeBaseTileLayout();
        getObstructedBaseTileLayout().visible = false;
        freetileGroup.visible = false;
        if (!this.canPlaceOn(getBasePrimaryTile())) {
            isFlipped = lastFlipStatus;
        }
        placeAroundBasePrimaryTile();
        this.canDrag = false;
        this.show();

    }

    public boolean canFlip() {
        // An actor without a user asset counts as flippable.
        return (userAsset != null) ? userAsset.getAsset().canFlip : true;
    }

    /**
     * Beyond the fixed exclusions, storing is allowed in three cases: a transition whose activity
     * is "auto", the state named "last" or a "tend" activity, or a state just after the asset's
     * harvest or happyharvest state.
     */
    public boolean canBeStored() {
        boolean canBeStored = false;

        if (Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id) || userAsset.getAsset().id.equals(Config.SPACESHIP_HOUSE)) {
            return canBeStored;
        }
        if (isTransitioning) {
            if (userAsset.getState().getActivity().id.equals("auto")) {
                canBeStored = true;
            }
        } else {
            if (userAsset.getState().name.equals("last")) {
                canBeStored = true;
            } else if (this.userAsset.getState().getActivity().id.equals("tend")) {
                canBeStored = true;
            } else {
                AssetState happyHarvestAssetState = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
                AssetState harvestAssetState = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");
                if (userAsset.getState().isJustAfter(happyHarvestAssetState) || this.userAsset.getState().isJustAfter(harvestAssetState)) {
                    canBeStored = true;
                }
            }
        }
        return canBeStored;
    }

    @Override
    public float distanceFrom(TileActor tileActor) {
        float distance = -1;
        try {
            float xDistance = tileActor.isoX - getBasePrimaryTile().isoX;
            float yDistance = tileActor.isoY - getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
        } catch (NullPointerException e) {
            // distance stays -1 when a tile is missing
        }
        return distance;
    }

    /**
     * The next getter call rebuilds the grids as empty groups; images are added only when an actor
     * is constructed.
     */
    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }
}
