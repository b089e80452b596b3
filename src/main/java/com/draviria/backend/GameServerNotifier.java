/*
 * Callback contract for one server request: a success with its decoded answer, or a failure, plus
 * a hook that rewrites the request URL before sending.
 */
package com.draviria.backend;

/**
 * Receives the outcome of a server request; called on the sync thread, not the render thread.
 */
public interface GameServerNotifier
{
	public void onGameServerResponse(GameResponse response);
	public void onGameServerRequestFailure();
	/**
	 * Lets the notifier rewrite its request URL just before it is sent.
	 */
	public String updateUserAssetIdInUrl(String url);
}
