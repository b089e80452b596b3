/*
 * Holds the promotion server and asset hosts, the preference keys shared by the cross-promo code,
 * and two network paths. One reports an install of a promoted app so its source game can be
 * rewarded; the other fetches the user's credited deals and caches them. The four URL fields are
 * static and start null, so they must be assigned before any URL getter is used, or the built URLs
 * begin with "null". promotionMode picks the QA host when true and the production host when false.
 * The key getters expose constants so that all callers read and write the same preference entries.
 */
package com.bradetro.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.draviria.backend.ServerNotifier;
import com.draviria.backend.Utility;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class related to CentralXpromo.
 */
public class XpromoUtil {

	/**
	 * Path segment that getXpromoDiffUrl joins to the base URL.
	 */
	private static final String XPROMO_DIFF_SUB_URL = "diff";

	/** The promotion host and its assets come from the build settings (AndroidGame.onCreate). */
	public static String XPROMO_BASE_PROD_URL = null;

	public static String XPROMO_BASE_QA_URL = null;

	public static String XPROMO_ASSET_QA_URL = null;

	public static String XPROMO_ASSET_PROD_URL = null;

	private static final String XPROMO_SUBFOLDER = "centralxpromo";

	/**
	 * Preference key whose value is the JSON object holding the "inxp_game_details" array that
	 * handleThirdPartyAppInstall reads.
	 */
	private static final String XPROMO_JSON_PREFS_KEY = "game_xpromo_info";
	
	private static final String XPROMO_CREDITED_DEALS_SUB_URL = "inxppromo/get_credited_deals";
	/**
	 * This one begins with a slash, so it is appended directly to the server URL; the other
	 * sub-URLs are joined with an added "/".
	 */
	private static final String XPROMO_REWARDS_SUB_URL = "/inxpkiwirewards/give_incentive_to_source";
	
	private static final String XPROMO_CREDIT_DEALS_KEY = "centralxpromo_credit_deals";
	
	private static final String XPROMO_AFTER_POPUP_SHOWN_SUB_URL = "xpromoservice/trigger_xpromo_impression";
	
	private static final String XPROMO_USER_ID_KEY = "centralxpromo_user_id";
	private static final String XPROMO_SOURCE_GAME_ID_KEY = "centralxpromo_source_game_id";
	private static final String XPROMO_EMAIL_ID_KEY = "centralxpromo_email_id";
	private static final String XPROMO_DEVICE_ID_KEY = "centralxpromo_device_id";
	
	private static final String LAST_XPROMO_CAMPAIGN_TIME = "centralxpromo_last_campaign_time";
	
	private static final String XPROMO_REJECT_COUNT_KEY = "centralxpromo_reject_count";

	/**
	 * Checks whether an enabled install deal exists for the given package name
	 * of the installed application and, if so, notifies the server so the
	 * source game can be rewarded. Deals targeting game 21 use
	 * tfaBaseServerUrl, all others use baseServerUrl.
	 * */
	public static void handleThirdPartyAppInstall(Context context,
			String packageName, String baseServerUrl, String tfaBaseServerUrl) {
		Log.d("CentralXpromo", "parameters passed for check, package - "
				+ packageName + ", baseServerUrl - " + baseServerUrl);

		String urlWithParams = "";
		String dealId = "";
		String userId = "";
		// Starts as the tfa URL and switches to baseServerUrl for a matching deal whose
		// cross_promo_game_id is not "21". Once switched, it stays baseServerUrl for later
		// matching deals in the same call.
		String biUrl = tfaBaseServerUrl;

		SharedPreferences loadingPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Fetch the deal details for the current source app from SharedPrefs
		String jsonString = loadingPrefs.getString(XpromoUtil.getXpromoPrefsKey(), "{}");
		// When nothing is stored, the "{}" default parses but has no "inxp_game_details", so
		// getJSONArray throws and the catch only logs.
		Log.d("CentralXpromo", "Json string found is: " + jsonString);

		try {
			JSONObject mainObj = new JSONObject(jsonString);
			JSONArray dealsArray = mainObj.getJSONArray("inxp_game_details");

			// Every enabled deal whose package_name matches case-insensitively and whose
			// complete_action is "install" in any letter case sends its own request. The fallback
			// path below instead returns after the first match.
			for (int i = 0; i < dealsArray.length(); i++) {
				JSONObject dealObj = dealsArray.getJSONObject(i);
				// Action obtained will be "install"
				if (dealObj.getInt("xpromo_enabled") == 1) {
					if (dealObj.getString("package_name").equalsIgnoreCase(packageName)
							&& dealObj.getString("complete_action").toUpperCase().equals("INSTALL")) {
						dealId = dealObj.getString("id");
						// Each stored id defaults to "-1", and that value is treated as missing
						// below.
						userId = loadingPrefs.getString(getXpromoUserIdKey(), "-1");
						String sourceGameId = loadingPrefs.getString(getXpromoSourceGameIdKey(), "-1");

						if (!dealObj.getString("cross_promo_game_id").equalsIgnoreCase("21")) {
							biUrl = baseServerUrl;
						}

						String emailId = loadingPrefs.getString(getXpromoEmailIdKey(), "-1");
						String deviceId = loadingPrefs.getString(getXpromoDeviceIdKey(), "-1");
						// If the user id, email or device id is missing, the request uses the mail
						// and device id read from the device, omits source_user_id, and returns so
						// no later deals are checked.
						if (userId.equals("-1") || emailId.equals("-1") || deviceId.equals("-1")) {
							System.out.println("couldnot fetch UserId or email or deviceId - " + userId);
							String mail = Utilities.getMailId(context);
							String imei = Utilities.getDeviceId(context);
							urlWithParams = biUrl + XpromoUtil.XPROMO_REWARDS_SUB_URL + "?target_package_name="
									+ dealObj.getString("package_name") + "&action="
									+ dealObj.getString("complete_action") + "&deal_id=" + dealId + "&target_game_id="
									+ dealObj.getString("cross_promo_game_id") + "&email=" + mail + "&device_id="
									+ imei + "&source_package_name=" + context.getPackageName() + "&source_game_id="
									+ sourceGameId;
							Log.i("CentralXpromo", "UserId fetched from sharedPreferences is NULL");
							new ServerNotifier().execute(urlWithParams);
							return;
						}
						// With a server URL "H", the request starts
						// "H/inxpkiwirewards/give_incentive_to_source?target_package_name="
						// followed by the deal's package name and the stored ids.
						urlWithParams = biUrl + XpromoUtil.XPROMO_REWARDS_SUB_URL + "?target_package_name="
								+ dealObj.getString("package_name") + "&action="
								+ dealObj.getString("complete_action") + "&deal_id=" + dealId + "&target_game_id="
								+ dealObj.getString("cross_promo_game_id") + "&source_user_id=" + userId + "&email="
								+ emailId + "&device_id=" + deviceId + "&source_package_name="
								+ context.getPackageName() + "&source_game_id=" + sourceGameId;
						Log.d("CentralXpromo", "URL formed is " + urlWithParams);
						Log.d("CentralXpromo",
								"Sending Install aciton complete for this user - " + dealObj.getString("package_name"));
						new ServerNotifier().execute(urlWithParams);
					}
				}
			}
		} catch (JSONException e) {
			System.out.println("inxp: jsonParse exception while iterating over all the deals");
			Log.e("CentralXpromo", "Json Exception found in inxp_game_details json string");
		}
	}

	public static String getXpromoBaseUrl(boolean promotionMode) {
		return promotionMode ? XPROMO_BASE_QA_URL : XPROMO_BASE_PROD_URL;
	}

	public static String getXpromoSubFolder() {
		return XPROMO_SUBFOLDER;
	}

	public static String getXpromoAssetUrl(boolean promotionMode) {
		return promotionMode ? XPROMO_ASSET_QA_URL : XPROMO_ASSET_PROD_URL;
	}

	/**
	 * With base "B" and path "diff", this yields "B/diff"; an unset base yields "null/diff".
	 */
	public static String getXpromoUrl(String urlPath, boolean promotionMode) {
		return getXpromoBaseUrl(promotionMode) + "/" + urlPath;
	}

	public static String getXpromoDiffUrl(boolean promotionMode) {
		return getXpromoUrl(XPROMO_DIFF_SUB_URL, promotionMode);
	}
	
	public static String getXpromoAfterPopupShownUrl(boolean promotionMode) {
		return getXpromoUrl(XPROMO_AFTER_POPUP_SHOWN_SUB_URL, promotionMode);
	}

	/**
	 * Returns the package name unchanged, so the preferences file key equals the package name.
	 */
	public static String getXpromoPreferencesFileKey(String packageName) {
		return packageName;
	}

	public static String getXpromoPrefsKey() {
		return XPROMO_JSON_PREFS_KEY;
	}
	
	public static String getXpromoUserIdKey() {
		return XPROMO_USER_ID_KEY;
	}

	public static String getXpromoSourceGameIdKey() {
		return XPROMO_SOURCE_GAME_ID_KEY;
	}
	
	public static String getXpromoEmailIdKey() {
		return XPROMO_EMAIL_ID_KEY;
	}
	
	public static String getXpromoDeviceIdKey(){
		return XPROMO_DEVICE_ID_KEY;
	}

	public static String getLastXpromoCampaignTime() {
		return LAST_XPROMO_CAMPAIGN_TIME;
	}
	
	public static String getCreditDealsKey() {
		return XPROMO_CREDIT_DEALS_KEY;		
	}
	
	public static String getXpromoRejectCountKey() {
		return XPROMO_REJECT_COUNT_KEY;
	}
	
	
	/**
	 * Fetches the credited deals of the user from the server and stores the
	 * returned JSON in the user preferences. Stores "{}" when the base URL or
	 * user id is missing or the request fails.
	 */
	public static void storeCreditedDeals(UserPreference userPrefs,
			String baseUrl, String userId, String xpromoUserLocale) {
		// Without a preferences object nothing is stored, not even "{}".
		if (userPrefs == null) {
			return;
		}

		String creditedDealsJson = "{}";
		// A missing base URL or user id overwrites any earlier cached deals with "{}" instead of
		// keeping them.
		if (baseUrl == null || userId == null) {		
			userPrefs.put(XpromoUtil.getCreditDealsKey(), creditedDealsJson);
			return;
		}
		
		// With base "B", user "7" and locale "en", this gives
		// "B/inxppromo/get_credited_deals?user_id=7&locale_code=en"; a null locale is sent as
		// "null".
		String fetchCreditedDealsUrl = baseUrl + "/"+XpromoUtil.XPROMO_CREDITED_DEALS_SUB_URL + "?user_id=" + userId + "&locale_code=" + xpromoUserLocale;
		
		try {
			// The response text is stored exactly as returned, with no check that it is JSON; an
			// IOException stores "{}" instead.
			creditedDealsJson = Utility.readFromUrl(fetchCreditedDealsUrl, null);
		} catch (IOException e) {
			creditedDealsJson = "{}";
			e.printStackTrace();
		}
		userPrefs.put(XpromoUtil.getCreditDealsKey(), creditedDealsJson);
	}
}
