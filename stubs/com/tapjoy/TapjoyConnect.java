// Stand-in for Tapjoy TapjoyConnect: takes the connect call and settings; there is no offer wall, so it shows and awards nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect
{
	private static TapjoyConnect instance;

	private TapjoyConnect()
	{
	}

	/** Creates the instance that getTapjoyConnectInstance() returns; nothing is sent anywhere. */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void setFeaturedAppDisplayCount(int count)
	{
	}

	public void setUserID(String userId)
	{
	}

	/** There is no offer wall here: nothing opens and no currency is awarded. */
	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector)
	{
	}

	/** There is no featured app here, so the notifier hears that none came. */
	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier)
	{
		notifier.getFeaturedAppResponseFailed("No featured app available");
	}

	public void showFeaturedAppFullScreenAd()
	{
	}

	/** Pay-per-action reports go nowhere and award nothing. */
	public void actionComplete(String actionId)
	{
	}
}
