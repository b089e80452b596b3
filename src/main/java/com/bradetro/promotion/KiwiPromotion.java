package com.bradetro.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.draviria.backend.Utility;
import com.draviria.util.BuildEnvHelper;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings shared by the promotion helpers, and the report of the apps installed on the device.
 */
public class KiwiPromotion {

	/**
	 * A regular expression for String.split: the promotion files separate columns with "|".
	 */
	public static final String COLUMN_DELIMITER = "\\|";
	public static Context appContext = null;
	public static boolean debug = false;
	public static boolean globalSendDebugLog = false;
	public static String userDataPipes = "";
	public static String deviceDataPipes = "";

	private static final String INSTALLED_APPS_SENT_TIME = "installed_apps_sent_time";
	private static final String BUILD_ENV_FILE = "data/buildenv.properties";

	/**
	 * Counts the enabled target games in the deal data stored under XpromoUtil.getXpromoPrefsKey().
	 */
	public static int getNumUserTargetApps(SharedPreferences prefs) {
		int count = 0;
		try {
			JSONArray games = new JSONObject(prefs.getString(XpromoUtil.getXpromoPrefsKey(), "{}")).getJSONArray("inxp_game_details");
			for (int i = 0; i < games.length(); i++) {
				if (games.getJSONObject(i).optInt("xpromo_enabled") == 1) {
					count++;
				}
			}
		} catch (Exception e) {
			ContentHelper.addDebugLogs("Kiwi Promotion : no target game data");
		}
		return count;
	}

	/**
	 * Posts the packages of the apps the player installed (system apps left out) to the app logs
	 * url, at most once per minIntervalSeconds and only when the build env's kiwi_send_apps_data is
	 * true; the post runs on its own thread.
	 */
	public static void sendInstalledApps(Context context, final String baseUrl, final String userId, int minIntervalSeconds) {
		appContext = context.getApplicationContext();
		if (!new BuildEnvHelper(BUILD_ENV_FILE, appContext).sendAppsDataEnabled()) {
			return;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		final long now = System.currentTimeMillis() / 1000;
		if (now - prefs.getLong(INSTALLED_APPS_SENT_TIME, 0) < minIntervalSeconds) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					StringBuilder apps = new StringBuilder();
					for (ApplicationInfo app : appContext.getPackageManager().getInstalledApplications(0)) {
						if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							apps.append(apps.length() == 0 ? "" : ",").append(app.packageName);
						}
					}
					String postData = "user_id=" + URLEncoder.encode(userId, "UTF-8") + "&installed_apps=" + URLEncoder.encode(apps.toString(), "UTF-8");
					Utility.readFromUrl(ContentHelper.getAppLogsUrl(baseUrl), postData);
					prefs.edit().putLong(INSTALLED_APPS_SENT_TIME, now).commit();
				} catch (Exception e) {
					ContentHelper.addDebugLogs("Kiwi Promotion : installed apps not sent, " + e);
				}
			}
		}.start();
	}
}
