package com.draviria.adnetwork;

/**
 * Analytics and ad network reporting of the device: page views, purchases, level-ups and the
 * activity lifecycle.
 */
public interface IAnalyticsTracker {
	void initializeAdNetworks();

	void trackPageView(String pageName);

	void trackPayerFlag();

	void trackLevelUpgrade(int level);

	void trackInappPurchase(String orderId, String name, double cost);

	void trackInappPurchase(String orderId, String category, String name, double cost);

	void trackTapjoyTransaction(String category, double cost);

	void onResumeEvents();

	void onPauseEvents();

	void onDestroyEvents();
}
