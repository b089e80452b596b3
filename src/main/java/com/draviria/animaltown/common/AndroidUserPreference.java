/*
 * Stores string and boolean settings in one private `SharedPreferences` file and fills missing
 * keys from a preference database table on first read. A read first checks `SharedPreferences`. If
 * the key is absent, the database row with that key is fetched, and when one exists its value is
 * written into `SharedPreferences` before the read, so later reads no longer touch the database.
 * The same object holds device and app details that `initializeUserPreferences` gathers from an
 * `Activity`; several getters return these, and some replace spaces with underscores.
 * `getInstance` is synchronized and replaces the shared instance whenever `refresh` is true.
 */
package com.draviria.animaltown.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PersistentUserPreference;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.sql.SQLException;

public class AndroidUserPreference implements UserPreference {

	/**
	 * Shared instance; replaced whenever `getInstance` is called with `refresh` set.
	 */
	private static AndroidUserPreference userPreference;
	/**
	 * Every read and write in this class uses this one file name, so both `put` overloads and both
	 * getter families share a single key space.
	 */
	public static String SHARED_PREFS_NAME = "generalPreferences";
	public static String APP_CRASHED = "appcrashed";
	private Context context;

	private String email;
	private String deviceId;
	private String appVersion;
	private String connectionDetails;
	private String packageName;
	private int sdkVersion;
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private String releaseVersion;
	private String androidId;

	public AndroidUserPreference(Context context){
		this.context = context;
	}

	public static synchronized AndroidUserPreference getInstance(boolean refresh, Context context){
		// A refresh discards the old instance together with the device fields set by
		// `initializeUserPreferences`, so those must be set again on the new one.
		if(userPreference == null || refresh == true){
			userPreference = new AndroidUserPreference(context);
		}
		return userPreference;
	}

	@Override
	public void put(String key,String value){
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// `commit` writes synchronously, so the value is on disk before the debug log and before
		// any read that follows.
		edit.commit();
		EventLogger.PREFERENCES.debug("Added String Pref Value for "+key+" : "+(value==null?"NULL":value));
	}

	@Override
	public void put(String key,boolean value){
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
		EventLogger.PREFERENCES.debug("Added Boolean Pref Value for "+key+" : "+value);

	}
	
	/*
	 * Falls back to the value stored in the preference database.
	 */
	private PersistentUserPreference getPreference(String key){
		// A helper is taken for each lookup, and the `finally` block releases it both after the
		// return in the try block and after an `SQLException`.
		FileDbHelper preferenceDbHelper = FileDbHelper.getHelper(context, AndroidUserPreference.class);
		try {
			Dao<PersistentUserPreference, String> persistentUserPreferenceDao = AssetHelper.getDao(preferenceDbHelper.getConnectionSource(),PersistentUserPreference.class);
			// ORMLite's `queryForId` uses the preference key as the row id and yields null when no
			// row has it.
			return persistentUserPreferenceDao.queryForId(key);
		} catch (SQLException e) {
			e.printStackTrace();
			EventLogger.PREFERENCES.error("Error getting pref for : "+key,e);
		}finally {
			FileDbHelper.releaseHelper(AndroidUserPreference.class);
		}
		// Reached only after an `SQLException`, so a database error looks the same to callers as a
		// missing row.
		return null;
	}
	
	@Override
	public String getString(String key,String defaultValue){
		try{
		    SharedPreferences prefs  = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
	        // The database is consulted only for keys `SharedPreferences` does not hold, so a
	        // migrated value is read from the database once at most.
	        if(!prefs.contains(key)){
	        	PersistentUserPreference preference = getPreference(key);
	        	if(preference!=null){
	        		String value = preference.value;
	        		// Copies the database value into `SharedPreferences` so the read below and all
	        		// later reads see it; with Android's editor, a null value here removes the
	        		// key, and the default is then returned.
	        		put(key,value);
	        	}
	        }
			String value = prefs.getString(key, defaultValue);
			EventLogger.PREFERENCES.debug("Pref Value for "+key+" : "+(value==null?"NULL":value));
			return value;
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}


	@Override
	public String getString(String key){
		return getString(key, null);
	}


	@Override
	public void remove(String key){

	}


	@Override
	public boolean getBoolean(String key,boolean defaultValue){
	    try{
	        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
	        // Same fallback as `getString`, but it copies the row's `bvalue` field instead of
	        // `value`.
	        if(!prefs.contains(key)){
	        	PersistentUserPreference preference = getPreference(key);
	        	if(preference!=null){
	        		boolean value = preference.bvalue;
	        		put(key,value);
	        	}
	        }
			// If neither store has the key, the default is returned.
			boolean result = prefs.getBoolean(key, defaultValue);
			EventLogger.PREFERENCES.debug("Pref Value for "+key+" : "+result);
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}


	@Override
	public boolean getBoolean(String key){
		// Missing keys read as false.
		return getBoolean(key,false);
	}

	@Override
	public String getPrimaryEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public String getConnectionDetails() {
		// Spaces become underscores, e.g. "a b" is returned as "a_b"; the manufacturer, model,
		// carrier, referrer and location getters do the same.
		return connectionDetails.replace(" ", "_");
	}
	
	public void setConnectionDetails(String connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	@Override
	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String getDeviceManufacturer() {
		return deviceManufacturer.replace(" ", "_");
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	@Override
	public String getDeviceModel() {
		return deviceModel.replace(" ", "_");
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}


	@Override
	public String getCarrierName() {
		return carrierName.replace(" ", "_");
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	
	
	@Override
	public String getReferrerDetails(String key) {
		// A key with no value in `SharedPreferences` or the database yields "organic".
		return getString(key, "organic").replace(" ", "_");
	}

	/**
	 * Stores the given version, but the return value is the device's `Build.VERSION.RELEASE`,
	 * unrelated to the argument; `initializeUserPreferences` ignores it.
	 */
	public String setReleaseVersion(String version) {
		String  androidVersion= null;
		releaseVersion = version;
		androidVersion = Build.VERSION.RELEASE;
		return androidVersion;
	}

	@Override
	public String getReleaseVersion() {
		return releaseVersion;
	}

	private void setCountry(String country) {
		// Written to the same key that `getUserLocation` reads.
		put("kiwi_country_name_007", country);
	}

	@Override
	public String getUserLocation() {
		// With no stored value, this returns an empty string.
		return getString("kiwi_country_name_007", "").replace(" ", "_");
	}

	@Override
	public String getAndroidId() {
		return androidId;
	}

	private void setAndroidId(String android_id) {
		androidId = android_id;
	}
	
	
	/**
	 * Fills the device and app fields from the given `Activity`; until it runs, getters such as
	 * `getDeviceId` and `getPrimaryEmail` return null.
	 */
	public void initializeUserPreferences(Activity activity){

		setEmail(Utilities.getMailId(activity));
		setDeviceId(Utilities.getDeviceId(activity));
		setAppVersion(Utilities.getAppVersion(activity));

		setConnectionDetails(Utilities.getConnectionDetails(activity));
		setPackageName(activity.getApplicationContext().getPackageName());

		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());


		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(activity));

		setAndroidId(Utilities.getAndroidID(activity));
	}
	
	@Override
	public int appMetricSampleSize() {
		return 0;
	}

	@Override
	public void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload, boolean isProcessed,
			boolean isConsumed,String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
		
	}

	@Override
	public boolean isPlanPurchaseTransactionEntryExists(String orderId) {
		return false;
	}

	@Override
	public void updateProcessedTransactionIsConsumed(String orderId, boolean isConsumed) {
		
	}

	@Override
	public void updateProcessedTransactionIsProcessed(String orderId, boolean isProcessed) {
		
	}

	@Override
	public void removeProcessedTransaction(String orderId) {
		
	}
}
