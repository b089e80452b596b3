/*
 * The name from getName becomes each friend's networkSource in FriendHandler.
 */
package com.draviria.social;

import com.draviria.util.Utilities;

public enum SocialNetworkSource {
	// supported social network sources
	KIWI, FACEBOOK;
	
	public String getName() {
		return Utilities.toLowerCase(name());
	}
}
