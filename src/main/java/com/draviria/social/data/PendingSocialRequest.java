/*
 * Pending gifts and neighbor requests both expose their sender and a completion outcome.
 */
package com.draviria.social.data;

public interface PendingSocialRequest {
	
	SocialNeighbor getRequestingNeighbor();
	void complete(boolean success);
}
