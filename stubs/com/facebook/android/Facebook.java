// Stand-in for the old Facebook Android SDK Facebook: signs nobody in unless a test sets a user, then answers Graph requests from that user's data and keeps the user's posts; shows no dialogs.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook
{
	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** Hears about a token extension; none is ever started here. */
	public interface ServiceListener
	{
	}

	// The user a test signed in, that user's friends, and the one token that is valid for them.
	private static JSONObject testUser;
	private static JSONArray testFriends;
	private static String testToken;
	/** The posts of the signed-in user to "me/feed" (each one's parameters), oldest first; a test reads them. */
	public static final List<Bundle> feed = Collections.synchronizedList(new ArrayList<Bundle>());

	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId)
	{
	}

	/**
	 * For tests only: the user who signs in on the next authorize ("me", with at least "id" and "name") and
	 * that user's friends ("me/friends"). null signs nobody in and ends every session.
	 */
	public static void setTestUser(JSONObject user, JSONArray friends)
	{
		testUser = user;
		testFriends = friends != null ? friends : new JSONArray();
		testToken = user != null ? UUID.randomUUID().toString() : null;
		feed.clear();
	}

	/** With no user set by a test nobody signs in, and the listener hears that the login was cancelled. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (testToken == null)
				{
					listener.onCancel();
					return;
				}
				accessToken = testToken;
				accessExpires = 0;
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", "0");
				listener.onComplete(values);
			}
		});
	}

	/** authorize opens no activity here, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}

	/** There is no Facebook app here to extend the token with. */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener)
	{
		return false;
	}

	/** Valid while the token is the one given to the test's user and has not expired (0 never expires). */
	public boolean isSessionValid()
	{
		return accessToken != null && accessToken.equals(testToken)
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires(long time)
	{
		accessExpires = time;
	}

	/** Answers "me", "me/friends" and the ids of the user and friends from the signed-in user's data, as Graph JSON; a post to "me/feed" is kept. */
	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException
	{
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try
		{
			if (!isSessionValid())
			{
				return error("OAuthException", "An active access token must be used to query information about the current user.");
			}
			if ("GET".equals(httpMethod))
			{
				if (path.equals("me") || path.equals(testUser.optString("id")))
				{
					return testUser.toString();
				}
				if (path.equals("me/friends"))
				{
					return new JSONObject().put("data", testFriends).toString();
				}
				for (int i = 0; i < testFriends.length(); i++)
				{
					if (path.equals(testFriends.getJSONObject(i).optString("id")))
					{
						return testFriends.getJSONObject(i).toString();
					}
				}
			}
			if ("POST".equals(httpMethod) && path.equals("me/feed"))
			{
				feed.add(parameters);
				return new JSONObject().put("id", testUser.optString("id") + "_" + feed.size()).toString();
			}
			return error("GraphMethodException", "Unsupported " + httpMethod.toLowerCase() + " request.");
		}
		catch (JSONException e)
		{
			throw new IOException(e.toString());
		}
	}

	/** No dialog can be shown here, so nobody completes it: the listener hears it was cancelled. */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onCancel();
			}
		});
	}

	private static String error(String type, String message) throws JSONException
	{
		JSONObject error = new JSONObject();
		error.put("type", type);
		error.put("message", message);
		return new JSONObject().put("error", error).toString();
	}
}
