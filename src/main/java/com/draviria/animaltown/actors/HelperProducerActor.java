/*
 * An animated building actor that creates a helper once one of its state transitions completes. It
 * reports the purchase to the server, starts a celebration for all helpers on the game stage, and
 * queues a popup announcing the new helper. When the building is deleted, the helper it produced
 * is removed from the helper registry, the server and the stage. The UI's resource display is then
 * refreshed. The produced helper actor is the state that links production and deletion.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class HelperProducerActor extends AnimationActor {

    /**
     * Helper actor from the last produceHelper call or from the setter; delete uses it to tear the
     * helper down together with the building.
     */
    private HelperActor producedHelperActor;
    private HashMap<PopUp, Long> pendingNewCitizenPopups;
    /**
     * Kept after produceHelper returns so afterStateTransition can pass the same helper to the
     * announcement popup.
     */
    private Helper helper;
    

    public HelperProducerActor(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
    }

	public Helper getCitizen(){
    	return null;
    }

    @Override
    public void delete() {
        // Only a building that holds a produced helper has one to remove, and this runs before
        // super.delete so the helper is gone first.
        if(producedHelperActor != null) {
            Helper.removeHelperActor(producedHelperActor);
            ServerApi.takeAction(ServerAction.HELPER_REMOVE, producedHelperActor, null, null, true);
            KiwiGame.gameStage.removeActor(producedHelperActor);
            KiwiGame.uiStage.updateResources();
        }
        super.delete();
    }

    public HelperActor getHelperProducerActor(){
        return producedHelperActor;
    }
    
    public void setHelperProducerActor(HelperActor helperActor){
    	this.producedHelperActor = helperActor;
       
    }
    
    private void setCitizenWaving(){
    }    

    public boolean produceHelper(){
        helper = getCitizen();
        // The new helper is spawned on this building's base primary tile.
        producedHelperActor = helper.initialize(this.getBasePrimaryTile(), false);
        // The purchase is reported before the result is checked; the method returns true only when
        // initialize gave back an actor.
        ServerApi.takeAction(ServerAction.HELPER_PURCHASE, producedHelperActor, null, null, true);    		
        return producedHelperActor != null;
    }
   
    @Override
    public void initializeStateTransitions() {
    	super.initializeStateTransitions();
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource,Integer> specialRewards, int dummyLevel){

		super.afterStateTransition(prevState, currentState, specialRewards, dummyLevel);

        Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
		
    	// Runs after the parent's transition handling, so the helper exists before the celebration
    	// starts and before the popup that receives it is queued.
    	produceHelper();
    	KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
        PopupGroup.getInstance().addPopUpToWaitQ(new NewAnimalHelperPopup(helper,this));
    }

	public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
		return pendingNewCitizenPopups;
	}


}
