package com.draviria.social;

/**
 * Used where success needs no data; any completed response counts as true.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Boolean> {

	public SocialNetworkEmptyRequestHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	@Override
	public void onComplete(String response, Object state) {
		super.onComplete(response, state);
		// no response is needed here, just a boolean of success
		setResponse(true);
	}
}
