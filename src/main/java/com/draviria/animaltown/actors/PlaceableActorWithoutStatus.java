/*
 * A placeable actor that defers its activity-status setup. The no-argument initializer only
 * records whether the user asset can transition. The parent's full setup runs when a transition
 * actually starts and no status exists yet. Whenever the status is placed while the actor is not
 * transitioning, it is deactivated.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor {

    public PlaceableActorWithoutStatus(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource,Integer> stateTransitionCost){
        // Passing false lets the parent setup run here, just before the parent transition starts,
        // if no activity status was created earlier.
        initializeStateTransitions(false);
        super.startStateTransition(stateTransitionCost);
    }
    
    @Override
    protected void showNextActivityCallout() {
    	super.showNextActivityCallout();
    	// The status is placed again after the callout so placeActivityStatus can deactivate it
    	// while idle.
    	placeActivityStatus();
    }

    @Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }

    protected void initializeStateTransitions(boolean delayed) {
        if (userAsset != null) {
            canTransition = userAsset.canTransition();
            
            if (!delayed && activityStatus == null) {
                super.initializeStateTransitions();
            }
        }
    }

    @Override
    public void placeActivityStatus() {
        super.placeActivityStatus();
        if (activityStatus != null && !isTransitioning) {
            activityStatus.deactivate();
        }
    }
}
