/*
 * Walks the player through one border asset, then a fixed chain of widgets: the chosen border
 * actor, the complete-asset button, its progress bar, the speed-up popup and its finish button.
 * activate first picks the target actor from all border assets and registers every border actor as
 * active, then hands off to the superclass sequence. The overridden hooks give each step its
 * widget, pointer group, pointer direction and narration text index. nextWidgetNotVisible reads
 * the target's state to finish the task, jump back to the complete button, or reset.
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
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GuidedExpansionTask extends WidgetSequenceTask {
    /**
     * The border actor the pointer targets, chosen in setPlaceableActor; it stays null when there
     * are fewer than two border actors or quantity is not positive.
     */
    private PlaceableActor placeableActor;

    public GuidedExpansionTask(GuidedTask guidedTask, int doneSuccessfully) {
        super(guidedTask, doneSuccessfully);
    }

    @Override
    public boolean activate() {
        // Runs before super.activate so placeableActor and activeActors are already filled when
        // the sequence starts.
        setPlaceableActor();
        activateSecondBorderActors();
        return super.activate();
    }

    private void setPlaceableActor() {
        List<Asset> assets = AssetHelper.getBorderAssets();
        // Keyed by actor, so an actor returned for two assets is stored once, with the distance
        // from its last put.
        HashMap<PlaceableActor, Float> placeableActorFloatHashMap = new HashMap<PlaceableActor, Float>();
        for (Asset asset : assets) {
            List<PlaceableActor> actors = UserAsset.getActors(asset, true);
            for (PlaceableActor actor : actors) {
                placeableActorFloatHashMap.put(actor, actor.distanceFromOrigin());
            }
        }
        // index counts how many entries past the skipped one have been taken, up to quantity.
        int index = 0;
        boolean staring = true;
        // Border actors ordered by distance from origin; the nearest one is skipped
        for (Map.Entry<PlaceableActor, Float> entry : Utility.entriesSortedByValues(placeableActorFloatHashMap)) {
            if (staring) {
                staring = false;
                continue;
            }
            // placeableActor is overwritten on each taken entry, so it ends as the last one taken.
            // For example, with quantity 2 and sorted entries A, B, C, D: A is skipped, B and then
            // C are assigned, and placeableActor ends as C.
            if (index < quantity) {
                placeableActor = entry.getKey();
                index++;
            }
        }
        // All border actors go into activeActors, including the skipped and unchosen ones;
        // deactivativeBorderActors later makes these untouchable.
        activeActors.addAll(placeableActorFloatHashMap.keySet());
    }

    @Override
    protected Group getPointerGroup() {
        Group returnValue = null;
        // Popup steps are drawn on the popup group, so the pointer is placed there; board steps
        // use the superclass group.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                returnValue = GuidedTaskGroup.popupGroup;
                break;
            default:
                returnValue = super.getPointerGroup();
        }
        return returnValue;
    }

    @Override
    protected Actor getWidget(WidgetId reactivate) {
        Actor returnValue = null;
        // Ids not listed here return null, and so does the progress bar while it is hidden.
        switch (reactivate) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                returnValue = super.getWidget(reactivate);
                break;
            case COMPLETE_ASSET_BUTTON:
                returnValue = super.getWidget(reactivate);
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                // The progress bar is on the game stage, so the actor stands for it while its
                // container is visible.
                if (placeableActor.activityStatus != null && Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)) {
                    returnValue = placeableActor;
                }
                break;
            case GUIDED_EXPANSION_ACTIVITY_TASK_WIDGET_ACTOR:
                returnValue = placeableActor;
                break;

        }
        return returnValue;
    }

    @Override
    protected WidgetId getNextWidgetId() {
        WidgetId nextWidgetId = null;
        // From getFirstWidgetId the chain runs actor, complete button, progress bar, speed-up
        // popup, finish button; the finish button maps to itself, so the chain stops there.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                nextWidgetId = WidgetId.SPEED_POPUP_FINISH_BUTTON;
                break;
            case COMPLETE_ASSET_BUTTON:
                nextWidgetId = WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
                break;
            case GUIDED_EXPANSION_ACTIVITY_TASK_WIDGET_ACTOR:
                nextWidgetId = WidgetId.COMPLETE_ASSET_BUTTON;
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                nextWidgetId = WidgetId.SPEED_UP_POPUP;
                break;
            default:
                nextWidgetId = super.getNextWidgetId();
                break;
        }
        return nextWidgetId;
    }

    /**
     * Undoes the touch state for every actor collected in setPlaceableActor.
     */
    public void deactivativeBorderActors() {
        for (Actor actor : activeActors) {
            GuidedTaskGroup.setTouchable(actor, false, false);
        }
    }

    @Override
    protected void nextWidgetNotVisible() {
        AssetState assetState = placeableActor.userAsset.getState();
        // A null state on the chosen actor's asset counts as finished.
        if (assetState == null) {
            GuidedTaskGroup.completedTaskList.add(this);
        } else {
            // Otherwise the task is also done once the target asset has any actor. Failing that,
            // the flow goes back to the complete button if the stage shows it, or else starts
            // over.
            List<PlaceableActor> actors = UserAsset.getActors((Asset) guidedTask.getTarget(), true);
            if (actors != null && actors.size() > 0) {
                GuidedTaskGroup.completedTaskList.add(this);
            } else {
                Actor nextWidget = KiwiGame.uiStage.getWidget(WidgetId.COMPLETE_ASSET_BUTTON);
                if (nextWidget != null) {
                    setCurrentWidget(WidgetId.COMPLETE_ASSET_BUTTON);
                } else {
                    reset();
                }
            }
        }
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        return WidgetId.GUIDED_EXPANSION_ACTIVITY_TASK_WIDGET_ACTOR;
    }


    @Override
    protected RelativePosition getPointerDirection() {
        RelativePosition pointerDirection;
        // Popup steps get the pointer on the right; every other step points at the centre.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                pointerDirection = RelativePosition.RIGHTCENTER;
                break;
            default:
                pointerDirection = RelativePosition.CENTER;
        }
        return pointerDirection;
    }

    @Override
    protected void updateNarrationContainer() {
        // The speed-up steps and the progress bar use the second narration text; every other step
        // uses the first.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
            case ACTIVITY_STATUS_PROGRESS_BAR:
                currentDescriptionIndex = 1;
                super.updateNarrationContainer();
                break;
            default:
                currentDescriptionIndex = 0;
                super.updateNarrationContainer();
                break;
        }
    }
}
