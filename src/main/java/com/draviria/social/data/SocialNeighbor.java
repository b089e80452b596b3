/*
 * Keeps every known neighbor in one static list: init clears and refills it, add appends to it,
 * and get finds a neighbor by user id.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialNeighbor extends SocialUser {

	public static List<SocialNeighbor> all;
	public long lastGiftTime = 0;
	
	static {
		all = new ArrayList<SocialNeighbor>();
	}

	public SocialNeighbor() {}
	
	public SocialNeighbor(long userId, String networkSource,
			String networkUserId, String networkUserName) {
		super(userId, networkSource, networkUserId, networkUserName);
	}

	protected void add() {
		all.add(this);
	}

	/**
	 * Linear scan that returns the first neighbor with that id, or null. Since add does not reject
	 * duplicates, a later copy is never returned.
	 */
	public static SocialNeighbor get(long userId) {
		Iterator<SocialNeighbor> iterator = all.iterator();
		while (iterator.hasNext()) {
			SocialNeighbor socialNeighbor = iterator.next();
			if (socialNeighbor.userId == userId) {
				return socialNeighbor;
			}
		}
		return null;
	}
	
	/**
	 * Every element must be non-null, since add is called on each one.
	 */
	public static void init(SocialNeighbor[] neighbors) {
		all.clear();
		if (neighbors != null) {
			for (int i = 0; i < neighbors.length; i++) {
				neighbors[i].add();
			}
		}
	}
}
