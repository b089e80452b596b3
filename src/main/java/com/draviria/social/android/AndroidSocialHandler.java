/*
 * The constructor restores the saved token and expiry into the Facebook object. request then
 * either runs at once or first signs the player in on the UI thread. Every outcome is handed to
 * the request handler on the libGDX render thread through Gdx.app.postRunnable. The activity must
 * forward onActivityResult here so that the sign-in flow can report back, and it calls onResume to
 * renew the token.
 */
package com.draviria.social.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.social.SocialConfig.FacebookConfig;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.NativeSocialHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * Runs social requests through the Facebook SDK. A request made while signed out opens the sign-in
 * first and runs once it succeeds; the session is kept in shared preferences across launches.
 */
public class AndroidSocialHandler implements NativeSocialHandler {

	/**
	 * Private preference file and keys holding the session between launches.
	 */
	private static final String SESSION_PREFS = "facebook_session";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ACCESS_EXPIRES = "access_expires";

	private Activity activity;
	private Facebook facebook;
	private AsyncFacebookRunner runner;

	public AndroidSocialHandler(Activity activity) {
		this.activity = activity;
		facebook = new Facebook(FacebookConfig.APP_KEY);
		runner = new AsyncFacebookRunner(facebook);
		// With nothing saved the token is null, so isSessionValid is false and the first request
		// opens sign-in.
		SharedPreferences prefs = activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
		facebook.setAccessToken(prefs.getString(ACCESS_TOKEN, null));
		facebook.setAccessExpires(prefs.getLong(ACCESS_EXPIRES, 0));
	}

	@Override
	public void request(final SocialNetworkRequestHandler reqHandler) {
		// With a valid session the request runs straight from the caller's thread; the answer
		// still comes back through RenderThreadListener.
		if (facebook.isSessionValid()) {
			runRequest(reqHandler);
			return;
		}
		// The sign-in dialog needs the UI thread; the game calls from its render thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.authorize(activity, FacebookConfig.PERMISSIONS, new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						// Saving before running keeps the new session for later launches even if
						// the request itself then fails.
						saveSession();
						runRequest(reqHandler);
					}

					@Override
					public void onFacebookError(final FacebookError e) {
						// Sign-in errors are posted to the render thread like request answers, so
						// the handler sees every outcome on one thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								reqHandler.onError(e);
							}
						});
					}

					@Override
					public void onError(final DialogError e) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								reqHandler.onError(e);
							}
						});
					}

					@Override
					public void onCancel() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// A cancelled sign-in reaches the handler as an error carrying
								// this text, and the request is not run.
								reqHandler.onError("Login cancelled");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Params with no value are left out of the request.
	 */
	private void runRequest(SocialNetworkRequestHandler reqHandler) {
		Bundle params = new Bundle();
		// The cast assumes requestParams holds String keys and values.
		for (Map.Entry<String, String> param : ((Map<String, String>) reqHandler.requestParams).entrySet()) {
			if (param.getValue() != null) {
				params.putString(param.getKey(), param.getValue());
			}
		}
		Log.i(BaseSocialNetwork.LOGGING_TAG, "Request : " + reqHandler.requestMethod + " " + reqHandler.requestPath);
		// The state argument is null, so the handler's onComplete and onError always receive null
		// state from here.
		runner.request(reqHandler.requestPath, params, reqHandler.requestMethod.name(), new RenderThreadListener(reqHandler), null);
	}

	/**
	 * The runner answers on its own thread; the handler's listeners build popups, so the answer
	 * reaches the handler on the render thread.
	 */
	private static class RenderThreadListener implements AsyncFacebookRunner.RequestListener {
		private final SocialNetworkRequestHandler reqHandler;

		RenderThreadListener(SocialNetworkRequestHandler reqHandler) {
			this.reqHandler = reqHandler;
		}

		/**
		 * Single path to the handler for both results: a null error means success and goes to
		 * onComplete, and anything else goes to onError.
		 */
		private void deliver(final String response, final Throwable error, final Object state) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (error == null) {
						reqHandler.onComplete(response, state);
					} else {
						reqHandler.onError(error, state);
					}
				}
			});
		}

		@Override
		public void onComplete(String response, Object state) {
			deliver(response, null, state);
		}

		@Override
		public void onIOException(IOException e, Object state) {
			deliver(null, e, state);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			deliver(null, e, state);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			deliver(null, e, state);
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			deliver(null, e, state);
		}
	}

	@Override
	public boolean isLoggedIn(SocialNetworkSource source) {
		// Any source other than Facebook reports false even while Facebook is signed in.
		return source == SocialNetworkSource.FACEBOOK && facebook.isSessionValid();
	}

	/**
	 * The stored session is dropped at once, so the player counts as signed out on the next launch
	 * even if the network call fails.
	 */
	@Override
	public void logout(SocialNetworkEmptyRequestHandler reqHandler) {
		// commit writes synchronously, so the stored session is gone before the network logout
		// starts.
		activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		// The logout answer reaches the handler on the render thread like any request.
		runner.logout(activity, new RenderThreadListener(reqHandler));
	}

	/**
	 * Renews the access token of a signed-in player when it is about to expire.
	 */
	public void onResume() {
		// The listener is null, so nothing is told whether the renewal happened.
		facebook.extendAccessTokenIfNeeded(activity, null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the activity's onActivityResult for authorize's DialogListener to
		// fire.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Runs only after a successful sign-in and stores exactly what the constructor reads back.
	 */
	private void saveSession() {
		activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit()
				.putString(ACCESS_TOKEN, facebook.getAccessToken())
				.putLong(ACCESS_EXPIRES, facebook.getAccessExpires())
				.commit();
	}
}
