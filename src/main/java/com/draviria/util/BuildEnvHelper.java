/*
 * Reads a properties file from the Android assets once, at construction, and answers configuration
 * lookups from it. Most getters build a scoped key from the appstore name and environment type, or
 * the appstore alone, and fall back to the unscoped key. As a result, getAppstoreName and
 * getBuildEnvType run on nearly every lookup. If the file is missing or unreadable, the property
 * set stays empty and getters return null, false or their given defaults.
 */
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildEnvHelper{
	
	/**
	 * Flag names read through getBooleanProperty, so they are scoped by appstore, as in
	 * google.kiwi_show_ads.
	 */
	public static final String BUILD_ENV_SHOW_ADS = "kiwi_show_ads";
	public static final String BUILD_ENV_SEND_APPS_DATA = "kiwi_send_apps_data";
	public static final String BUILD_ENV_SEND_ACTIVE_APPS_DATA = "kiwi_send_active_apps_data";
	public static final String BUILD_ENV_REFERRER_KEY = "referrer_key";
	public static final String BUILD_ENV_CUSTOM_R_CLASSNAME_KEY = "custom_r_classname";
	public static final String BUILD_ENV_NEWS_FEED_URL_KEY = "newsfeed_link_url";
	public static final String BUILD_ENV_FLURRY_API_KEY = "flurry_api_key";
	public static final String BUILD_ENV_FACEBOOK_APP_KEY = "facebook_app_key";
	public static final String BUILD_ENV_MARKET_BROWSER_PREFIX_KEY = "market_browser_prefix";
	public static final String BUILD_ENV_INMOBI_APP_ID = "inmobi_app_id";
	public static final String BUILD_ENV_APPFLOOD_APP_KEY = "appflood_app_key";
	public static final String BUILD_ENV_APPFLOOD_SECRET_KEY = "appflood_secret_key";
	/**
	 * Prefix of the keys that getAppstoreName and getBuildEnvType try first: build.appstore and
	 * build.env.
	 */
	protected static final String BUILD_ENV_PRIMARY_KEYS_PREFIX = "build";
	private   static final String BUILD_ENV_SERVER_BASE_URL_KEY = "server_base_url";
	private   static final String BUILD_ENV_TFA_SERVER_BASE_URL_KEY = "tfa_server_base_url";
	private   static final String BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY = "google_analytics_code";
	private   static final String BUILD_ENV_MARKET_INTENT_PREFIX_KEY = "market_intent_prefix";
	private   static final String BUILD_ENV_TAPJOY_APP_ID_KEY = "tapjoy_app_id";
	private   static final String BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY = "tapjoy_app_secret_key";
	private   static final String BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX = "tapjoy_id_";
	protected static final String BUILD_ENV_ENV_KEY="env";
	protected static final String BUILD_ENV_APPSTORE_KEY="appstore";
	private   static final String BUILD_ENV_CRITTERCISM_KEY="crittercism_key";
	/**
	 * When build.env or build.appstore holds one of these markers, the plain env or appstore key
	 * is used instead.
	 */
	private   static final String BUILD_ENV_ENV_PLACEHOLDER = "%%ENV%%";
	private   static final String BUILD_ENV_APPSTORE_PLACEHOLDER = "%%APPSTORE%%";
	public    static final String PROMOTION_MODE_KEY = "promotion_mode";
	
	public 		static final String IS_INTL = "is_intl";
	public		static final String LOCALE = "locale";
	private static final String PRODUCTION = "prod";
	
	/**
	 * Stays empty if loading failed; every getter reads from it.
	 */
	protected Properties buildEnvProps;
	protected String TAG = BuildEnvHelper.class.toString();
	
	private String buildPropsFileName;
	
	
	public BuildEnvHelper (String buildPropsFileName , Context context) {
		this.buildPropsFileName = buildPropsFileName;
		this.buildEnvProps = new Properties();
		// FileNotFoundException is caught before its superclass IOException. Either one leaves
		// buildEnvProps empty instead of failing construction.
		try {
			InputStream in = context.getAssets().open(this.buildPropsFileName);
			buildEnvProps.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "The build env properties file"+ buildPropsFileName+"is NOT found.");
			e.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Reads build.appstore and falls back to appstore. A placeholder value also falls back, so
	 * build.appstore=%%APPSTORE%% with appstore=google gives google.
	 */
	public String getAppstoreName() {
		String appstoreName = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "."
				+ BUILD_ENV_APPSTORE_KEY, buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY));
		if (BUILD_ENV_APPSTORE_PLACEHOLDER.equalsIgnoreCase(appstoreName)) {
			appstoreName = buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY);
		}
		return appstoreName;
	}
	
	/**
	 * Same two-step lookup for the environment: build.env=prod gives prod without reading env.
	 */
	public String getBuildEnvType () {
		String envType = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "."
				+ BUILD_ENV_ENV_KEY, buildEnvProps.getProperty(BUILD_ENV_ENV_KEY));
		if (BUILD_ENV_ENV_PLACEHOLDER.equalsIgnoreCase(envType)) {
			envType = buildEnvProps.getProperty(BUILD_ENV_ENV_KEY);
		}
		return envType;
	}

	/**
	 * With store google and env prod this reads google.prod.server_base_url, then server_base_url.
	 * A null store or env is concatenated as the text null, which misses and falls through to the
	 * plain key.
	 */
	public String getServerBaseUrl() {
		String serverBaseUrlKeyForStoreAndBuild = getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_SERVER_BASE_URL_KEY;
		return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}
	
	public String getTFAServerBaseUrl() {
		String serverBaseUrlKeyForStoreAndBuild = getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_TFA_SERVER_BASE_URL_KEY;
		return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_TFA_SERVER_BASE_URL_KEY));
	}
	
	public String getPromotionMode() {
		String promotionModeKeyForStoreAndBuild = getAppstoreName() + "." + getBuildEnvType() + "."
				+ PROMOTION_MODE_KEY;
		return buildEnvProps.getProperty(promotionModeKeyForStoreAndBuild,
				buildEnvProps.getProperty(PROMOTION_MODE_KEY));
	}

	/**
	 * Scoped by appstore only, not by environment, as in google.google_analytics_code.
	 */
	public String getGoogleAnalyticsCode() {
		String googleAnalyticsCodeKey = getAppstoreName() +"."+ BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY;
		return buildEnvProps.getProperty(googleAnalyticsCodeKey, buildEnvProps.getProperty(BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY));
	}
	
	public String getMarketIntentPrefix() {
		String marketIntentPrefixKey = getAppstoreName() +"."+ BUILD_ENV_MARKET_INTENT_PREFIX_KEY;
		return buildEnvProps.getProperty(marketIntentPrefixKey, buildEnvProps.getProperty(BUILD_ENV_MARKET_INTENT_PREFIX_KEY));
	}	
	
	public String getTapjoyAppId() {
		String tapjoyAppIdKey = getAppstoreName() +"."+ BUILD_ENV_TAPJOY_APP_ID_KEY;
		return buildEnvProps.getProperty(tapjoyAppIdKey, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_ID_KEY));
	}

	public String getTapjoyAppSecretKey() {
		String tapjoyAppSecretKeysKey = getAppstoreName() +"."+ BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY;
		return buildEnvProps.getProperty(tapjoyAppSecretKeysKey, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY));
	}
	
	/**
	 * Lowercases the id, then tries store.env.tapjoy_id_<id>, then tapjoy_id_<id>, then an empty
	 * string. The last default means the result is never null.
	 */
	public String getTapjoyResourceId(String resourceId) {
		String resIdKey = BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX + Utilities.toLowerCase(resourceId);
		String tapjoyResIdKey = getAppstoreName() + "." + getBuildEnvType() + "." + resIdKey;
		return buildEnvProps.getProperty( tapjoyResIdKey , buildEnvProps.getProperty( resIdKey , "" ) );
	}
	
	/**
	 * Falls back to the store-scoped key rather than an unscoped one, so a key set without an
	 * appstore prefix is never found.
	 */
	public String getCrittercismKey() {
		String crittercismKeyForStoreAndBuild = getAppstoreName() + "." 
				+ getBuildEnvType() + "." + BUILD_ENV_CRITTERCISM_KEY;
		return buildEnvProps.getProperty(crittercismKeyForStoreAndBuild, 
								buildEnvProps.getProperty(getAppstoreName()+"."+ BUILD_ENV_CRITTERCISM_KEY));
	}
	
	/**
	 * No fallback: returns null unless the store.env scoped key exists.
	 */
	public String getEnvProperty(String key) {
		String keyForStoreAndBuild = getAppstoreName() + "." + getBuildEnvType() +"."+ key;
		return buildEnvProps.getProperty(keyForStoreAndBuild);
	}

	/**
	 * Store-scoped only, with no unscoped fallback.
	 */
	public String getProperty(String key) {
		String keyForStore = getAppstoreName() + "." +  key;
		return buildEnvProps.getProperty(keyForStore);
	}

	/**
	 * Case-sensitive match on prod.
	 */
	public boolean isEnvProduction(){
		return (PRODUCTION.equals(getBuildEnvType()));
	}
	
	/**
	 * True only when the store-scoped value, lowercased, is exactly true; a missing key gives
	 * false.
	 */
	public boolean getBooleanProperty(String key){
		String v=Utilities.toLowerCase(getProperty(key));
		return(v !=null && v.equals("true"));
	}
	
	public boolean sendActiveAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_ACTIVE_APPS_DATA);
	}
	
	public boolean sendAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_APPS_DATA);
	}
	
	public boolean showAdsEnabled() {
		return getBooleanProperty(BUILD_ENV_SHOW_ADS);
	}
	
	/**
	 * Unlike getBooleanProperty, this reads the unscoped is_intl key.
	 */
	public boolean isInternaltionalSupported(){
		String v=Utilities.toLowerCase(buildEnvProps.getProperty(IS_INTL));
		return(v !=null && v.equals("true"));
	}
	
	public String getLocaleCode(){
		return Utilities.toLowerCase(buildEnvProps.getProperty(LOCALE));
	}
	
	/**
	 * Returns an empty string when international support is off. Otherwise it returns a query
	 * fragment wrapped in ampersands, the Constants.LOCALE_CODE name set to the lowercased locale,
	 * so locale FR gives fr.
	 */
	public String getLocaleExt(){
		String out="";
		if(isInternaltionalSupported())
			out="&"+Constants.LOCALE_CODE+"="+getLocaleCode()+"&";
		Log.d("Locale ext : ", out);
		return out;
	}
	
	/**
	 * Case-insensitive, so Google or GOOGLE also match.
	 */
	public boolean isGoogleBuild(){
		return  "google".equalsIgnoreCase(getAppstoreName());
	}
}
