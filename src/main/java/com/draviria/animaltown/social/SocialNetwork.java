/*
 * Front end for social network calls made through the device's social handler: publishing posts,
 * fetching friends, login and logout, plus local checks on which neighbors can be gifted. Each
 * call gets a handler from the network's BaseSocialNetwork instance and attaches the caller's
 * listener. It then goes through request, which calls onRequestStart before the device handler
 * runs it. initialize hands BaseSocialNetwork the waiting popup, the app key and the permissions.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class SocialNetwork {
	
	public static void initialize(SocialNetworkRequestWaitingPopup waitingPopup) {
		BaseSocialNetwork.initialize(waitingPopup, SocialConfig.FacebookConfig.APP_KEY, SocialConfig.FACEBOOK_PERMISSIONS);
	}
	
	/**
	 * The start is signalled before the device handler receives the request.
	 */
	private static void request(SocialNetworkRequestHandler reqHandler) {
		BaseSocialNetwork.onRequestStart();
		KiwiGame.deviceApp.getSocialHandler().request(reqHandler);
	}
		
	public static void publish(SocialNetworkName socialNetwork, SocialNetworkEmptyResponseListener resListener, PublishData publishData) {
		// The link title, link URL and icon URL are always replaced by the config defaults,
		// whatever the caller set.
		publishData.linkTitle = SocialConfig.NEWS_FEED_DEFAULT_LINK_TITLE;
		publishData.linkURL = SocialConfig.NEWS_FEED_DEFAULT_LINK_URL;
		publishData.iconURL = SocialConfig.NEWS_FEED_DEFAULT_ICON_URL;
		SocialNetworkEmptyRequestHandler reqHandler = BaseSocialNetwork.getNetwork(socialNetwork.source).getPublishHandler(publishData);
		reqHandler.resListener = resListener;		
		// Publishing is sent as POST; the other requests keep the handler's own method.
		reqHandler.requestMethod = SocialNetworkRequestHandler.RequestMethod.POST; 
		request(reqHandler);
	}
	
	public static void requestSocialFriends(SocialNetworkName socialNetwork, SocialNetworkResponseListener<List<SocialFriend>> resListener) {
		FriendHandler reqHandler = BaseSocialNetwork.getNetwork(socialNetwork.source).getSocialFriendsHandler();
		reqHandler.resListener = resListener;
		request(reqHandler);
	}

	public static void invite(SocialNetworkName socialNetwork, Set<SocialFriend> selectedFriends, SocialNetworkEmptyResponseListener resListener) {
	}
	
	public static boolean isLoggedIn(SocialNetworkName socialNetwork) {
		return KiwiGame.deviceApp.getSocialHandler().isLoggedIn(socialNetwork.source);
	}
	
	public static void login(SocialNetworkName socialNetwork, SocialNetworkResponseListener<SocialUser> resListener) {
		com.draviria.social.LoginHandler loginHandler = BaseSocialNetwork.getNetwork(socialNetwork.source).getLoginHandler();
		loginHandler.resListener = resListener;
		request(loginHandler);
	}

	public static void logout(SocialNetworkName socialNetwork, SocialNetworkEmptyResponseListener resListener) {
		// Logout bypasses request and goes straight to the device handler's logout, so it signals
		// the start itself.
		BaseSocialNetwork.onRequestStart();
		SocialNetworkEmptyRequestHandler reqHandler = new SocialNetworkEmptyRequestHandler(BaseSocialNetwork.getNetwork(socialNetwork.source));
		reqHandler.resListener = resListener;
		KiwiGame.deviceApp.getSocialHandler().logout(reqHandler);
	}

	public static boolean canGift(SocialNeighbor socialNeighbor) {
		boolean canGift = true;
		// A lastGiftTime of 0 means no gift was ever sent, so the neighbor can be gifted.
		if(socialNeighbor.lastGiftTime != 0) {
			long timeElapsedSinceLastGift = Utility.getCurrentEpochTimeOnServer() - socialNeighbor.lastGiftTime;
			// A gift is blocked while the elapsed time is at most the expiry parameter: with an
			// expiry of 100, an elapsed 100 blocks and 101 allows. The parameter must parse as an
			// int, or Integer.parseInt throws NumberFormatException.
			if(timeElapsedSinceLastGift <= Integer.parseInt(GameParameter.GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getValue())) {
				canGift = false;
			}
		}
		return canGift;
	}
	
	public static List<SocialNeighbor> getNeighborsEligibleForGift () {
        List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
        // Neighbors from all networks are checked.
        for (SocialNeighbor neighbor : SocialNeighbor.all) {
        	if(canGift(neighbor)) {
        		eligibleNeighbors.add(neighbor);
        	}
		}
        return eligibleNeighbors;
	}

	public static List<SocialGift> getSocialGifts() {
		return AssetHelper.SocialHelper.getSocialGifts();
    }

	public static List<SocialNeighbor> getNeighbors (SocialNetworkName socialNetwork) {
        List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
        for (SocialNeighbor neighbor : SocialNeighbor.all) {
        	// A neighbor whose source names no known network maps to null, so it never matches a
        	// non-null argument.
        	if(socialNetwork == SocialNetworkName.get(neighbor.networkSource)) {
        		neighbors.add(neighbor);
        	}
		}
        return neighbors;
	}

	/**
	 * Applies the network filter of getNeighbors and the canGift check together in one pass.
	 */
	public static List<SocialNeighbor> getEligibleNeighborsForGift (SocialNetworkName socialNetwork) {
        List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
        for (SocialNeighbor neighbor : SocialNeighbor.all) {
        	if(socialNetwork == SocialNetworkName.get(neighbor.networkSource) && canGift(neighbor)) {
        		neighbors.add(neighbor);
        	}
		}
        return neighbors;
	}
	
}
