/*
 * Keeps one static registry of network instances keyed by source, plus one static request-cycle
 * handler shared by all networks. Every constructed network registers itself. getNetwork creates
 * the Facebook network on first use. initialize stores the handler and the Facebook key and
 * permissions. Request handlers call onRequestStart and onRequestFinish, which do nothing until a
 * handler is set.
 */
package com.draviria.social;

import com.draviria.animaltown.social.SocialConfig.FacebookConfig;

import java.util.HashMap;

public abstract class BaseSocialNetwork implements ISocialNetwork {
	
	/**
	 * Tag used for logging all the social network related messages
	 */
	public static String LOGGING_TAG = "SOCIAL";
	
	private static HashMap<SocialNetworkSource, ISocialNetwork> socialNetworks = new HashMap<SocialNetworkSource, ISocialNetwork>();
	
	public SocialNetworkSource source;
	
	private static RequestCycleHandler requestCycleHandler;
	
	public BaseSocialNetwork(SocialNetworkSource source){
		this.source = source;
		// A later instance for the same source replaces the earlier one in the registry.
		socialNetworks.put(source, this);
	}
	
	@Override
	public SocialNetworkSource getNetworkSource() {
		return source;
	}
	
	public static void onRequestStart() {
		if(requestCycleHandler != null) {
			requestCycleHandler.onRequestStart();
		}
	}
	
	public static void onRequestFinish() {
		if(requestCycleHandler != null) {
			requestCycleHandler.onRequestFinish();
		}
	}
	
	public static void initialize(RequestCycleHandler _requestCycleHandler, String facebookAppKey, String[] facebookPermissions) {
		requestCycleHandler = _requestCycleHandler;
		FacebookConfig.APP_KEY = facebookAppKey;
		FacebookConfig.PERMISSIONS = facebookPermissions;
	}
	
	/**
	 * Only FACEBOOK can be created here. For other unregistered sources, null is stored and
	 * returned, so a later call looks them up again.
	 */
	public static ISocialNetwork getNetwork(SocialNetworkSource source) {
		ISocialNetwork network = socialNetworks.get(source);
		if(network == null) {
			switch (source) {
				case FACEBOOK :
					network = new FacebookNetwork();
					break;
				default :
					break;
			}
			socialNetworks.put(source, network);
		}
		return network;
	}
	
	public static interface RequestCycleHandler {
		void onRequestStart();
		void onRequestFinish();
	}
}
