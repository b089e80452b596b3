/*
 * Base guided task: it finds the target actors for its GuidedTask, points at each one with a
 * directed pointer in GuidedTaskGroup.mainGroup, and removes targets as progress arrives until
 * none remain, which marks it complete. activate picks targets by base activity type, pans the
 * camera to the lowest one, shows the narration and, for forced tasks, leaves only activeActors
 * touchable. directedPointerMap doubles as the target set, so a task whose guided task is not
 * directed has no targets. Subclasses hook in through activateNextWidget and getFreePointer.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Task{
	
	/**
	 * Its keys are the current targets, and completion is judged by this map becoming empty;
	 * entries are only created when guidedTask.isDirected.
	 */
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
	/**
	 * The state each target had at activation: an AssetState for the ASSET_ACTIVITY and EXPANSION
	 * base types, null otherwise.
	 */
	protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();
	public GuidedTask guidedTask;
	/**
	 * Index of the next narration line; updateNarrationContainer advances it.
	 */
	protected int currentDescriptionIndex = 0;
	protected int quantity;
	protected int actualQuantity = 0;//accumulated quantity for resource and collectable tasks
	/**
	 * The actors that focus() re-enables for forced tasks; this can be wider than the pointed
	 * targets, for example every actor of an asset or the second border actors.
	 */
	protected Set<Actor> activeActors = new HashSet<Actor>();
	private boolean isActivated = false;
	
	public Task(GuidedTask guidedTask, int quantity){
		this.guidedTask = guidedTask;
		this.quantity = quantity;
	}
	
	/**
	 * Both overloads map each matching actor to its distance from the origin and hand the map to
	 * setActiveActorsAndPointer.
	 */
	private void setActorsForAsset(Asset asset, boolean hasToTransition){
		List<PlaceableActor> actors = UserAsset.getActors(asset, hasToTransition);
		HashMap<PlaceableActor, Float> actorsDistanceFromOrigin = new HashMap<PlaceableActor, Float>();
		for(PlaceableActor pActor: actors)
			actorsDistanceFromOrigin.put(pActor, pActor.distanceFromOrigin());
		
		setActiveActorsAndPointer(actorsDistanceFromOrigin);
	}
	
	private void setActorsForAsset(List<Asset> assets, boolean hasToTransition){
		HashMap<PlaceableActor, Float> actorsDistanceFromOrigin = new HashMap<PlaceableActor, Float>();
		for(Asset asset:assets){
			List<PlaceableActor> actors = UserAsset.getActors(asset, hasToTransition);
			for(PlaceableActor pActor: actors)
				actorsDistanceFromOrigin.put(pActor, pActor.distanceFromOrigin());
		}
		
		setActiveActorsAndPointer(actorsDistanceFromOrigin);
	}

	/**
	 * The first quantity entries, in the order given by Utility.entriesSortedByValues, get a
	 * recorded state and a pointer; for example, quantity 2 with five actors points at two, yet
	 * all five become activeActors.
	 */
	private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> actorsDistanceFromOrigin) {
		int i = 0;
		Set<Map.Entry<PlaceableActor, Float>> entriesSortedByValues = Utility.entriesSortedByValues(actorsDistanceFromOrigin);
		for(Map.Entry<PlaceableActor, Float> e: entriesSortedByValues){
			if(i<quantity){
				stateMap.put(e.getKey(), getCurrentState(e.getKey()));
				addPointer(e.getKey());
				i++;
			}
			activeActors.addAll(actorsDistanceFromOrigin.keySet());
		}
	}
	
	private Object getCurrentState(Actor actor){
		Object state = null;
		switch (guidedTask.getBaseActivityTaskType()) {
			case ASSET_ACTIVITY:
			case EXPANSION:
				PlaceableActor pActor = (PlaceableActor)actor;
				AssetState assetstate = pActor.userAsset.getState();
				state = assetstate; 
				break;

			default:
				break;
		}
		
		return state;
		
	}
	
	
	/**
	 * Returns true for every actor unless the type is ASSET_ACTIVITY, RESOURCE_ACTIVITY or
	 * COLLECTABLE_ACTIVITY, so for the other types update removes the first target it meets.
	 */
	protected boolean hasStateChanged(Actor actor){
		boolean result = true;
		
		switch (guidedTask.getActivityTaskType()) {
			case ASSET_ACTIVITY:
			case RESOURCE_ACTIVITY:
			case COLLECTABLE_ACTIVITY:
				result = false;
				break;
	
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Returns true once no pointers remain, and with no targets at all it reports completion
	 * straight away. For resource and collectable tasks, progress accumulates first: with quantity
	 * 10, updates of 4 and 4 return false, and a third update reaches 12 and removes one target.
	 */
	public boolean update(int quantity){
		Set<Actor> taskActors = getAllActors();
		for(Actor actor: taskActors){
			if(hasStateChanged(actor)){
				remove(actor);
				// Returning right after the removal keeps the loop from stepping on over a key set
				// that has just changed; the break below has the same role.
				return directedPointerMap.isEmpty();
			}
		}
		
		if (guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY
				|| guidedTask.getActivityTaskType() == ActivityTaskType.COLLECTABLE_ACTIVITY) {
			actualQuantity += quantity;

			if (this.quantity > actualQuantity) {
				return false;
			}

		}

		if (!taskActors.isEmpty()) {
			for (Actor actor : taskActors) {
				remove(actor);
				break;
			}
		}
		
		return directedPointerMap.isEmpty();
	}

	/**
	 * Returns the map's live key set, not a copy, so callers must not remove targets while
	 * iterating over it.
	 */
	public Set<Actor> getAllActors(){
		return directedPointerMap.keySet();
	}

	/**
	 * Every base type currently gets a pointer in mainGroup placed RIGHTCENTER; subclasses
	 * override this to choose otherwise.
	 */
	protected GuidedTaskDirectedPointer getFreePointer() {
		ActivityTaskType type = guidedTask.getBaseActivityTaskType();
		switch(type) {
			case EXPANSION:
				return getFreePointer(GuidedTaskGroup.mainGroup, RelativePosition.RIGHTCENTER);
				
			default:
				return getFreePointer(GuidedTaskGroup.mainGroup, RelativePosition.RIGHTCENTER);
		}
	}
	
	protected void addPointer(Actor actor){
		if(guidedTask.isDirected){
			GuidedTaskDirectedPointer directionPointer = getFreePointer();
			directedPointerMap.put(actor, directionPointer);
			activeActors.add(actor);
		}
		
	}
	
	/**
	 * Each call creates a fresh pointer, adds it to parent and shows it.
	 */
	protected GuidedTaskDirectedPointer getFreePointer(Group parent, RelativePosition actorRelativePosition) {
		GuidedTaskDirectedPointer directionPointer = new GuidedTaskDirectedPointer(actorRelativePosition);
		if(directionPointer.parent!=parent)
			parent.addActor(directionPointer);
		directionPointer.activate();
		return directionPointer;
	}
	
	/**
	 * Drops the actor from all three collections and takes its pointer out of the scene.
	 */
	protected void remove(Actor actor){
		stateMap.remove(actor);
		GuidedTaskDirectedPointer directionPointer = directedPointerMap.get(actor);
		if(directionPointer!=null){
			directedPointerMap.remove(actor);
			directionPointer.remove();
		}
		activeActors.remove(actor);
	}
	
	/**
	 * When directed, the actor must already be a key of directedPointerMap. The pointer stays
	 * attached but is hidden in edit mode or when the actor cannot be touched.
	 */
	public GuidedTaskDirectedPointer attachPointer(Actor actor){
		GuidedTaskDirectedPointer result = null;
		if(guidedTask.isDirected){
			result = directedPointerMap.get(actor);
			if(!KiwiGame.gameStage.editMode && Utility.isActorTouchable(actor))
				result.activate();
			else 
				result.deactivate();
			result.attach(actor);
		}
		return result;
	}
	
	/**
	 * Shows one more description per call; with three descriptions, the fourth call leaves the
	 * last text in place.
	 */
	protected void updateNarrationContainer(){
		String[] descriptions = guidedTask.getDescriptionList();
		if(descriptions!=null && currentDescriptionIndex<descriptions.length){
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrationText(descriptions[currentDescriptionIndex]);
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrator(guidedTask.narratorName);
			currentDescriptionIndex++;
		}
	}
	
	private void initializeUi(){
		GuidedTaskGroup.refreshUi();
		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
		updateNarrationContainer();
	}
	/**
	 * Reactivates the game and, for forced tasks, leaves only the task's actors touchable.
	 */
	public void focus(){
		GuidedTaskGroup.activateGame();
		if(guidedTask.isForced){
			GuidedTaskGroup.deactivateGame();
			for(Actor actor: activeActors){
				GuidedTaskGroup.setTouchable(actor, true, false);
			}
		}
	}
	
	/**
	 * Points at the task's targets, focuses the lowest one and shows the narration.
	 * @return true once the task is activated
	 */
	public boolean activate(){
		// Resource and collectable targets are DOOBER widgets suffixed with the resource name or
		// collectable id; base types not listed here select no targets.
		ActivityTaskType type = guidedTask.getBaseActivityTaskType();
		Actor actor;
		switch(type){
			case ASSET_ACTIVITY:
				Asset asset = (Asset)guidedTask.getTarget();
				setActorsForAsset(asset, false);
				break;
				
			case RESOURCE_ACTIVITY:
				DbResource.Resource resource = (DbResource.Resource)guidedTask.getTarget();
				actor = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
				if (actor != null)
					addPointer(actor);
				break;
				
			case COLLECTABLE_ACTIVITY:
				Collectable collectable = (Collectable) guidedTask.getTarget();
				actor = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(collectable.id));
				if (actor != null)
					addPointer(actor);
				break;
				
			case ASSET_INSPECT:
				asset = (Asset)guidedTask.getTarget();
				setActorsForAsset(asset, false);
				break;
			
			case WIDGET_ACTIVITY:
				WidgetId widgetId = (WidgetId)guidedTask.getTarget();
				actor = KiwiGame.uiStage.getWidget(widgetId);
				if(actor!=null)
					addPointer(actor);
				break;
		}
		
		// Picks the target with the smallest y; with no targets lowestActor stays null, and
		// GuidedTaskGroup.focus then does nothing.
		Set<Actor> taskActors = getAllActors();
		Actor lowestActor = null;
		for (Actor ac : taskActors){
			if (lowestActor == null)
				lowestActor = ac;
			if (ac.y < lowestActor.y)
				lowestActor = ac;
		}		
		
		GuidedTaskGroup.focus(lowestActor);
		initializeUi();
		
		focus();
		
		// Every path reaches this point and returns true.
		isActivated = true;
		return true;
		
	}

	/**
	 * Overridden by widget sequence tasks to move the pointer to the next widget.
	 */
	protected void activateNextWidget(){
		return;
	}

	public boolean isActivated() {
		return isActivated;
	}
	
	/**
	 * Adds the direct children of the game stage groups named Config.SECOND_BORDER_NAME to
	 * activeActors, so a forced focus also leaves them touchable.
	 */
	public void activateSecondBorderActors(){
		Set<Actor> secondBorderActors = new HashSet<Actor>();
		for(Group g : KiwiGame.gameStage.getGroups()){
			for(Actor a : g.getActors()){
				if(a.name != null && a.name.equals(Config.SECOND_BORDER_NAME )){
					secondBorderActors.add(a);
				}				
			}
		}
		activeActors.addAll(secondBorderActors);
	}
}
