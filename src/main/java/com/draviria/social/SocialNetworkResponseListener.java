package com.draviria.social;

/**
 * Exactly one of these is called per request when a listener is set.
 */
public interface SocialNetworkResponseListener<T> {
	// called on successful completion of request, the response object is passed
	void onSuccess(T responseObj);
	// called on unsuccessful completion of request
	void onError();
}
