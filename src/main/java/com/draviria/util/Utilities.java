/*
 * The setup methods copy their arguments into static Config and Constants fields that the rest of
 * the library reads, and mirror a few of them into UserPreference. initializeKiwiLibrary sets
 * INIT_COMPLETE last. setDownloadParams must run before it for file logging to take effect,
 * because the log path is built from EXTERNAL_STORAGE_APP_DATA. The other methods read device,
 * account, network and build details from Android, each falling back to a fixed value when
 * permission or data is missing.
 */
package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.backend.NetworkMonitor;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.IDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Set-up of the shared game library (events, network, downloads, notifications) and the device
 * details it reports.
 */
public class Utilities
{
	private static final String TAG = "UTILITIES";
	/** Places where a rooted device keeps the su binary. */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

	/**
	 * Set by setAndroidMode.
	 */
	public static GameNotificationManager notificationManager = null;
	/** Told when the server cannot be reached; set by initNetworkConfig. */
	public static NetworkMonitor networkMonitor = null;
	/**
	 * Set by initializeKiwiLibrary when it is given a non-null preference, and by setAndroidMode;
	 * getAppMetricSampleSize reads it.
	 */
	private static UserPreference userPreference = null;

	/**
	 * Called once the user is known: sets who the events are about and where they go. The
	 * preferences keep the events URL, user id and payer flag for code that runs without the game
	 * (alarm receivers, services).
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName,
			boolean fileLogging, LOG_LEVEL logLevel, String payerFlag, boolean eventsEnabled, UserPreference preference)
	{
		// With events disabled the URL is null, which also keeps it out of the preferences below.
		Config.EVENTS_SERVER_URL = eventsEnabled ? eventsServerUrl : null;
		Config.USER_ID = userId;
		Config.APP_VERSION = appVersion;
		Config.PACKAGE_NAME = packageName;
		Config.IS_PAYER = payerFlag;
		// The log path is set only when file logging is on and setDownloadParams has already
		// stored the app data folder.
		if(fileLogging && Config.EXTERNAL_STORAGE_APP_DATA != null)
			Config.LOG_FILE_PATH = Config.EXTERNAL_STORAGE_APP_DATA + "/logs/";
		if(preference != null) {
			userPreference = preference;
			if(Config.EVENTS_SERVER_URL != null)
				preference.put(Constants.EVENTS_SERVER_URL_TAG, Config.EVENTS_SERVER_URL);
			if(userId != null)
				preference.put(Constants.USER_ID_TAG, userId);
			if(payerFlag != null)
				preference.put(Constants.PAYER_TAG, payerFlag);
		}
		// Set last, so a true value means every Config field above has been written.
		Config.INIT_COMPLETE = true;
	}

	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName,
			boolean fileLogging, LOG_LEVEL logLevel, String payerFlag, boolean eventsEnabled, UserPreference preference,
			IDownloadListener downloadListener, int requestCountToSendCDNEvent, Object context)
	{
		// Set before delegating so they are in place by the time INIT_COMPLETE turns true.
		Config.downloadListener = downloadListener;
		Config.requestCountToSendCDNBiEvent = requestCountToSendCDNEvent;
		initializeKiwiLibrary(eventsServerUrl, userId, appVersion, packageName, fileLogging, logLevel, payerFlag, eventsEnabled, preference);
	}

	/**
	 * retryInterval in ms between attempts, maxRetries attempts after the first.
	 */
	public static void initNetworkConfig(NetworkMonitor monitor, int retryInterval, int maxRetries, boolean batchingEnabled, String batchRequestUrl)
	{
		networkMonitor = monitor;
		Config.RETRY_INTERVAL = retryInterval;
		Config.MAX_SYNC_RETRIES = maxRetries;
		Config.BATCHING_ENABLED = batchingEnabled;
		Config.BATCH_REQUEST_URL = batchRequestUrl;
	}

	public static void initDownloadManagerConfig(int retryInterval, int maxRetries)
	{
		Config.DOWNLOAD_RETRY_INTERVAL = retryInterval;
		Config.MAX_DOWNLOAD_RETRIES = maxRetries;
	}

	/**
	 * Runs the library in Android mode: which activity notifications open, which receiver gets the
	 * alarms, and the notification manager.
	 */
	public static void setAndroidMode(Activity activity, String gameActivityClassName, String alarmReceiverClassName,
			UserPreference preference, boolean isFirstTimePlay, int minSizeForDownloads, GameNotificationManager gameNotificationManager)
	{
		Config.MODE = Config.RunningMode.ANDROID;
		// Replaces the PACKAGE_NAME and APP_VERSION given to initializeKiwiLibrary with the
		// installed package's own values.
		Config.PACKAGE_NAME = activity.getPackageName();
		Config.APP_VERSION = getAppVersion(activity);
		Config.MIN_SIZE_FOR_DOWNLOADS = minSizeForDownloads;
		Constants.GAME_ACTIVITY_CLASS_NAME = gameActivityClassName;
		// If the receiver class fails to load, the activity class is already set; the one that
		// failed keeps its previous value and the failure is only logged.
		try {
			Constants.GAME_ACTIVITY_CLASS = Class.forName(gameActivityClassName);
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(alarmReceiverClassName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Unknown class for Android mode", e);
		}
		userPreference = preference;
		notificationManager = gameNotificationManager;
	}

	/**
	 * Where downloaded assets go: packagePath is the app's folder, assetsRootPath its assets
	 * folder, assetDirectories the asset sub-folders by name.
	 */
	public static void setDownloadParams(Activity activity, String packagePath, String assetsRootPath, Map<String, String> assetDirectories)
	{
		Config.PACKAGE_NAME = activity.getPackageName();
		Config.EXTERNAL_STORAGE_APP_DATA = packagePath;
		Config.EXTERNAL_STORAGE_PATH = assetsRootPath;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}

	/**
	 * Once a day at most: marks the player as a potential hacker when the device is rooted or has
	 * the in-app purchase cracking app installed (pref Config.POTENTIAL_HACKER "1", else "0").
	 */
	public static void recordIfUserIsRoot(UserPreference preference, Object context)
	{
		if(preference == null)
			return;
		long now = System.currentTimeMillis();
		long lastCheck = 0;
		try {
			// Stored as text; a missing or unparsable value becomes 0, which forces a new check.
			lastCheck = Long.parseLong(preference.getString(Config.ROOT_USER_LAST_CHECK_TIME, "0"));
		} catch (NumberFormatException e) {
			lastCheck = 0;
		}
		// Skips only when the last check is recent and a result is stored. For example, a check
		// 1000 ms ago with "0" stored returns here, but with no stored result it checks again
		// anyway.
		if(now - lastCheck < Config.ROOT_USER_CHECK_INTERVAL && preference.getString(Config.POTENTIAL_HACKER) != null)
			return;
		boolean potentialHacker = false;
		// Any one existing path is enough to mark the device.
		for(String path : SU_PATHS) {
			if(new File(path).exists())
				potentialHacker = true;
		}
		// A context that is not an Android Context skips the package check, and only the su paths
		// decide.
		if(context instanceof Context) {
			try {
				((Context) context).getPackageManager().getPackageInfo(Config.FREEDOM_APP, 0);
				potentialHacker = true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		preference.put(Config.POTENTIAL_HACKER, potentialHacker ? "1" : "0");
		// The time is recorded only after a full check has stored its result.
		preference.put(Config.ROOT_USER_LAST_CHECK_TIME, "" + now);
	}

	public static void setIsPayer(UserPreference preference)
	{
		// Sets both memory and preferences, so code running without the game sees the payer status
		// too.
		Config.IS_PAYER = "1";
		if(preference != null)
			preference.put(Constants.PAYER_TAG, "1");
	}

	/**
	 * Every how many batch requests the app metrics event is logged; 0 never.
	 */
	public static int getAppMetricSampleSize()
	{
		// No preference means 0, so the event is never logged.
		return userPreference == null ? 0 : userPreference.appMetricSampleSize();
	}

	/** The whole file as UTF-8 text. */
	public static String readFile(File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length at open. The loop repeats because read may
			// return fewer bytes than asked, and it stops early at end of stream; only the bytes
			// actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while(read < data.length) {
				int n = in.read(data, read, data.length - read);
				if(n < 0)
					break;
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} finally {
			in.close();
		}
	}

	public static String toLowerCase(String text)
	{
		// Locale.ENGLISH keeps results independent of the device language, for example the Turkish
		// dotless i.
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text)
	{
		return text == null ? null : text.toUpperCase(Locale.ENGLISH);
	}

	public static String getAppVersion(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string when the app's own package info cannot be found.
			return "";
		}
	}

	public static String getAndroidID(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The phone's device id where the app may read it, else the Android id.
	 */
	public static String getDeviceId(Context context)
	{
		String deviceId = null;
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephony != null)
				deviceId = telephony.getDeviceId();
		} catch (SecurityException e) {
			deviceId = null;
		}
		return deviceId != null ? deviceId : getAndroidID(context);
	}

	/**
	 * The first Google account on the device, or "" when there is none or it may not be read.
	 */
	public static String getMailId(Context context)
	{
		try {
			// Without permission to read accounts this throws SecurityException, which ends in "".
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if(accounts.length > 0)
				return accounts[0].name;
		} catch (SecurityException e) {
			Log.d(TAG, "No permission to read accounts");
		}
		return "";
	}

	public static String getCarrierDetails(Context context)
	{
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = telephony == null ? null : telephony.getNetworkOperatorName();
		// A null or empty operator name becomes Constants.UNKNOWN_SOURCE_NAME.
		return carrier == null || carrier.length() == 0 ? Constants.UNKNOWN_SOURCE_NAME : carrier;
	}

	/**
	 * The type of the active network (e.g. "wifi", "mobile"), "none" without one.
	 */
	public static String getConnectionDetails(Context context)
	{
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
			// No active network, or one that is not connected, gives
			// Constants.NO_INTERNET_CONNECTION.
			if(info == null || !info.isConnected())
				return Constants.NO_INTERNET_CONNECTION;
			// For example, "WIFI" becomes "wifi".
			return toLowerCase(info.getTypeName());
		} catch (SecurityException e) {
			// Reached when the app may not read network state.
			return Constants.UNKNOWN_INTERNET_CONNECTION;
		}
	}

	/**
	 * The build getters read system fields directly and need no permission.
	 */
	public static String getDeviceManufacturerDetails()
	{
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel()
	{
		return Build.MODEL;
	}

	public static String getReleaseVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}
}
