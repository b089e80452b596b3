/*
 * An animated actor that moves the player to another game location once its user asset reaches its
 * last state. This is checked right after a state transition and again on every tap. Outside edit
 * mode, reaching that state also notifies asset-inspect quest tasks. If such a task is present, a
 * per-asset preference flag is stored. The device app is then asked to switch location when the
 * portal's location differs from the current one.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class PortalActor extends AnimationActor {

    public static String PORTAL_PREFIX = "portal";
    /**
     * Key prefix; the asset id is appended to give one flag per portal asset.
     */
    public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
    
    /**
     * Resolved from the user asset on first use by getLocation and cached afterwards.
     */
    private GameLocation location;

    public PortalActor(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
    }

    public GameLocation getLocation() {
        // The lookup dereferences userAsset, so the first call needs it set; later calls return
        // the cached value.
        if (location == null) {
            location = GameLocation.getPortalLocation(userAsset.getAsset());
        }
        return location;
    }
    
    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState,
            Map<DbResource.Resource, Integer> stateTransitionCost, int dummyLevel) {
        super.afterStateTransition(prevState, currentState, stateTransitionCost, dummyLevel);
        
        switchLocation();
    }

    private void switchLocation() {
        // Both entry points lead here, so in edit mode, or before the last state, a tap does
        // nothing beyond the parent tap.
        if (!KiwiGame.gameStage.editMode && userAsset.getState().isLastState()) {
            // notify any asset inspect quest task
            boolean questTaskPresent = AssetInspectTask.notifyAction(userAsset.getAsset());
            if (questTaskPresent) {
                User.userPreferences.put(PORTAL_CLICKED_PREF_STRING + userAsset.getAsset().id, true);
            }

            // Reference comparison; no switch is requested when the portal leads to the location
            // already loaded.
            if (getLocation() != Config.CURRENT_LOCATION) {
                KiwiGame.deviceApp.switchLocation(getLocation());
            }
        }
    }

    @Override
    public void tap(int count) {
        super.tap(count);
        switchLocation();
    }
}
