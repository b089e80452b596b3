/*
 * Routes social actions through the game's own backend via ServerApi.SocialServerApi:
 * registration, friend invites, answers to neighbor and gift requests, and gifting. Each
 * request-making method calls BaseSocialNetwork.onRequestStart. It then builds a
 * KiwiNetworkRequestHandler, or its gift subclass, that holds the caller's listener, and passes it
 * as the callback. The handler turns backend callbacks into calls on the social request-handler
 * API. User.socialProfiles and each SocialNeighbor's lastGiftTime are the shared state that these
 * methods read and update.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.Map;
import java.util.Set;

public class KiwiNetwork {
	
	/**
	 * Gifting handler that also stamps the gifted neighbors once the backend answers.
	 */
	public static class KiwiNetworkGiftRequestHandler extends KiwiNetworkRequestHandler {
		private Set<SocialNeighbor> neighborsToGift;

		public KiwiNetworkGiftRequestHandler(Set<SocialNeighbor> neighborsToGift) {
			this.neighborsToGift = neighborsToGift;
		}		

		@Override
		public void setResponse(Boolean gameServerResponse) {
			for (SocialNeighbor socialNeighbor : neighborsToGift) {
				// Server time in milliseconds divided by 1000 gives whole seconds, so 5500 ms
				// becomes 5.
				socialNeighbor.lastGiftTime = Utility.getCurrentEpochTimeMillisOnServer()/1000;
			}			
			// The stamps are written first, so they are already in place when the base handling
			// runs.
			super.setResponse(gameServerResponse);
		}
	}
	
    /**
     * A backend success becomes onComplete with an empty response string and the GameResponse as
     * data, and a failure becomes onError.
     */
    public static class KiwiNetworkRequestHandler extends SocialNetworkEmptyRequestHandler implements GameServerNotifier  {

    	public KiwiNetworkRequestHandler(SocialNetworkName socialNetwork) {
    		super(BaseSocialNetwork.getNetwork(socialNetwork.source));
        }		

    	/**
    	 * Without an explicit network, the handler is bound to FACEBOOK.
    	 */
    	public KiwiNetworkRequestHandler() {
    		this(SocialNetworkName.FACEBOOK);
        }

        @Override
        public void onGameServerResponse(GameResponse gameServerResponse) {
        	onComplete("", gameServerResponse);
        }

        @Override
        public void onGameServerRequestFailure() {
            onError();
        }

        @Override
        public String updateUserAssetIdInUrl(String url) {
            // URLs pass through unchanged.
            return url;
        }
    }    

	/**
	 * Stores or updates the player's profile for the network and sends it to the backend. The call
	 * is skipped when the stored id already equals the new one.
	 */
	public static void registerUser(SocialNetworkName socialNetwork, SocialUser socialUser) {
		if(User.socialProfiles.containsKey(socialNetwork)) {
			SocialUser regSocialUser = User.socialProfiles.get(socialNetwork);
			if(regSocialUser.networkUserId.equals(socialUser.networkUserId)) {
				return;
			} else {
				// Only the id of the stored profile changes; the incoming object, not the stored
				// one, is tagged and sent below.
				regSocialUser.networkUserId = socialUser.networkUserId;
			}
		} else {
			User.socialProfiles.put(socialNetwork, socialUser);
		}
		// The source is the lowercase enum name, so FACEBOOK gives "facebook".
		socialUser.networkSource = socialNetwork.getName();
		ServerApi.SocialServerApi.registerUser(socialUser);
	}
	
	public static void inviteFriends(SocialNetworkName socialNetwork, Set<SocialFriend> selectedFriends, SocialNetworkEmptyResponseListener resListener) {
		// An empty selection sends nothing and never calls the listener.
		if(!selectedFriends.isEmpty()) {
			BaseSocialNetwork.onRequestStart();
			KiwiNetworkRequestHandler reqHandler = new KiwiNetworkRequestHandler(socialNetwork);
			reqHandler.resListener = resListener;
			// The sender is the profile stored for this network; if none was registered, Map.get
			// yields null here.
			ServerApi.SocialServerApi.inviteFriends(User.socialProfiles.get(socialNetwork), selectedFriends, reqHandler);
		} 
	}
	
	/**
	 * Neighbor requests are sent as they are. Gift requests are first settled locally, with
	 * resources credited on accept, before the backend is told.
	 */
	public static void respondToRequest(PendingSocialRequest target, SocialNetworkResponseListener resListener, boolean accept) {
		BaseSocialNetwork.onRequestStart();
        KiwiNetworkRequestHandler reqHandler = new KiwiNetworkRequestHandler();
        reqHandler.resListener = resListener;
        if(target instanceof PendingSocialNeighbor) {
        	ServerApi.SocialServerApi.respondToNeighborRequest((PendingSocialNeighbor)target, reqHandler, accept);

        } else if(target instanceof PendingSocialGift) {
        	PendingSocialGift pendingSocialGift = (PendingSocialGift)target;
        	// The gift is rebuilt from the pending request's name, quantity and type so that its
        	// resource changes and expiry time can be read.
        	SocialGift socialGift = new SocialGift(pendingSocialGift.name, pendingSocialGift.quantity, pendingSocialGift.type);
        	// The diff is taken before credit() runs, and it is this diff that is sent with the
        	// response.
        	Map<DbResource.Resource, Integer> resourceDiff = socialGift.getResourceDiff();
        	if(accept) {
        		// Accepting a gift that is still INITIATED moves it to REINITIATED; from any other
        		// status it becomes ACCEPTED.
        		if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.INITIATED) {
        			pendingSocialGift.status = PendingSocialGift.PendingSocialGiftStatus.REINITIATED;
        		} else {
        			pendingSocialGift.status = PendingSocialGift.PendingSocialGiftStatus.ACCEPTED;
        		}
        		socialGift.credit();
        	} else {
        		pendingSocialGift.status = PendingSocialGift.PendingSocialGiftStatus.REJECTED;
        	}
        	// The pending gift is completed with true whether it was accepted or rejected.
        	pendingSocialGift.complete(true);
        	ServerApi.SocialServerApi.respondToGiftRequest((PendingSocialGift)target, reqHandler, socialGift.expiryTime, resourceDiff);
        }
	}

	public static void afterRequestSuccess(PendingSocialRequest request, boolean accept) {
        request.complete(accept);
	}
	
	/**
	 * Sends one gift to every selected neighbor and marks them as just gifted, so canGift refuses
	 * them until the expiry passes.
	 */
	public static void giftNeighbors(Set<SocialNeighbor> selectedNeighbors, SocialGift selectedGift, SocialNetworkEmptyResponseListener resListener) {
		if(!selectedNeighbors.isEmpty()) {
			BaseSocialNetwork.onRequestStart();
			KiwiNetworkGiftRequestHandler reqHandler = new KiwiNetworkGiftRequestHandler(selectedNeighbors);
			reqHandler.resListener = resListener;
			ServerApi.SocialServerApi.giftNeighbors(selectedNeighbors, selectedGift, reqHandler);	
			// Neighbors are stamped right after the call is issued, without waiting for the reply;
			// the handler stamps them again when the response arrives.
			long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
            for (SocialNeighbor selectedNeighbor : selectedNeighbors) {
    			selectedNeighbor.lastGiftTime = currentEpochTimeOnServer;
            }
		} 
	}
	
	public static void requestNeighborsForCollectables(Set<SocialNeighbor> selectedNeighbors, Collectable selectedCollectable) {
				
	}
}
