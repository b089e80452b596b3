/*
 * Finds a route between two tiles with A* over an eight-connected grid bounded by the Config map
 * limits, skipping tiles that are not walkable. setStartAndGoal clears the lists and runs the
 * search at once. On success the route is stored as a forward chain in parent_child, which callers
 * walk from the start tile with getNextTile. Costs are Euclidean, so a diagonal step costs about
 * 1.414, and the heuristic is the straight-line distance to the goal.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A* algorithm.
 */
public class PathFinder {

	private TileActor startTile = null;
	private TileActor targetTile = null;

	private List<TileActor> opened = new ArrayList<TileActor>(); // list - openedSet in pseudo
	private List<TileActor> closed = new ArrayList<TileActor>(); // list - closedSet in pseudo

	private HashMap<TileActor, Float> G_map = new HashMap<TileActor, Float>();// G cost for each tile
	private HashMap<TileActor, TileActor> child_parent = new HashMap<TileActor, TileActor>(); // cameFrom in pseudo
	/**
	 * Maps each route tile to the tile after it; stays empty when start equals goal or when the
	 * goal cannot be reached.
	 */
	public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();

	public void setStartAndGoal(TileActor start, TileActor goal) {
		startTile = start;
		targetTile = goal;
		opened.clear();
		closed.clear();
		child_parent.clear();
		parent_child.clear();
		findShortestPath();

	}

	/**
	 * Follows the cameFrom links back from the goal until the start is reached, storing each link
	 * in reverse. For start (0,0) and goal (2,2) via (1,1), this stores (1,1)->(2,2) and
	 * (0,0)->(1,1).
	 */
	private void getFinalPath() {
		TileActor temp1 = null;
		TileActor temp2 = targetTile;
		while (temp1 != startTile) {
			temp1 = child_parent.get(temp2);
			parent_child.put(temp1, temp2);
			temp2 = temp1;
		}
	}

	/**
	 * Counts steps, not tiles: the route from (0,0) to (2,2) above gives 2.
	 */
	public int getFinalPathLength() {
		return parent_child.size();
	}
	
	public TileActor getNextTile(TileActor ta) {
		return parent_child.get(ta);
	}

	// Note::Start tile will not be added to openList
	public void findShortestPath() {
		if (startTile == targetTile) {
			return;
		}
		// populate neighbours(valid tiles around current tile) in
		// openlist
		int beforeX = startTile.isoX - 1 < Config.MAP_START_X ? Config.MAP_START_X : startTile.isoX - 1;
		// Clamping keeps the 3x3 window inside the map, so a start on an edge scans a 2x3 window
		// and one in a corner a 2x2 window.
		int nextX = startTile.isoX + 1 > Config.MAP_END_X ? Config.MAP_END_X : startTile.isoX + 1;
		int beforeY = startTile.isoY - 1 < Config.MAP_START_Y ? Config.MAP_START_Y : startTile.isoY - 1;
		int nextY = startTile.isoY + 1 > Config.MAP_END_Y ? Config.MAP_END_Y : startTile.isoY + 1;
		for (int i = beforeX; i <= nextX; i++) {
			for (int j = beforeY; j <= nextY; j++) {
				TileActor tempActor = TileActor.getTileActorAt(i, j);
				// The start's neighbours are seeded directly, with their step cost as G and the
				// start as parent; the start itself never enters the open list or G_map.
				if (tempActor != null && tempActor.isWalkable() && tempActor != startTile) {
					child_parent.put(tempActor, startTile);
					opened.add(tempActor);
					G_map.put(tempActor, distance(tempActor, startTile));
				}
			}
		}
		closed.add(startTile);
		// The loop ends when the goal is expanded or when the open list empties, and the
		// empty-list case leaves parent_child empty.
		while (opened.size() > 0) {
			TileActor tempBest = findBest_F_Value();
			opened.remove(tempBest);
			closed.add(tempBest);
			// The goal is matched by actor x/y position, not by reference.
			if (isEqual(tempBest, targetTile)) {
				getFinalPath();
				return;
			}
			beforeX = tempBest.isoX - 1 < Config.MAP_START_X ? Config.MAP_START_X : tempBest.isoX - 1;
			nextX = tempBest.isoX + 1 > Config.MAP_END_X ? Config.MAP_END_X : tempBest.isoX + 1;
			beforeY = tempBest.isoY - 1 < Config.MAP_START_Y ? Config.MAP_START_Y : tempBest.isoY - 1;
			nextY = tempBest.isoY + 1 > Config.MAP_END_Y ? Config.MAP_END_Y : tempBest.isoY + 1;
			for (int i = beforeX; i <= nextX; i++) {
				for (int j = beforeY; j <= nextY; j++) {
					TileActor tempActor = TileActor.getTileActorAt(i, j);
					// Closed tiles are skipped, so a tile's parent is fixed once it has been
					// expanded.
					if (tempActor != null && !closed.contains(tempActor) && tempActor.isWalkable() && tempActor != tempBest) { // check
																																// if
																																// this
																																// is
																																// any
																																// structure
																																// or
																																// not?
						float tentative_g_score = G_map.get(tempBest) + distance(tempActor, tempBest);
						boolean tentative_is_bettter = false;
						// A tile seen for the first time is always accepted; a known tile is
						// updated only if the new G is lower.
						if (!opened.contains(tempActor)) {
							opened.add(tempActor);
							tentative_is_bettter = true;
						} else if (tentative_g_score < G_map.get(tempActor)) {
							tentative_is_bettter = true;
						} else {
							tentative_is_bettter = false;
						}
						if (tentative_is_bettter == true) {
							child_parent.remove(tempActor);
							child_parent.put(tempActor, tempBest);
							G_map.remove(tempActor);
							G_map.put(tempActor, tentative_g_score);
						}
					}
				}
			}
		}
	}

	// find best F_Value from openlist
	private TileActor findBest_F_Value() {
		// Linear scan in which ties keep the earlier tile in list order.
		TileActor best = null;
		for (TileActor T : opened) {
			if (best == null || get_F_Value(T) < get_F_Value(best))
				best = T;
		}
		return best;
	}

	// euclidean distance between two tile
	float distance(TileActor current, TileActor targetTile) {
		float x_d = targetTile.isoX - current.isoX, y_d = targetTile.isoY - current.isoY;
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	// calculate F-Value for A* algo
	float get_F_Value(TileActor current) {
		// For example, G 1.414 plus a remaining offset of (3,4) gives an F of 6.414.
		return G_map.get(current) + distance(current, targetTile);
	}

	boolean isEqual(TileActor best, TileActor targetTile) {
		return (Float.compare(best.x, targetTile.x) == 0) && (Float.compare(best.y, targetTile.y) == 0);
	}

}
