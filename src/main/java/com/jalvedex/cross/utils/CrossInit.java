/*
 * Static state shared by all callers. connect fetches "/connect" synchronously, copies the answer
 * into AppConfig through apply and sets connected. refresh reconnects and then restarts each
 * attached banner, and release destroys the banners and forgets them. The banner list is guarded
 * by the class lock and copied before it is walked, so banner calls run without holding the lock.
 */
package com.jalvedex.cross.utils;

import com.jalvedex.cross.internal.AppConfig;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.promotion.BannerAdView;
import com.jalvedex.cross.promotion.CrossPromotion;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connects the app to the promotion host. The "/connect" answer is a JSON object whose keys are
 * the AppConfig fields it sets (sessionKey, userId, language, country, deviceId, channel,
 * panelImagePath, bannerPath, closeImagePath, lastErrorCode, connectTimeoutMillisDefault), plus
 * "panels", the panel's offers.
 */
public final class CrossInit {
	public static int adType = 0;

	private static List<BannerAdView> bannerViews = new ArrayList<BannerAdView>();
	/**
	 * Reset at the start of every connect, so a failed reconnect reports not connected.
	 */
	private static boolean connected = false;

	/**
	 * Attached banners are refreshed with the connection and destroyed on release.
	 */
	public static synchronized void attach(BannerAdView view) {
		// Duplicates are ignored, so each banner is refreshed and destroyed only once.
		if (!bannerViews.contains(view)) {
			bannerViews.add(view);
		}
	}

	public static void init(String appId, String appKey) {
		// connect sets these again, so init only adds nothing over calling connect.
		AppConfig.APP_ID = appId;
		AppConfig.appKey = appKey;
		connect(appId, appKey);
	}

	/**
	 * Runs on the calling thread, which must not be the UI thread.
	 */
	public static void connect(String appId, String appKey) {
		AppConfig.APP_ID = appId;
		AppConfig.appKey = appKey;
		connected = false;
		// The app key is URL-encoded before it goes into the query.
		UrlFetchTask task = new UrlFetchTask(UrlUtils.buildUrl("/connect?app_key=" + UrlUtils.encode(appKey) + UrlUtils.getParamSuffix()));
		task.callback = new UrlFetchTask.FetchCallback() {
			@Override
			public void onSuccess(URLConnection connection) {
				// An unparsable body gives null, which leaves AppConfig untouched and connected
				// false.
				JSONObject json = CrossUtils.parseJsonObject(UrlUtils.readString(connection));
				if (json != null) {
					apply(json);
					connected = true;
				}
			}

			@Override
			public void onError(int errorCode) {
				CrossUtils.log("connect failed statuscode = " + errorCode);
			}
		};
		// run is called directly, so the fetch blocks the caller; this is why connect must stay
		// off the UI thread.
		task.run();
	}

	public static void connectWithDelegate(String appId, String appKey, CrossPromotion.ConnectedDelegate delegate) {
		connect(appId, appKey);
		if (delegate != null) {
			// Because connect is synchronous, connected already holds the outcome when the
			// delegate is told.
			delegate.finished(connected);
		}
	}

	/**
	 * Connects again and asks every attached banner for its list again.
	 */
	public static void refresh() {
		connect(AppConfig.APP_ID, AppConfig.appKey);
		// Walks a copy taken under the lock, so banners may attach while requests start.
		for (BannerAdView view : getBannerViews()) {
			view.startRequest();
		}
	}

	public static void release() {
		for (BannerAdView view : getBannerViews()) {
			view.destroy();
		}
		synchronized (CrossInit.class) {
			bannerViews.clear();
		}
		connected = false;
	}

	private static synchronized List<BannerAdView> getBannerViews() {
		return new ArrayList<BannerAdView>(bannerViews);
	}

	/**
	 * A missing or null key keeps the current AppConfig value; for example, an answer of
	 * {"country":"FR"} changes only country.
	 */
	private static void apply(JSONObject json) {
		AppConfig.sessionKey = CrossUtils.getString(json, "sessionKey", AppConfig.sessionKey);
		AppConfig.userId = CrossUtils.getString(json, "userId", AppConfig.userId);
		AppConfig.language = CrossUtils.getString(json, "language", AppConfig.language);
		AppConfig.country = CrossUtils.getString(json, "country", AppConfig.country);
		AppConfig.deviceId = CrossUtils.getString(json, "deviceId", AppConfig.deviceId);
		AppConfig.channel = CrossUtils.getString(json, "channel", AppConfig.channel);
		AppConfig.panelImagePath = CrossUtils.getString(json, "panelImagePath", AppConfig.panelImagePath);
		AppConfig.bannerPath = CrossUtils.getString(json, "bannerPath", AppConfig.bannerPath);
		AppConfig.closeImagePath = CrossUtils.getString(json, "closeImagePath", AppConfig.closeImagePath);
		AppConfig.lastErrorCode = CrossUtils.getInt(json, "lastErrorCode", AppConfig.lastErrorCode);
		AppConfig.connectTimeoutMillisDefault = CrossUtils.getInt(json, "connectTimeoutMillisDefault", AppConfig.connectTimeoutMillisDefault);
		JSONArray panels = json.optJSONArray("panels");
		if (panels != null) {
			// An entry that is not an object becomes null in the array; the array replaces the
			// loader's offers, and an answer with no "panels" leaves them as they are.
			JSONObject[] offers = new JSONObject[panels.length()];
			for (int i = 0; i < offers.length; i++) {
				offers[i] = panels.optJSONObject(i);
			}
			ImageLoader.getInstance().setArray(offers);
		}
	}
}
