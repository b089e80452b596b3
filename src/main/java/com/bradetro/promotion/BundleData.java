/*
 * Takes the server base URL and the pipe-delimited user data given at start-up and derives every
 * endpoint from the base URL. createPreferencesData then builds the static user and device strings
 * on KiwiPromotion, starts the event library, and logs a service-init event. createPreferencesData
 * must run after the constructor, and it needs userDataPipes to hold at least five |-separated
 * fields.
 */
package com.bradetro.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.events.EventManager;
import com.draviria.util.Utilities;

class BundleData {
	
	String throttlePipes = "";
	String userDataPipes = "";
	String sendEventUrl = "";
	String activeApplogSendUrl=null;
	String customRClassName = "";
	String geoUrl = "";
	String validityCheckUrl = "";
	int timeLimitForAppLogSend = 0;
	
	public BundleData(String userPipes, String throttleParams,
			String baseUrl, boolean sendAppLogs, int weekBaseTimeInterval,
			int _showAdTime, int chkUpdateTime, String cstmRClassName) {
		throttlePipes = throttleParams;
		userDataPipes = userPipes;
		
		geoUrl = baseUrl + "/geo";
		validityCheckUrl = baseUrl + "/xpromo/show_ad_valid?user_id=";
		// As a side effect, this also stores baseUrl in ContentHelper.baseUrlPath.
		sendEventUrl = ContentHelper.getEventsUrl(baseUrl);
		this.activeApplogSendUrl = sendAppLogs? ContentHelper.getAppLogsUrl(baseUrl) : null;
		customRClassName = cstmRClassName;
		timeLimitForAppLogSend = weekBaseTimeInterval;
	}
	
	public boolean shouldOverwriteThrottleParams() {
			return false;
	}
	
	public void createPreferencesData(Context app, SharedPreferences prefs) {
		try {
			// shouldOverwriteThrottleParams returns false, so throttlePipes is cleared on every
			// call.
			if(!shouldOverwriteThrottleParams()) throttlePipes = null;
		
			// split takes a regex, so the pipe is escaped. Fewer than five fields throws
			// ArrayIndexOutOfBoundsException, which the catch below absorbs.
			String[] userArr = userDataPipes.split("\\|");
			String userId = userArr[0];
			String payerFlag = userArr[1];
			String appversion = Utilities.getAppVersion(app);
			String packageName = app.getApplicationContext().getPackageName();
			
			// Ten fields in order: user id, payer flag, user fields 2 and 3, app version, package
			// name, events URL, user field 4, app-log URL and geo URL.
			KiwiPromotion.userDataPipes = userId + "|" + payerFlag + "|"+userArr[2]+"|"+userArr[3]+"|"+appversion+"|"+packageName+"|"+sendEventUrl+"|"+userArr[4]+"|"+activeApplogSendUrl+"|"+geoUrl;
			KiwiPromotion.deviceDataPipes = Utilities.getDeviceId(app) + "|"
					 + Utilities.getDeviceManufacturerDetails() + "|"
					 + Utilities.getDeviceModel() + "|"
					 + Utilities.getAndroidID(app) + "|"
					 + Utilities.getSdkVersion();
			
			Utilities.initializeKiwiLibrary(sendEventUrl, userId, appversion, packageName,
					false, LOG_LEVEL.LOG_LVL1, payerFlag, true, null);
			
			//adding the the prefs to check if the xpromo is explicitely disabled
			String turnOnXPromoAds = "turn_on_xpromo_ads";
			
			// A missing preference counts as enabled, so xpromoDisabled is true only when the flag
			// was stored as false.
			boolean xpromoDisabled = !prefs.getBoolean(turnOnXPromoAds, true);
			EventManager.logXPromoEvent(
					"xpromo_service_init",
					userId, userArr[4], app.getApplicationContext().getPackageName(), "", userArr[2], "", Utilities.getAppVersion(app), userArr[1], Utilities.getDeviceId(app),
					"" + Utilities.getSdkVersion(), Utilities.getDeviceModel(),
					Utilities.getDeviceManufacturerDetails(),userArr[3],Utilities.getAndroidID(app),-1,-1
					,"","",-1,-1,-1,-1,-1,"",-1,-1,-1,-1,-1,-1,""
					,xpromoDisabled,0,KiwiPromotion.getNumUserTargetApps(prefs),"");
			
		} catch(Exception e) {
			// Failures are never rethrown; they are logged only when debug is on.
			if(KiwiPromotion.debug) {
				ContentHelper.addDebugLogs("Kiwi Promotion init : Bundle creation failed due to following reason");
				e.printStackTrace();
			}
		}
	}
}
