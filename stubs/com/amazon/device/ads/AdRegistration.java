// Stand-in for Amazon Mobile Ads 4.x AdRegistration: takes the app registration calls and shows no ads.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration
{
	private AdRegistration()
	{
	}

	public static void enableLogging(Context context, boolean enable)
	{
	}

	public static void enableTesting(Context context, boolean enable)
	{
	}

	public static void setAppUniqueId(Context context, String appUniqueId)
	{
	}

	public static void registerApp(Context context)
	{
	}
}
