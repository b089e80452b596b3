/*
 * Each getter builds a fresh request handler for one Graph call, made of a path, its params and
 * optionally POST. A NativeSocialHandler runs the request, and the handler receives the answer.
 */
package com.draviria.social;

import com.draviria.social.data.PublishData;

/**
 * Facebook's Graph paths and fields for each request; the device handler runs them.
 */
public class FacebookNetwork extends BaseSocialNetwork {

	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}

	/**
	 * FriendHandler reads id, name, picture, installed and devices from each friend.
	 */
	@Override
	public FriendHandler getSocialFriendsHandler() {
		FriendHandler reqHandler = new FriendHandler(this);
		reqHandler.requestPath = "me/friends";
		reqHandler.requestParams.put("fields", "id,name,picture,installed,devices");
		return reqHandler;
	}

	/**
	 * Asks for the signed-in player's own id and name.
	 */
	@Override
	public LoginHandler getLoginHandler() {
		LoginHandler reqHandler = new LoginHandler(this);
		reqHandler.requestPath = "me";
		reqHandler.requestParams.put("fields", "id,name");
		return reqHandler;
	}

	/**
	 * Posts to the player's own feed: the message with a titled link and its picture.
	 */
	@Override
	public SocialNetworkEmptyRequestHandler getPublishHandler(PublishData data) {
		// Fields of data that are null are put as null values, and AndroidSocialHandler.runRequest
		// leaves those out of the request.
		SocialNetworkEmptyRequestHandler reqHandler = new SocialNetworkEmptyRequestHandler(this);
		reqHandler.requestPath = "me/feed";
		reqHandler.requestMethod = SocialNetworkRequestHandler.RequestMethod.POST;
		reqHandler.requestParams.put("message", data.messsage);
		reqHandler.requestParams.put("name", data.linkTitle);
		reqHandler.requestParams.put("link", data.linkURL);
		reqHandler.requestParams.put("picture", data.iconURL);
		return reqHandler;
	}
}
