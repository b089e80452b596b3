/*
 * A pair of values for one server exchange; the no-argument constructor leaves both at -1.
 */
package com.draviria.util;

/**
 * Size and timing of one exchange with the game server, for the metrics event; -1 when not
 * measured.
 */
public class ServerResponseData
{
	public int requestCount = -1;
	public int responseTime = -1;

	public ServerResponseData()
	{
	}

	public ServerResponseData(int requestCount, int responseTime)
	{
		this.requestCount = requestCount;
		this.responseTime = responseTime;
	}
}
