/*
 * Holds process-wide settings as static fields: property key names, retry and batching limits, and
 * runtime values such as mode, version, user and storage paths. The runtime values start null or
 * zero here. Most fields are not final, so any code can change them for the whole process, and
 * every reader sees the change.
 */
package com.draviria.util;

import com.draviria.db.IGame;
import com.draviria.services.IDownloadListener;

import java.util.Map;

public class Config {
	
	/**
	 * Defaults to GOOGLE, the same constant getValue falls back to.
	 */
	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	
	public static String IS_PAYER = "0";
	
	public static String GCM_ID = "gcm_registration_id";
	
	public static String ROOT_USER_LAST_CHECK_TIME = "root_user";
	
	/**
	 * 24*60*60*1000 = 86,400,000, the number of milliseconds in one day.
	 */
	public static long ROOT_USER_CHECK_INTERVAL = 24*60*60*1000;
	
	public static String POTENTIAL_HACKER = "potential_hacker";
	
	public static String FREEDOM_APP = "cc.cz.madkite.freedom";

	public static boolean INIT_COMPLETE = false;

	public static final String PUBLIC_KEY_FILE = "data/public.der";

	public static final String BUILD_ENV_CONFIG_FILE = "data/buildenv.properties";

	public static final boolean SERVER_REQUEST_LOGGING = false;
	public static String LOG_FILE_PATH = "";
	
	public static int MAX_DOWNLOAD_RETRIES = 2;
	public static int DOWNLOAD_RETRY_INTERVAL = 200;

	// Retry and batching settings for sync requests
	public static int MAX_SYNC_RETRIES = 5;
	public static int MAX_SYNC_RETRIES_ON_RETRY = 2;
	public static int RETRY_INTERVAL = 300;
	/**
	 * Batching is off and BATCH_REQUEST_URL is null by default.
	 */
	public static boolean BATCHING_ENABLED = false;
	public static String BATCH_REQUEST_URL = null;
	public static long WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST= 1000;
	public static String DOWNLOAD_TAG = "DOWNLOAD : ";
	
	public static int requestCountToSendCDNBiEvent = 20;
	
	public static enum RunningMode {
		DESKTOP,
		ANDROID,
	};

	public static enum EAPPSTORE_BUILD{
		GOOGLE, 
		AMAZON, 
		NAVER;

		/**
		 * Uppercases the text and maps it to a constant, so amazon gives AMAZON. An unknown name
		 * prints a stack trace and gives GOOGLE.
		 */
		public static EAPPSTORE_BUILD getValue(final String strValue) {
			EAPPSTORE_BUILD iValue;
			try {
				iValue = (EAPPSTORE_BUILD.valueOf(Utilities.toUpperCase(strValue)));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				iValue = GOOGLE;
			}
			return iValue;
		}
	}

	/**
	 * These runtime fields have no defaults here, so readers must handle null until they are
	 * assigned.
	 */
	public static RunningMode MODE;
	public static String APP_VERSION;
	public static String DEVICE_DETAILS;
	public static String USER_SHARD;
	public static String USER_ID;

	public static Map<String, String> ASSET_DIRECTORIES;
	public static String EXTERNAL_STORAGE_PATH;
	public static Class STORAGE_CLASS;
	public static int MIN_SIZE_FOR_DOWNLOADS;
	public static IDownloadListener downloadListener;

	public static String PACKAGE_NAME;
	public static String EXTERNAL_STORAGE_APP_DATA = null;
	
	/**
	 * These are lookup key names; XPROMO_DEFAULT_AD_LAUNCH_TIME_PERIOD is instead a default value,
	 * kept as the string 600.
	 */
	public static final String TURN_ON_ADS_KEY = "turn_on_xpromo_ads";
	public static final String XPROMO_FORCECOPY_DATA = "xpromo_forcecopy_data";
	public static final String SEND_AD_HIDE_EVENT = "xpromo_send_ad_hide_event";
	public static final String SHOW_AD_VALID_KEY = "show_ad_valid";
	
	public static final String XPROMO_LAST_AD_LAUNCH_TIME_KEY = "xpromo_last_ad_launch_time";
	public static final String XPROMO_AD_LAUNCH_TIME_PERIOD_KEY = "xpromo_ad_launch_time_period";
	public static final String XPROMO_DEFAULT_AD_LAUNCH_TIME_PERIOD = "600";
	
	public static final String XPROMO_LAUNCHER_PKG_NAME_KEY = "com.android.launcher";
	
	public static final String XPROMO_TARGET_GAMES_KEY = "target_games";
	public static final String XPROMO_FIXED_TARGET_GAMES_KEY = "xpromo_fixed_target_games";
	public static final String XPROMO_TARGET_GAMES_REFRESH_PERIOD_KEY = "target_games_refresh_time_period";
	public static String EVENTS_SERVER_URL = null;

	/**
	 * Maximum number of consecutive failures on the primary server
	 */
	public static Integer maxConsecutiveFailuresOnPrimaryServer = 10;

	public static Long maxTimeOnSecondaryServer = 600000L;

	public static IGame listener = null;

}
