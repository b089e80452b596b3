// Stand-in for the old Google Analytics SDK (v1) GoogleAnalyticsTracker: takes sessions, page views, events and transactions and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
	private static GoogleAnalyticsTracker instance;

	private GoogleAnalyticsTracker()
	{
	}

	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if (instance == null)
		{
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, Context context)
	{
	}

	public void trackPageView(String pageUrl)
	{
	}

	public void trackEvent(String category, String action, String label, int value)
	{
	}

	public void addTransaction(Transaction transaction)
	{
	}

	public void addItem(Item item)
	{
	}

	public void trackTransactions()
	{
	}

	/** Nothing is queued for sending here, so no dispatch is started. */
	public boolean dispatch()
	{
		return false;
	}

	public void stopSession()
	{
	}
}
