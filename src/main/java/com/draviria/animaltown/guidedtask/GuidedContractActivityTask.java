/*
 * Guides the player through running a contract on a generator. The task target is read as a
 * Contractitem, and its asset's placed actors are searched for one whose state is "contract". From
 * that actor, the pointer moves to the first contract item in the contract popup, then the
 * collectable popup's complete button, the activity progress bar, and the speed-up popup's finish
 * button. getWidget resolves steps through a fall-through chain, and nextWidgetNotVisible either
 * marks the task complete or sends the pointer back to whichever popup is open.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;

class GuidedContractActivityTask extends WidgetSequenceTask {
    /**
     * Set only in activate. Every later method dereferences it, and activate skips the superclass
     * when it stays null.
     */
    private PlaceableActor placeableActor;
    /**
     * State of the chosen actor at activation, compared with the current state in
     * nextWidgetNotVisible to judge progress.
     */
    private AssetState assetstate;

    public GuidedContractActivityTask(GuidedTask guidedTask, int bufferCount) {
        super(guidedTask,bufferCount);
    }

    @Override
    public boolean activate() {
        boolean ret = false;
        Contractitem contractitem = (Contractitem) guidedTask.getTarget();//getting contractitem
        Asset asset = contractitem.getAsset();//getting asset from contractitem
        List<PlaceableActor> placeableActors = UserAsset.getActors(asset,1,true);
        if(!placeableActors.isEmpty()){
            for(PlaceableActor actor : placeableActors){
                // There is no break, so each match overwrites the last and the final actor in the
                // list in the contract state is kept.
                if(actor.userAsset.getState().state.equals("contract")){
                       placeableActor = actor;
                       assetstate = actor.userAsset.getState();
                }
            }
            // With an empty list or no contract-state actor, ret stays false and the superclass is
            // never activated.
            if(placeableActor != null){
                ret = super.activate();
            }
        }
        return ret;
    }
    @Override
    protected Group getPointerGroup() {
        Group group;
        switch (currentWidgetId) {
            case CONTRACT_ITEM:
            case GENERATOR_COLLECTABLE_POPUP:
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                group = GuidedTaskGroup.popupGroup;
                break;
            default:
                group = super.getPointerGroup();
        }
        return group;
    }

    protected RelativePosition getPointerDirection() {
        RelativePosition position;
        switch (currentWidgetId) {
            case CONTRACT_ITEM:
                position = RelativePosition.TOPCENTER;
                break;

            default:
                position = super.getPointerDirection();
        }
        return position;
    }

    /**
     * Example: asking for CONTRACT_ITEM while the contract popup is closed but the collectable
     * popup is open yields that popup's complete button. The chain ends at super.getWidget with
     * the original widgetId. An id without a case returns null.
     */
    @Override
    protected Actor getWidget(WidgetId widgetId) {
        Actor widget = null;
        // When a lookup finds nothing, fall through to the next one
        switch (widgetId) {
            case CONTRACT_ITEM:
                Actor generatorContractpopup = KiwiGame.uiStage.getWidget(WidgetId.CONTRACT_POPUP);
                if (generatorContractpopup != null) {
                    Actor contractUpgrade = KiwiGame.uiStage.getWidget(WidgetId.UPGRADE_BUTTON);
                    if (contractUpgrade != null){
                        // Each lookup of the contract item while the popup is open passes its
                        // upgrade button to setTouchable with false.
                        GuidedTaskGroup.setTouchable(contractUpgrade, false, false);
                    }
                    // The actor is cast to GeneratorActor and its first craft item is used. It
                    // must therefore be a generator with at least one craft item, and
                    // getNextWidgetId picks the same item.
                    List<AssetContractitem> assetcontractitems = ((GeneratorActor) placeableActor).getAllCraftitems();
                    widget = KiwiGame.uiStage.getWidget((Group) generatorContractpopup, WidgetId.CONTRACT_ITEM.setSuffix(assetcontractitems.get(0).getContractitem().id));
                    break;
                }
            case GENERATOR_COLLECTABLE_POPUP:
                Actor collectablepop = KiwiGame.uiStage.getWidget(WidgetId.GENERATOR_COLLECTABLE_POPUP);
                if(collectablepop != null){
                    widget = KiwiGame.uiStage.getWidget((Group) collectablepop, WidgetId.COMPLETE_ASSET_BUTTON);
                    break;
                }

            case ACTIVITY_STATUS_PROGRESS_BAR:
                // The actor itself stands in for the progress bar, but only while its activity
                // status bar container is visible.
                if(placeableActor.activityStatus != null && Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)) {
                    widget = placeableActor;
                    break;
                }
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                widget = super.getWidget(widgetId);
                break;
            case GUIDED_CONTRACT_ACTIVITY_TASK_WIDGET_ACTOR:
                widget = placeableActor;
                break;
        }
        return widget;
    }

    @Override
    protected WidgetId getNextWidgetId() {
        WidgetId nextId = null;

        switch (currentWidgetId) {
            case CONTRACT_ITEM:
                nextId = WidgetId.GENERATOR_COLLECTABLE_POPUP;
                break;
            case GENERATOR_COLLECTABLE_POPUP:
                nextId = WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                nextId = WidgetId.SPEED_UP_POPUP;
                break;
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                nextId = WidgetId.SPEED_POPUP_FINISH_BUTTON;
                break;
            case GUIDED_CONTRACT_ACTIVITY_TASK_WIDGET_ACTOR:
                GeneratorActor generatorActor = (GeneratorActor)placeableActor;
                AssetContractitem assetContractitem = generatorActor.getAllCraftitems().get(0);
                Contractitem contractitem = assetContractitem.getContractitem();
                nextId = WidgetId.CONTRACT_ITEM.setSuffix(contractitem.id);
                break;
            default:
                nextId = super.getNextWidgetId();
        }
        return nextId;
    }

    @Override
    protected void nextWidgetNotVisible() {
        AssetState state = placeableActor.userAsset.getState();
        if (state != null && !assetstate.isJustAfter(placeableActor.userAsset.getState())) {
            if (state != null && placeableActor.isTransitioning) {
                GuidedTaskGroup.completedTaskList.add(this);
            } else {
                Actor generator = KiwiGame.uiStage.getWidget(WidgetId.GENERATOR_COLLECTABLE_POPUP);
                if(generator != null) {
                    setCurrentWidget(WidgetId.GENERATOR_COLLECTABLE_POPUP);
                }else {
                    Actor generatorContractpopup = KiwiGame.uiStage.getWidget(WidgetId.CONTRACT_POPUP);
                    if (generatorContractpopup != null) {
                        setCurrentWidget(WidgetId.CONTRACT_ITEM);
                    }else
                        if (state != null && state.name.equals("contract") && !placeableActor.isTransitioning) {
                            setCurrentWidget(WidgetId.GUIDED_CONTRACT_ACTIVITY_TASK_WIDGET_ACTOR);
                        } else {
                            reset();
                        }
                }
            }
        } else {
            GuidedTaskGroup.completedTaskList.add(this);
        }
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        // Guidance always begins at the generator actor found in activate.
        return WidgetId.GUIDED_CONTRACT_ACTIVITY_TASK_WIDGET_ACTOR;
    }

    @Override
    protected void updateNarrationContainer() {
        // Speed-up and progress bar steps use narration index 1; every other step uses 0.
        switch(currentWidgetId){
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
            case ACTIVITY_STATUS_PROGRESS_BAR:
                currentDescriptionIndex = 1;
                break;
            default:
                currentDescriptionIndex = 0;
        }
        super.updateNarrationContainer();
    }
}
