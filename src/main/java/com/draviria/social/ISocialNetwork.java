package com.draviria.social;

import com.draviria.social.data.PublishData;

/**
 * Each getter hands back a handler that is then passed to the request runner as its listener.
 */
public interface ISocialNetwork {
	// returns the handler for requesting all the friends for the social network
	public FriendHandler getSocialFriendsHandler();	
	// returns the handler for login to a particular social network
	public LoginHandler getLoginHandler();
	// returns the handler for publishing info to social network
	public SocialNetworkEmptyRequestHandler getPublishHandler(PublishData data);
	// returns the social network source
	public SocialNetworkSource getNetworkSource();
}
