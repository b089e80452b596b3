/*
 * Computes drawing order (zOrder) for actors placed on an isometric tile grid. For ordinary placed
 * actors it keeps a static dependency map from each actor to the actors that must get a lower
 * zOrder. That map is filled either by a full diagonal scan of the grid or step by step as actors
 * are added, moved or removed. A depth-first walk of the map then hands out evenly spaced zOrder
 * values. Action actors instead get a zOrder placed just above or below their neighbours, found by
 * the same diagonal tile walks; when Config.USER_NEW_ISOMETRIC_IMPLEMENTATION is set, both update
 * entry points skip all of this and ask the game stage to sort the object group.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IsometricRenderer {
	/**
	 * Action codes: updateDependencyMap handles REMOVE, ADD and MOVE, and
	 * updateZOrderForActionActor handles ADD and WALK; any other code matches no case in the
	 * switch.
	 */
	public static final int ACTION_REMOVE = 0;
	public static final int ACTION_ADD = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_WALK = 3;
	
	/**
	 * Number of tiles read per diagonal walk in getBelowActors for unlisted classes and in
	 * getMaxZOrder for every class; getAboveActors and getMinZOrder use it too but read MAX_HEIGHT
	 * + 2 tiles per walk.
	 */
	private static final int MAX_HEIGHT = 4;
	private static final int MAX_HEIGHT_ACTION_ACTOR = 4;
	/**
	 * Gap between consecutive zOrder values handed out by the sort, so an action actor set to a
	 * neighbour's zOrder plus or minus one lands between two sorted actors instead of on one.
	 */
	private static final int Z_ORDER_INCREMENT = 10;
	
	/**
	 * Maps each actor to the set of actors that must receive a lower zOrder than it; an actor with
	 * nothing below is still stored with an empty set so the sort reaches it. Paths are never
	 * stored.
	 */
	private static Map<PlaceableActor, Set<PlaceableActor>> dependancyMap = new HashMap<PlaceableActor, Set<PlaceableActor>>();
	/**
	 * Scan depth for getBelowActors keyed by exact runtime class; classes missing here, including
	 * subclasses of the listed ones, fall back to MAX_HEIGHT.
	 */
	private static Map<Class, Integer> classHeightMap = new HashMap<Class, Integer>();
	/**
	 * When false, addToDependencyMap ignores any call where either side is an ActionActor.
	 */
	public static boolean includeActionActors = false;
	/**
	 * Next zOrder to hand out during a sort; reset to 10 at the start of each sort.
	 */
	private static int zOrder = 10;
	
	static {
		classHeightMap.put(BorderActor.class, 3);
		classHeightMap.put(SecondBorderActor.class, 2);
	}
	
	/**
	 * Empties only the map; visit flags on actors and tiles are not touched here.
	 */
	public static void clear(){
	    dependancyMap.clear();
	}
	
	/**
	 * Scans the world diagonally and populates the dependancy map
	 * for every placed actor found.*/
	
	public static void startDiamondScan(){
		// Grid bounds are inclusive at both ends, as the loops below compare with >= and <=.
		int  M1 = Config.MAP_START_X;
		int  M2 = Config.MAP_END_X;
		int  N1 = Config.MAP_START_Y;
		int  N2 = Config.MAP_END_Y;
		
		// Walks anti-diagonals k = x + y from the far corner (largest k) toward the origin, and
		// within each diagonal y runs from high to low. The upper y bound comes from MAP_END_Y and
		// x is capped by M2, which is MAP_END_X.
		for(int k = M2 + N2; k >= M1 + N1; k--){
			for(int y = N2; y >= N1;y--){
				
				// Each (k, y) pair fixes x on the diagonal, and pairs outside the map's x range
				// are skipped; for example, with x running 0 to 9, k = 15 and y = 3 give x = 12,
				// which is skipped.
				int x = k-y;
				
				if(x > M2 || x < M1){
					continue;
				}
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x,y);				
				
				// Tiles already marked, whether empty ones met earlier or tiles covered by an
				// actor handled in populateDependancyMap, are skipped, so a multi-tile actor is
				// entered from the scan only once.
				if(tileActor != null && !tileActor.isTileVisitedInDiamondScan){
					
					PlaceableActor dActor = ((TileActor)tileActor).placedActor;
									
					// An empty tile is just marked; an occupied one starts a recursive walk from
					// its actor.
					if(dActor == null){
						tileActor.isTileVisitedInDiamondScan = true;	
					}else{
						startCreatingDependencyList(dActor);
					}
					
				}		
               
			}
		}
	}
	
	/**
	 * The actor flag stops reprocessing when one actor is reached both from the scan and as a
	 * below actor of another; it is set before recursing, so a loop of below relations ends.
	 */
	private static void startCreatingDependencyList(PlaceableActor dActor){
		
		if(!dActor.isActorVisitedByDiamondScan){
			
			dActor.isActorVisitedByDiamondScan = true;
			populateDependancyMap(dActor);
		
		}
	}
	
	/**
	 * Marks all base tiles of the actor so the scan will not re-enter it from another of its
	 * tiles, then records an edge to each actor found below and recurses into it; with nothing
	 * below, the null call stores the actor with an empty set.
	 */
	private static void populateDependancyMap(PlaceableActor dActor){
		List<TileActor> placedOnTiles = dActor.allBaseTiles;
		
		for(TileActor tile : placedOnTiles){
			tile.isTileVisitedInDiamondScan = true;
		}
		
		Set<PlaceableActor> listPlacableActorsBelow = getBelowActors(dActor);
		
		if(listPlacableActorsBelow.size() == 0){
			addToDependencyMap(dActor, null);
		}else{
			for(PlaceableActor dActorBelow : listPlacableActorsBelow){
				addToDependencyMap(dActor, dActorBelow);
				startCreatingDependencyList(dActorBelow);
			}
		}		
	}
	
	/**
	 * Collects the other actors found by walking diagonally toward larger x and y from the edges
	 * of the actor's footprint. The first pass starts at leftX + k on row leftY for k = 0 up to
	 * and including getTilesX(); the second starts at column rightX on rows rightY + j for j below
	 * getTilesY(). Each walk reads at most maximumHeight tiles and stops at the map end; the set
	 * removes duplicates and the actor itself is left out.
	 */
	private static Set<PlaceableActor> getBelowActors(PlaceableActor placeableActor) {
		Integer maximumHeight = classHeightMap.get(placeableActor.getClass());
		if(maximumHeight == null) {
			maximumHeight = MAX_HEIGHT;
		}
		
		Set<PlaceableActor> set = new HashSet<PlaceableActor>();
		int leftX = placeableActor.leftCornerIsoX;
		int leftY = placeableActor.leftCornerIsoY;
		int rightX = placeableActor.rightCornerIsoX;
		int rightY = placeableActor.rightCornerIsoY;
		
		for(int k = 0; k <= placeableActor.getTilesX(); k++){
			
			int incX = leftX + k;
			int incY = leftY;
			while(incX <= Config.MAP_END_X && incY <= Config.MAP_END_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						set.add(actor);
					}
				}
				
				incX++;
				incY++;
				// Stops once maximumHeight tiles are read: with maximumHeight 4 and a start at x =
				// 5, tiles 5, 6, 7 and 8 are read and the walk ends when incX reaches 9.
				if(incX > leftX + k + maximumHeight - 1){
					break;
				}
			}
		}
		
		for(int j = 0; j < placeableActor.getTilesY(); j++){
			
			int incX = rightX;
			int incY = rightY + j;
			while(incX <= Config.MAP_END_X && incY <= Config.MAP_END_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						set.add(actor);
					}
				}
				
				incX++;
				incY++;
				// Same depth limit measured from rightX; as this walk starts at rightX for every
				// j, the bound does not shift with j.
				if(incX > rightX + maximumHeight - 1){
					break;
				}
			}
		}
		
		return set;
	}
	
	private static Set<PlaceableActor> getBelowActorsFor1x1Tile(PlaceableActor placeableActor) {
		Set<PlaceableActor> set = new HashSet<PlaceableActor>();
		int x = placeableActor.getBasePrimaryTile().isoX;
		int y = placeableActor.getBasePrimaryTile().isoY;
		TileActor tileActor;
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y + 1);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x + 1, y);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x + 1, y + 1);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y + 2);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x + 2, y);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x + 2, y + 2);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		return set;
	}
	
	private static Set<PlaceableActor> getAboveActorsFor1x1Tile(PlaceableActor placeableActor) {
		Set<PlaceableActor> set = new HashSet<PlaceableActor>();
		int x = placeableActor.getBasePrimaryTile().isoX;
		int y = placeableActor.getBasePrimaryTile().isoY;
		TileActor tileActor;
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y - 1);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x - 1, y);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x - 1, y - 1);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y - 2);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x - 2, y);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x - 2, y - 2);
		if(tileActor != null && tileActor.placedActor !=null) {
			set.add(tileActor.placedActor);
		}
		
		return set;
	}

	/**
	 * Mirror of getBelowActors toward smaller x and y, giving the actors that gain an edge onto
	 * this one. With old true it reads the old* corner fields, the footprint before a move. The
	 * first pass starts on column leftX - 1 at rows leftY - 1 - k for k = 0 up to and including
	 * getTilesY(); the second on columns rightX - 1 - j at row rightY - 1 for j below getTilesX();
	 * each walk stops at the map start.
	 */
	private static Set<PlaceableActor> getAboveActors(PlaceableActor placeableActor, boolean old) {
		Set<PlaceableActor> set = new HashSet<PlaceableActor>();
		
		int leftX;
		int leftY;
		int rightX;
		int rightY;
		
		if(old) {
			leftX = placeableActor.oldLeftCornerIsoX;
			leftY = placeableActor.oldLeftCornerIsoY;
			rightX = placeableActor.oldRightCornerIsoX;
			rightY = placeableActor.oldRightCornerIsoY;
		} else {
			leftX = placeableActor.leftCornerIsoX;
			leftY = placeableActor.leftCornerIsoY;
			rightX = placeableActor.rightCornerIsoX;
			rightY = placeableActor.rightCornerIsoY;
		}
		
		for(int k = 0; k <= placeableActor.getTilesY(); k++){
			
			int incX = leftX - 1;
			int incY = leftY - 1 - k;
			while(incX >= Config.MAP_START_X && incY >= Config.MAP_START_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						set.add(actor);
					}
				}
				
				incX--;
				incY--;
				// This limit lets MAX_HEIGHT + 2 tiles be read: from s = leftX - 1 with MAX_HEIGHT
				// 4, tiles s down to s - 5 are visited and the walk ends when incX reaches s - 6.
				if(incX < leftX - 1 - MAX_HEIGHT - 1){
					break;
				}
			}
		}
		
		for(int j = 0; j < placeableActor.getTilesX(); j++){
			
			int incX = rightX - 1 - j;
			int incY = rightY - 1;
			while(incX >= Config.MAP_START_X && incY >= Config.MAP_START_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						set.add(actor);
					}
				}
				
				incX--;
				incY--;
				// Same six-tile limit, measured from this walk's own start column rightX - 1 - j.
				if(incX < rightX - 1 - j - MAX_HEIGHT - 1){
					break;
				}
			}
		}
		
		return set;
	}
	
	/**
	 * Same walk as getBelowActors but always MAX_HEIGHT deep whatever the class, returning the
	 * highest zOrder seen, or 0 when no other actor is found or none has a positive zOrder.
	 */
	private static int getMaxZOrder(PlaceableActor placeableActor) {

		int leftX = placeableActor.leftCornerIsoX;
		int leftY = placeableActor.leftCornerIsoY;
		int rightX = placeableActor.rightCornerIsoX;
		int rightY = placeableActor.rightCornerIsoY;
		int maxZOrder = 0;
		
		for(int k = 0; k <= placeableActor.getTilesX(); k++){
			
			int incX = leftX + k;
			int incY = leftY;
			while(incX <= Config.MAP_END_X && incY <= Config.MAP_END_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						if(actor.zOrder > maxZOrder) {
							maxZOrder = actor.zOrder;
						}
					}
				}
				
				incX++;
				incY++;
				if(incX > leftX + k + MAX_HEIGHT - 1){
					break;
				}
			}
		}

		for(int j = 0; j < placeableActor.getTilesY(); j++){
			
			int incX = rightX;
			int incY = rightY + j;
			while(incX <= Config.MAP_END_X && incY <= Config.MAP_END_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						if(actor.zOrder > maxZOrder) {
							maxZOrder = actor.zOrder;
						}
					}
				}
				
				incX++;
				incY++;
				if(incX > rightX + MAX_HEIGHT - 1){
					break;
				}
			}
		}
		
		return maxZOrder;
		
	}
	
	/**
	 * Same walk as getAboveActors on the current corners, returning the lowest zOrder seen, or
	 * Integer.MAX_VALUE when no other actor is found.
	 */
	private static int getMinZOrder(PlaceableActor placeableActor) {
		int minZOrder = Integer.MAX_VALUE;
		
		int leftX = placeableActor.leftCornerIsoX;
		int leftY = placeableActor.leftCornerIsoY;
		int rightX = placeableActor.rightCornerIsoX;
		int rightY = placeableActor.rightCornerIsoY;
		
		for(int k = 0; k <= placeableActor.getTilesY(); k++){
			
			int incX = leftX - 1;
			int incY = leftY - 1 - k;
			while(incX >= Config.MAP_START_X && incY >= Config.MAP_START_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						if(actor.zOrder < minZOrder) {
							minZOrder = actor.zOrder;
						}
					}
				}
				
				incX--;
				incY--;
				if(incX < leftX - 1 - MAX_HEIGHT - 1){
					break;
				}
			}
		}
		
		for(int j = 0; j < placeableActor.getTilesX(); j++){
			
			int incX = rightX - 1 - j;
			int incY = rightY - 1;
			while(incX >= Config.MAP_START_X && incY >= Config.MAP_START_Y){
				
				TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY);
				
				if(tileActor != null){
					PlaceableActor actor;
					if(placeableActor instanceof ActionActor) {
						actor = tileActor.getPlaceableActor((ActionActor)placeableActor);
					} else {
						actor = tileActor.getPlaceableActor();
					}
					
					if(actor != null && placeableActor != actor){
						if(actor.zOrder < minZOrder) {
							minZOrder = actor.zOrder;
						} 
					}
				}
				
				incX--;
				incY--;
				if(incX < rightX - 1 - j - MAX_HEIGHT - 1){
					break;
				}
			}
		}
		
		return minZOrder;
	}
	
	/**
	 * Records that dependent must sort after dependentOn; a null dependentOn only makes sure
	 * dependent is a key, with an empty set if it is new.
	 */
	private static void addToDependencyMap(PlaceableActor dependent, PlaceableActor dependentOn){
		// paths are kept out of the dependency map
		if((dependentOn != null && dependentOn.isPath()) || (dependent != null && dependent.isPath())) {
			return;
		}
		
		// instanceof is false for null, so a null dependentOn alone never triggers this return.
		if(!includeActionActors && (dependentOn instanceof ActionActor || dependent instanceof ActionActor)){
			return;
		}
		
		Set<PlaceableActor> set = (Set<PlaceableActor>)dependancyMap.get(dependent);
		if(set == null){
			set = new HashSet<PlaceableActor>();
		}
		if(dependentOn != null ){
			// dependent doesnt depend on self!!!
			if (dependent!=dependentOn)
				set.add(dependentOn);
		}
		// The put is needed when the set was just created and changes nothing for an existing one.
		dependancyMap.put(dependent, set);
	}
	
	/**
	 * Drops one edge; nothing happens if dependent has no entry or the edge is absent, and the key
	 * stays even when its set becomes empty.
	 */
	private static void removeFromDependencyMap(PlaceableActor dependent, PlaceableActor dependentOn){
		Set<PlaceableActor> set = (Set<PlaceableActor>)dependancyMap.get(dependent);
		if(set != null){
			set.remove(dependentOn);
		}
	}
	
	/**
	 * Leaves dActor as a key with an empty set, creating the entry if needed, so later adds
	 * rebuild its dependencies from nothing.
	 */
	private static void emptyDependencyList(PlaceableActor dActor){
		PlaceableActor dependent = dActor;
		if(!dependancyMap.containsKey(dependent)){
			dependancyMap.put(dActor, new HashSet<PlaceableActor>());
		}
		dependancyMap.get(dActor).clear();
	}
	
	/**
	 * Drops dActor's key together with its set; other actors' sets are not searched here.
	 */
	private static void removeFromDependencyMap(PlaceableActor dActor){		
		dependancyMap.remove(dActor);
	}
	
	/**
	 * Updates the map for one actor and optionally asks the stage to reorder. Paths skip the map
	 * and are set to zOrder 0, below every value the sort hands out, which start at 10.
	 */
	public static void updateDependencyMap(PlaceableActor dActor, int action, boolean updateOrder) {
		
		// the new isometric implementation sorts the object group directly
		if (Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			if (updateOrder) {
				KiwiGame.gameStage.objectGroupSortChild(dActor);
			}
			return;
		}
		
		if(dActor.isPath()) {
			dActor.zOrder = 0;
			return;
		}
		
		if(Config.DEBUG){
			Gdx.app.debug(IsometricRenderer.class.getName(), "Updating Dependency Map............");
		}
		
		switch(action){
		
			case ACTION_REMOVE:
				// Removal: above actors found from the current corners lose their edge onto dActor
				// before its own entry goes, so this relies on the corner fields still describing
				// where the actor stood.
				for(PlaceableActor actor : getAboveActors(dActor, false)) {
					removeFromDependencyMap(actor, dActor);
				}
				removeFromDependencyMap(dActor);
				break;
			
			case ACTION_ADD:
				
				// Add: actors above gain an edge onto dActor and dActor gains one onto each actor
				// below; with nothing below it is still registered with an empty set so the sort
				// includes it.
				Set<PlaceableActor>aboveSet = getAboveActors(dActor, false);
				Set<PlaceableActor>belowSet = getBelowActors(dActor);
				
				for(PlaceableActor actor : aboveSet) {
					addToDependencyMap(actor, dActor);
				}
				
				if(belowSet != null && belowSet.size() != 0) {
					for(PlaceableActor actor : belowSet) {
						addToDependencyMap(dActor, actor);
					}
				} else {
					addToDependencyMap(dActor, null);
				}
				break;
			
			case ACTION_MOVE:
				
				// Move: this call comes first because the next scan reads the old* corner fields
				// and the later scans read the current ones; edges from actors around the old spot
				// are dropped, then edges are rebuilt around the new one.
				dActor.setNewCornerIsoCoordinates();
				
				for(PlaceableActor actor : getAboveActors(dActor, true)) {
					removeFromDependencyMap(actor, dActor);
				}
				
				aboveSet = getAboveActors(dActor, false);
				belowSet = getBelowActors(dActor);
				
				for(PlaceableActor actor : aboveSet) {
					addToDependencyMap(actor, dActor);
				}
				
				// Cleared after the above edges and before the below edges, so dActor keeps only
				// edges for its new spot; the above loop never touches dActor's own set because
				// getAboveActors leaves dActor out.
				emptyDependencyList(dActor);
				
				if(belowSet != null && belowSet.size() != 0) {
					for(PlaceableActor actor : belowSet) {
						addToDependencyMap(dActor, actor);
					}
				} else {
					addToDependencyMap(dActor, null);
				}
				
				break;
		}
		
		// Even when the action matched no case, the stage is asked to reorder if updateOrder is
		// set.
		if(updateOrder) {
			KiwiGame.gameStage.reOrderAssetList();
		}
		
	}
	
	/**
	 * Places an action actor between neighbours by reading their zOrders, without touching the
	 * dependency map. ADD always re-sorts the actor in the object group; WALK re-sorts only when
	 * its zOrder changed.
	 */
	public static void updateZOrderForActionActor(ActionActor aActor, int action, boolean updateOrder) {
		// the new isometric implementation sorts the object group directly
		if(Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			KiwiGame.gameStage.objectGroupSortChild(aActor);
			return;
		}
		
		switch(action){
				
			case ACTION_ADD:
				int minZOrder = IsometricRenderer.getMinZOrder(aActor);
				int maxZOrder = IsometricRenderer.getMaxZOrder(aActor);
				
				updateZOrder(aActor, minZOrder, maxZOrder);
				
				KiwiGame.gameStage.objectGroupSortChild(aActor);
				
				break;

			case ACTION_WALK:
				
				int oldZOrder = aActor.zOrder;
				// The corner fields are refreshed before the neighbour scans, which read the
				// current corners.
				aActor.setNewCornerIsoCoordinates();
				
				minZOrder = IsometricRenderer.getMinZOrder(aActor);
				maxZOrder = IsometricRenderer.getMaxZOrder(aActor);
				
				updateZOrder(aActor, minZOrder, maxZOrder);
				
				if(oldZOrder != aActor.zOrder) {
					KiwiGame.gameStage.objectGroupSortChild(aActor);
				}
				
				break;
		}
	}
	
	/**
	 * Picks a zOrder in order of precedence: the tile rule below for action actors, then one above
	 * the highest actor below, then one below the lowest actor above, else the current value
	 * stays. Example: max 30 gives 31; max 0 and min 20 give 19. A result below 1 becomes 5, so
	 * min 1 gives 0 and then 5.
	 */
	private static void updateZOrder(PlaceableActor dActor, int minZOrder, int maxZOrder) {
		// on a walkable tile without a path, draw just above the actor placed on that tile
		if(dActor instanceof ActionActor) {
			TileActor baseTile = dActor.getBasePrimaryTile();
			if(baseTile.placedActor != null && baseTile.isWalkable() && !baseTile.hasPath()) {
				dActor.zOrder = baseTile.placedActor.zOrder + 1;
				return;
			}
		}
		
		// A maxZOrder of 0 stands for no actor below, so neighbours below that all have zOrder 0,
		// such as paths, count as none.
		if(maxZOrder != 0) {
			dActor.zOrder = maxZOrder + 1;
		} else if(minZOrder != Integer.MAX_VALUE) {
			dActor.zOrder = minZOrder - 1;
		}
		
		if(dActor.zOrder < 1) {
			dActor.zOrder = 5;
		}
		
	}
	
	/**
	 * Returns every actor reachable from the map's keys in dependency order and rewrites their
	 * zOrder as 10, 20, 30 and so on. Example: if A depends on B and B on C and the walk starts at
	 * A, it reaches C first, so C gets 10, B 20 and A 30. The relative order of actors with no
	 * link between them follows HashMap iteration order.
	 */
	public static List<PlaceableActor> getSortedListFromDependencyMap(){
	    
	    zOrder = 10;
	    
		Gdx.app.debug(IsometricRenderer.class.getName(), "Getting Sorted List from Dependency Map.......");
		List<PlaceableActor> sortedAssetList = new ArrayList<PlaceableActor>();
		Iterator it = dependancyMap.entrySet().iterator();
		while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	        PlaceableActor actor = (PlaceableActor) pairs.getKey();
	        // Actors already placed by the recursion from an earlier key are skipped.
	        if(!actor.isVisitedInDependencyMap){
	            addToSortedList(sortedAssetList, actor);
	        }
	    }
		// Each actor marked during the walk is also appended, so clearing the flags of the list
		// resets all marks for the next sort.
		reSetsVisitedFlag(sortedAssetList);
		return sortedAssetList;
	}
	
	/**
	 * Post-order depth-first step: the flag is set on entry, so an actor met again around a loop
	 * of dependencies is skipped, and its place within the loop depends on where the walk entered.
	 * Each dependency, whether or not it is a key itself, is appended before actor.
	 */
	private static void addToSortedList(List<PlaceableActor> sortedAssetList, PlaceableActor actor){
	    actor.isVisitedInDependencyMap = true;
	    Set<PlaceableActor> set = dependancyMap.get(actor);
		if(set != null && set.size() != 0){
			for(PlaceableActor dependentOnActor : set){
				if(!dependentOnActor.isVisitedInDependencyMap){
					addToSortedList(sortedAssetList, dependentOnActor);
				}
			}
		}
		sortedAssetList.add(actor);
		actor.zOrder = zOrder;
		zOrder += Z_ORDER_INCREMENT;
		return;
	}
	
	/**Resets the isVisitedInDependencyMap flag for all actors in the list.
	 * @param list actors to reset
	 * */
	
	private static void reSetsVisitedFlag(List<PlaceableActor>list){
	    for(PlaceableActor actor : list){
	        actor.isVisitedInDependencyMap = false;
	    }
	}
	
	private static void printDependencyMap(){
		Iterator it = dependancyMap.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	        PlaceableActor actor = (PlaceableActor) pairs.getKey();
	        if(actor instanceof BorderActor){
	        	continue;
	        }
	    	Set<PlaceableActor> list = (Set<PlaceableActor>) pairs.getValue();
	    	System.out.println(" Dependent : " + actor.name + " ZOrder: " + actor.zOrder);
	    	for(PlaceableActor dActor : list){
	    		System.out.println(" Depends on : " + dActor.name + " ZOrder: " + dActor.zOrder);
	    	}
	    }
	}
	
	/**
	 * Same effect as clear: only the map is emptied.
	 */
	public static void disposeOnFinish(){
	    dependancyMap.clear();
	}
}
