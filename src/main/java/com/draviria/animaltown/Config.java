package com.draviria.animaltown;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Game-wide settings: screen sizes and scaling, asset folders, skin style names, preference keys,
 * feature flags and tuning values. Sizes that depend on the screen are set by initialize(), which
 * KiwiGame.create calls once Gdx.graphics knows the screen.
 */
public class Config {

	// ---------------------------------------------------------------- build and debug
	public static boolean DEBUG = false;
	public static boolean LOADING_DEBUG = false;
	public static boolean SHOW_STATS = false;
	public static boolean START_METHOD_PROFILING = false;
	/**
	 * Passed to Gdx.app.setLogLevel: info and error messages are kept, debug ones dropped.
	 */
	public static int LOG_LEVEL_2 = Application.LOG_INFO;
	public static LOG_LEVEL common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
	public static String VERSION_STRING = "1.0";
	public static String APP_PACKAGE_NAME;
	public static String GAME_NAME = "";
	public static String GAME_ID = "animaltown";
	public static String DATA_PATH = "data/";

	// ---------------------------------------------------------------- feature flags
	/**
	 * Purchases go through the billing manager; when off, plans would be granted without payment.
	 */
	public static boolean MARKET_PURCHASE_ENABLED = true;
	/**
	 * Push messages: the device registers with the push service, and the id it gets goes to the game server.
	 */
	public static boolean GCM_ENABLED = true;
	public static String GCM_PROJECT_ID = "";
	public static boolean DISABLE_DM = false;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false;
	public static boolean USE_USER_EXPANSION = true;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean RESET_USER_THICKET = false;
	public static boolean USER_NEW_ISOMETRIC_IMPLEMENTATION = true;
	public static boolean useNewDebrisImplementation = true;
	public static boolean INVENTORY_STORAGE_ENABLED = true;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = false;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = false;

	// ---------------------------------------------------------------- launch from a notification
	public static boolean fromNotification = false;
	public static int notificationId;
	public static String notificationString;
	public static String notificationTitle;

	// ---------------------------------------------------------------- screen and scaling
	/**
	 * Design size of the screen layouts; scale() maps design units to UI units.
	 */
	public static int VIEWPORT_DEFAULT_WIDTH = 800;
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;
	public static final float DESKTOP_VIEWPORT_WIDTH = 800f;
	/**
	 * Screens at least this many times the design size use the high resolution assets.
	 */
	private static final float HIGH_RESOLUTION_MIN_RATIO = 1.5f;
	/**
	 * Size of the device screen in pixels.
	 */
	public static int VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static int VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	/**
	 * Size of the UI stage. When UPSCALED it is the screen size and the stage is not stretched;
	 * otherwise it is the design size stretched over the screen.
	 */
	public static int UI_VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static int UI_VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	public static boolean UPSCALED = true;
	public static boolean HIGH_RESOLUTION = false;
	/**
	 * Design units to UI units: 1 with normal assets, the screen to design ratio with high
	 * resolution ones.
	 */
	public static float RES_SCALE = 1f;
	/**
	 * Scale of the world stage root: world sizes are in asset pixels, the world stage in design
	 * units.
	 */
	public static float SCALE = 1f;
	/**
	 * Scale of the loading screen images, drawn in screen pixels.
	 */
	public static float SCALE_X = 1f;
	public static float SCALE_Y = 1f;

	public static float DEFAULT_ZOOM = 1f;
	/**
	 * Smallest camera zoom, the closest view.
	 */
	public static float MAX_ZOOM = 0.6f;
	/**
	 * Largest camera zoom, the farthest view.
	 */
	public static float MIN_ZOOM = 2.4f;

	// ---------------------------------------------------------------- textures
	public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;
	public static Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter DEFAULT_UI_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter DEFAULT_UI_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static String DEFAULT_RESOLUTION_SUFFIX = "";
	public static ResolutionFileResolver.Resolution[] SUPPORTED_RESOLUTIONS = {
		new ResolutionFileResolver.Resolution(VIEWPORT_DEFAULT_HEIGHT, VIEWPORT_DEFAULT_WIDTH, DEFAULT_RESOLUTION_SUFFIX)
	};
	private static final String HIGH_RESOLUTION_FOLDER_SUFFIX = "_highres";

	public static Color LOADING_BACKGROUND_COLOR = new Color(0f, 0f, 0f, 1f);
	public static Color DEACTIVATED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1f);

	// ---------------------------------------------------------------- storage and files
	public static AssetStorage ASSET_STORAGE;
	public static Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();
	static {
		ASSET_DIRECTORIES.put("HELPERS_DIR", "helpers");
		ASSET_DIRECTORIES.put("CITIZENS_DIR", "citizens");
		ASSET_DIRECTORIES.put("COLLECTABLES", "collectables");
	}
	/**
	 * Free space, in megabytes, needed before assets are downloaded to a storage.
	 */
	public static int MIN_SIZE_FOR_DOWNLOADS = 20;
	public static long DOWNLOAD_BATCH_SIZE = 30;
	/** Downloads start from the first level: a new player's town and shop need their files too. */
	public static int minLevelForFirstDownloadSet = 1;
	public static int maxPriorityForFirstDownloadSet = 10;
	public static int minLevelForSecondDownloadSet = 10;
	public static int maxPriorityForSecondDownloadSet = 15;
	public static int levelIncrementForADownloadSet = 5;
	public static int REQUEST_COUNT_TO_SEND_CDN_METRIC = 20;

	// ---------------------------------------------------------------- asset files and folders
	public static String SKIN_FILE = "data/skin/uiskin.json";
	public static String SKIN_IMAGE_FILE = "data/skin/uiskin.png";
	public static String LOGO_IMAGE = "misc/logo.png";
	public static String LOADING_TEXT_IMAGE = "misc/loading_text.png";
	public static String LOADING_SCREEN_IMAGE = "misc/loadingscreen.png";
	public static String LOADING_LOCATION_SWITCH = "misc/loadingscreen_switch.png";
	public static String LOADING_SCREEN_MESSAGE = "Loading...";
	public static String LOADING_LOCATION_SWITCH_MESSAGE = "Travelling...";
	public static String NINE_PATCH_IMAGE_FOR_WINDOW = "ui/backgrounds/window.png";
	public static String NINE_PATCH_IMAGE_FOR_BLUE_WINDOW = "ui/backgrounds/window_blue.png";

	public static String BGS_FOLDER = "bgs/";
	public static String BASETILE_SPRITE_ASSET_NAME = "basetiles.png";
	/**
	 * Texture pack of the border, forest, beach, sea and fog regions, per location prefix.
	 */
	public static String BORDER_SPRITE_ASSET_NAME = "borders.txt";
	public static String FINAL_BORDER_WAVES_ANIMATION_LOC = "bgs/anim_finalborder-sea-waves.txt";
	public static String FINAL_BORDER_FOG_ANIMATION_LOC = "bgs/anim_finalborder-sea-fog.txt";
	public static String HELPER_FOLDER = "helpers";
	public static String CITIZEN_FOLDER = "citizens";
	public static String ASSET_FOLDER_ACTIVITIES = "ui/activities";
	public static String SPEEDUP_POPUP_FOLDER = "ui/speedup";
	public static String ASSET_FOLDER_CONTRACT = "contracts";
	public static String ASSET_FOLDER_DEFAULTS = "defaults";
	public static String ASSET_FOLDER_DOOBERS = "doobers";
	public static String ASSET_FOLDER_SPECIAL_ITEMS = "specialitems";
	public static String ASSET_FOLDER_RESOURCES = "ui/resources";
	public static String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static String ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable";
	public static String ASSET_FOLDER_QUEST_INTRO = "ui/quest/intro";
	public static String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/complete";
	public static String ASSET_FOLDER_QUEST_TASKS = "ui/quest/tasks/";
	public static String QUEST_COMPLETE_ICON_FOLDER = "ui/quest/complete/";
	public static String QUEST_ICON_FOLDER = "ui/quest/icons/";
	public static String ANNOUNCERS_PATH = "ui/quest/announcers/";
	public static String MORE_GAME_ICONS = "ui/moregames/";
	public static String QUEST_ICON_DEFAULT = QUEST_ICON_FOLDER + "default_questicon.png";
	public static String QUEST_ANNOUNCER_DEFAULT = QUEST_ICON_FOLDER + "mino.png";
	public static String QUEST_REWARD_DEFAULT_ICON = ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
	public static String DEFAULT_MARKET_ITEM_IMAGE_PATH = ASSET_FOLDER_DEFAULTS + "/market_placeholder.png";
	public static String HELPER_LOADING_IMAGE_LARGE = ASSET_FOLDER_DEFAULTS + "/helper_loading_large.png";

	// ---------------------------------------------------------------- skin style names
	public static String SKIN_POPUP_TITLE = "popup_title";
	public static String SKIN_POPUP_DESCRIPTION = "popup_description";
	public static String SKIN_POPUP_BUTTON = "popup_button";
	public static String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
	public static String SKIN_SMALL_INTEGER_DESCRIPTION = "small_integer_description";
	public static String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "market_item_locked_level_name";
	public static String SKIN_HUD_RESOURCE = "hud_resource";
	public static String SKIN_FLOATING_TEXT_LABEL = "floating_text";
	public static String SETTINGS_BUTTON = "settings_button";
	public static String SETTINGS_MISC_BUTTON = "settings_misc_button";
	public static String SHOP_BUY_BUTTON = "shop_buy_button";
	public static String QUEST_ARROW_ANIMATION_TEXT = "quest_arrow_animation_text";

	// ---------------------------------------------------------------- stage groups
	public static String BASE_GROUP_NAME = "base";
	public static String OBJECTS_GROUP_NAME = "objects";
	public static String OVERLAY_GROUP_NAME = "overlay";
	public static String UI_GROUP_NAME = "activemode";

	// ---------------------------------------------------------------- preference keys
	public static String APP_CREATION_TIME = "app_creation_time";
	public static String MUSIC_SETTING = "music_setting";
	public static String SOUND_SETTING = "sound_setting";
	public static String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static String QUESTS_SEEN = "quests_seen";
	public static String GCM_ID = "gcm_registration_id";
	public static String SILVER_EXPANSION_COUNT = "silver";
	public static String GOLD_EXPANSION_COUNT = "gold";

	// ---------------------------------------------------------------- events
	public static String GENERIC_POPUP_SHOWN_EVENT = "generic_popup_shown";
	public static String GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	/**
	 * Where the last purchase was started from; sent with the purchase to the server.
	 */
	public static String ASSET_PURCHASE_SOURCE = "market";

	// ---------------------------------------------------------------- content names
	public static String FIRST_BORDER_NAME = "firstborder";
	public static String SECOND_BORDER_NAME = "secondborder";
	public static String SECOND_BORDER_FOG_NAME = "fog";
	public static String FIRST_FOREST_NAME = "forest";
	/**
	 * Name of beach and sea actors and prefix of the beach regions.
	 */
	public static String FINAL_BORDER_NAME = "finalborder";
	/**
	 * Name of sea fog actors; it must not contain FINAL_BORDER_NAME.
	 */
	public static String FINAL_BORDER_FOG_NAME = "seafog";
	public static String FINAL_WATER_TILE_NAME = "seawater";
	public static String SPACESHIP_HOUSE = "spaceshiphouse";
	public static String COLLECTABLE_SUFFIX = "collectable";
	public static String SINKERS_SUFFIX = "sinkers";
	public static String RELATIVE_ASSET_PREFIX = "rel_";
	public static String DEFAULT_SINK_ACTIVITY = "sink";
	/**
	 * States whose arrival plays the building-complete animation: the last state of an asset.
	 */
	public static List<String> BUILDING_COMPLETE_ANIMATION_STATE_ID_NAME = Arrays.asList("last");
	public static String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "owl";
	public static String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "owl";
	/**
	 * Special quest costs: "gold:5,silver:100" holds two entries; "gold:5" is a single one.
	 */
	public static String P_SEPERATOR = ",";
	public static String P_DELIMITER = ",";
	public static String C_SEPERATOR = ":";
	/**
	 * Regular expression between the pages of a quest or guided task description.
	 */
	public static String QUEST_DESCRIPTION_SPLITTER = "\\|";

	// ---------------------------------------------------------------- game objects
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;
	public static Config.AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = {AssetCategoryName.HOUSES};
	public static Config.ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.CONSTRUCT;
	public static Config.ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.HARVEST;
	public static Activity.HelperPosition DEFAULT_HELPER_POSITION = Activity.HelperPosition.FRONT;
	/**
	 * Random drop factor by activity duration in minutes; read in ascending key order.
	 */
	public static Map<Integer, Float> discountFactorMap = new TreeMap<Integer, Float>();
	static {
		discountFactorMap.put(0, 1.0f);
		discountFactorMap.put(60, 0.5f);
		discountFactorMap.put(480, 0.25f);
	}
	public static Map<DbResource.Resource, AssetDimensions> RESOURCE_ICON_DIMENSIONS = new HashMap<DbResource.Resource, AssetDimensions>();

	public static float HELPER_WALK_SPEED = 80f;
	public static float CITIZEN_WALK_SPEED = 40f;
	public static long CITIZEN_WAVING_TIME = 3000L;
	public static long NEW_CITIZEN_POPUP_DELAY = 2000L;
	public static long AUTO_ACTIVITY_STATUS_SHOW_TIME = 3000L;
	public static long FUE_QUEST_OUTRO_DELAY = 2000L;
	public static int FUE_PAN_TIME = 1;
	public static long PERIODIC_MAINTANANCE_TIME = 60000L;
	public static long MAXIMUM_ACCETABLE_LOADING_TIME = 120L;
	public static int MIN_FPS_TO_SHOW_ANIMATIONS = 10;
	public static int MAX_LEVEL_INCREMENT = 5;
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 2;
	public static int MARKET_HELPER_VISIBILITY_LEVEL = 2;
	public static long AUTO_GENERATION_DEFAULT_INTERVAL = 300000L;
	public static int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 2;
	public static int AUTO_GENERATION_DEFAULT_MAX_COUNT = 10;
	public static int AUTO_GENERATION_DEFAULT_PERCENTAGE = 25;
	public static int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 3;
	public static int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 6;

	// ---------------------------------------------------------------- doobers
	public static float DOOBER_SCALE = 1f;
	public static float DOOBER_JERK_SCALE = 1.15f;
	public static float DOOBER_FALL_SCALE_X = 1.2f;
	public static float DOOBER_FALL_SCALE_Y = 0.8f;
	public static float DOOBER_SCALE_TIME = 0.15f;
	/**
	 * Duration in seconds of a doober's flight to the HUD.
	 */
	public static float DOOBER_VELOCITY = 1f;
	/**
	 * Seconds a landed doober waits before flying to the HUD on its own.
	 */
	public static int DOOBER_DISAPPEAR_TIMEOUT = 5;
	public static int DOOBER_WIDTH = 40;
	public static float IDLE_DOOBER_SCALEX = 1.1f;
	public static float IDLE_DOOBER_SCALEY = 0.9f;
	public static float IDLE_DOOBER_SCALE_TIME = 0.3f;
	public static float IDLE_DOOBER_WAIT_TIME = 1.5f;

	// ---------------------------------------------------------------- map and tiles
	public static int ASSET_MAX_TILE_SPAN = 3;
	public static int BASETILE_ISO_SIZE = 1;
	public static int BASETILE_SPRITE_ROWS = 2;
	public static int BASETILE_SPRITE_COLS = 4;
	public static int BASETILE_IMAGE_WIDTH = 128;
	public static int BASETILE_IMAGE_HEIGHT = 64;
	/**
	 * Base tile sprite indexes and their share of the tiles in percent.
	 */
	public static Integer[] BASETILE_INDEX_LIST = {0, 1, 2, 3, 4, 5, 6, 7};
	public static Integer[] BASETILE_INDEX_PERCENTAGE_LIST = {40, 20, 10, 10, 5, 5, 5, 5};
	/**
	 * Forest images of the second border; the beach images must not be more.
	 */
	public static int SECOND_BORDER_IMAGE_COUNT = 4;
	public static int BEACH_BORDER_IMAGE_COUNT = 4;
	public static int BORDER_START_ISOX = -3;
	public static int FINAL_BORDER_START_ISOX = -4;
	private static final int INITIAL_MAP_SIZE_X = 30;
	private static final int INITIAL_MAP_SIZE_Y = 30;
	/**
	 * Bounds of the map in iso tiles; UserAssetRenderer widens them to the user's assets.
	 */
	public static int MAP_START_X = 0;
	public static int MAP_START_Y = 0;
	public static int MAP_END_X = INITIAL_MAP_SIZE_X - 1;
	public static int MAP_END_Y = INITIAL_MAP_SIZE_Y - 1;
	public static int PAM_RON_FINAL_TILE_X = 14;
	public static int PAM_RON_FINAL_TILE_Y = 16;
	/**
	 * World units: bubbles and containers never sit higher than this above an actor.
	 */
	public static float CONTAINER_ATTACH_MAX_HEIGHT = 200f;

	// ---------------------------------------------------------------- UI sizes (UI units, set by initialize)
	public static int HUD_BOTTOM_WIDTH;
	/**
	 * Design units; FixedStage multiplies it by RES_SCALE and truncates the product.
	 */
	public static int HUD_BOTTOM_HEIGHT = 100;
	public static int EDIT_HUD_HEIGHT;
	public static int HUD_LEFT_HEIGHT;
	public static float HUD_BASE_X;
	public static float HUD_BASE_Y;
	public static float HUD_BASE_MINUSY;
	public static float HUD_HIDE_DURATION = 0.3f;
	public static int CONTEXT_MENU_TOP_PADDING;
	public static int CONTEXT_MENU_SIDE_PADDING;
	public static int CONTEXT_MENU_SIDE_SHADOW_CORRECTION;
	public static float STEP_SCROLL_TIMER = 0.5f;
	public static int ACTIVITY_ICON_WIDTH;
	public static int ACTIVITY_ICON_HEIGHT;
	public static int MARKET_ITEM_IMAGE_WIDTH;
	public static int MARKET_ITEM_IMAGE_HEIGHT;
	public static int CONTRACT_MENU_IMAGE_WIDTH;
	public static int CONTRACT_MENU_IMAGE_HEIGHT;
	public static int FUE_INTRO_ICON_WIDTH;
	public static int FUE_INTRO_ICON_HEIGHT;
	public static int QUEST_COMPLETE_REWARD_ICON_WIDTH;
	public static int QUEST_COMPLETE_REWARD_ICON_HEIGHT;

	// ---------------------------------------------------------------- UI sizes (design units, callers scale them)
	public static int QUEST_ICON_IMAGE_WIDTH = 64;
	public static int QUEST_ICON_IMAGE_HEIGHT = 64;
	public static int GUIDED_TASK_NARRATOR_ASSET_WIDTH = 256;
	public static int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 256;
	public static int INSPECTABLE_ASSET_IMAGE_WIDTH = 200;
	public static int INSPECTABLE_ASSET_IMAGE_HEIGHT = 200;
	public static int INSPECTABLE_ASSET_NARRATOR_WIDTH = 180;
	public static int INSPECTABLE_ASSET_NARRATOR_HEIGHT = 260;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = 200;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = 300;
	public static int XP_POPUP_LEVEL_TOP_PADDING = 60;

	/**
	 * Device models whose SoundPool does not play reliably; they play sounds as music instead.
	 */
	private static final List<String> SOUND_POOL_UNSUPPORTED_MODELS = Arrays.asList(new String[0]);

	public enum StateAction {
		CREATE, PAUSE, RESUME, SWITCH_LOCATION, DISPOSE
	}

	/**
	 * Activity ids as stored in the activities table, in upper case.
	 */
	public enum ActivityName {
		AUTO, CONSTRUCT, CONTRACT, DISCOVER, EXPAND, EXPLORE, HAPPYHARVEST, HARVEST, LIMITEDHARVEST,
		MOVE, PRESENT, REGENERATE, SELL, SHOVEL, UPGRADE, UPGRADEHARVEST
	}

	/**
	 * Asset category ids as stored in the asset_categories table, in upper case.
	 */
	public enum AssetCategoryName {
		ARTIFACT_PIECES, BGS, BOUNDHELPERS, BUILDINGS, CLUTTER, CROPS, DECORATIONS, EPICBUILDINGS,
		FEATUREDS, GENERATORS, HOUSES, RESOURCES, TREASURES, TREES;

		/**
		 * The category id, lower case.
		 */
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	/**
	 * Categories whose assets helpers and citizens may walk over.
	 */
	public enum WalkableAssetCategories {
		PATHS
	}

	/**
	 * Reads the screen size and sets the viewports, the resolution scale and the UI sizes that
	 * follow from it. For example an 800x480 screen gives normal assets, RES_SCALE 1 and a UI
	 * viewport of 800x480; a 1600x960 screen gives high resolution assets and RES_SCALE 2.
	 */
	public static void initialize() {
		VIEWPORT_WIDTH = Gdx.graphics.getWidth();
		VIEWPORT_HEIGHT = Gdx.graphics.getHeight();
		float ratio = Math.min(VIEWPORT_WIDTH / (float) VIEWPORT_DEFAULT_WIDTH, VIEWPORT_HEIGHT / (float) VIEWPORT_DEFAULT_HEIGHT);
		HIGH_RESOLUTION = ratio >= HIGH_RESOLUTION_MIN_RATIO;
		RES_SCALE = HIGH_RESOLUTION ? ratio : 1f;
		// A screen smaller than the design size gets the design viewport stretched over it.
		UPSCALED = ratio >= 1f;
		if (UPSCALED) {
			UI_VIEWPORT_WIDTH = VIEWPORT_WIDTH;
			UI_VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
		} else {
			UI_VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
			UI_VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
		}
		SCALE = 1f / RES_SCALE;
		SCALE_X = VIEWPORT_WIDTH / (VIEWPORT_DEFAULT_WIDTH * RES_SCALE);
		SCALE_Y = VIEWPORT_HEIGHT / (VIEWPORT_DEFAULT_HEIGHT * RES_SCALE);

		BASETILE_IMAGE_WIDTH = scale(128);
		BASETILE_IMAGE_HEIGHT = scale(64);
		HUD_BOTTOM_WIDTH = UI_VIEWPORT_WIDTH;
		EDIT_HUD_HEIGHT = scale(100);
		HUD_LEFT_HEIGHT = UI_VIEWPORT_HEIGHT - scale(90);
		HUD_BASE_X = 0;
		HUD_BASE_Y = 0;
		HUD_BASE_MINUSY = -scale(150);
		CONTEXT_MENU_TOP_PADDING = scale(5);
		CONTEXT_MENU_SIDE_PADDING = scale(10);
		CONTEXT_MENU_SIDE_SHADOW_CORRECTION = scale(6);
		ACTIVITY_ICON_WIDTH = scale(64);
		ACTIVITY_ICON_HEIGHT = scale(64);
		MARKET_ITEM_IMAGE_WIDTH = scale(128);
		MARKET_ITEM_IMAGE_HEIGHT = scale(128);
		CONTRACT_MENU_IMAGE_WIDTH = scale(96);
		CONTRACT_MENU_IMAGE_HEIGHT = scale(96);
		FUE_INTRO_ICON_WIDTH = scale(64);
		FUE_INTRO_ICON_HEIGHT = scale(64);
		QUEST_COMPLETE_REWARD_ICON_WIDTH = scale(90);
		QUEST_COMPLETE_REWARD_ICON_HEIGHT = scale(90);

		RESOURCE_ICON_DIMENSIONS.clear();
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			RESOURCE_ICON_DIMENSIONS.put(resource, new AssetDimensions(scale(50), scale(55)));
		}
	}

	/**
	 * Design units to UI units, truncated: with RES_SCALE 1.5, 25 gives 37.
	 */
	public static int scale(int value) {
		return (int) (value * RES_SCALE);
	}

	public static int getInitialMapSizeX() {
		return INITIAL_MAP_SIZE_X;
	}

	public static int getInitialMapSizeY() {
		return INITIAL_MAP_SIZE_Y;
	}

	/**
	 * Iso coordinates of the centre of the initial map.
	 */
	public static int[] getDefaultGameCenterCoords() {
		return new int[]{INITIAL_MAP_SIZE_X / 2, INITIAL_MAP_SIZE_Y / 2};
	}

	/**
	 * Folder of a category's images, e.g. "houses" or, with high resolution, "houses_highres".
	 */
	public static String getAssetDirectory(String categoryId) {
		return categoryId + (HIGH_RESOLUTION ? HIGH_RESOLUTION_FOLDER_SUFFIX : "");
	}

	/**
	 * "ui/buttons/a.png" gives "ui_highres/buttons/a.png": the top folder gets the high
	 * resolution suffix. Paths without a folder or already high resolution are returned as given.
	 */
	public static String changePathToHighRes(String path) {
		int slash = path.indexOf('/');
		if (slash <= 0 || isHighResPath(path)) {
			return path;
		}
		return path.substring(0, slash) + HIGH_RESOLUTION_FOLDER_SUFFIX + path.substring(slash);
	}

	/**
	 * "ui_highres/buttons/a.png" gives "ui/buttons/a.png".
	 */
	public static String changePathToNormalRes(String path) {
		return path.replaceFirst(HIGH_RESOLUTION_FOLDER_SUFFIX + "/", "/");
	}

	public static boolean isHighResPath(String path) {
		return path.contains(HIGH_RESOLUTION_FOLDER_SUFFIX + "/");
	}

	/**
	 * True when the high resolution copy of a normal resolution path is bundled or stored.
	 */
	public static boolean isHighResAvailable(String path) {
		return GameAssetManager.GameFileHandleResolver.exists(changePathToHighRes(path));
	}

	/**
	 * Devices listed as having an unreliable SoundPool play their sounds as music.
	 */
	public static void disableSoundPoolForUnsupportedDevices() {
		String model = User.userPreferences != null ? User.userPreferences.getDeviceModel() : null;
		if (model != null && SOUND_POOL_UNSUPPORTED_MODELS.contains(model)) {
			SoundConfig.CAN_USE_SOUNDPOOL = false;
		}
	}
}
