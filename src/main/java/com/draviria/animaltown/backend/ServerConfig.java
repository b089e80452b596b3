/*
 * Holds the game client's backend settings as static state: the selected server environment, the
 * base and asset URLs that follow from it, data-loading and sync switches, and the full set of
 * endpoint URLs. A static initializer runs once when the class is first used. It picks the base
 * URL and some Config flags from usedServer, then sets the data switches. updateServerUrls must be
 * called afterwards to build every endpoint field from SERVER_BASE_URL. Until then those fields
 * stay null. The asset URL can later be replaced by one of the two prod helpers.
 */
package com.draviria.animaltown.backend;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;

public class ServerConfig
{
	/**
	 * Fixed tag string shared by backend code, unlike the mutable URL fields below, which are
	 * rewritten during start-up.
	 */
	public static final String BACKEND_TAG = "AT_BACKEND";
	public static String  AUTO_GENERATED_ACTOR_CLEAR_URL;
	public static String EVENTS_SERVER_URL;
	public static String SERVER_BASE_URL;
	public static String ASSET_SERVER_URL;
	/**
	 * Only the opening of the static initializer sets this. No environment branch or later method
	 * changes it.
	 */
	public static String ASSET_BACKUP_SERVER_URL;
	
	public static final boolean DEBUG_MODE = true;

	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	
	/**
	 * Backend environments the client can target. Only the static initializer's switch and the
	 * isProduction/isQA checks read the selected value.
	 */
	public static enum IntegratedServer
	{
		QA,
		DEV,
		CMS,
		LOCAL, 
		PROD_NO_BI,
		STAGE,
		STAGE_NO_BI,
		PROD;
		
		/**
		 * Maps a name to a constant case-insensitively by upper-casing it first, so "prod" gives
		 * PROD. Any name with no matching constant, such as "foo", makes valueOf throw
		 * IllegalArgumentException. That exception is printed and the method returns CMS instead
		 * of failing.
		 */
		public static IntegratedServer getValue(String value)
		{
			IntegratedServer integratedServer;
			try
			{
				integratedServer = IntegratedServer.valueOf(Utility.toUpperCase(value));
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
				integratedServer =  CMS;
			}
			
			return integratedServer;
		}
	}
	
	/**
	 * Must stay declared above the static block: static initializers run in textual order, and the
	 * switch there reads this field. Assigning a new value later does not re-run that switch, so
	 * SERVER_BASE_URL keeps the value chosen for QA.
	 */
	public static IntegratedServer usedServer = IntegratedServer.QA;
	
	public static boolean COPY_DATABASE_TO_SDCARD;
	public static boolean LOAD_DB_LOCAL;
	public static boolean LOAD_DB_AS_MP3;
	public static boolean LOAD_DB_FROM_JSON;
	public static String LOCAL_JSON_FILE;
	public static boolean SAVE_DIFF_DATA_LOCAL;
	public static boolean UPDATE_MARKET;
	public static boolean SEND_ACTION_TO_SERVER;
	public static boolean CHECK_INCONSTENT_DATA;
	public static boolean BATCHING_ENABLED;
	
	/**
	 * True only for PROD. PROD_NO_BI has its own base URL but still counts as non-production here.
	 */
	public static boolean isProduction()
	{
		return usedServer == IntegratedServer.PROD;
	}
	
	public static boolean isQA()
	{
		return usedServer == IntegratedServer.QA; 
	}
	
	/**
	 * Sets defaults first, then lets the switch override the base URL per environment. Only some
	 * branches touch Config's log level or DISABLE_DM. For example, CMS changes neither, so both
	 * keep whatever Config already holds.
	 */
	static 
	{
		SERVER_BASE_URL 	= "http://qa.gamehost.example/at/index.php/";
		EVENTS_SERVER_URL 	= SERVER_BASE_URL + "/clientevents?";
		ASSET_SERVER_URL	= "http://static-origin-qa01.gamehost.example/g33qa/assets/";
		ASSET_BACKUP_SERVER_URL = "http://cdn.gamehost.example/g33/assets/";
		
		switch(usedServer)
		{
			case QA:
				SERVER_BASE_URL = "http://qa3.gamehost.example/g33/";
				Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
				break;
				
			case DEV:
				SERVER_BASE_URL = "http://qa3.gamehost.example/mpt-dev/";
				Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
				break;
	
			case CMS:
				SERVER_BASE_URL = "http://qa3.gamehost.example/g33-cms/";
				break;
				
			case LOCAL:
				SERVER_BASE_URL = "http://devbox.example/mpt-infra/index.php/";
				Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
				Config.DISABLE_DM = true;
				break;
		
			case STAGE:
				SERVER_BASE_URL = "http://g16-stage.gamehost.example/g16/";
				Config.DISABLE_DM = false;
				break;
			
			case STAGE_NO_BI:
				SERVER_BASE_URL = "http://game-at-stage.gamehost.example:82/mpt/";
				Config.DISABLE_DM = false;
				break;
			
			case PROD:
				SERVER_BASE_URL = "http://g33-live.gamehost.example/g33/";
				Config.DISABLE_DM = false;
				break;
			
			case PROD_NO_BI:
				SERVER_BASE_URL = "http://web03-dal05.gamehost.example:81/mpt/";
				Config.DISABLE_DM = false;
				break;
			
			// Every enum constant has its own case above, so this branch only matters if a
			// constant is added without a case.
			default:
				SERVER_BASE_URL = "http://game-at-live.gamehost.example/mpt/";
				break;
		
		}
		
		// Rebuilt after the switch because the value set at the top was built from the default
		// base URL.
		EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?";
		
		COPY_DATABASE_TO_SDCARD	= false;
		LOAD_DB_LOCAL 			= true;
		LOAD_DB_AS_MP3			= false;
		LOAD_DB_FROM_JSON 		= false;
		// Path of the JSON data file. It is set here whether or not LOAD_DB_FROM_JSON is on.
		LOCAL_JSON_FILE 		= "data/db_070212.json";
		
		SAVE_DIFF_DATA_LOCAL 	= true;
		
		UPDATE_MARKET 			= true;
		// Copies UPDATE_MARKET's value once at class load. A later change to UPDATE_MARKET does
		// not carry over, so the two flags can drift apart.
		SEND_ACTION_TO_SERVER	= UPDATE_MARKET;
		CHECK_INCONSTENT_DATA	= true;
		BATCHING_ENABLED 		= true;
	}
	
	/**
	 * Replaces the asset URL with a fixed CDN address and ignores the selected environment.
	 */
	public static void updateAssetURLForProd()
	{
		ASSET_SERVER_URL = "http://cdn.gamehost.example/g33/assets/";
	}
	
	/**
	 * Clears the URL first so that a thrown exception and a null parameter value both end up on
	 * the fixed fallback below. Any exception from the lookup is swallowed.
	 */
	public static void readAssetURLFromGameparamsForProd()
	{
		ASSET_SERVER_URL = null;
		try
		{
			ASSET_SERVER_URL = GameParameter.GameParam.ASSET_SERVER_URL.getValue();
		}
		catch(Exception exception)
		{
			//In case of asset url not loaded from DB
		}
		if(ASSET_SERVER_URL == null)
		{
			ASSET_SERVER_URL = "http://static-assets.example/mpt/assets/";
		}
	}
	
	/**
	 * Both flags must be true. Clearing either one alone reports the server as down.
	 */
	public static boolean isServerUp()
	{
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}
	
	//Server Urls
	public static String MARKET_UPDATE_URL; 
	public static String RESOURCE_UPDATE_URL;  //updating the resources
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String NEW_USER_ID_URL;   
	public static String BATCH_REQUESTS_URL; 
	public static String ADD_ASSET_URL;
	public static String ADD_SALE_ASSET;
	public static String PURCHASE_ASSET_URL; 
	public static String UPDATE_ASSET_URL; 
	public static String UPDATE_ASSET_ACTIVITY_URL; 
	public static String CANCEL_ASSET_ACTIVITY_URL; 
	public static String DRAG_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String SELL_ASSET_WAREHOUSE_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;
	public static String PURCHASE_PLAN_URL; 
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String QUEST_TASK_UPDATE_URL; //Task update
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL; //Single quest update
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String REMOVE_ANIMAL_HELPER_URL;
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String USER_EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;
	public static String UPDATE_MAX_REGENERATE_COUNT_URL;
	public static String DIFF_LOGGER_URL;
	public static String COLLECTABLE_ADD_URL;
	public static String ACRA_LOGGER_URL; 
	public static String GCM_REGISTRATION_URL;
	public static String MGSLOTS_SPIN_URL;
	public static String RESET_USER_EXPANSION_URL;
	
	/**
	 * Builds each endpoint by appending its path to SERVER_BASE_URL as it stands at call time. It
	 * must run after the base URL is final, and again if the base URL changes. Until it runs,
	 * every field below except the events URL is null.
	 */
	public static void updateServerUrls()
	{
		// Server Url initializations
		EVENTS_SERVER_URL 					= SERVER_BASE_URL + "/clientevents?";
		MARKET_UPDATE_URL 					= SERVER_BASE_URL + "/diff?";
		RESOURCE_UPDATE_URL  				= SERVER_BASE_URL + "/diff/resources?";
		SEND_ABS_RESOURCES_TO_SERVER_URL 	= SERVER_BASE_URL + "/resources/set_resources?";
		NEW_USER_ID_URL   					= SERVER_BASE_URL + "/users/new?";
		// Target for grouped requests; whether batching is used is governed by BATCHING_ENABLED.
		BATCH_REQUESTS_URL    				= SERVER_BASE_URL + "/batch/process?";
		ADD_ASSET_URL    					= SERVER_BASE_URL + "/assets/add?";
		// Uses the same path as ADD_ASSET_URL. The two fields differ only in name.
		ADD_SALE_ASSET    					= SERVER_BASE_URL + "/assets/add?";
		PURCHASE_ASSET_URL 					= SERVER_BASE_URL + "/assets/purchase?";
		UPDATE_ASSET_URL 					= SERVER_BASE_URL + "/assets/update?";
		UPDATE_ASSET_ACTIVITY_URL 			= SERVER_BASE_URL + "/assets/update_activity?";
		CANCEL_ASSET_ACTIVITY_URL 			= SERVER_BASE_URL + "/assets/cancel_activity?";
		DRAG_ASSET_URL 						= SERVER_BASE_URL + "/assets/bulk_drag?"; 
		SELL_ASSET_URL 						= SERVER_BASE_URL + "/assets/sell?";
		SELL_ASSET_WAREHOUSE_URL			= SERVER_BASE_URL + "/assets/sellwarehouse?";
		FLIP_ASSET_URL 						= SERVER_BASE_URL + "/assets/flip?";
		DELETE_ASSET_URL 					= SERVER_BASE_URL + "/assets/delete?";
		ADD_HAPPINESS_ASSET_URL 			= SERVER_BASE_URL + "/assets/add_happiness?";
		SPEED_UP_ASSET_URL 					= SERVER_BASE_URL + "/assets/speed_up?";
		UPGRADE_LEVEL_URL 					= SERVER_BASE_URL + "/assets/upgrade_level?";
		PURCHASE_PLAN_URL 					= SERVER_BASE_URL + "/plans/purchase?"; 
		PURCHASE_PLAN_FAILURE_URL 			= SERVER_BASE_URL + "/plans/failure?";
		QUEST_TASK_UPDATE_URL               = SERVER_BASE_URL + "/questtasks/progress?"; //Task update
		QUEST_TASK_SKIP_URL					= SERVER_BASE_URL + "/questtasks/skip?";
		QUEST_UPDATE_URL                    = SERVER_BASE_URL + "/quests/progress_complete?"; //Single quest update
		QUEST_UPDATE_STATE_URL              = SERVER_BASE_URL + "/quests/update_state?";
		QUEST_SKIP_URL                      = SERVER_BASE_URL + "/quests/skip?";
		QUEST_FORCE_UPDATE_STATE_URL        = SERVER_BASE_URL + "/quests/force_update_state?";
		QUEST_SET_ACTUAL_EXPIRY_URL         = SERVER_BASE_URL + "/quests/set_actual_expiry?";
		QUEST_PRE_ACTIVATE_URL				= SERVER_BASE_URL + "/quests/pre_activate?";
		QUEST_EXPRIY_RESTORE_URL			= SERVER_BASE_URL + "/quests/restore?";
		DAILY_BONUS_UPDATE_URL              = SERVER_BASE_URL + "/dailybonuses/update?";
		PURCHASE_ANIMAL_HELPER_URL          = SERVER_BASE_URL + "/animalhelpers/purchase?";
		ADD_ANIMAL_HELPER_URL               = SERVER_BASE_URL + "/animalhelpers/add?";
		MOVE_ANIMAL_HELPER_URL              = SERVER_BASE_URL + "/animalhelpers/move?";
		ACT_ANIMAL_HELPER_URL               = SERVER_BASE_URL + "/animalhelpers/act?";
		FINISH_ACT_ANIMAL_HELPER_URL        = SERVER_BASE_URL + "/animalhelpers/finish_act?";
		REMOVE_ANIMAL_HELPER_URL            = SERVER_BASE_URL + "/animalhelpers/delete?";
		UPDATE_LEVEL_URL                    = SERVER_BASE_URL + "/levels/update_level_string?";
		UNLOCKED_CITIZEN_URL                = SERVER_BASE_URL + "/animalcitizens/unlocked?";
		COLLECTABLE_UPDATE_URL              = SERVER_BASE_URL + "/collectables/update?";
		JAM_POPUP_URL						= SERVER_BASE_URL + "/jam/popup?";
		EXPANSION_URL						= SERVER_BASE_URL + "/assets/expansion?";
		USER_EXPANSION_URL					= SERVER_BASE_URL + "/assets/user_expansion?";
		INVENTORY_ASSET_URL					= SERVER_BASE_URL + "/assets/inventory?";
		UPDATE_MAX_REGENERATE_COUNT_URL		= SERVER_BASE_URL + "/assets/updateregeneratecount?";
		// Unlike most endpoints, this one and ACRA_LOGGER_URL end without a trailing "?". Callers
		// that append query parameters must supply it themselves.
		DIFF_LOGGER_URL						= SERVER_BASE_URL + "/logger/difflog";
		COLLECTABLE_ADD_URL					= SERVER_BASE_URL + "/collectables/createusercollectable?";
		ACRA_LOGGER_URL						= SERVER_BASE_URL + "/logger/log";
		GCM_REGISTRATION_URL				= SERVER_BASE_URL + "/gcm/save_registration_id?";
		MGSLOTS_SPIN_URL					= SERVER_BASE_URL + "/mgslots/spin?";
		// Declared at the top of the class with the base URLs, but it is assigned only here, so it
		// is null until this method runs.
		AUTO_GENERATED_ACTOR_CLEAR_URL = SERVER_BASE_URL + "/assets/debris_clear?";
		RESET_USER_EXPANSION_URL	    = SERVER_BASE_URL + "/assets/reset_user_expansion?";
	}
}
