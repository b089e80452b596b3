/*
 * Routes game analytics events to Google Analytics, Flurry and Fiksu, and registers with Amazon
 * ads on Amazon builds. initializeAdNetworks has to run first, because it creates googleTracker,
 * which every Google call depends on. Most tracking methods act only in production, but
 * trackPageView and initializeAdNetworks run in every environment. Each Google call is followed by
 * dispatch, so hits are sent right away rather than queued.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {
	/**
	 * Null until initializeAdNetworks assigns the shared instance.
	 */
	GoogleAnalyticsTracker googleTracker;
	Context ctx;
	BuildEnvHelper buildEnvHelper;
	/**
	 * Used to post the Amazon ad registration onto the handler's thread.
	 */
	private final Handler handler;

	private static final String AMAZON_APP_ID = "YOUR_AMAZON_APP_ID";
	private static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
	/**
	 * Compared case-insensitively against the build's app store name.
	 */
	private static final java.lang.String APPSTORE_AMAZON = "amazon";
	private static final java.lang.String APPSTORE_GOOGLE = "google";

	public AndroidAnalyticsTracker(Context ctx, BuildEnvHelper buildEnvHelper, Handler handler) {
		super();
		this.ctx = ctx;
		this.buildEnvHelper = buildEnvHelper;
		this.handler = handler;
	}

	public void destroyTracker() {
		if (ServerConfig.isProduction()) {
			googleTracker.stopSession();
		}
	}

	@Override
	public void trackPageView(String pageName) {
		googleTracker.trackPageView(pageName);
		googleTracker.dispatch();
		Log.d("GOOGLE_ANALYTICS", "Logged page-open event to google analytics");
	}

	@Override
	public void trackPayerFlag() {
		if (ServerConfig.isProduction()) {
			// Sent with an empty label and a value of 0, and then logged to Flurry under the event
			// name alone.
			this.trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY, AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
			Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
			FlurryAgent.logEvent(AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT);
		}
	}

	@Override
	public void trackLevelUpgrade(int level) {
		if (ServerConfig.isProduction()) {
			// For level 12 the Google label is "Level 12" and the Flurry event name is "level-12".
			this.trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY, AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + level, 0);
			Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");
			// Fiksu gets a registration event only when the player reaches the configured level,
			// not on every level-up.
			if (level == AdNetworkConfig.FIKSU_REGISTRATION_LEVEL) {
				FiksuTrackingManager.uploadRegistrationEvent(ctx, "");
				Log.d("FIKSU", "Logged registration event to Fiksu");
			}
			FlurryAgent.logEvent("level-" + level);
		}
	}

	@Override
	public void trackInappPurchase(String orderId, String name, double cost) {
		if (ServerConfig.isProduction()) {
			// The three-argument form reuses the item name as its category.
			trackInappPurchase(orderId, name, name, cost);
		}
	}

	@Override
	public void trackInappPurchase(String orderId, String category, String name, double cost) {
		if (ServerConfig.isProduction()) {
			System.out.println("google:: in app purchase: " + orderId + " category: " + category + " name: " + name + " cost: " + cost);
			// A transaction and an item share the same orderId with quantity 1; trackTransactions
			// submits both together.
			googleTracker.addTransaction(new Transaction.Builder(orderId, cost) // orderId, total cost
					.setStoreName("inapp") // App store name.
					.build());

			googleTracker.addItem(new Item.Builder(orderId,// Transaction ID
					name,// Item SKU
					cost, 1L).setItemCategory(category).setItemName(name).build());
			googleTracker.trackTransactions();
			googleTracker.dispatch();
			Log.d("GOOGLE_ANALYTICS", "Logged inapp purchase event to google analytics");
			// Google gets cost unchanged while Fiksu gets it divided by 100, so a cost of 199 is
			// sent to Fiksu as 1.99 USD.
			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100.0, "USD");
			Log.d("FIKSU", "Logged inapp purchase event to Fiksu");
		}
	}

	@Override
	public void trackTapjoyTransaction(String category, double cost) {
		if (ServerConfig.isProduction()) {
			// Every such purchase uses the fixed order id "tapjoy"; the category "gems" becomes
			// SKU, category and name "tapjoy_gems".
			googleTracker.addTransaction(new Transaction.Builder("tapjoy", cost) // orderId,
																					// total
																					// cost
					.setStoreName("tapjoy") // App store name.
					.build());

			googleTracker.addItem(new Item.Builder("tapjoy",// Transaction ID
					"tapjoy_" + category,// Item SKU
					cost, 1L).setItemCategory("tapjoy_" + category).setItemName("tapjoy_" + category).build());
			googleTracker.trackTransactions();
			googleTracker.dispatch();
			Log.d("GOOGLE_ANALYTICS", "Logged tapjoy purchase event to google analytics");

			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100.0, "USD");
			Log.d("FIKSU", "Logged tapjoy purchase event to fiksu");
		}
	}

	/**
	 * Generic event helper used by the payer-flag and level-up methods, dispatching right after
	 * tracking.
	 */
	private void trackGoogleAnalyticsEvent(String category, String action, String label, int value) {
		googleTracker.trackEvent(category, action, label, value);
		googleTracker.dispatch();
	}

	@Override
	public void onResumeEvents() {
		if (ServerConfig.isProduction()) {
			// Starts a Flurry session with the API key from build properties; onPauseEvents ends
			// it.
			FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));
		}
	}

	@Override
	public void onPauseEvents() {
		if (ServerConfig.isProduction()) {
			FlurryAgent.onEndSession(ctx);
		}
	}

	@Override
	public void initializeAdNetworks() {
		googleTracker = GoogleAnalyticsTracker.getInstance();
		googleTracker.startNewSession(buildEnvHelper.getGoogleAnalyticsCode(), ctx);
		// A Flurry session is started here even outside production.
		FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));

		if (buildEnvHelper.getAppstoreName().equalsIgnoreCase(APPSTORE_AMAZON)) {
			// Registration is posted to the handler's thread instead of running on the caller's
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					System.out.println("Register:" + "dummy message");
					AdRegistration.enableLogging(ctx, true);
					AdRegistration.enableTesting(ctx, true);
					AdRegistration.setAppUniqueId(ctx, AMAZON_APP_KEY);
					AdRegistration.registerApp(ctx);
					System.out.println("Sending: " + "dummy message");
				}
			});

		}
	}

	@Override
	public void onDestroyEvents() {
		if (!ServerConfig.isProduction()) {
		}
	}

}
