/*
 * Picks a game to cross-promote from campaign JSON that is fetched from a diff endpoint and cached
 * in user preferences. initialize must run first. It sets the shared preference store, downloads
 * newer data when its version differs from the stored one, and loads the global campaign settings.
 * getXPromoGame runs directly, or on the single worker thread through checkAndgetXPromoGame. It
 * writes the player's level for other games to read, applies the level and time gates, then walks
 * games by ascending priority through isValidGame until one qualifies. The game list, settings and
 * preference store are static state shared by every call.
 */
package com.draviria.util;

import com.cedarsoftware.util.io.android.JsonWriter;
import com.draviria.Log.Log;
import com.draviria.backend.Utility;
import com.bradetro.promotion.XpromoPreferences;
import com.bradetro.promotion.XpromoUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class CrossPromoGame {

	/**
	 * Passed to AccessOtherGame.initialize as the file name for the level state shared between
	 * games.
	 */
	public static final String GAME_STATE_FILE = "game_state_file.json";
	
	/**
	 * Cached games sorted by ascending priorityOrder; null or empty makes initPromoGames rebuild
	 * it from the stored JSON.
	 */
	public static List<CrossPromoGame> allPromoGames = null;
	
	public static int XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = 5;
	/**
	 * Minimum seconds between two shown campaigns. It is replaced by 86400 / placement_frequency,
	 * so a frequency of 4 gives 21600.
	 */
	public static long XPROMO_CAMPAIGN_TIMER = 24 * 3600;
	public static int XPROMO_GAME_ENABLED = 1;
	/**
	 * A negative value means no limit on impressions per deal; see isRejectCountExceeded.
	 */
	public static int XPROMO_MAX_REJECTION_COUNT = -1;
	
	/**
	 * Highest priorityOrder in the cached list, used as the upper bound of the priority scan; it
	 * keeps its old value when the list is empty.
	 */
	public static int minPriority = 1000;
	
	/**
	 * Only one worker thread, so queued campaign checks run one after another instead of changing
	 * the static state at the same time.
	 */
	private static final ExecutorService service = Executors.newFixedThreadPool(1);

	public enum XpromoGameState {UNINSTALLED, INSTALLED}
	
	/**
	 * Only the name of ADVANCE_LEVELS_TO_ is used, as a prefix that the action must contain; the
	 * digits after it give the target level.
	 */
	public enum PromoAction {ADVANCE_LEVELS_TO_, ADVANCE_LEVELS_TO_3, ADVANCE_LEVELS_TO_4, ADVANCE_LEVELS_TO_5};
	
	public static String IS_RESOURCES_GIVEN = "is_resources_given";
	
	public int id;
	public String gameName;
	public String packageName;
	public int priorityOrder;
	public String installLink;
	public String popupTitle;
	public String announcerImage;
	public String gameNameImage;
	public String offerText;
	public String resourceImage;
	public String encodedRewards;
	public String dealId;
	public int xpromoEnabled = 0;
	public String action;
	public String startDate;
	public String endDate;
	/**
	 * Set by getQualifiedGame from whether packageName was installed at the time of the check.
	 */
	public XpromoGameState gameState = XpromoGameState.UNINSTALLED;
	public String thanksText;
	public String thanksTitle;
	/**
	 * Comma-separated deal ids read by isDealAvailable; when blank, a game whose action is
	 * complete is not offered again.
	 */
	public String dealDependency = "";
	
	private static ICrossPromo listener = null; 
	
	private static UserPreference gameUserPref = null;
	
	/**
	 * Stores the listener that getXPromoGame notifies, then does the same set-up as the overload
	 * below; obj1 must be a UserPreference and obj2 is expected to be an XpromoPreferences.
	 */
	public static void initialize(Object obj1, Object obj2, String gameId, String locCode, 
								  ICrossPromo listener, boolean isQa, HashMap<String, String> campaignProps, String apiBaseUrl){
		gameUserPref = (UserPreference) obj1;
		CrossPromoGame.listener = listener;
		AccessOtherGame.initialize(GAME_STATE_FILE);
		
	
		System.out.println("CENTRALXPROMO:initailising Preferences");
		initialisePrefs(gameId, locCode, obj1, obj2, isQa, campaignProps, apiBaseUrl);
		System.out.println("CENTRALXPROMO:Preferences initalised");
	}
	
	/**
	 * Leaves listener as it was, so a listener set by an earlier call keeps receiving popups.
	 */
	public static void initialize(Object obj1, Object obj2, String gameId, String locCode, 
			  boolean isQa, HashMap<String, String> campaignProps, String apiBaseUrl){
		gameUserPref = (UserPreference) obj1;
		AccessOtherGame.initialize(GAME_STATE_FILE);
		
		System.out.println("CENTRALXPROMO:initailising Preferences");
		initialisePrefs(gameId, locCode, obj1, obj2, isQa, campaignProps, apiBaseUrl);
		System.out.println("CENTRALXPROMO:Preferences initalised");
	}
	
	/**
	 * A missing or unparseable stored version counts as "0". A failed download yields "{}", whose
	 * missing version keeps newVersionStr equal to the current one, so nothing is overwritten.
	 */
	private static void initialisePrefs(String gameId, String locCode, Object obj1, Object obj2, 
			boolean isQa, HashMap<String, String> campaignProps, String apiBaseUrl){
		gameUserPref = (UserPreference) obj1;
		
		String xpromoUrl = gameUserPref.getString(XpromoUtil.getXpromoPrefsKey(), "{}");
		String currVersionStr = "0";
		try {
			JSONObject jsObj = new JSONObject(xpromoUrl);
			currVersionStr = ""+jsObj.getLong("version");
		} catch (Exception ex) {
			
		}
		
		System.out.println(
				"CENTRALXPROMO:Getting Xpromo Diff data params gameId-" + gameId + " localeCode-" + locCode + " version-" + currVersionStr
								+ " isQa-" + isQa);
		
		String newXpromoUrl = getDiffData(gameId, locCode, currVersionStr, isQa);
		System.out.println("CENTRALXPROMO:Received Xpromo Diff data - " + newXpromoUrl);
		
		String newVersionStr = currVersionStr;
		try {
			JSONObject obj = new JSONObject(newXpromoUrl);
			newVersionStr = "" + obj.getLong("version");
		} catch (Exception ex) {
			
		}
		
		if (!currVersionStr.equals(newVersionStr)) {
			//New version of data received, initiliase Prefs with new values and initialise allPromoGames to new.
			gameUserPref.put(XpromoUtil.getXpromoPrefsKey(), newXpromoUrl);
			initialiseSharedPrefs(gameId, obj2, newXpromoUrl, campaignProps);
			// Replacing the cache with an empty list makes the next initPromoGames parse the new
			// JSON.
			allPromoGames = new ArrayList<CrossPromoGame>();
		}
		
		//Campaign parameters are re-read from the stored data on every call
		initialiseGameParams();
		
		// campaignProps must be non-null here, because its user id is read directly.
		if (apiBaseUrl != null) {
		    XpromoUtil.storeCreditedDeals((UserPreference)obj1, apiBaseUrl, campaignProps.get(XpromoUtil.getXpromoUserIdKey()), locCode);
		}
	}

	/**
	 * Any missing key, a non-numeric value, or a placement_frequency of zero (ArithmeticException)
	 * resets all four settings to their defaults, including any already assigned.
	 */
	private static void initialiseGameParams(){
		String xpromoUrl = gameUserPref.getString(XpromoUtil.getXpromoPrefsKey(), "{}");
		try{
			JSONObject obj = new JSONObject(xpromoUrl);
			XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = obj.getInt("min_level");
			int placementFrequency = obj.getInt("placement_frequency");
			XPROMO_CAMPAIGN_TIMER = 86400/placementFrequency;
			XPROMO_GAME_ENABLED  = obj.getInt("xpromo_enabled");
			XPROMO_MAX_REJECTION_COUNT = obj.getInt("max_rejection");
		}
		catch(Exception ex){
			XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = 5;
			XPROMO_CAMPAIGN_TIMER = 24 * 3600;
			XPROMO_GAME_ENABLED = 1;
			XPROMO_MAX_REJECTION_COUNT = -1;
		}
	}
	
	/**
	 * A wrong object type is caught and logged, and a null obj casts to null, so both cases write
	 * nothing. Missing campaign values fall back to "-1" for the user id and to the device's own
	 * email and device id.
	 */
	private static void initialiseSharedPrefs(String sourceGameId, Object obj, String newXpromoUrl,
			HashMap<String, String> campaignProps){
		
		XpromoPreferences xpromoObj = null;
		try{
			xpromoObj = (XpromoPreferences)obj;
		}
		catch(Exception ex){
			xpromoObj = null;
			System.out.println("CENTRALXPROMO: XPROMO PREFERENCES IS SETTING TO NULL "+ ex.toString());
		}
		
		if(xpromoObj != null ){
			xpromoObj.putSharedPreferences(XpromoUtil.getXpromoPrefsKey(), newXpromoUrl);
			xpromoObj.putSharedPreferences(XpromoUtil.getXpromoSourceGameIdKey(), sourceGameId);
			
			String userId = campaignProps.get(XpromoUtil.getXpromoUserIdKey());
			if (userId != null) {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoUserIdKey(), userId);
			} else {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoUserIdKey(), "-1");
			}
			
			String emailId = campaignProps.get(XpromoUtil.getXpromoEmailIdKey());
			if (emailId != null) {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoEmailIdKey(), emailId);
			} else {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoEmailIdKey(), gameUserPref.getPrimaryEmail());
			}
			
			String deviceId = campaignProps.get(XpromoUtil.getXpromoDeviceIdKey());
			if (deviceId != null) {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoDeviceIdKey(), deviceId);
			} else {
				xpromoObj.putSharedPreferences(XpromoUtil.getXpromoDeviceIdKey(), gameUserPref.getDeviceId());
			}
		}
	}
	
	/**
	 * Returns "{}" when the request throws IOException, which initialisePrefs treats as no new
	 * version.
	 */
	private static String getDiffData(String gameId, String locCode, String currVersionId, boolean isQa){
		
		String response = "{}";
		String urlParams = "game_id=" + gameId + "&locale_code=" + locCode + "&version=" + currVersionId;
		try {
			response = Utility
					.readFromUrl(XpromoUtil.getXpromoDiffUrl(isQa) + "?" + urlParams, null, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}
	
	@SuppressWarnings("unchecked")
	private static void initPromoGames() {
		// The list is rebuilt only when the cache is null or empty, so a campaign with no games is
		// parsed again on every call.
		if (allPromoGames == null || allPromoGames.size() == 0) {
			List<CrossPromoGame> allXpromoGames = new ArrayList<CrossPromoGame>();

			String xpromoJson = gameUserPref.getString(XpromoUtil.getXpromoPrefsKey());
			JSONArray jsonArr = null;
			try {
				JSONObject obj = new JSONObject(xpromoJson);
				if(obj.has("inxp_game_details"))
					jsonArr = obj.getJSONArray("inxp_game_details");
				// Without an inxp_game_details array, the cache becomes an empty list.
				if(jsonArr == null )
				{
					allPromoGames = allXpromoGames;
					return ;
				}
				for (int count = 0; count < jsonArr.length(); count++) {
					CrossPromoGame xpromoGame = new CrossPromoGame();
					try {
						JSONObject obj1 = jsonArr.getJSONObject(count);

						xpromoGame.id = obj1.getInt("cross_promo_game_id");
						xpromoGame.gameName = obj1.getString("game_name");
						xpromoGame.packageName = obj1.getString("package_name");
						xpromoGame.priorityOrder = obj1.getInt("priority_order");
						xpromoGame.installLink = obj1.getString("install_link");
						xpromoGame.popupTitle = obj1.getString("popup_title");
						xpromoGame.announcerImage = obj1.getString("announcer_image");
						xpromoGame.gameNameImage = obj1.getString("game_image");
						xpromoGame.action = obj1.getString("complete_action");
						xpromoGame.encodedRewards = obj1.getString("encoded_rewards");
						xpromoGame.xpromoEnabled = obj1.getInt("xpromo_enabled");
						xpromoGame.dealId = obj1.getString("id");
						xpromoGame.offerText = obj1.getString("offer_text_line1"); 
						xpromoGame.thanksTitle = obj1.getString("offer_text_line2");
						xpromoGame.thanksText = obj1.getString("offer_text_line3");
						xpromoGame.resourceImage = obj1.getString("resource_image");
						
						xpromoGame.startDate = obj1.getString("start_date");
						xpromoGame.endDate =  obj1.getString("end_date");
					} catch (Exception ex) {
						xpromoGame.xpromoEnabled = 0;
					}
					allXpromoGames.add(xpromoGame);
				}
			} catch (JSONException e) {
				System.out.println("CENTRALXPROMO:XPROMO jsonParse in initPromoGames -" + xpromoJson);
			}

			// Sorting ascending puts the largest priorityOrder last: priorities 3, 1, 2 become 1,
			// 2, 3, so minPriority below becomes 3.
			Collections.sort(allXpromoGames,
					new Comparator<CrossPromoGame>() {
						@Override
						public int compare(CrossPromoGame g1, CrossPromoGame g2) {
							return g1.priorityOrder - g2.priorityOrder;
						}
					});

			allPromoGames = allXpromoGames;
			if (!allPromoGames.isEmpty()) {
				minPriority = allPromoGames.get(allPromoGames.size() - 1).priorityOrder;
			}
		}
	}
	
	/**
	 * Returns null when dealId is null or no cached game matches both ids.
	 */
	public static CrossPromoGame getCrossPromoGame(int gameId, String dealId) {
	    if (dealId != null) {
            initPromoGames();
            for (CrossPromoGame game : allPromoGames) {
                if (game.id == gameId && game.dealId.equals(dealId)) {
                    return game;
                }
            }
	    }
        return null;
	}
	
	/**
	 * Linear filter of the cache; returns an empty list when no game has that priority.
	 */
	private static List<CrossPromoGame> getGamesOnPriority( int priority ){
		List<CrossPromoGame> gamePriority = new ArrayList<CrossPromoGame>();
		for( CrossPromoGame game : allPromoGames ){
			if( game.priorityOrder == priority){
				gamePriority.add(game);
			}
		}
		return gamePriority;
	}
	
	/**
	 * Priorities below 1 are never scanned, and within a priority the list order decides. A valid
	 * uninstalled game is returned at once. An installed one is returned while its level goal is
	 * unmet, or, once it is met, only if all its dependent deals are credited. Otherwise the scan
	 * moves on.
	 */
	private static CrossPromoGame getQualifiedGame(Object obj)
	{

		if(XPROMO_GAME_ENABLED ==0 )
			return null;

		initPromoGames();

		for( int count = 1 ; count <= minPriority ; count ++ ){
			List<CrossPromoGame> gamesOnPriority = getGamesOnPriority(count);
			if(gamesOnPriority.size()==0)
				continue;
			else{
				for( CrossPromoGame game : gamesOnPriority ){
					if( isValidGame(game)){
						if(AccessOtherGame.isPackageInstalled(obj, game.packageName)){
							game.gameState = XpromoGameState.INSTALLED;
							if(!isPromoActionCompleted(obj, game)){
								return game;
							}else if (isDealAvailable(game)) {
							    return game;
							}
						}else{
							game.gameState = XpromoGameState.UNINSTALLED;
							return game;
						}
					}
				}
			}
		}
		return null;
	}

	// True only when the game has dependent deals and every one of them has been credited
	private static boolean isDealAvailable(CrossPromoGame crossPromoGame) {
	    boolean ret = false;
	    if (crossPromoGame != null && crossPromoGame.dealDependency != null && !crossPromoGame.dealDependency.trim().isEmpty()) {
	        List<String> dependentDeals = Arrays.asList(crossPromoGame.dealDependency.trim().split(","));
	        for (String dealId : dependentDeals) {
	            if (!isDealExpired(dealId)) {
	                return ret;
	            }
	        }
	        ret = true;
	    }
        return ret;
    }

    /**
     * Returns true for a null game, or when now is before the start or past the end day. Dates are
     * parsed as yyyy-MM-dd in the PST zone. A blank date sets no bound, and an unparseable one is
     * logged and treated as not expired.
     */
    private static boolean isGameDateExpired(CrossPromoGame game) {
		boolean isExpired  = true;
		if( game != null ){
			  try {
				  // "yyyy" is the calendar year; "YYYY" (week-year) would parse every date to the
				  // start of its year's first week.
				  SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd" );
				  formatter.setTimeZone(TimeZone.getTimeZone("PST"));
				  
				  long currentDateInMillis = System.currentTimeMillis();
				  long startDate = 0;
				  long endDate = 0;
				  if(game.startDate!=null && !"".equalsIgnoreCase(game.startDate.trim()))
				  {
				    Date date = formatter.parse( game.startDate );
				    startDate = date.getTime();
					  
				    if( currentDateInMillis < startDate) {
					  return isExpired;
				    }
				  }
				  if(game.endDate!=null && !"".equalsIgnoreCase(game.endDate.trim()))
				  {
				     Date endDt = formatter.parse( game.endDate );
				     endDate = endDt.getTime();
					  
				     // The end date parses to midnight, so adding 86,400,000 ms keeps the game
				     // valid until that day is over.
				     endDate =  endDate + (24* 60 * 60 * 1000);
					  //One full day should be considered to compare if the current time is greater than end date
				     if( currentDateInMillis > endDate) {
				       return isExpired;
				     }
				  }
				 
			  } catch ( Exception e ) {
				  e.printStackTrace();
			  }
			  isExpired = false;
		  }
		return isExpired;
	}
	
	/**
	 * True when dealId appears in the comma-separated credited_deals string stored under the
	 * credited-deals key. Missing or unreadable data gives false, so isValidGame keeps such deals
	 * and isDealAvailable stops at them.
	 */
	private static boolean isDealExpired(String dealId) {
	    boolean ret = false;
		String xPromoDeatsJson = gameUserPref.getString(XpromoUtil.getCreditDealsKey(),"{}");
		
		try {
			JSONObject obj = new JSONObject(xPromoDeatsJson);
			
			List<String> creditedDeals = Arrays.asList(obj.getString("credited_deals").split(","));
			if (creditedDeals.contains(dealId)) {
			    ret = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Shares its key, built from the game id and deal id, with isRejectCountExceeded, so each
	 * shown impression counts towards the rejection limit.
	 */
	public static void increaseImpressionCount(CrossPromoGame game) {
        int impCount = getImpressionCount(game);
        impCount++;
        gameUserPref.put(XpromoUtil.getXpromoRejectCountKey() + "_" + game.id + "_" + game.dealId, "" + impCount);
	}
	
	/**
	 * Returns 0 for a null game, an unset key or a non-numeric stored value.
	 */
	private static int getImpressionCount(CrossPromoGame game) {
	    int ret = 0;
	    if (game == null) {
	        System.out.println("CENTRALXPROMO: game is null in getImpressionCount");
	    } else {
	        String impCount = gameUserPref.getString(XpromoUtil.getXpromoRejectCountKey() + "_" + game.id + "_" + game.dealId, "0");
	        try {
	            ret = Integer.parseInt(impCount);
	        } catch (Exception e) {
	            System.out.println("CENTRALXPROMO:Exception in impression count " + e.toString() + " game-" + game.id + " deal-" + game.dealId);
	        }
	    }
	    return ret;
	}
	
	/**
	 * With a limit of 3, a stored count of 3 excludes the deal, and a limit of 0 excludes every
	 * deal. A non-numeric count is logged and does not exclude.
	 */
	private static boolean isRejectCountExceeded(CrossPromoGame game) {
	    if (XPROMO_MAX_REJECTION_COUNT < 0) {//so that negative max_rejection value will give "no rejection limit"
	        return false;    
	    }
	    boolean ret = false;
	    String impCount = gameUserPref.getString(XpromoUtil.getXpromoRejectCountKey() + "_" + game.id + "_" + game.dealId, "0");
	    try {
            int imprCount = Integer.parseInt(impCount);
            if (imprCount >= XPROMO_MAX_REJECTION_COUNT) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return ret;
	}
	
	/**
	 * Rejects in this order: null, disabled, outside its dates, already credited, impression limit
	 * reached, then game ids outside the current store's range.
	 */
	private static boolean isValidGame(CrossPromoGame game){

	    if (game == null) {
	        System.out.println("CENTRALXPROMO:Game is null");
	        return false;
	    }
	    
		if(game.xpromoEnabled == 0)
		{
		    System.out.println("CENTRALXPROMO:Xpromo disabled - game id" + game.id + " deal-" + game.dealId);
			return false;
		}

	    if (isGameDateExpired(game)) 
	    {
	        System.out.println("CENTRALXPROMO:Date Expired - game id" + game.id + " deal-" + game.dealId + " startdate-" + game.startDate + " enddate-" + game.endDate);
	    	return false;
	     }
		
		if (isDealExpired(game.dealId)) {
		    System.out.println("CENTRALXPROMO:Deal Expired - game id" + game.id + " deal-" + game.dealId);
		    return false;
		}
		
		if (isRejectCountExceeded(game)) {
		    System.out.println("CENTRALXPROMO:Reject Count Exceeded - game id" + game.id + " deal-" + game.dealId + " maxRejcount-" + XPROMO_MAX_REJECTION_COUNT + " impCount-");
		    return false;
		}
		
		if(!MultiplePlatformGamesHelper.isValidGameId(game.id)){
			return false;
		}
		
		return true;
	}
	
	/**
	 * An action without the prefix, or a target game whose state cannot be read, counts as
	 * completed. For "ADVANCE_LEVELS_TO_5" the target is 5, so a stored currentLevel of 3 makes
	 * the action incomplete.
	 */
	private static boolean isPromoActionCompleted(Object obj, CrossPromoGame game) {
		boolean isCompleted = true;
		if (Utilities.toUpperCase(game.action).contains(PromoAction.ADVANCE_LEVELS_TO_.name())) {
			int promoLevel = Integer.parseInt(game.action.substring(PromoAction.ADVANCE_LEVELS_TO_.name().length()));
						
			String stateJson = AccessOtherGame.getGameStateJsonData(obj, game.packageName);
			if (stateJson != null) {
				Log.d(CrossPromoGame.class.getSimpleName(), "SUCCESS : Reading game state for " + game.packageName + " is " + stateJson);
				
				int currLevel = Integer.parseInt(readCurrentLevel(stateJson));
				
				if (currLevel < promoLevel) {
					isCompleted = false;;
				}
			}else{
				Log.d(CrossPromoGame.class.getSimpleName(), "FAILED : Reading game state for " + game.packageName + " is " + stateJson);
			}
		}
		return isCompleted;
	}
	
	/**
	 * Turns JSON errors into IllegalArgumentException; a currentLevel that is not a number fails
	 * later in Integer.parseInt.
	 */
	private static String readCurrentLevel(String stateJson) {
		try {
			return new JSONObject(stateJson).getString("currentLevel");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
	


	@SuppressWarnings("rawtypes")
	public static void disposeOnFinish(){
		if(allPromoGames != null){
			allPromoGames.clear();
			allPromoGames = null;
		}
	}
	
	/**
	 * Stores the current time in seconds since the epoch; does nothing before initialize has set
	 * the store.
	 */
	public static void setLastXPromoCampaignTime(){
		long eTim = (long) (System.currentTimeMillis()/1000);
		if(gameUserPref!=null)
			gameUserPref.put(XpromoUtil.getLastXpromoCampaignTime(), ""+eTim);
	}
	
	/**
	 * With nothing stored, it records the current time but returns 0, so the first check on a
	 * fresh install passes the timer.
	 */
	private static long getLastXPromoTime(){
		String key = XpromoUtil.getLastXpromoCampaignTime();
		String epoch = gameUserPref.getString(key,"");
		long eTim = 0; 
		if(epoch.equals(""))
		{
			setLastXPromoCampaignTime();
		}
		
		else
			eTim = Long.parseLong(epoch);
 		
		return eTim;
	}
	
	/**
	 * The level is written for other games even when a later gate returns null. Below the minimum
	 * level, or within XPROMO_CAMPAIGN_TIMER seconds of the last campaign, null is returned
	 * without a scan. The timer resets only when a game is found, and the listener is called on
	 * the calling thread.
	 */
	public static CrossPromoGame getXPromoGame(int userLevel, Object obj, boolean bWriteState ) 
	{
		CrossPromoGame xPromoGame = null;
		if (bWriteState) {
			UserGameState state = new UserGameState("" + userLevel);
			String jsonData = JsonWriter.toJson(state);

			if (AccessOtherGame.writeGameStateJsonData(obj, jsonData)) {
				Log.d(CrossPromoGame.class.getSimpleName(),
						"SUCCESS : Writing the game state : " + jsonData);
			} else {
				Log.d(CrossPromoGame.class.getSimpleName(),
						"FAILED : Writing the game state : " + jsonData);
			}

		}
		
		if(userLevel < XPROMO_POPUP_CAMPAIGN_MIN_LEVEL)
			return xPromoGame; 
		
		long campaignTime = getLastXPromoTime();
		long crtTime = (long) (System.currentTimeMillis()/1000);
		if( (crtTime - campaignTime) > XPROMO_CAMPAIGN_TIMER )
		{
			xPromoGame = getQualifiedGame(obj);
			if (xPromoGame != null) {
				setLastXPromoCampaignTime();
			}
		}else{
			return null;
		}
		
		
		if(xPromoGame != null && listener != null)
		{
			listener.checkAndShowXpromoPopUp(xPromoGame);
		}
		
		return xPromoGame;
	}
	
	/**
	 * Returns null for a null obj or a rejected submission; otherwise the Future yields the chosen
	 * game or null.
	 */
	public static Future<CrossPromoGame> checkAndgetXPromoGame(int levelId, Object obj, boolean bWriteState )
	{
	
		if (obj == null)
		{
			return null;
		}
		else
		{
			try{
			Future<CrossPromoGame> fpromogame = service.submit(new RunXpromoCampaign(levelId, obj, bWriteState));
			return fpromogame;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	private static class RunXpromoCampaign implements Callable<CrossPromoGame>{
		
		int userLevel;
		Object ctx = null;
		boolean writeState = false;
		
		public RunXpromoCampaign (int userLevel,  Object ctx, boolean bWriteState){
			this.userLevel = userLevel;
			this.ctx = ctx;
			this.writeState = bWriteState;
		}

		/**
		 * Exceptions from the campaign check are printed and turned into a null result rather than
		 * failing the Future.
		 */
		@Override
		public CrossPromoGame call() {
			CrossPromoGame fPromoGame = null;
			try{
				fPromoGame =  CrossPromoGame.getXPromoGame(userLevel,ctx,writeState);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return fPromoGame;
		}
		
	}

}
