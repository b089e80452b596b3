/*
 * Base for callbacks from AsyncFacebookRunner. It carries the request description callers fill in
 * (path, params, method defaulting to GET) and an optional response listener. All four failure
 * callbacks funnel into onError, which ends the request cycle and notifies the listener.
 * Subclasses override onComplete, call super to end the cycle, parse the response, then call
 * setResponse.
 */
package com.draviria.social;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public abstract class SocialNetworkRequestHandler<T> implements AsyncFacebookRunner.RequestListener {

	public SocialNetworkResponseListener<T> resListener;

	public String requestPath;

	public Map<String, String> requestParams = new HashMap<String, String>();

	public RequestMethod requestMethod = RequestMethod.GET;

	protected T responseObj = null;
	
	public ISocialNetwork network;
	
	public SocialNetworkRequestHandler(ISocialNetwork socialNetwork) {
		this.network = socialNetwork;
	}
	
	/**
	 * A null varargs array is tolerated. Each passed object, such as an exception and its state,
	 * is logged separately.
	 */
	public void onError(Object... objects) {
		Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");
		BaseSocialNetwork.onRequestFinish();
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				Log.e(BaseSocialNetwork.LOGGING_TAG, "Request Failed : " + objects[i]);
			}
		}
		if(resListener != null) {
			resListener.onError();
		}
	}

	/**
	 * set the response object and call response listener method
	 * 
	 * @param responseObj
	 */
	public void setResponse(T responseObj) {
		// Stored even when no listener is attached.
		this.responseObj = responseObj;
		if (resListener != null) {
			resListener.onSuccess(responseObj);
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		onError(e, state);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		onError(e, state);
	}

	@Override
	public void onIOException(IOException e, Object state) {
		onError(e, state);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		onError(e, state);
	}

	/**
	 * Subclasses must call this so the shared request-cycle handler learns the request finished.
	 */
	@Override
	public void onComplete(String response, Object state) {
		// subclasses parse the response here and call set response
		BaseSocialNetwork.onRequestFinish();
	}

	/**
	 * The preferred request types 
	 *
	 */
	public static enum RequestMethod {
		GET, POST
	}

}
