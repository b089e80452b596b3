/*
 * Keeps the user's expansion points in two static maps, indexed by row and by column, and turns
 * them into border tiles and back. At load, getFirstBorderUserAssets registers the saved points.
 * It then walks from point to point with getNextUserExpansionPoint and fills each straight segment
 * between consecutive points with first-border tiles. generateUserExpansionPointsFromBorderAssets
 * works the other way: it finds corner border tiles and sends them to the server as points. After
 * a tile group is expanded, afterExpansion removes the points under it, adds corner points taken
 * from its neighbours and prunes points whose row or column count is odd. It then rechecks the
 * walk and reports the additions and deletions to the server. Walks stop after 2000 steps and log
 * an inconsistent-border error, and disposeOnFinish clears the shared maps and id counter.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserExpansion {
	/**
	 * Row index: key is y, value is every registered point on that row;
	 * addToUserExpansionPositionMap keeps it in step with the column map.
	 */
	private static Map<Integer,List<UserExpansion>> userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>();
	/**
	 * Column index: key is x, value is every registered point on that column; lists stay in the
	 * map even after they become empty.
	 */
	private static Map<Integer,List<UserExpansion>> userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>();
	private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
	private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();
	/**
	 * Ids for generated border tiles start at (userId+1)*1,000,000, e.g. user id 41 starts at
	 * 42,000,000; this runs at class initialization, so User.getUserId must already return a
	 * numeric string or parseLong throws.
	 */
	private static long borderUserAssetIdCounter = (Long.parseLong(User.getUserId())+1)*1000000;
	public static final int EXPANSION_SIZE = 2;
	private static Random random = new Random();
	public int x,y;
	public String location;
	/**
	 * Set by the border walks when a point is left, so getNextUserExpansionPoint will not step
	 * back onto it; checkValidExpansionPoints clears it before walking.
	 */
	public boolean visited = false;
	public boolean deleteable  = true ;
	/**
	 * Recomputed by debugThings as the total size of all column lists.
	 */
	public static int numberOfExpansionPoints = 0;

	/**
	 * Leaves location null, which toString then prints as "null".
	 */
	public UserExpansion(int _x, int _y) {
		this.x = _x;
		this.y = _y;
	}

	public UserExpansion(int _x, int _y, GameLocation gameLocation) {
		this.x = _x;
		this.y = _y;
		this.location = gameLocation.getName();
	}
	
	/**
	 * Equality and hash use only x and y, so list contains, remove and removeAll match any point
	 * on the same tile regardless of location or flags; e.g. (2,3) hashes to 31*(31+2)+3 = 1026.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserExpansion other = (UserExpansion) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}
	private static void resetThicket() {
		// Asks the server to reset the expansion for the current location, passing its name in
		// lower case.
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}
	/**
	 * Registers the saved points in the position maps and then walks them to build the first ring
	 * of border tiles; the maps must be empty beforehand, otherwise every saved point reports as
	 * already added and no tiles are produced.
	 */
	public static List<UserAsset> getFirstBorderUserAssets() {
		// Works on a copy, so removing walked points leaves the user data array unchanged.
		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>(Arrays.asList(User.userDataWrapper.userExpansions));
		
		List<UserExpansion> duplicateUserExpansions = new ArrayList<UserExpansion>();
		// Accumulates "x,y:" for each saved point, e.g. "3,4:5,4:" followed by a newline; this is
		// written to the debug file only when the walk finishes within the cap.
		String expansionDebugData = "";
		for(UserExpansion userexpansion : userExpansionsNonVisited) {
			expansionDebugData += userexpansion.x + "," + userexpansion.y + ":";
			boolean alreadyAdded  = UserExpansion.addToUserExpansionPositionMap(userexpansion);
			if(alreadyAdded) {
				duplicateUserExpansions.add(userexpansion);
			}
		}
		expansionDebugData += "\n";
		if(duplicateUserExpansions.size() > 0) {
			// removeAll matches by x and y, so every entry at a duplicated position leaves the
			// start list, while the first copy stays in the maps and can still be reached by the
			// walk.
			userExpansionsNonVisited.removeAll(duplicateUserExpansions);
		}
		List<UserAsset> borderUserAssets = new ArrayList<UserAsset>();
		// One counter caps the outer and inner loops together at 2000 increments.
		int timesLooped = 0;
		
		while(userExpansionsNonVisited.size() > 0 && ++timesLooped <= 2000)	{
			// Snapshot taken so that get(0) keeps naming this walk's start point while points are
			// removed from the non-visited list.
			List<UserExpansion> userExpansions = new ArrayList<UserExpansion>(userExpansionsNonVisited);
		
			UserExpansion firstUserExpansion = userExpansions.get(0);
			// If the start point has no next point, nothing is removed, and the outer loop retries
			// the same start until the cap sends it to the error branch.
			UserExpansion nextUserExpansion = firstUserExpansion.getNextUserExpansionPoint();
			while(nextUserExpansion != null && ++timesLooped <= 2000) {
				// Fills the straight segment between the current point and the next one with
				// border tiles.
				borderUserAssets.addAll(createFirstBorderAssetBetweenTwoUserExpansionPoints(firstUserExpansion, nextUserExpansion));
				
				firstUserExpansion.visited = true;
				// Only the point being left is removed, so a chain that stops without returning to
				// its start leaves its last point in the list for a later pass.
				userExpansionsNonVisited.remove(firstUserExpansion);
				firstUserExpansion = nextUserExpansion;
				nextUserExpansion = firstUserExpansion.getNextUserExpansionPoint();
				// Clears the start point's flag after every step so the walk can return to it; in
				// a ring A, B, C, D, the step from D finds A again and the segment D–A is drawn.
				userExpansions.get(0).visited = false;
			}
		}
		// Reaching the cap means the points did not form walkable rings; the saved debug data is
		// logged instead of being refreshed.
		if(timesLooped > 2000) {
			String expansiondata = "Default";
			expansiondata += DiffDataSender.getExpansionDebugData();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception(expansiondata), LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new UserExpansionException("Loop exceded 2000 count"));
		} else {
			DiffDataSender.refreshExpansionDebugFile(expansionDebugData);
		}
		
		// Only when the config flag is set does a failed walk reset the location on the server and
		// end the app.
		if(Config.RESET_USER_THICKET && timesLooped >2000) {
			UserExpansion.resetThicket();
			KiwiGame.startExitThread();
		}
		
		return borderUserAssets;

	}

	/**
	 * Rebuilds points from placed border tiles and sends them to the server. Tiles with exactly
	 * one vertical and one horizontal border neighbour are both registered and sent. Tiles with
	 * more neighbours are registered in the maps but not sent.
	 */
	public static void generateUserExpansionPointsFromBorderAssets() {
		List<UserExpansion> generatedUserExpansion = new ArrayList<UserExpansion>();
		List<UserExpansion> moreNeighboursUserExpansion = new ArrayList<UserExpansion>();

		for (UserAsset userasset : User.userDataWrapper.userAssets) {
			if (userasset.getAsset() != null && userasset.getAsset().isBorder()) {
				CornerStatus cornerstatus = UserExpansion.checkIfCornerBorderAsset(userasset);
				if(CornerStatus.CORNER_TWO_NEIGHBOURS.equals(cornerstatus)) {
					UserExpansion userexpansion = new UserExpansion(userasset.xpos, userasset.ypos,Config.CURRENT_LOCATION);
					UserExpansion.addToUserExpansionPositionMap(userexpansion);
					// contains compares by x and y, so a position is sent at most once.
					if(!generatedUserExpansion.contains(userexpansion)) {
						generatedUserExpansion.add(userexpansion);
					}
				} else if(CornerStatus.CORNER_MORE_NEIGHBOURS.equals(cornerstatus)) {
					UserExpansion userexpansion = new UserExpansion(userasset.xpos, userasset.ypos,Config.CURRENT_LOCATION);
					moreNeighboursUserExpansion.add (userexpansion);
					UserExpansion.addToUserExpansionPositionMap(userexpansion);
				}
			}
		}
		ServerApi.takeAction(ServerAction.EXPANSION, generatedUserExpansion, null ,null, true, true, null);
	}

	/**
	 * Classifies a tile by its border neighbours: top plus right gives 1 and 1,
	 * CORNER_TWO_NEIGHBOURS; top, bottom and left gives 2 and 1, CORNER_MORE_NEIGHBOURS; top plus
	 * bottom gives 2 and 0, NONE. A tile with no asset falls through to the neighbour count.
	 */
	private static CornerStatus checkIfCornerBorderAsset(UserAsset userasset) {
		CornerStatus status;
		if(userasset.getAsset() != null && !userasset.getAsset().isBorder()){
			status = CornerStatus.NONE;
		} else {
				UserAssetRenderer userAssetRender = UserAssetRenderer.getUserAssetRenderInstance();
				int toporbottom = 0;
				int leftorright = 0;
				UserAsset top = userAssetRender.getUserAssetAtPosition(userasset.xpos,userasset.ypos+1);
				if(top != null && top.getAsset() != null && top.getAsset().isBorder()){
					toporbottom++;
				}
				UserAsset bottom = userAssetRender.getUserAssetAtPosition(userasset.xpos,userasset.ypos-1);
				if(bottom != null && bottom.getAsset() != null && bottom.getAsset().isBorder()){
					toporbottom++;
				}
				UserAsset left = userAssetRender.getUserAssetAtPosition(userasset.xpos-1,userasset.ypos);
				if(left != null && left.getAsset() != null && left.getAsset().isBorder()){
					leftorright++;
				}
				UserAsset right = userAssetRender.getUserAssetAtPosition(userasset.xpos+1,userasset.ypos);
				if(right != null && right.getAsset() != null && right.getAsset().isBorder()){
					leftorright++;
				}
				status = toporbottom == 1 && leftorright  == 1 ? CornerStatus.CORNER_TWO_NEIGHBOURS : (toporbottom >= 1 && leftorright  >= 1 ? CornerStatus.CORNER_MORE_NEIGHBOURS : CornerStatus.NONE);
		}
		return status;
	}
	
	/**
	 * Same neighbour count as the overload above, but for a bare position and with no check on the
	 * tile's own asset; true only for exactly one vertical and one horizontal border neighbour.
	 */
	private static boolean checkIfCornerBorderAsset(int xpos, int ypos) {
		boolean result = true;
		UserAssetRenderer userAssetRender = UserAssetRenderer.getUserAssetRenderInstance();
		int toporbottom = 0;
		int leftorright = 0;
		UserAsset top = userAssetRender.getUserAssetAtPosition(xpos,ypos+1);
		if(top != null && top.getAsset() != null && top.getAsset().isBorder()){
			toporbottom++;
		}
		UserAsset bottom = userAssetRender.getUserAssetAtPosition(xpos,ypos-1);
		if(bottom != null && bottom.getAsset() != null && bottom.getAsset().isBorder()){
			toporbottom++;
		}
		UserAsset left = userAssetRender.getUserAssetAtPosition(xpos-1,ypos);
		if(left != null && left.getAsset() != null && left.getAsset().isBorder()){
			leftorright++;
		}
		UserAsset right = userAssetRender.getUserAssetAtPosition(xpos+1,ypos);
		if(right != null && right.getAsset() != null && right.getAsset().isBorder()){
			leftorright++;
		}
		result = toporbottom == 1 && leftorright  == 1   ;
		return result;
	}
	
	/** Returns true when the point was already present in the position maps. */
	private static boolean addToUserExpansionPositionMap(UserExpansion userexpansion) {
		// Starts true and becomes false only when the point is newly added to both lists; a point
		// already on its row list is not touched in the column map.
		boolean alreadyAdded = true;
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userexpansion.y);
		if(userExpansionSameY == null) {
			userExpansionSameY = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(userexpansion.y, userExpansionSameY);
		}
		// contains uses equals on x and y, so a second object at the same tile is rejected.
		if(!userExpansionSameY.contains(userexpansion)) {
			userExpansionSameY.add(userexpansion);
			List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userexpansion.x);
			if(userExpansionSameX == null) {
				userExpansionSameX = new ArrayList<UserExpansion>();
				userExpansionXPositionMap.put(userexpansion.x, userExpansionSameX);
			}
			if(!userExpansionSameX.contains(userexpansion)) {
				userExpansionSameX.add(userexpansion);
				alreadyAdded = false;
			}
		}
		return alreadyAdded;
		
		
	}
	
	/**
	 * Removes by x and y from both lists and leaves a possibly empty list under the key. An empty
	 * list counts as zero in isCornerPoint, and the put calls store the same list again.
	 */
	private static void removeFromUserExpansionPositionMap(UserExpansion userexpansion, boolean debug) {
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userexpansion.y);
		if(userExpansionSameY != null) {
			userExpansionSameY.remove(userexpansion);
			userExpansionYPositionMap.put(userexpansion.y, userExpansionSameY);
		}
		List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userexpansion.x);
		if(userExpansionSameX != null) {
			userExpansionSameX.remove(userexpansion);
			userExpansionXPositionMap.put(userexpansion.x, userExpansionSameX);
		}
		
		// In debug mode, hides the position marker that debugThings turned on for this tile.
		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION && debug) {
			int x = userexpansion.x;
			int y = userexpansion.y;
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
	        tileActor.getPlaceableActor().shouldDrawPosition = false;
			
		}
		
	}
	
	/**
	 * Finds the next unvisited point along the border, looking on the same column
	 * first and then on the same row; a direction qualifies only when it holds an
	 * odd number of points.
	 */
	private UserExpansion getNextUserExpansionPoint() {
		// Splits this point's column and row into four directions; the point itself equals its own
		// x and y, so it lands in none of them.
		List<UserExpansion> userExpansionSameXGreaterY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameXSmallerY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYGreaterX = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYSmallerX = new ArrayList<UserExpansion>();
		
		// The point must be registered in both maps; otherwise get returns null and the for-each
		// loop throws NullPointerException.
		for(UserExpansion nextUserExpansion : userExpansionXPositionMap.get(x)) {
			if(nextUserExpansion.y > y) {
				userExpansionSameXGreaterY.add(nextUserExpansion);
			} else if (nextUserExpansion.y < y) {
				userExpansionSameXSmallerY.add(nextUserExpansion);
			}
		}
		for(UserExpansion nextUserExpansion : userExpansionYPositionMap.get(y)) {
			if(nextUserExpansion.x > x) {
				userExpansionSameYGreaterX.add(nextUserExpansion);
			} else if (nextUserExpansion.x < x) {
				userExpansionSameYSmallerX.add(nextUserExpansion);
			}
		}
		
		UserExpansion expansion = null;
		// Example: column x=5 holds y=2,4,7,9 and this point is y=4; above holds {7,9}, which is
		// even and skipped, and below holds {2}, which is odd, so (5,2) is returned if it is
		// unvisited.
		if (userExpansionSameXGreaterY.size() %2 == 1) {
			Collections.sort(userExpansionSameXGreaterY, yPositionComparator);
			expansion = userExpansionSameXGreaterY.get(0);
			// Only the nearest point in a direction is tried; if it is visited, the search moves
			// on to the next direction, not to farther points.
			if(expansion != null && !expansion.visited) {
				return expansion ;
			}
		}

		if(userExpansionSameXSmallerY.size() %2 == 1) {
			Collections.sort(userExpansionSameXSmallerY, yPositionComparator);
			// Sorted ascending, so the last element is the nearest point below.
			expansion = userExpansionSameXSmallerY.get(userExpansionSameXSmallerY.size()-1);
			if(expansion != null && !expansion.visited) {
				return expansion ;
			}
		}
		if (userExpansionSameYGreaterX.size() %2 == 1) {
			Collections.sort(userExpansionSameYGreaterX, xPositionComparator);
			expansion = userExpansionSameYGreaterX.get(0);
			if(expansion != null && !expansion.visited) {
				return expansion ;
			}
		}
		if(userExpansionSameYSmallerX.size() %2 == 1) {
			Collections.sort(userExpansionSameYSmallerX, xPositionComparator);
			expansion = userExpansionSameYSmallerX.get(userExpansionSameYSmallerX.size()-1);
			if(expansion != null && !expansion.visited) {
				return expansion ;
			}
		}
		
		return null;
	}
	
	/**
	 * Vertical segments include both end points, while horizontal ones exclude them, so each
	 * corner tile is created once. Example: (3,2) to (3,5) gives four tiles, y=2..5 at x=3; (3,5)
	 * to (7,5) gives three tiles, x=4..6 at y=5; neighbours (3,5) and (4,5) give none.
	 */
	private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion firstUserExpansion, UserExpansion nextUserExpansion) {
		if(BorderActor.firstBorderAssetStates == null) {
			// Loaded once on first use; random.nextInt(3) later picks one of the first three
			// states, so the list must hold at least three.
			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
		}
		
		List<UserAsset> borderUserAssetList = new ArrayList<UserAsset>();
		if(firstUserExpansion.x == nextUserExpansion.x) {
			int startY = Math.min(firstUserExpansion.y, nextUserExpansion.y);
			int endY = Math.max(firstUserExpansion.y, nextUserExpansion.y);
			
			for(int y = startY; y <= endY; y++) {
				// Post-increment, so the first tile takes the starting value, e.g. 42,000,000.
				UserAsset borderUserAsset = new UserAsset(borderUserAssetIdCounter++, BorderActor.firstBorderAssetStates.get(random.nextInt(3)), firstUserExpansion.x, y,false);
				borderUserAssetList.add(borderUserAsset);
			}
		} else {
			int startX = Math.min(firstUserExpansion.x, nextUserExpansion.x) + 1;
			int endX = Math.max(firstUserExpansion.x, nextUserExpansion.x) - 1;

			for(int x = startX; x <= endX; x++) {
				UserAsset borderUserAsset = new UserAsset(borderUserAssetIdCounter++, BorderActor.firstBorderAssetStates.get(random.nextInt(3)), x, firstUserExpansion.y,false);
				borderUserAssetList.add(borderUserAsset);
			}
		}
		
		return borderUserAssetList;
		
	}
	
	/**
	 * Pre-increment: a counter at 42,000,005 returns 42,000,006 and stays there.
	 */
	public static synchronized long getNextBorderUserAssetId() {
		return ++borderUserAssetIdCounter;
	}
	
	/**
	 * Updates the points after a tile group is unlocked, validates the result and then sends the
	 * changes to the server. Any step that throws stops the server call.
	 */
	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> resourceDifference, BorderActor actorInExpansion) {
		List<UserExpansion> alreadyAddedUserExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> newlyAddedUserExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> deletedUserExpansions = new ArrayList<UserExpansion>();
		String debugString ="TileGroup Expansion Points deleted : ";
		// Every point lying on a tile of the group is dropped and reported as deleted.
		for(TileActor tileActor : tileGroup.members) {
			List<UserExpansion> sameX = userExpansionXPositionMap.get(tileActor.isoX);
			if(sameX != null) {
				// Iterates over a copy because removeFromUserExpansionPositionMap edits this same
				// list.
				for(UserExpansion userexpansionsamex : new ArrayList<UserExpansion>(sameX)){
					if(userexpansionsamex.y == tileActor.isoY ) {
						UserExpansion.removeFromUserExpansionPositionMap(userexpansionsamex, true);
						deletedUserExpansions.add(userexpansionsamex);
						debugString += userexpansionsamex+";";
					}
				}
			}
		}
		debugString += " ....... Corner Points for Expansion : ";

		// Neighbour tiles that hold border actors become candidate points; those already
		// registered are kept aside for the parity check below.
		for(TileActor tileActor : getCornerPointsForExpansion(tileGroup)) {
			UserExpansion userexpansion = new UserExpansion(tileActor.isoX, tileActor.isoY, Config.CURRENT_LOCATION);
			debugString += userexpansion;
			
			if(!existsInUserExpansion(userexpansion)) {
				UserExpansion.addToUserExpansionPositionMap(userexpansion);
				newlyAddedUserExpansions.add(userexpansion);
				debugString += "(NAUE);";
			} else {
				alreadyAddedUserExpansions.add(userexpansion);
				debugString += "(AAUE);";
			}
		}
		debugString += "......... Deleting Already added user expansions : ";
		boolean anyUserExpansionDeleted;
		// Repeats because each removal changes row and column counts. For example, removing one
		// point leaves its column with three points, so another point on it fails isCornerPoint on
		// the next pass.
		do {
			List<UserExpansion> copyOfalreadyAddedUserExpansions = new ArrayList<UserExpansion>(alreadyAddedUserExpansions);
			anyUserExpansionDeleted =false;
			for(UserExpansion userexpansion : copyOfalreadyAddedUserExpansions) {
				if(!UserExpansion.isCornerPoint(userexpansion)) {
					UserExpansion.removeFromUserExpansionPositionMap(userexpansion, true);
					alreadyAddedUserExpansions.remove(userexpansion);
					deletedUserExpansions.add(userexpansion);
					anyUserExpansionDeleted =true;
					debugString += userexpansion+";";
				}
			}
		}while(anyUserExpansionDeleted);
		debugString += " ......... Deleting newly added user expansions : ";

		// Checked in one pass after the existing points settle; new points dropped here were never
		// reported, so they are not added to the deleted list.
		List<UserExpansion> copyOfnewlyAddedUserExpansions = new ArrayList<UserExpansion>(newlyAddedUserExpansions);
		for(UserExpansion userexpansion : copyOfnewlyAddedUserExpansions) {
			if(!UserExpansion.isCornerPoint(userexpansion)) {
				UserExpansion.removeFromUserExpansionPositionMap(userexpansion, true);
				newlyAddedUserExpansions.remove(userexpansion);
				debugString += userexpansion+";";
			}
		}

		
		// Builds a debug record, e.g. "Exp-del:4,6:\nExp-add:3,7:", and saves it before validation
		// so that a failed check can include it.
		String expansionDebugData = "";
		expansionDebugData += "Exp-del:";
		for(UserExpansion del : deletedUserExpansions) {
			expansionDebugData += del.x + "," + del.y + ":";
		}
		expansionDebugData += "\nExp-add:";
		for(UserExpansion add : newlyAddedUserExpansions) {
			expansionDebugData += add.x + "," + add.y + ":";
		}
		DiffDataSender.saveExpansionDebugData(expansionDebugData+"\n");
		// Throws RuntimeException when the walk exceeds its cap, in which case the server call
		// below is not made.
		UserExpansion.checkValidExpansionPoints(actorInExpansion, debugString);
		ServerApi.takeAction(ServerAction.EXPANSION, newlyAddedUserExpansions, deletedUserExpansions ,resourceDifference, true, false, actorInExpansion);
	}
	
	/**
	 * Counts all registered points and turns on each one's position marker for debugging.
	 */
	public static void debugThings() {
		numberOfExpansionPoints = 0;
		for (List<UserExpansion> userexpansionlist : userExpansionXPositionMap.values()) {
			numberOfExpansionPoints += userexpansionlist.size();
			
			for(UserExpansion userExpansion : userexpansionlist) {
				int x = userExpansion.x;
				int y = userExpansion.y;
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
		        tileActor.getPlaceableActor().shouldDrawPosition = true;
				
			}
		}
	}
	/**
	 * Collects edge neighbour tiles holding a BorderActor and corner neighbour
	 * tiles holding a SecondBorderActor.
	 */
	private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup tileGroup) {
		List<TileActor> cornerPoints = new ArrayList<TileActor>();
		// Edge neighbours qualify through BorderActor, corner neighbours through
		// SecondBorderActor.
		for(TileActor tileActor : tileGroup.getEdgeNeigbourTileActors()) {
			if(tileActor != null && tileActor.placedActor != null && tileActor.placedActor instanceof BorderActor) {
				cornerPoints.add(tileActor);
			}
		}
		for(TileActor tileActor : tileGroup.getCornerNeigbourTileActors()) {
			if(tileActor != null && tileActor.placedActor != null && tileActor.placedActor instanceof SecondBorderActor) {
				cornerPoints.add(tileActor);
			}
		}
		return cornerPoints;
	}
	/**
	 * Looks only in the column list, comparing by x and y.
	 */
	private static boolean existsInUserExpansion(UserExpansion userexpansion) {
		boolean exists=false;
		List<UserExpansion> userExpansionsSameX = userExpansionXPositionMap.get(userexpansion.x);
		if(userExpansionsSameX != null) {
			for(UserExpansion userExpansion : userExpansionsSameX) {
				if(userexpansion.equals(userExpansion)) {
					exists = true;
					break;
				}
			}
		}
		
		return exists;
	}
	/** A point is a corner when both its row and its column hold a non-zero even number of points. */
	private static boolean isCornerPoint(UserExpansion userexpansion) {
		// Example: a column with 2 points and a row with 4 gives true; a column with 3 gives
		// false; empty lists left by removals count as zero and give false.
		boolean result = false;
		int numberOfCollinearPointsX = 0;
		int numberOfCollinearPointsY = 0;
		List<UserExpansion> userExpansionsSameX = userExpansionXPositionMap.get(userexpansion.x);
		List<UserExpansion> userExpansionsSameY = userExpansionYPositionMap.get(userexpansion.y);
		
		if(userExpansionsSameX != null) {
			numberOfCollinearPointsX = userExpansionsSameX.size();
		}
		if(userExpansionsSameY != null) {
			numberOfCollinearPointsY = userExpansionsSameY.size();
		}
		
		result = 
				
				numberOfCollinearPointsX != 0 && numberOfCollinearPointsY != 0
				&& numberOfCollinearPointsX%2 == 0 && numberOfCollinearPointsY%2 == 0  ;
		
		
		return result;
	}
	
	/**
	 * Clears both maps and restores the starting id, so the next getFirstBorderUserAssets does not
	 * see its points as duplicates.
	 */
	public static void disposeOnFinish() {
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getUserId())+1)*1000000;

	}
	/**
	 * Orders points by ascending y; ties compare equal.
	 */
	private static class YPositionComparator implements Comparator<UserExpansion> {

		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			return o1.y < o2.y ? -1 : o1.y > o2.y ? 1 : 0; 
		}
		
	}
	/**
	 * Orders points by ascending x; ties compare equal.
	 */
	private static class XPositionComparator implements Comparator<UserExpansion> {

		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			return o1.x < o2.x ? -1 : o1.x > o2.x ? 1 : 0; 
		}
		
	}
	/**
	 * Result of the asset overload of checkIfCornerBorderAsset; only the two corner values lead to
	 * a point being created.
	 */
	private enum CornerStatus {
		NONE, 
		CORNER_TWO_NEIGHBOURS, 
		CORNER_MORE_NEIGHBOURS;
	}
	/**
	 * Runs the same walk as getFirstBorderUserAssets over every registered point without creating
	 * tiles. When the walk passes 2000 steps, it logs and throws RuntimeException wrapping
	 * UserExpansionException.
	 */
	public static void checkValidExpansionPoints(BorderActor actorInExpansion , String exceptionstring) {
		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>();
		for(List<UserExpansion> userExpansionList : userExpansionXPositionMap.values()) {
			
			for(UserExpansion userExpansion : userExpansionList) {
				// Flags are cleared first because earlier walks leave them set.
				userExpansion.visited = false;
			}
			userExpansionsNonVisited.addAll(userExpansionList);
		}
		
		// With more than 50 points, no walk is run and the method returns without a check.
		if(userExpansionsNonVisited.size() <= 50) {
			int timesLooped = 0;
			while(userExpansionsNonVisited.size() > 0 && ++timesLooped <= 2000)	{
				List<UserExpansion> userExpansions = new ArrayList<UserExpansion>(userExpansionsNonVisited);
			
				UserExpansion firstUserExpansion = userExpansions.get(0);
				UserExpansion nextUserExpansion = firstUserExpansion.getNextUserExpansionPoint();
				while(nextUserExpansion != null && ++timesLooped <= 2000) {
					firstUserExpansion.visited = true;
					userExpansionsNonVisited.remove(firstUserExpansion);
					firstUserExpansion = nextUserExpansion;
					nextUserExpansion = firstUserExpansion.getNextUserExpansionPoint();
					userExpansions.get(0).visited = false;
				}
			}
			if(timesLooped > 2000) {
				String expansiondata = "Default";
				expansiondata += DiffDataSender.getExpansionDebugData();
				if(actorInExpansion != null && actorInExpansion.getBasePrimaryTile() != null) {
					// Adds the tile position of the actor being expanded, when known, to the error
					// text.
					expansiondata += " Actor in Expansion: (" + actorInExpansion.getBasePrimaryTile().isoX + ","  + actorInExpansion.getBasePrimaryTile().isoY + ")";
				}
				
				Exception e = new UserExpansionException(expansiondata+exceptionstring);
				KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_BORDER_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(e);
				throw new RuntimeException(e);
				
			}
		}
		
		
	}
	@Override
	public String toString() {
		// Prints location and position, e.g. "null:(3,4)" for a point built without a location.
		return location + ":(" + this.x + ","  + this.y+")";
	}
	/**
	 * Checked exception that carries the border debug text to the logger.
	 */
	public static class UserExpansionException extends Exception{
		public UserExpansionException() {
			super();
		}
		public UserExpansionException(String message) {
			super(message);
		}
	}
}
