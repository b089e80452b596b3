package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * A single action for the sync queue. With no answer from the server, executeTask throws
 * GameServer.ServerRequestException so the queue can retry it.
 */
public class ServerTask extends BaseServerTask
{
	private static final String TAG = "SERVER_TASK";

	final ServerRequestParam param;
	private Runnable wrapperTask = null;

	public ServerTask(ServerRequestParam param)
	{
		this.param = param;
	}

	@Override
	public void executeTask()
	{
		sendAndNotify(param.action, param.notifier, param.url, null);
	}

	@Override
	public Runnable getWrapperTask()
	{
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable r)
	{
		wrapperTask = r;
	}

	/**
	 * Sends one action at once on the calling thread and tells notifier the outcome; no answer at
	 * all also counts as a failure here.
	 */
	public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchUrlData)
	{
		try {
			sendAndNotify(action, notifier, url, batchUrlData);
		} catch (GameServer.ServerRequestException e) {
			Log.e(TAG, "No answer for " + url, e);
			GameServer.notifyFailure(notifier);
		}
	}

	/**
	 * A null or empty url (an action its builder does not handle) sends nothing.
	 */
	static void sendAndNotify(ServerAction action, GameServerNotifier notifier, String url, String postData)
	{
		if(url == null || url.length() == 0) {
			Log.d(TAG, "Nothing to send for " + action);
			return;
		}
		if(notifier != null)
			url = notifier.updateUserAssetIdInUrl(url);
		String body = GameServer.sendRequest(url, postData);
		GameResponse response = GameServer.parseResponse(body);
		if(response == null || response.failed) {
			Log.e(TAG, "Action " + action + " failed: " + body);
			GameServer.notifyFailure(notifier);
		} else {
			response.action = action;
			GameServer.notifySuccess(notifier, response);
		}
	}
}
