/*
 * Building actor that overlays sprite animations on its own drawing. Two sources feed the shared
 * activeAnimations list: continuous animations defined for the asset's level, some unlocked only
 * once the current state has passed a given activity, and one animation per state, shown while a
 * state transition runs and cached by level and state. Images are added to the active-mode group
 * hidden, and this actor's draw positions and paints them itself, subject to zoom and frame-rate
 * limits. Pause, resume, flip and fades are passed to each overlay.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationActor extends DraggableActor {
	/**
	 * Cache of state animations keyed by level, then state; a null entry records that a state has
	 * no animation, so the lookup is not repeated.
	 */
	private Map<Integer, Map<AssetState, TextureAssetImage>> stateAnimations = new HashMap<Integer, Map<AssetState, TextureAssetImage>>();
	/**
	 * Continuous animations already created, so re-initialising never adds the same one twice.
	 */
	private Set<SpriteAnimation> continuousAnimations = new HashSet<SpriteAnimation>();
	/**
	 * Every overlay currently drawn and driven by this actor, from both sources.
	 */
	private List<TextureAssetImage> activeAnimations = new ArrayList<TextureAssetImage>();
	
	public AnimationActor(String name, TiledAsset asset, TiledAsset debugAsset, TileActor baseTile, boolean flip) {
		
		super(name, asset, debugAsset, baseTile, flip);
	}
	
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		initializeContinuousAnimations();
	}


	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> specialResources) {
		super.startStateTransition(specialResources);
		initializeStateAnimations();
	}
	protected void resetAnimations(){
		continuousAnimations.clear();
		activeAnimations.clear();
		initializeContinuousAnimations();
		initializeStateAnimations();
	}
	
	/**
	 * Takes down the overlay of the state just left at the current level but keeps it cached for
	 * reuse.
	 */
	protected void resetStateAnimations(AssetState previousState){
		
		Map<AssetState, TextureAssetImage> stateAnimationMap = stateAnimations.get(userAsset.getLevel());
		if(stateAnimationMap != null){
			
			TextureAssetImage textureAssetImage = stateAnimationMap.get(previousState);
			
			if(textureAssetImage != null){
			
				activeAnimations.remove(textureAssetImage);
				KiwiGame.gameStage.activeModeGroup.removeActor(textureAssetImage);
				textureAssetImage.pause();
			}
			
		}
	}
	/**
	 * Runs only during a transition, and reuses the cached image if that state was shown before at
	 * this level.
	 */
	public void initializeStateAnimations(){
		if(isTransitioning){
			AssetState assetState = userAsset.getState();
			
			int level = userAsset.getLevel();
			TextureAssetImage textureAssetImage = null;
			Map<AssetState, TextureAssetImage> stateAnimationMap;
			if(!stateAnimations.containsKey(level)){
				stateAnimationMap = new HashMap<AssetState, TextureAssetImage>();
				stateAnimations.put(level, stateAnimationMap);
			}else{
				stateAnimationMap = stateAnimations.get(level);
			}
			
			if(!stateAnimationMap.containsKey(assetState)){
				SpriteAnimation spriteAnimation = assetState.getAnimation(userAsset.getLevel());
				if(spriteAnimation != null){
					SpriteAsset spriteAsset = spriteAnimation.getAsset(true);
					
					
					textureAssetImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, name + " : " + spriteAnimation.getActivity());
					// Only a new image is turned to face the building's way; a reused one was
					// turned already.
					if(this.isFlipped) {
						textureAssetImage.flip();
					}
				}
				stateAnimationMap.put(assetState, textureAssetImage);
			}
			
			textureAssetImage = stateAnimations.get(level).get(assetState);
			if(textureAssetImage != null) {
				KiwiGame.gameStage.activeModeGroup.addActor(textureAssetImage);
				// Hidden so the group does not draw it itself; draw places and paints it at this
				// actor's position.
				textureAssetImage.visible = false;
				activeAnimations.add(textureAssetImage);
				textureAssetImage.resume();
			}
		}	
	}
	
	public void initializeContinuousAnimations(){
		
		Asset asset = userAsset.getAsset();
		List<SpriteAnimation> spriteAnimations = asset.getAnimations(userAsset.getLevel());
		if(spriteAnimations != null){
			
			for (SpriteAnimation spriteAnimation : spriteAnimations) {
				// An animation tied to an activity is created only once the current state comes
				// after that activity's state, so its overlay appears only after that stage of the
				// building's progress.
				if(spriteAnimation.isContinuous() && !continuousAnimations.contains(spriteAnimation)){
					SpriteAsset spriteAsset = null;
					if(spriteAnimation.getActivity() == null){
						spriteAsset = spriteAnimation.getAsset(true);
					}else{
						AssetState animationState = asset.getStateFromActivity(spriteAnimation.getActivity());
						AssetState currentState = userAsset.getState();
						if (currentState != null && currentState.isAfter(animationState)) {
							spriteAsset = spriteAnimation.getAsset(true);
						}
					}
					
					if(spriteAsset != null){
						TextureAssetImage textureAssetImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, name + " : " + spriteAnimation.getActivity());
						KiwiGame.gameStage.activeModeGroup.addActor(textureAssetImage);
						textureAssetImage.visible = false;
						activeAnimations.add(textureAssetImage);
						continuousAnimations.add(spriteAnimation);
						if(this.isFlipped) {
							textureAssetImage.flip();
						}
					}
				}
			}
			
			// Restarts the actor, and with it all overlays, once there is at least one.
			if(!activeAnimations.isEmpty()){
				resume();
			}
		}
	}
	

	@Override
	public void remove() {
		for (TextureAssetImage textureAssetImage : activeAnimations) {
			textureAssetImage.remove();
		}
		super.remove();
	}
	
	@Override
	protected void afterStateTransition(AssetState previousState, AssetState state, Map<DbResource.Resource, Integer> specialResources, int previousLevel) {
		
		// The old state's overlay goes first. After an upgrade both lists are cleared so the new
		// level's continuous animations are built from scratch by the call below.
		resetStateAnimations(previousState);
		super.afterStateTransition(previousState, state, specialResources, previousLevel);
		
		if(previousState.getActivity().id.equals(Activity.UPGRADE)){
			
			continuousAnimations.clear();
			activeAnimations.clear();			
		}
		initializeContinuousAnimations();
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha){
		
		super.draw(batch, parentAlpha);
		// Overlays and the activity status are drawn only up to half the minimum zoom value,
		// except for the spaceship house, which shows them at any zoom.
		if (KiwiGame.gameStage.camera.zoom > Config.MIN_ZOOM/2 && !(userAsset != null && userAsset.getAsset().id.equals(Config.SPACESHIP_HOUSE))) {
			//zoomed out too far: animations are drawn only for the spaceship house
		} else {
			// Below the frame-rate threshold the overlays are skipped but the status still draws.
			if(Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS) {
				
				for(int i = 0; i < activeAnimations.size(); i++) {
					TextureAssetImage textureAssetImage = activeAnimations.get(i);	
					if(textureAssetImage.isAnimating) {
						textureAssetImage.x = x-getAsset().originX;
						textureAssetImage.y = y;
						textureAssetImage.draw(batch, parentAlpha);
					}
				}
			} 
			// Drawn after the overlays so it sits on top; the override below stops it from being
			// drawn a second time.
			super.drawActivityStatus(batch, parentAlpha);
		}
	}
	
	/**
	 * Left empty so the status is drawn only from draw, where zoom is checked.
	 */
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		
	}
	
	@Override
	public void pause (){
		// Pauses every overlay, then restarts them for the spaceship house.
		super.pause();
		for(TextureAssetImage textureAssetImage : activeAnimations){
			textureAssetImage.pause();
		}
		if (userAsset != null && userAsset.getAsset().id.equals(Config.SPACESHIP_HOUSE)) {
			//the spaceship house keeps its animations running
			for(TextureAssetImage textureAssetImage : activeAnimations){
				textureAssetImage.start();
			}
		}
	}
	
	@Override
	public void resume (){
		super.resume();
		
		for(TextureAssetImage textureAssetImage : activeAnimations){
			textureAssetImage.resume();
		}
	}
	
	@Override
	public void flip() {
		super.flip();
		// activeAnimations is assigned only after the superclass constructor returns, so a flip
		// made during that constructor would find it null.
		if(activeAnimations != null) {
			for (TextureAssetImage textureAssetImage : activeAnimations) {
				textureAssetImage.flip();
			}
		}
	}
	
	@Override
	public void fade(){
		super.fade();
		for (TextureAssetImage textureAssetImage : activeAnimations) {
			textureAssetImage.fade();
		}
	}

	@Override
	public void fadeIn(){
		super.fadeIn();
		for (TextureAssetImage textureAssetImage : activeAnimations) {
			textureAssetImage.fadeIn();
		}
	}
}
