/*
 * Fallback notifier that only writes the outcome to the log and sends URLs unchanged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * Notifier for requests that have none of their own: it only logs the outcome.
 */
public class GenericGameServerNotifier implements GameServerNotifier
{
	/**
	 * Holds no state, so this one shared instance serves every request without a notifier of its
	 * own.
	 */
	public static GameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		Log.d("GAME_SERVER", "Action " + response.action + " done: " + response);
	}

	@Override
	public void onGameServerRequestFailure()
	{
		Log.e("GAME_SERVER", "A server request failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url)
	{
		return url;
	}
}
