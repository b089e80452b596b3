/*
 * The shared social code reaches the platform through this interface: requests go out through
 * request, and sign-in state is asked for per network.
 */
package com.draviria.social;

/**
 * Device side of the social networks: signs the player in and runs the requests the handlers
 * describe.
 */
public interface NativeSocialHandler {
	// runs the handler's request, signing in first when needed; the handler gets the outcome
	public void request(SocialNetworkRequestHandler reqHandler);
	/**
	 * Per network, so an implementation can report signed out for networks it does not support.
	 */
	public boolean isLoggedIn(SocialNetworkSource source);
	public void logout(SocialNetworkEmptyRequestHandler reqHandler);
}
