/*
 * Ties a building to the citizen it spawns and to the spawned citizen actor. The citizen record is
 * looked up lazily from the building's asset. produceCitizen creates the actor on the building's
 * base tile, sets it celebrating and starts continuous animations on every actor linked to that
 * citizen. Production runs when state transitions are set up, if the asset is already past the
 * trigger activity's state. It also runs after a transition that follows the trigger activity, and
 * a popup is then scheduled if the citizen was not yet unlocked. delete removes the spawned actor
 * and resets those linked animations.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CitizenProducerActor extends AnimationActor {

    /**
     * Filled lazily by getCitizen; a null lookup result is retried on the next call.
     */
    private Citizen citizen;
    private CitizenActor producedCitizenActor;
    private HashMap<PopUp, Long> pendingNewCitizenPopups;

    public CitizenProducerActor(String name, TiledAsset defaultAsset,
            TiledAsset fallbackAsset, TileActor baseTile, boolean flipped) {
        super(name, defaultAsset, fallbackAsset, baseTile, flipped);
    }

    public Citizen getCitizen() {
        if (citizen == null) {
            citizen = Citizen.getCitizen(userAsset.getAsset());
        }
        return citizen;
    }

    @Override
    public void delete() {
        if (this.producedCitizenActor != null) {
            // Takes the spawned citizen off the stage before the linked animations are reset.
            KiwiGame.gameStage.removeActor(producedCitizenActor);
            
            Set<PlaceableActor> actors = getCitizen().getAllAssociatedActors();
            for (PlaceableActor actor : actors) {
                if (actor instanceof AnimationActor) {
                    ((AnimationActor)actor).resetAnimations();
                }
            }
        }
        super.delete();
    }

    private void setCitizenWaving() {
        // Does nothing until a citizen has been produced.
        if (producedCitizenActor != null) { 
            producedCitizenActor.setState(ActionActor.ActionActorState.CELEBRATING);
        }
    }

    public boolean produceCitizen() {
        boolean produced = false;
        if (getCitizen() != null) {
            // Overwrites any earlier reference, even with null when initialisation fails.
            this.producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile());
            if (producedCitizenActor != null) {
                setCitizenWaving();

                Set<PlaceableActor> actors = getCitizen().getAllAssociatedActors();
                for (PlaceableActor actor : actors) {
                    if (actor instanceof AnimationActor) {
                        ((AnimationActor)actor).initializeContinuousAnimations();
                    }
                }
                produced = true;
            }
        }
        return produced;
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        
        // produce the citizen if the triggering activity has already been completed
        AssetState citizenProducerState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
        AssetState currentState = userAsset.getState();
        // Covers buildings loaded in a state already past the trigger, where no transition will
        // fire to produce the citizen.
        if (currentState.isAfter(citizenProducerState)) {
            produceCitizen();
        }
    }

    @Override
    protected void afterStateTransition(AssetState prevState,
            AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int dummyLevel) {
        super.afterStateTransition(prevState, currentState, specialRewards, dummyLevel);

        Activity citizenProducerActivity = Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
        if (citizenProducerActivity.isNextActivity(prevState)) {
            if (getCitizen() != null) {
                // Read before produceCitizen, so the popup depends on the unlock status before
                // this production.
                boolean isNewlyUnlocked = !getCitizen().isUnlocked();
                if (produceCitizen() && isNewlyUnlocked) {
                    // The popup is shown NEW_CITIZEN_POPUP_DELAY milliseconds from now.
                    PopupGroup.getInstance().schedulePopUp(new NewCitizenPopup(getCitizen(), this),
                            System.currentTimeMillis() + Config.NEW_CITIZEN_POPUP_DELAY);
                }
            }
        } else {
            // Waving is checked only when the transition did not follow the trigger activity.
            Activity citizenWavingActivity = Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY); 
            if(citizenWavingActivity.isNextActivity(prevState)) {
                setCitizenWaving();
            }
        }
    }

    public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
        return pendingNewCitizenPopups;
    }
}
