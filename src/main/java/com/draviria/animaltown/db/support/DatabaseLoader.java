/*
 * Loads the player's data into User.userDataWrapper, either from a bundled JSON file or from the
 * server's diff endpoint, then applies it and records its market version. Both paths cut the text
 * at the first occurrence of the UserDataWrapper class name and rebuild a json-io document that
 * starts with its @type key, so anything before that marker is dropped. The server path counts
 * retries in the static retryCount and hands control to the network monitor once the limit is
 * reached. performDbSanity checks the local asset data afterwards and routes any failure.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.events.UserDetail;
import com.draviria.util.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader {
	private static String TAG = "AnimalTown:DatabaseLoader";
	public static List<AssetCategory> cats = new ArrayList<AssetCategory>();
    final static int MAX_RETRY_COUNT = 2;
    /**
     * updateMarket never resets this static count, so retries used by one call leave fewer for
     * later calls.
     */
    static int retryCount = 0;

	public static void createTables() {
		// Only prints; no schema is created here.
		System.out.println("Will create the schema");
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, then closes both streams. The bytes are
	 * decoded with the platform default charset, and on an IOException the text read so far is
	 * returned.
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	public static void updateTables() {
		System.out.println("Will update the schema");
	}

	public static void loadDBFromLocalFile(UserPreference prefs) {
		FileHandle fileHandle = null;
		String result = null;
		// read from file

		try {
			fileHandle = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
			InputStream is = fileHandle.read();
			result = readTextFile(is);
			// Parses only to check that the text is JSON. A JSONException is printed and loading
			// carries on with the same text.
			new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// data[1] is the text between the first and any second occurrence of the class name. If
		// the name does not occur at all, indexing it throws ArrayIndexOutOfBoundsException.
		String[] data = result.split("com.draviria.animaltown.db.UserDataWrapper");
		String userWrapper = "{\"@type\":\"com.draviria.animaltown.db.UserDataWrapper" + data[1];
		UserDataWrapper wrapper = (UserDataWrapper) JsonReader.toJava(userWrapper, Config.DEBUG);
		User.userDataWrapper = wrapper;
		MarketVersion.updateMarketVersion(User.userDataWrapper.version);
		wrapper.update();
		wrapper.display();
	}

	public static int getProgress() {
		// Reports 0 until a wrapper has been loaded.
		return (User.userDataWrapper == null) ? 0 : User.userDataWrapper.getProgress();
	}

	public static boolean updateMarket() {
		String user_id = User.getUserId();
		// With no user id, or the literal string "null", the diff request is skipped and true is
		// returned.
		if (user_id == null || user_id.equals("null"))
			return true;

		UserPreference preferences = User.userPreferences;
		String creation_time = preferences.getString("kiwi_creation_time_007");
		String utm_source = preferences.getReferrerDetails("utm_source");
		String utm_campaign = preferences.getReferrerDetails("utm_campaign");
		String utm_medium = preferences.getReferrerDetails("utm_medium");
		String utm_content = preferences.getReferrerDetails("utm_content");
		String app_version = preferences.getAppVersion(); // app version string
		String device_id = preferences.getDeviceId();
		int os_id = preferences.getSdkVersion();
		String conn_details = preferences.getConnectionDetails();
		String manufacturer = preferences.getDeviceManufacturer();
		String device_model = preferences.getDeviceModel();
        String country = preferences.getUserLocation();
        String android_id = preferences.getAndroidId();
		String carrier_name = preferences.getCarrierName();
		String payer_flag = preferences.getString("kiwi_payer_flag_007");
        String potential_hacker = preferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);

		KiwiGame.deviceApp.setCrittercismMetadata(user_id, device_id);
        KiwiGame.deviceApp.registerToGCM();
		KiwiGame.deviceApp.getCustomLogger().initCustomData(user_id, "" + User.getLevel(Resource.XP), payer_flag);
		int current_market_version = MarketVersion.getMarketVersion();
        KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Current_Market_Version", current_market_version+"");

        String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String previous_location = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());

		// Values are appended as they are, without URL encoding.
		String urlString = 	ServerConfig.SERVER_BASE_URL + "/diff?user_id=" + user_id + "&version=" + current_market_version
						 	+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
							+ "&creation_time=" + creation_time
							+ "&utm_source=" + utm_source
							+ "&utm_campaign=" + utm_campaign
							+ "&utm_medium=" + utm_medium
							+ "&utm_content=" + utm_content
							+ "&app_version=" + app_version
							+ "&device_id=" + device_id
							+ "&os_id=" + os_id
							+ "&conn_details=" + conn_details
							+ "&manufacturer=" + manufacturer
							+ "&device_model=" + device_model
							+ "&carrier_name=" + carrier_name
							+ "&payer_flag=" + payer_flag
							+ "&level_xp=" + User.getLevel(Resource.XP)
                            + "&country=" + country
                            + "&android_id=" + android_id
                            + "&location=" + location
                            + "&prevlocation=" + previous_location
                            + "&potential_hacker=" + potential_hacker;
        if(Config.FIRST_BORDER_DATA_COMPRESSED){
            urlString += "&first_border_data_compressed=1";
        }
        if(Config.STATE_ACTIVITY_START_DATA_COMPRESSED){
            urlString += "&state_activity_start_data_compressed=1";
        }
		EventLogger.SERVER_CALL.debug(urlString);
		boolean repeat = true;
		boolean returnValue = false;
		// The loop ends either when a response yields a wrapper with assets, which sets repeat to
		// false, or when the retry limit is hit, which sets returnValue to true. The method
		// returns false on success and true when it gives up. For example, with retryCount at 0: a
		// failure makes it 1, another makes it 2, and a third blocks on the connection error and
		// returns true.
		while (repeat && !returnValue) {
            try {
				String data = com.draviria.backend.Utility.readFromUrl(urlString, null);
				String[] sData = data.split("com.draviria.animaltown.db.UserDataWrapper");
				String userWrapper = "{\"@type\":\"com.draviria.animaltown.db.UserDataWrapper"+ sData[1];
				Gdx.app.debug("DIFF_DATA", userWrapper);
				// The raw response, taken before the @@ replacement, is kept here.
				User.diffData = data;
				// Each @@ becomes a backslash followed by a quote, so a@@b becomes a\"b, an
				// escaped quote inside a JSON string.
				userWrapper = userWrapper.replaceAll("@@", "\\\\\"");
				User.userDataWrapper = (UserDataWrapper) JsonReader.toJava(userWrapper,Config.DEBUG);
				repeat = false;
                KiwiGame.deviceApp.getCustomLogger().log("Brightwood Adventure","Brightwood Adventures Test Log");
                UserRequestLog.afterDiffRequest();
			} catch (ArrayIndexOutOfBoundsException ex) {
                // A response without the class-name marker lands here, and the finally block then
                // decides whether to retry.
                Gdx.app.log(DatabaseLoader.class.getSimpleName(), "Unable to update market", ex);
            }catch (NullPointerException e) {
                Gdx.app.log(DatabaseLoader.class.getSimpleName(), "Unable to update market", e);
			} catch (IOException e) {
                Gdx.app.log(DatabaseLoader.class.getSimpleName(), "Unable to update market", e);
			} finally {
				// The outcome is judged by User.userDataWrapper holding a non-empty userAssets
				// array, not by whether this attempt threw, and this block runs after every
				// attempt.
				if (User.userDataWrapper != null && User.userDataWrapper.userAssets != null && User.userDataWrapper.userAssets.length != 0) {
					 // The temp helper is held around the update, the optional local store and the
					 // sanity check, and released after them.
					 KiwiGame.deviceApp.getTempHelper(DatabaseLoader.class);
					User.userDataWrapper.update();
					if (Config.ENABLE_LOCAL_STORE_USER_DATA)
						User.userData.onInitialization(User.userDataWrapper);
					performDbSanity();
					KiwiGame.deviceApp.releaseTempHelper(DatabaseLoader.class);
					repeat = false;

					if (User.userDataWrapper == null) {
						return false;
					} else {
						// The market version, dynamic config, shard and install source are set
						// from the wrapper only after its data has been applied.
						MarketVersion.updateMarketVersion(User.userDataWrapper.version);
						User.initDynamicGameConfig();
						User.setUserShard(User.userDataWrapper.userShard);
						UserDetail userDetail = User.userDataWrapper.userDetail;
						User.setInstallSourceInfo(userDetail);
					}
				} else{ // retry, and block on the connection error once retries run out
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                    } else {
                        KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        returnValue = true;
                    }
                    repeat = true;
                }

			}
		}
		return returnValue;
	}

	public static void performDbSanity() {
		// Checks the level object for level 1 of XP. An IllegalStateException is rethrown wrapped
		// in a RuntimeException, so it escapes updateMarket, while any other exception goes to the
		// device app's onDbCorruption.
		try {
			AssetHelper.getLevelObjectSanity(1, Resource.XP);
		} catch (Exception sqle) {
			sqle.printStackTrace();
            if(sqle instanceof IllegalStateException){
                sqle.printStackTrace();
                throw new RuntimeException(sqle);
            }else{
                KiwiGame.deviceApp.onDbCorruption(sqle);
            }
		}

	}
	
}
