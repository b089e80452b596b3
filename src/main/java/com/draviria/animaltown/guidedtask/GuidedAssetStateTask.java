/*
 * Guides the player through bringing a placed asset into a target state. The task's target is read
 * as an Asset and its action as an AssetState. On activate it looks for a placed actor of that
 * asset that has not yet reached the target state. If that actor is visible, the pointer starts on
 * it; otherwise it starts at the HUD market button and walks through the shop, the category, the
 * item panel, the placement and the edit confirm/cancel buttons. getNextWidgetId chooses each
 * step, nextWidgetNotVisible recovers when the pointed-at widget disappears, and update counts
 * quantity down as actors change state.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;
import java.util.Set;

class GuidedAssetStateTask extends WidgetSequenceTask{
    private Asset asset;
    private AssetState assetState;
    /**
     * Placed actor of the target asset whose state assetState is after. It stays null when none is
     * found, which sends getFirstWidgetId to the market route; getWidget and getNextWidgetId read
     * its name and user asset for the complete-building popup steps.
     */
    private PlaceableActor targetActor;
    /**
     * True when targetActor's current state needs collectables at its level. Then the game actor
     * step leads on to the complete-building popup instead of repeating itself.
     */
    private boolean isCollectableTask = false;
    private AssetCategory category;
    /**
     * First collectable the target's current state requires, and below it a placed actor in a
     * state that rewards it; collectableActor stays null when no such actor is found.
     */
    private Collectable requiredCollectable;
    private PlaceableActor collectableActor;


    public GuidedAssetStateTask(GuidedTask guidedTask, int bufferCount) {
        super(guidedTask, bufferCount);
        // Target and action are cast without checks, so a guided task with any other target or
        // action type throws ClassCastException here.
        asset = (Asset) guidedTask.getTarget();
        assetState = (AssetState) guidedTask.getAction();
        category = asset.getAssetCategory();
    }

    /**
     * Walks the states listed as rewarding the collectable in order and keeps the first actor from
     * the first state that returns any. If none does, collectableActor keeps its previous value.
     */
    private void findCollectableActor(Collectable collectable){
        List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(collectable);
        for(AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables){
            List<PlaceableActor> placeableActors = UserAsset.getActors(assetStateRewardCollectable.getState(), 1);
            if(!placeableActors.isEmpty()){
                collectableActor = placeableActors.get(0);
                break;
            }
        }
    }


    /**
     * Takes the first placed actor whose state comes before assetState. Fields are only written
     * when a match exists; without one, an earlier targetActor and its collectable data remain.
     * This runs from activate and again when the confirm button vanishes, so a newly placed actor
     * can be picked up.
     */
    private void checkForExistingActor(){
        List<PlaceableActor> actors = UserAsset.getActors(asset, true);
        for(PlaceableActor actor : actors){
            if(assetState.isAfter(actor.userAsset.getState())){
                targetActor = actor;
                AssetState currentState = actor.userAsset.getState();
                List<AssetStateCollectable> requiredCollectables = currentState.getAllCollectables(actor.userAsset.getLevel());
                // A null list and an empty list both mean no collectables are needed; only the
                // first required collectable is ever guided.
                isCollectableTask = !(requiredCollectables == null || requiredCollectables.isEmpty());
                if(isCollectableTask) {
                    requiredCollectable = requiredCollectables.get(0).getCollectable();
                    findCollectableActor(requiredCollectable);
                }
                break;
            }
        }
    }

    public boolean activate(){
        // The target fields are filled before the superclass activation runs, so the widget
        // lookups that follow already see them.
        checkForExistingActor();
        return super.activate();
    }

    /**
     * Each watched actor whose state changed lowers quantity by one. Example: with quantity 1, one
     * change makes it 0. A stampable asset then points at the cancel button and returns false at
     * once. A non-stampable asset drops into case -1 and the actor is removed. Other values only
     * count down. The result is true once no directed pointers remain.
     */
    public boolean update(int bufferCount) {
        boolean ret = false;
        Set<Actor> actors = getAllActors();
        for (Actor actor : actors) {
            if (hasStateChanged(actor)) {
                quantity--;
                switch(quantity) {
                    case 0:
                        // There is no break after this if, so a non-stampable asset falls through
                        // into case -1 and its actor is removed.
                        if(asset.isStampable()) {
                            GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
                            GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, true);
                            setCurrentWidget(WidgetId.EDIT_CANCEL_BUTTON);
                            return false;
                        }
                    case -1:
                        remove(actor);
                        break;
                }
            }
        }
        // With no actors to watch, the cancel button gets the same true toggle as the stampable
        // branch.
        if(actors.size() == 0)
            GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, true);
        ret = directedPointerMap.isEmpty();
        return ret;
    }

    /**
     * True only when the actor selected on the game stage belongs to the target asset. This gates
     * the edit buttons and the purchase-mode widgets in getWidget and nextWidgetNotVisible.
     */
    private boolean targetAssetSelected() {
        if (KiwiGame.gameStage.contextSelectedActor != null) {
            Asset purchaseAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
            return asset.equals(purchaseAsset);
        }
        return false;
    }

    /**
     * Market and edit widgets take the pointer from the top centre; every other widget uses the
     * superclass direction.
     */
    protected RelativePosition getPointerDirection() {
        RelativePosition position;
        switch (currentWidgetId) {
            case HUD_MARKET_BUTTON:
            case MARKET_CATEGORY_BUTTON:
            case MARKET_ITEM_PANEL:
            case EDIT_CANCEL_BUTTON:
            case EDIT_CONFIRM_BUTTON:
                position = RelativePosition.TOPCENTER;
                break;
            default:
                position = super.getPointerDirection();
        }
        return position;
    }

    /**
     * The HUD market button lives in the HUD group, while shop and complete-building popup widgets
     * live in the popup group.
     */
    protected Group getPointerGroup() {
        Group group;
        switch (currentWidgetId) {
            case HUD_MARKET_BUTTON:
                group = GuidedTaskGroup.hudGroup;
                break;
            case MARKET_CATEGORY_BUTTON:
                group = GuidedTaskGroup.popupGroup;
                break;
            case MARKET_ITEM_PANEL:
                group = GuidedTaskGroup.popupGroup;
                break;
            case RETURN_BUTTON:
                group = GuidedTaskGroup.popupGroup;
                break;
            case CLOSE_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                group = GuidedTaskGroup.popupGroup;
                break;
            default:
                group = super.getPointerGroup();
        }
        return group;
    }

    /**
     * Edit buttons and the placed purchase actor are returned only while the target asset is
     * selected, otherwise null. Close and complete buttons are searched inside the
     * complete-building popup suffixed with targetActor's name, so targetActor must be set for
     * them.
     */
    protected Actor getWidget(WidgetId widgetId) {
        Actor widget = null;
        switch (widgetId) {
            case EDIT_CANCEL_BUTTON:
            case EDIT_CONFIRM_BUTTON:
                if (targetAssetSelected()) {
                    widget = super.getWidget(widgetId);
                }
                break;
            case CLOSE_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                Actor asset = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.name));
                if(asset != null)
                    widget = KiwiGame.uiStage.getWidget((Group)asset, widgetId);
                break;
            case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                widget = targetActor;
                break;
            case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
                widget = collectableActor;
                break;
            case PURCHASE_MODE_CONTEXT_MENU:
            case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                if (targetAssetSelected()) {
                    widget = KiwiGame.gameStage.contextSelectedActor;
                }
                break;
            default:
                widget = super.getWidget(widgetId);
        }
        return widget;
    }

    /**
     * Market route: the HUD market or return button leads to the category button (category id),
     * then the item panel (asset id), then the placed purchase actor. The pointer stays on that
     * actor until the selected actor reports a valid tile, then moves to the confirm button. Edit,
     * close and complete buttons return themselves, so nextWidgetNotVisible moves the pointer on
     * once they vanish.
     */
    protected WidgetId getNextWidgetId() {
        WidgetId nextId = null;
        DraggableActor actor = KiwiGame.gameStage.contextSelectedActor;
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case DOOBER:
                    nextId = WidgetId.DOOBER.setSuffix(requiredCollectable.id);
                    break;
                case HUD_MARKET_BUTTON:
                case RETURN_BUTTON:
                    GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                    nextId = WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id);
                    break;
                case MARKET_CATEGORY_BUTTON:
                    nextId = WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);
                    break;
                case MARKET_ITEM_PANEL:
                    GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
                    nextId = WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
                    break;
                case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                case PURCHASE_MODE_CONTEXT_MENU:
                    if (actor != null && actor.isDragValidOnCurrentTile) {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, false);
                        nextId = WidgetId.EDIT_CONFIRM_BUTTON;

                    } else {
                        nextId = WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
                    }
                    break;
                case EDIT_CANCEL_BUTTON:
                    nextId = WidgetId.EDIT_CANCEL_BUTTON;
                    break;
                case EDIT_CONFIRM_BUTTON:
                    nextId = WidgetId.EDIT_CONFIRM_BUTTON;
                    break;
                case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
                    nextId = WidgetId.DOOBER.setSuffix(requiredCollectable.id);
                    break;
                case COMPLETE_BUILDING_POPUP:
                    int level = targetActor.userAsset.getLevel();
                    // hasCollectables is true when the state's collectables are not yet sufficient
                    // for the level. That case picks the close button; enough collectables picks
                    // the complete button.
                    boolean hasCollectables = !targetActor.userAsset.getState().areCollectablesSufficient(level);
                    nextId = hasCollectables ? WidgetId.CLOSE_BUTTON:WidgetId.COMPLETE_ASSET_BUTTON;
                    break;
                case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                    // Without required collectables the pointer stays on the target actor.
                    nextId = isCollectableTask ? WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.name): currentWidgetId;
                    break;
                case CLOSE_BUTTON:
                case COMPLETE_ASSET_BUTTON:
                    nextId = currentWidgetId;
                    break;
                default:
                    nextId = super.getNextWidgetId();
            }
        } else {
            nextId = super.getNextWidgetId();
        }
        return nextId;
    }

    /**
     * Runs when the current widget can no longer be seen. With the shop closed and outside
     * purchase mode, the widget that vanished tells what the player did. In purchase mode, losing
     * the target selection resets. With the shop open, the pointer goes to the category button,
     * the asset's shop item or the return button, depending on which window shows.
     */
    protected void nextWidgetNotVisible() {
        Actor shopPopup = KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);
        if (shopPopup == null) {
            if (!KiwiGame.gameStage.purchaseMode) {
                switch (currentWidgetId) {
                    case EDIT_CANCEL_BUTTON:
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                        // The cancel button disappearing after the confirm step marks the task
                        // complete.
                        GuidedTaskGroup.completedTaskList.add(this);
                        break;
                    case EDIT_CONFIRM_BUTTON:
                        // The confirm button disappearing means placement finished, so the target
                        // is searched again when none is visible.
                        if(targetActor == null || !Utility.ActorUtils.isVisible(targetActor))
                            checkForExistingActor();
                        if (targetActor != null && Utility.ActorUtils.isVisible(targetActor)) {
                            setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
                        } else {
                            // A forced task that still has no visible target deactivates the game
                            // and refocuses before resetting.
                            if(guidedTask.isForced){
                                GuidedTaskGroup.forceDeactivateGame();
                                focus();
                            }
                            reset();
                        }
                        break;
                    case MARKET_CATEGORY_BUTTON:
                    case MARKET_ITEM_PANEL:
                    case RETURN_BUTTON:
                    case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                    case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                        reset();
                        break;
                    // Close leads to the actor that produces the missing collectable, while a
                    // doober or the complete button leads back to the target actor.
                    case CLOSE_BUTTON:
                        setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR);
                        break;
                    case DOOBER:
                    case COMPLETE_ASSET_BUTTON:
                        setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
                        break;
                }
            } else if (!targetAssetSelected()) {
                reset();
            }
        } else {
            Shop shop = (Shop) shopPopup;
            Actor shopCategoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_CATEGORY_WINDOW);
            if (shopCategoryWindow != null) {
                setCurrentWidget(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
            } else {
                // When the shop already shows the target category, the item is pointed at if
                // found; if it is missing, nothing changes.
                if (category.equals(shop.selectedCategory)) {
                    Actor shopItem = shop.getShopItem(category.id, asset.id);
                    if (shopItem != null) {
                        setCurrentWidget(shopItem, WidgetId.MARKET_ITEM_PANEL);
                    }
                } else {
                    setCurrentWidget(WidgetId.RETURN_BUTTON);
                }
            }
        }
    }

    /**
     * Starts on the target actor only when one was found and is visible; otherwise the guidance
     * begins at the HUD market button.
     */
    protected WidgetId getFirstWidgetId() {
        return targetActor != null && Utility.ActorUtils.isVisible(targetActor) ? WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR : WidgetId.HUD_MARKET_BUTTON;
    }

    public GuidedTaskDirectedPointer attachPointer(Actor actor) {
        GuidedTaskDirectedPointer directedPointer = super.attachPointer(actor);

        // In edit mode the pointer for the edit buttons and the purchase actor is activated
        // straight away.
        if (directedPointer != null && KiwiGame.gameStage.editMode) {
            switch (currentWidgetId) {
                case EDIT_CANCEL_BUTTON:
                case EDIT_CONFIRM_BUTTON:
                case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                    directedPointer.activate();
                    break;
            }
        }
        return directedPointer;
    }
    @Override
    protected void updateNarrationContainer() {
        // Chooses the narration text: 1 for collectable and placement steps, 2 for doober and
        // confirm, 3 for cancel, 0 otherwise.
        switch(currentWidgetId){
            case DOOBER:
            case EDIT_CONFIRM_BUTTON:
                currentDescriptionIndex = 2;
                break;
            case EDIT_CANCEL_BUTTON:
                currentDescriptionIndex = 3;
                break;
            case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
            case PURCHASE_MODE_CONTEXT_MENU:
            case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                currentDescriptionIndex = 1;
                break;
            default:
                currentDescriptionIndex = 0;
        }
        super.updateNarrationContainer();
    }

    @Override
    public void focus() {
        super.focus();
        // Forced tasks set the HUD active and pass the active mode HUD to setTouchable after
        // focusing.
        if(guidedTask.isForced){
            GuidedTaskGroup.setHudActive(true);
            GuidedTaskGroup.setTouchable(KiwiGame.uiStage.activeModeHud, true, false);
        }
    }
}
