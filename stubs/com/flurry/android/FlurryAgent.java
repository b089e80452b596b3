// Stand-in for Flurry FlurryAgent: takes session and event calls and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
	private FlurryAgent()
	{
	}

	public static void onStartSession(Context context, String apiKey)
	{
	}

	public static void onEndSession(Context context)
	{
	}

	public static void logEvent(String eventId)
	{
	}
}
