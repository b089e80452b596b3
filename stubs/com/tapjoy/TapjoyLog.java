// Stand-in for Tapjoy TapjoyLog: the logging switch of the Tapjoy SDK; there is nothing here to log.
package com.tapjoy;

public class TapjoyLog
{
	public static void enableLogging(boolean enable)
	{
	}
}
