package com.draviria.backend;

/**
 * One action to send: its URL and the notifier that hears the answer (may be null).
 */
public class ServerRequestParam
{
	public ServerAction action;
	public String url;
	public GameServerNotifier notifier;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier)
	{
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
}
