/*
 * Builds and sends the game's analytics events. Each log method fills an ordered list of
 * name/value pairs and hands it to send, or to sendWith for events that bring their own user
 * fields. Both end in sendTo, which puts event, priority, seq and client_time first and appends
 * the caller's extras last. The seq counter and the single LogSender are shared static state.
 * sendTo is synchronized on the class, like reset, so sequence numbers follow the order in which
 * events are sent. All values go out as strings. Events are dropped, not queued, when no URL is
 * known.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.util.Config;
import com.draviria.util.Constants;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analytics events the game logs. Each event is one GET to the events URL
 * (Config.EVENTS_SERVER_URL, or the one kept in the preferences for code running without the
 * game) with event=<name>, the common user and device fields, the event's own fields and any extra
 * parameters. Without an events URL events are only written to the log.
 */
public class EventManager
{
	private static final String TAG = "EVENT-MANAGER";
	/**
	 * Created on the first event that has a URL and then reused; only touched inside the
	 * synchronized sendTo.
	 */
	private static LogSender logSender = null;
	/** Number of events sent in this session, sent with each as seq. */
	private static int sequence = 0;

	/**
	 * Starts a new session of events.
	 */
	public static synchronized void reset()
	{
		// Shares the class lock with sendTo, so no event can be numbered in the middle of a reset;
		// the next event gets seq 1.
		sequence = 0;
	}

	public static void logAppStartEvent(UserPreference preference, int loadTime, int level, int sessionStartTime)
	{
		// Final order is user fields from send, then these device fields, then the event's own
		// fields.
		List<NameValuePair> params = deviceParams(preference);
		add(params, "load_time", loadTime);
		add(params, "level", level);
		add(params, "session_start_time", sessionStartTime);
		// The priority constant is passed through untouched as the priority parameter.
		send("app_start", Constants.APP_START_EVENT_PRIORITY, params, null, preference);
	}

	public static void logAppLoadCompleteEvent(UserPreference preference, int loadTime, int level, int sessionStartTime, Map<String, String> extraParams)
	{
		List<NameValuePair> params = deviceParams(preference);
		add(params, "load_time", loadTime);
		add(params, "level", level);
		add(params, "session_start_time", sessionStartTime);
		// Extra parameters go last; a key equal to a built-in name adds a second pair rather than
		// replacing the first.
		send("app_load_complete", Constants.APP_INIT_EVENT_PRIORITY, params, extraParams, preference);
	}

	public static void logLocationStartEvent(UserPreference preference, int loadTime, int level, int sessionStartTime, String location, String previousLocation)
	{
		List<NameValuePair> params = deviceParams(preference);
		add(params, "load_time", loadTime);
		add(params, "level", level);
		add(params, "session_start_time", sessionStartTime);
		add(params, "location", location);
		add(params, "previous_location", previousLocation);
		send("location_start", Constants.LOCATION_START_EVENT_PRIORITY, params, null, preference);
	}

	public static void logSessionStartEvent(UserPreference preference, Map<String, String> extraParams)
	{
		send("session_start", Constants.APP_START_EVENT_PRIORITY, deviceParams(preference), extraParams, preference);
	}

	/**
	 * Session length as the game measured it when it went to the background.
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference preference, int sessionLength, int level, String closeMode, Map<String, String> extraParams)
	{
		List<NameValuePair> params = deviceParams(preference);
		add(params, "session_length", sessionLength);
		add(params, "level", level);
		add(params, "close_mode", closeMode);
		// The priority field here takes Constants.SESSION_EVENT_SENDING_TIME, the same value
		// logSessionLengthEvent sends.
		send("session_primitive_length", Constants.SESSION_EVENT_SENDING_TIME, params, extraParams, preference);
	}

	/**
	 * Session length sent by the alarm receiver once the session has ended.
	 */
	public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode, UserPreference preference, Map<String, String> extraParams)
	{
		// Device fields are read live from the system through the Context, since this runs from
		// the alarm receiver.
		List<NameValuePair> params = deviceParams(context);
		add(params, "session_length", sessionLength);
		add(params, "close_mode", closeMode);
		// level is sent as the stored string, "" when absent, and left out entirely when there is
		// no preference.
		if(preference != null)
			add(params, "level", preference.getString(Constants.LEVEL_TAG, ""));
		send("session_length", Constants.SESSION_EVENT_SENDING_TIME, params, extraParams, preference);
	}

	public static void logBalanceSheetEvent(int level, int gold, int silver, int binoculars, int crystal, int xp, int spent, String source)
	{
		// No device fields. send then gets a null preference, so user id, payer flag and URL come
		// only from Config.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "gold", gold);
		add(params, "silver", silver);
		add(params, "binoculars", binoculars);
		add(params, "crystal", crystal);
		add(params, "xp", xp);
		add(params, "spent", spent);
		add(params, "source", source);
		send("balance_sheet", Constants.BALANCE_SHEET_EVENT_PRIORITY, params, null, null);
	}

	/**
	 * Frame rate and timings; the int fields that are -1 were not measured and are left out.
	 */
	public static void logMetricsEvent(int fps, ServerResponseData serverResponseData, int locationSwitch, int appLoadTime, int resumeTime, int locationLoadTime, int sessionLength)
	{
		logMetricsEvent(fps, serverResponseData, locationSwitch, appLoadTime, resumeTime, locationLoadTime, sessionLength, null);
	}

	public static void logMetricsEvent(int fps, ServerResponseData serverResponseData, int locationSwitch, int appLoadTime, int resumeTime, int locationLoadTime, int sessionLength, Map<String, String> extraParams)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// fps is always sent, even as -1, unlike the fields below.
		add(params, "fps", fps);
		// Without response data, request_count and response_time are left out altogether.
		if(serverResponseData != null) {
			addMeasured(params, "request_count", serverResponseData.requestCount);
			addMeasured(params, "response_time", serverResponseData.responseTime);
		}
		addMeasured(params, "location_switch", locationSwitch);
		addMeasured(params, "app_load_time", appLoadTime);
		addMeasured(params, "resume_time", resumeTime);
		addMeasured(params, "location_load_time", locationLoadTime);
		addMeasured(params, "session_length", sessionLength);
		send("app_metrics", Constants.METRICS_EVENT_PRIORITY, params, extraParams, null);
	}

	public static void logCDNMetricsEvent(long downloadedSize, long timeTaken, Map<String, String> extraParams)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These are longs and go through add, so they are always sent; addMeasured only takes
		// ints.
		add(params, "downloaded_size", downloadedSize);
		add(params, "time_taken", timeTaken);
		send("cdn_metrics", Constants.METRICS_EVENT_PRIORITY, params, extraParams, null);
	}

	public static void logExceptionEvent(Throwable exception, boolean isCrash, int level)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "crash", isCrash ? 1 : 0);
		add(params, "level", level);
		// With a null exception, only the crash flag and level are sent.
		if(exception != null) {
			StringWriter trace = new StringWriter();
			exception.printStackTrace(new PrintWriter(trace));
			String text = trace.toString();
			// The stack trace is cut to keep the request within the event size limit.
			if(text.length() > Constants.SERVER_REQUESTS_EVENT_SIZE_LIMIT / 10)
				text = text.substring(0, Constants.SERVER_REQUESTS_EVENT_SIZE_LIMIT / 10);
			// getName gives the full class name with its package, for example
			// java.lang.IllegalStateException.
			add(params, "exception", exception.getClass().getName());
			add(params, "stack_trace", text);
		}
		send("exception", Constants.EXCEPTION_EVENT_PRIORITY, params, null, null);
	}

	public static void logNotificationEvent(Context context, String notificationType, String notificationSubType, String payload, UserPreference preference)
	{
		// Device fields come from the Context; the preference only supplies user fields and the
		// URL fallback.
		List<NameValuePair> params = deviceParams(context);
		add(params, "notification_type", notificationType);
		add(params, "notification_sub_type", notificationSubType);
		add(params, "payload", payload);
		send("notification_shown", Constants.APP_START_EVENT_PRIORITY, params, null, preference);
	}

	public static void logNotificationLaunchEvent(String notificationTitle, String notificationString, int notificationId, int level)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "notification_title", notificationTitle);
		add(params, "notification_string", notificationString);
		add(params, "notification_id", notificationId);
		add(params, "level", level);
		send("notification_launch", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logRateAppEvent(int level, String action)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "action", action);
		send("rate_app", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "source", source);
		add(params, "action", action);
		add(params, "asset_id", assetId);
		add(params, "quest_id", questId);
		add(params, "activity_id", activityId);
		send("jam_popup", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logForceUpdateEvent(int level, String forcedVersion, String currentVersion, int payerFlag)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "forced_version", forcedVersion);
		add(params, "current_version", currentVersion);
		add(params, "payer_flag", payerFlag);
		send("force_update", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logRecommendedUpdateEvent(int level, String recommendedVersion, String currentVersion, String action, int payerFlag)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "recommended_version", recommendedVersion);
		add(params, "current_version", currentVersion);
		add(params, "action", action);
		add(params, "payer_flag", payerFlag);
		send("recommended_update", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logGenericPopupEvent(String eventName, int level, String popupSource, String action, Map<String, String> extraParams)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "popup_source", popupSource);
		add(params, "action", action);
		// The caller names the event, so many popups share one field layout under different event
		// names.
		send(eventName, Constants.APP_START_EVENT_PRIORITY, params, extraParams, null);
	}

	public static void logFacebookEvent(String action, int level, String network, UserDetail userDetail, String manufacturer, String deviceModel, String creationTime)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "action", action);
		add(params, "level", level);
		add(params, "network", network);
		// Adds nothing when the detail is null; otherwise all five fields are sent, "" for null
		// ones.
		addUserDetail(params, userDetail);
		add(params, "manufacturer", manufacturer);
		add(params, "device_model", deviceModel);
		add(params, "creation_time", creationTime);
		send("social_connect", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logFacebookShareEvent(int level, String network, UserDetail userDetail, String manufacturer, String deviceModel, String achievement, String achievementDetail, String creationTime)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "network", network);
		addUserDetail(params, userDetail);
		add(params, "manufacturer", manufacturer);
		add(params, "device_model", deviceModel);
		add(params, "achievement", achievement);
		add(params, "achievement_detail", achievementDetail);
		add(params, "creation_time", creationTime);
		send("social_share", Constants.APP_START_EVENT_PRIORITY, params, null, null);
	}

	public static void logInternalXpromoImpression(String userId, String level, String payerFlag, String userResponse, CrossPromoGame game)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "level", level);
		add(params, "user_response", userResponse);
		if(game != null) {
			add(params, "target_game_id", game.id);
			add(params, "target_package_name", game.packageName);
			add(params, "deal_id", game.dealId);
			add(params, "promo_action", game.action);
		}
		// user_id and payer_flag are put first to keep the order that send produces.
		List<NameValuePair> common = new ArrayList<NameValuePair>();
		add(common, "user_id", userId);
		add(common, "payer_flag", payerFlag);
		common.addAll(params);
		// sendWith adds no app_version, package_name or sdk_version, and the URL comes only from
		// Config.
		sendWith("xpromo_impression", Constants.APP_START_EVENT_PRIORITY, common, null);
	}

	/**
	 * Event of the cross promotion service; it carries its own user and device fields.
	 */
	public static void logXPromoEvent(String eventName, String userId, String level, String packageName, String targetPackageName,
			String email, String adUnitId, String appVersion, String payerFlag, String deviceId, String osVersion, String deviceModel,
			String manufacturer, String carrier, String androidId, int adIndex, int adCount, String adImageUrl, String clickUrl,
			int impressions, int clicks, int installs, int rejections, int targetGameId, String campaign, int throttleCount,
			int throttleTime, int lastShownTime, int sessionCount, int dailyCount, int totalCount, String action,
			boolean xpromoDisabled, int responseTime, int targetAppCount, String extra)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "user_id", userId);
		add(params, "level", level);
		add(params, "package_name", packageName);
		add(params, "target_package_name", targetPackageName);
		add(params, "email", email);
		add(params, "ad_unit_id", adUnitId);
		add(params, "app_version", appVersion);
		add(params, "payer_flag", payerFlag);
		add(params, "device_id", deviceId);
		add(params, "os_version", osVersion);
		add(params, "device_model", deviceModel);
		add(params, "manufacturer", manufacturer);
		add(params, "carrier", carrier);
		add(params, "android_id", androidId);
		// Counts of -1 are dropped. target_app_count below goes through add, so it is sent even as
		// -1.
		addMeasured(params, "ad_index", adIndex);
		addMeasured(params, "ad_count", adCount);
		add(params, "ad_image_url", adImageUrl);
		add(params, "click_url", clickUrl);
		addMeasured(params, "impressions", impressions);
		addMeasured(params, "clicks", clicks);
		addMeasured(params, "installs", installs);
		addMeasured(params, "rejections", rejections);
		addMeasured(params, "target_game_id", targetGameId);
		add(params, "campaign", campaign);
		addMeasured(params, "throttle_count", throttleCount);
		addMeasured(params, "throttle_time", throttleTime);
		addMeasured(params, "last_shown_time", lastShownTime);
		addMeasured(params, "session_count", sessionCount);
		addMeasured(params, "daily_count", dailyCount);
		addMeasured(params, "total_count", totalCount);
		add(params, "action", action);
		// Booleans are sent as 1 or 0.
		add(params, "xpromo_disabled", xpromoDisabled ? 1 : 0);
		addMeasured(params, "response_time", responseTime);
		add(params, "target_app_count", targetAppCount);
		add(params, "extra", extra);
		sendWith(eventName, Constants.APP_START_EVENT_PRIORITY, params, null);
	}

	private static List<NameValuePair> deviceParams(UserPreference preference)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null preference gives an empty list, so the event carries no device fields.
		if(preference != null) {
			add(params, "device_id", preference.getDeviceId());
			add(params, "android_id", preference.getAndroidId());
			add(params, "device_model", preference.getDeviceModel());
			add(params, "manufacturer", preference.getDeviceManufacturer());
			add(params, "os_version", preference.getReleaseVersion());
			add(params, "carrier", preference.getCarrierName());
			add(params, "connection", preference.getConnectionDetails());
		}
		return params;
	}

	/**
	 * The device fields read from the device, for events sent from alarms and services, where the
	 * preferences carry no device details (those are set by the game's activity).
	 */
	private static List<NameValuePair> deviceParams(Context context)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "device_id", Utilities.getDeviceId(context));
		add(params, "android_id", Utilities.getAndroidID(context));
		add(params, "device_model", Utilities.getDeviceModel());
		add(params, "manufacturer", Utilities.getDeviceManufacturerDetails());
		add(params, "os_version", Utilities.getReleaseVersion());
		add(params, "carrier", Utilities.getCarrierDetails(context));
		add(params, "connection", Utilities.getConnectionDetails(context));
		return params;
	}

	private static void addUserDetail(List<NameValuePair> params, UserDetail userDetail)
	{
		if(userDetail == null)
			return;
		add(params, "utm_source", userDetail.utmSource);
		add(params, "utm_campaign", userDetail.utmCampaign);
		add(params, "utm_medium", userDetail.utmMedium);
		add(params, "utm_content", userDetail.utmContent);
		add(params, "country", userDetail.country);
	}

	private static void add(List<NameValuePair> params, String name, Object value)
	{
		// A null value still adds the pair, with "". Numbers become their decimal text, so level
		// 12 gives level=12.
		params.add(new BasicNameValuePair(name, value == null ? "" : String.valueOf(value)));
	}

	private static void addMeasured(List<NameValuePair> params, String name, int value)
	{
		// Only -1 means "not measured": 0 and other negatives are still sent, so resumeTime -1 is
		// dropped while 0 is kept.
		if(value != -1)
			add(params, name, value);
	}

	/**
	 * Adds the user fields (from Config, else from preference) and sends.
	 */
	private static void send(String eventName, int priority, List<NameValuePair> params, Map<String, String> extraParams, UserPreference preference)
	{
		List<NameValuePair> all = new ArrayList<NameValuePair>();
		// Config values win. The preference is read only when Config has no user id, and then
		// Config's payer flag is the default for a missing key.
		String userId = Config.USER_ID;
		String payerFlag = Config.IS_PAYER;
		if(userId == null && preference != null) {
			userId = preference.getString(Constants.USER_ID_TAG);
			payerFlag = preference.getString(Constants.PAYER_TAG, payerFlag);
		}
		add(all, "user_id", userId);
		add(all, "payer_flag", payerFlag);
		add(all, "app_version", Config.APP_VERSION);
		add(all, "package_name", Config.PACKAGE_NAME);
		add(all, "sdk_version", Utilities.getSdkVersion());
		all.addAll(params);
		String url = Config.EVENTS_SERVER_URL;
		// Same fallback rule for the URL: the preference is read only when Config has none.
		if(url == null && preference != null)
			url = preference.getString(Constants.EVENTS_SERVER_URL_TAG);
		sendTo(url, eventName, priority, all, extraParams);
	}

	private static void sendWith(String eventName, int priority, List<NameValuePair> params, Map<String, String> extraParams)
	{
		sendTo(Config.EVENTS_SERVER_URL, eventName, priority, params, extraParams);
	}

	/**
	 * Synchronized so each event gets a unique seq in send order, and so the lazy LogSender is
	 * created only once.
	 */
	private static synchronized void sendTo(String url, String eventName, int priority, List<NameValuePair> params, Map<String, String> extraParams)
	{
		List<NameValuePair> query = new ArrayList<NameValuePair>();
		add(query, "event", eventName);
		add(query, "priority", priority);
		// Pre-increment: the first event after a reset is seq 1. Events dropped for lack of a URL
		// still use up a number.
		add(query, "seq", ++sequence);
		// Client time in whole epoch seconds.
		add(query, "client_time", System.currentTimeMillis() / 1000);
		query.addAll(params);
		if(extraParams != null) {
			for(Map.Entry<String, String> entry : extraParams.entrySet())
				add(query, entry.getKey(), entry.getValue());
		}
		// The event is only written to the debug log and not kept for a later send.
		if(url == null) {
			Log.d(TAG, "No events URL; not sent: " + query);
			return;
		}
		if(logSender == null)
			logSender = new LogSender();
		// Hands the URL and the ordered pairs to the shared LogSender, which makes the request.
		logSender.process(url, query);
	}
}
