/*
 * Plain data: the visiting user's id and the time of the visit, both as longs.
 */
package com.draviria.social.data;

/**
 * A neighbor's visit to the player's town that the player has not yet acknowledged.
 */
public class TownVisit {
	public long fromUserId;
	public long visitTime;
}
