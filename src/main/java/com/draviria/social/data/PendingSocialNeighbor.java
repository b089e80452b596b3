/*
 * A pending neighbor request is itself a neighbor, so it reports itself as the requester.
 * Completing it on success moves it into the neighbor list, and either outcome drops it from the
 * pending list.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {
	
	public static List<PendingSocialNeighbor> all;
	/**
	 * Filled only by initRequestsSent; complete never touches this list.
	 */
	public static List<PendingSocialNeighbor> neighborRequestsSent;

	static {
		all = new ArrayList<PendingSocialNeighbor>();
		neighborRequestsSent = new ArrayList<PendingSocialNeighbor>();
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return this;
	}

	@Override
	public void complete(boolean success) {
		if(success){
			add();
		}
		all.remove(this);
	}

	/**
	 * Replaces the list contents; a null array leaves it empty.
	 */
	public static void init(PendingSocialNeighbor[] pendingSocialNeighbors) {
		all.clear();
		if (pendingSocialNeighbors != null) {
			for (int i = 0; i < pendingSocialNeighbors.length; i++) {
				all.add(pendingSocialNeighbors[i]);
			}
		}
	}
	
	public static void initRequestsSent(PendingSocialNeighbor[] pendingRequestsSent) {
		neighborRequestsSent.clear();
		if (pendingRequestsSent != null) {
			for (int i = 0; i < pendingRequestsSent.length; i++) {
				neighborRequestsSent.add(pendingRequestsSent[i]);
			}
		}
	}
}
