/*
 * Guides the player to speed up the activity on one placed actor of the task's target asset. It
 * steps from the actor's activity status to its progress bar, the speed-up popup and its finish
 * button, with a side path to the complete button inside that actor's complete-building popup.
 * When no such actor exists, activate reports the speed-up action through QuestTask and does not
 * start the sequence. nextWidgetNotVisible reads the asset state to end the task or switch to
 * whichever step is on screen. update makes the actor untouchable again after the progress-bar
 * step opened it.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;

class GuidedSpeedUpTask extends WidgetSequenceTask {
    /**
     * The first actor returned for the target asset in activate; every later step reads it.
     */
    private PlaceableActor placeableActor;

    public GuidedSpeedUpTask(GuidedTask guidedTask, int doneSuccessfully) {
        super(guidedTask, doneSuccessfully);
    }

    @Override
    public boolean activate() {
        boolean didActivate = false;
        Asset asset = (Asset) guidedTask.getTarget();
        // Only the first returned actor is used.
        List<PlaceableActor> actors = UserAsset.getActors(asset, 1, false);
        if (actors.isEmpty()) {
            // With no actor found, the action is reported at once and didActivate stays false, so
            // the superclass sequence is never started.
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, asset, asset.getFirstState().getActivity());
        } else {
            placeableActor = actors.get(0);
            didActivate = super.activate();
        }
        return didActivate;
    }

    @Override
    protected Group getPointerGroup() {
        Group returnValue = null;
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
        switch (reactivate) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                returnValue = super.getWidget(reactivate);
                break;
            case COMPLETE_ASSET_BUTTON:
                // The complete button is searched only inside this actor's own complete-building
                // popup, found by suffixing the popup id with the actor's name.
                Actor widget = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(placeableActor.name));
                if (widget != null)
                    returnValue = KiwiGame.uiStage.getWidget((Group) widget, reactivate);
                break;
            case ACTIVITY_STATUS:
                returnValue = placeableActor;
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                if (placeableActor.activityStatus != null && Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)) {
                    returnValue = placeableActor;
                }
                break;

        }
        return returnValue;
    }

    @Override
    protected WidgetId getNextWidgetId() {
        WidgetId nextWidgetId = null;
        // The chain runs activity status, progress bar, speed-up popup, finish button; the finish
        // button maps to itself.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                nextWidgetId = WidgetId.SPEED_POPUP_FINISH_BUTTON;
                break;
            case COMPLETE_ASSET_BUTTON:
                // Maps to itself, so the complete-building branch has no further step.
                nextWidgetId = WidgetId.COMPLETE_ASSET_BUTTON;
                break;
            case ACTIVITY_STATUS:
                nextWidgetId = WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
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

    @Override
    protected void nextWidgetNotVisible() {
        AssetState assetState = placeableActor.userAsset.getState();
        // No state, "ready1" or "regenerate" ends the task.
        if (assetState == null || assetState.state.equals("ready1") || assetState.state.equals("regenerate")) {
            GuidedTaskGroup.completedTaskList.add(this);
        } else {
            // Otherwise the first step found on screen is chosen: the complete button if this
            // actor's popup is open; else, with no speed-up popup showing, the progress bar if it
            // is visible.
            Actor nextWidget = KiwiGame.uiStage.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(placeableActor.name));
            if (nextWidget != null) {
                setCurrentWidget(WidgetId.COMPLETE_ASSET_BUTTON);
            } else {
                nextWidget = KiwiGame.uiStage.getWidget(WidgetId.SPEED_UP_POPUP);
                // While the speed-up popup is showing, nothing changes and the current step is
                // kept.
                if (nextWidget == null) {
                    nextWidget = getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
                    if (Utility.ActorUtils.isVisible(nextWidget)) {
                        setCurrentWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
                        // The actor is made touchable so the progress bar step can be tapped;
                        // update turns this off again.
                        GuidedTaskGroup.setTouchable(placeableActor, true, true);
                    } else {
                        reset();
                    }
                }

            }
        }
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        return WidgetId.ACTIVITY_STATUS;
    }


    @Override
    public boolean update(int doneSuccessfully) {
        // placeableActor is null when activate found no actor.
        if (placeableActor != null) {
            GuidedTaskGroup.setTouchable(placeableActor, false, false);
        }
        return super.update(doneSuccessfully);
    }

    @Override
    protected void updateNarrationContainer() {
        switch (currentWidgetId) {
            // The progress bar step keeps the current description index and refreshes the
            // narration only while the bar's container is visible.
            case ACTIVITY_STATUS_PROGRESS_BAR:
                if (Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)) {
                    super.updateNarrationContainer();
                }
                break;
            default:
                currentDescriptionIndex = 0;
                super.updateNarrationContainer();
                break;
        }
    }
}
