/*
 * Keeps the game's UI images as static UiAsset handles. Each handle wraps one
 * GameAssetManager.TextureAsset, taken either from a rectangle of a standalone image file or from
 * a named entry in a texture pack. bootInitialize fills the loading-screen handles and FADED_BG;
 * initialize must run afterwards to fill the rest, and it replaces those boot handles with fresh
 * instances. The file-based constructor swaps in a high-resolution path and scales the rectangle
 * when Config allows it, and both the file and pack constructors set the default UI texture
 * filters. Textures load on demand through getTextureRegion, two window nine-patches stay cached
 * until disposeOnFinish drops them, and getAssetByName reaches any static handle by its field name
 * through reflection.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;

/**
 * A thin handle around one texture asset. The static fields below hold null until bootInitialize
 * or initialize assigns them, so code that reads them earlier gets null.
 */
public class UiAsset {

	/**
	 * Assigned in both bootInitialize and initialize. The second call stores a new object for the
	 * same file and rectangle, so a reference taken during boot keeps pointing at the earlier
	 * instance.
	 */
	public static UiAsset FADED_BG;
	/**
	 * Generic button families pair a plain field with _H and _D companions. This is the same state
	 * pairing that UiAssetType expresses for packed names with the -h and -d suffixes.
	 */
	public static UiAsset BUTTON_LARGE;
	public static UiAsset BUTTON_LARGE_H;
	public static UiAsset BUTTON_LARGE_D;
	public static UiAsset BUTTON_MID;
	public static UiAsset BUTTON_MID_H;
	public static UiAsset BUTTON_MID_D;
	
	/**
	 * This family and BUTTON_XMED declare only plain and highlighted states, so there is no
	 * deactivated image to switch to.
	 */
	public static UiAsset BUTTON_MEDIUM_LARGE;
	public static UiAsset BUTTON_MEDIUM_LARGE_H;
	
	public static UiAsset BUTTON_XLARGE;
	public static UiAsset BUTTON_XLARGE_H;
	public static UiAsset BUTTON_XLARGE_D;
	
	public static UiAsset BUTTON_XMED;
	public static UiAsset BUTTON_XMED_H;

	public static UiAsset BUTTON_SMALL;
	public static UiAsset BUTTON_SMALL_H;
	public static UiAsset BUTTON_SMALL_D;
	public static UiAsset BUTTON_SMALL_V2;
	public static UiAsset BUTTON_SMALL_V2_H;
	public static UiAsset BUTTON_SMALL_V2_D;
	public static UiAsset BUILDING_UPGRADE_BUTTON;
	/**
	 * Window backgrounds. initialize marks FULLSCREEN, MEDIUM and LARGE as blocking assets
	 * straight after creating them.
	 */
	public static UiAsset BACKGROUND_FULLSCREEN;
	public static UiAsset BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_LARGE;
	public static UiAsset BACKGROUND_REWARD;
	public static UiAsset BACKGROUND_WINDOW_NO_CAPACITY;
	public static UiAsset POPUP_BACKGROUND_LARGE;

	/**
	 * After initialize runs, BACKGROUND_TILE_ITEM is also the object behind QUEST_TASKS_TILE_BG,
	 * so a change to one handle's asset affects both names.
	 */
	public static UiAsset BACKGROUND_TILE_ITEM;
	public static UiAsset BACKGROUND_TILE_ITEM_SMALL;

	/**
	 * Currency icons and cost displays. initialize builds each from a fixed pixel rectangle of its
	 * own image file.
	 */
	public static UiAsset LOCK_OVERLAY;
	public static UiAsset COMPLETE_STAMP;
	public static UiAsset COMPLETE_STAMP_SHINY;
	public static UiAsset GOLD_SMALL;
	public static UiAsset GOLD_LARGE;
	public static UiAsset GOLD_ICON_SINGLE_BAR; 
	public static UiAsset COST_DISPLAY_GOLD_H;
    public static UiAsset COST_DISPLAY_GOLD;
	public static UiAsset COST_DISPLAY_SILVER;
	public static UiAsset COST_DISPLAY_SILVER_H;
	public static UiAsset GOLD_MID;
	public static UiAsset CRYSTAL_BUTTON_H;
	public static UiAsset CRYSTAL_BUTTON_D;
	public static UiAsset CRYSTAL_BUTTON;
	public static UiAsset GOLD_BUTTON;
	public static UiAsset GOLD_BUTTON_H;
	
	/**
	 * initialize marks ITEMTILE_CONTRACT as blocking. Its locked counterpart has the same 160 by
	 * 225 size but is not marked.
	 */
	public static UiAsset ITEMTILE_CONTRACT;
	public static UiAsset ITEMTILE_CONTRACT_LOCK;
	public static UiAsset ITEMLOCK_INVENTORY;

	/**
	 * Small cost, clock and coin graphics; SILVER_COIN_SMALL is read from the collectables folder
	 * rather than the ui folder.
	 */
	public static UiAsset COST_CHANNEL_SMALL;
	public static UiAsset CLOCK_BACKGROUND;
	public static UiAsset SILVER_COIN_SMALL;
	public static UiAsset MONSTER_CASTLE_ICON;

	public static UiAsset UPGRADE_BUTTON_H;
	public static UiAsset UPGRADE_BUTTON_D;
	public static UiAsset UPGRADE_BUTTON;
	public static UiAsset GENERIC_BUTTON_SMALL_H;
	public static UiAsset GENERIC_BUTTON_SMALL;
	public static UiAsset GENERIC_BUTTON_H;
	public static UiAsset GENERIC_BUTTON;

	/**
	 * Insert and channel graphics. Each _H field is the highlighted image drawn in place of its
	 * plain partner.
	 */
	public static UiAsset COIN_INSERT;
	public static UiAsset COIN_INSERT_H;
	public static UiAsset CRYSTAL_INSERT;
	public static UiAsset CRYSTAL_INSERT_H;
	public static UiAsset CRYSTAL_CHANNEL;

	/**
	 * CALLOUT_BG is one of only two handles created with checkTransparent set to true; the other
	 * is GUIDED_TASK_NARRATIVE_POPUP_BG.
	 */
	public static UiAsset CALLOUT_BG;
	public static UiAsset CALLOUT_DEFAULT;

	public static UiAsset GOLD_INSERT;
	public static UiAsset GOLD_INSERT_H;
	public static UiAsset GOLD_INSERT_SMALL;
	public static UiAsset GOLD_INSERT_SMALL_H;
	public static UiAsset GOLD_INSERT_WIDER_SMALL;
	public static UiAsset GOLD_INSERT_WIDER_SMALL_H;
	
	/**
	 * Three close-button families. Each has plain, highlighted and deactivated images, and the
	 * sizes differ between families.
	 */
	public static UiAsset CLOSE_BUTTON_H;
	public static UiAsset CLOSE_BUTTON_D;
	public static UiAsset CLOSE_BUTTON;

	public static UiAsset CLOSE_BUTTON_SMALL;
	public static UiAsset CLOSE_BUTTON_SMALL_H;
	public static UiAsset CLOSE_BUTTON_SMALL_D;

	public static UiAsset CLOSE_BUTTON_WITHOUT_BG;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG_H;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG_D;

	public static UiAsset NUMBER_CAPSULE;

	public static UiAsset COST_DISPLAY_WITHOUTICON;
	public static UiAsset SMALL_CHANNEL;
	public static UiAsset MARKET_IMAGE;
	public static UiAsset INNER_GREY_WINDOW;

	public static UiAsset RESOURCE_COST_BUTTON;
	public static UiAsset RESOURCE_COST_BUTTON_H;
	public static UiAsset RESOURCE_COST_BUTTON_D;
	public static UiAsset RESOURCE_COST_WIDER_BUTTON;
	public static UiAsset RESOURCE_COST_WIDER_BUTTON_H;

	public static UiAsset COST_INSET;
	public static UiAsset SILVER_MINI;
	public static UiAsset RES_FOOD_COLLECTABLE_MINI;
	public static UiAsset FLOATING_DIALOGUE;

	/**
	 * Dividers are thin strips 2 pixels wide, or 5 pixels tall for the horizontal one, meant to be
	 * stretched or placed between panels.
	 */
	public static UiAsset DIVIDER_VERTICAL_SHORTER;
	public static UiAsset DIVIDER_VERTICAL_TALLER;
	public static UiAsset DIVIDER_HORIZONTAL;

	/**
	 * Edit-mode buttons, all taken from the "e-hud" pack. Their -h and -d entry suffixes are the
	 * ones UiAssetType.getFileName appends.
	 */
	public static UiAsset EDIT_CANCEL_BUTTON;
	public static UiAsset EDIT_CANCEL_BUTTON_H;
	public static UiAsset EDIT_CANCEL_BUTTON_D;
	public static UiAsset EDIT_CONFIRM_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON_H;
	public static UiAsset EDIT_CONFIRM_BUTTON_D;
	public static UiAsset EDIT_FLIP_BUTTON;
	public static UiAsset EDIT_FLIP_BUTTON_H;
	public static UiAsset EDIT_FLIP_BUTTON_D;
	public static UiAsset EDIT_DONE_BUTTON;
	public static UiAsset EDIT_DONE_BUTTON_H;
	public static UiAsset EDIT_SELL_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON_D;
	public static UiAsset EDIT_SELL_BUTTON_H;
	public static UiAsset EDIT_STORE_BUTTON;
	public static UiAsset EDIT_STORE_BUTTON_D;
	public static UiAsset EDIT_STORE_BUTTON_H;

	/**
	 * Context menu backgrounds come from the same "e-hud" pack as the edit buttons.
	 */
	public static UiAsset CONTEXT_MENU_BG_2;
	public static UiAsset CONTEXT_MENU_BG_3;

	/**
	 * Shop graphics, drawn from the "category_shop" and "resources_shop" packs.
	 */
	public static UiAsset SHOP_COIN_COST;
	public static UiAsset SHOP_GOLD_COST;
	public static UiAsset SHOP_HAPPINESS_SMALL;
	public static UiAsset SHOP_ITEM_TILE;
	public static UiAsset SHOP_ITEM_TILE_LOCKED;
	public static UiAsset SHOP_RETURN_BUTTON;
	public static UiAsset SHOP_RETURN_BUTTON_H;

	public static UiAsset SHOP_TAB_RESOURES;
	public static UiAsset SHOP_TAB_RESOURES_D;
	public static UiAsset SHOP_TAB_RESOURES_H;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON_H;
	public static UiAsset RESOURCE_BUY_BUTTON;
	public static UiAsset RESOURCE_BUY_BUTTON_H;
	public static UiAsset SHOP_GREAT_VALUE_ICON;
	/**
	 * Inventory buttons and slots, all taken from the "inventory" pack.
	 */
	public static UiAsset INVENTORY_PLACE_BUTTON;
	public static UiAsset INVENTORY_PLACE_BUTTON_H;
	public static UiAsset INVENTORY_PLACE_BUTTON_D;
	public static UiAsset INVENTORY_SELL_BUTTON;
	public static UiAsset INVENTORY_SELL_BUTTON_H;
	public static UiAsset INVENTORY_SELL_BUTTON_D;
	public static UiAsset INVENTORY_EMPTY_SLOT;
	public static UiAsset INVENTORY_COST_BUTTON;
	
	/**
	 * HUD graphics, mostly entries of the "a-hud" pack. The exception is MENU_SWITCH_LOCATION and
	 * its highlighted state, which come from separate image files.
	 */
	public static UiAsset HUD_NAME_PLATE;
	public static UiAsset HUD_SHOP_BUTTON;
	public static UiAsset HUD_SHOP_BUTTON_H;
	public static UiAsset HUD_MENU_OPEN_BUTTON;
	public static UiAsset HUD_MENU_OPEN_BUTTON_H;
	public static UiAsset HUD_MENU_CLOSE_BUTTON;
	public static UiAsset HUD_MENU_CLOSE_BUTTON_H;
	public static UiAsset HUD_HAPPINESS_N;
	public static UiAsset HUD_HELPER_N;
	public static UiAsset HUD_XP_N;
	public static UiAsset HUD_XPLEVEL_BG;
	/**
	 * The HUD progress bar is split into a background, a centre piece and curved left and right
	 * ends, each a separate pack entry.
	 */
	public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_VALUE;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
	public static UiAsset MENU_STORAGE_DATA;
	public static UiAsset MENU_STORAGE_DATA_H;
	public static UiAsset MENU_EDIT_DATA;
	public static UiAsset MENU_EDIT_DATA_H;
	public static UiAsset MENU_SOCIAL_DATA;
	public static UiAsset MENU_SOCIAL_DATA_H;
	public static UiAsset MENU_SWITCH_LOCATION;
	public static UiAsset MENU_SWITCH_LOCATION_H;
	public static UiAsset MENU_SETTINGS_DATA;
	public static UiAsset MENU_SETTINGS_DATA_H;

	/**
	 * Shop tiles and icons read from the ui/shop and ui/sale folders.
	 */
	public static UiAsset LIMITED_TIME_ICON;
	public static UiAsset SPECIAL_ITEM_TILE;
	public static UiAsset RESOURCE_INFO_TILE;

	/**
	 * Quest graphics. initialize marks QUEST_INTRO_DIALOQUE as blocking.
	 */
	public static UiAsset QUEST_ICON_BG;
	public static UiAsset QUEST_SCROLL_UP_BUTTON;
	public static UiAsset QUEST_SCROLL_DOWN_BUTTON;
	public static UiAsset QUEST_INTRO_DIALOQUE;
	public static UiAsset QUEST_DIALOGUE;
	public static UiAsset QUEST_TASKS_GO_BUTTON;
	public static UiAsset QUEST_TASKS_SKIP_BG_H;
	public static UiAsset QUEST_TASKS_SKIP_BG;
	public static UiAsset QUEST_TASKS_ITEM_ICON;
	/**
	 * This initializer runs at class load, while BACKGROUND_TILE_ITEM is still null, so the field
	 * starts as null. initialize reassigns it after BACKGROUND_TILE_ITEM exists, and then both
	 * names refer to one object.
	 */
	public static UiAsset QUEST_TASKS_TILE_BG = UiAsset.BACKGROUND_TILE_ITEM;
	/**
	 * Stays unassigned until initialize points it at the BACKGROUND_REWARD object.
	 */
	public static UiAsset QUEST_COMPLETE_REWARD_BG;
	public static UiAsset QUEST_ARROW;

	/**
	 * bootInitialize creates these loading bar pieces, so they exist before initialize runs.
	 * initialize later replaces all four.
	 */
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
	public static UiAsset LOADING_PROGRESS_SCREEN;

	/**
	 * SPECIAL_ITEM_BG shares its file and rectangle with ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE, but
	 * the two are built as separate objects.
	 */
	public static UiAsset SPECIAL_ITEM_BG;
	public static UiAsset AMOUNT_DISPLAY_BOX;

	/**
	 * Announcer and popup art. initialize marks JAM_POPUP_PURCHASE_OPTION_BACKGROUND as blocking.
	 */
	public static UiAsset CONNECTION_LOST_ANNOUNCER;
	public static UiAsset JAM_BUNNY;
	public static UiAsset JAM_POPUP_ANNOUNCER;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;

	/**
	 * First-play intro and outro art, each loaded from a single image file.
	 */
	public static UiAsset FUE_INTRO_CHARACTERS;
	public static UiAsset FUE_OUTTRO_ANNOUNCER;
	public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
	public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
	public static UiAsset FUE_OUTTRO_MARKET_ICON;
	public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;
	public static UiAsset WOODLAND_LOGO;

	/**
	 * Level-up popup art taken from the "leveluppopup" pack.
	 */
	public static UiAsset HAPPY_LEVEL_UP_CUB;
	public static UiAsset HAPPY_LEVEL_UP_PANDA;
	public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
	public static UiAsset HAPPY_ICONS;
	public static UiAsset CUB_DIALOG_BOX;
	public static UiAsset PANDA_DIALOG_BOX;
	public static UiAsset PANDA;

	/**
	 * Daily bonus art. The two prize backgrounds read their rectangle starting at y 4 instead of
	 * 0.
	 */
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BONUS_PRIZE_TODAY_BG;
	public static UiAsset ICON_PRIZE_BG;
	public static UiAsset BONUS_CHECK_MARK;

	public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
	public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
	public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
	
	/**
	 * Announcer art and item backgrounds for the busy and sell popups.
	 */
	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
	public static UiAsset MOVE_ITEM_ITEMBG;
	public static UiAsset SELL_ITEM_ITEMBG;
	public static UiAsset FLARE;

	/**
	 * Expansion art. EXPAND_CLOCK also backs SPEEDUP_POPUP_TIMER_ICON once initialize has run.
	 */
	public static UiAsset EXPAND_TILE;
	public static UiAsset EXPAND_SILVER;
	public static UiAsset EXPAND_CLOCK;
	public static UiAsset EXPAND_GRAY_NARROW_INSET_CHANNEL;
	public static UiAsset EXPAND_TOWN_ANNOUNCER;
	public static UiAsset EXPAND_TOWN_THUMBNAIL;

	/**
	 * Highlighted and plain tile store icons, both built from 248 by 193 rectangles.
	 */
	public static UiAsset CUSTOM_TILE_COOLNESS_POPUP;
	public static UiAsset CUSTOM_TILE_COOLNESS_POPUP_H;

	/**
	 * Social graphics, mostly "social" pack entries. getSocialIconAsset builds further icon
	 * handles from the same pack on demand.
	 */
	public static UiAsset SOCIAL_ICON_ASSET;
	public static UiAsset SOCIAL_ICON_FRIENDS;
	public static UiAsset SOCIAL_ICON_FRIENDS_H;
	public static UiAsset SOCIAL_ICON_FRIENDS_D;
	public static UiAsset SOCIAL_ICON_GIFTS;
	public static UiAsset SOCIAL_ICON_GIFTS_H;
	public static UiAsset SOCIAL_ICON_GIFTS_D;
	public static UiAsset SOCIAL_ICON_INVITE;
	public static UiAsset SOCIAL_ICON_INVITE_H;
	public static UiAsset SOCIAL_ICON_INVITE_D;
	public static UiAsset SOCIAL_ICON_INBOX;
	public static UiAsset SOCIAL_ICON_INBOX_H;
	public static UiAsset SOCIAL_ICON_INBOX_D;
	public static UiAsset SOCIAL_TILE_BUTTON_LONG;
	public static UiAsset SOCIAL_TILE_BUTTON_LONG_H;
	public static UiAsset SOCIAL_TILE_BUTTON;
	public static UiAsset SOCIAL_TILE_BUTTON_H;
	public static UiAsset SOCIAL_INVITE_TILE;
	public static UiAsset SOCIAL_INVITE_TILE_H;
	public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
	public static UiAsset SOCIAL_LOGIN_BG;
	public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_H;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
	public static UiAsset SOCIAL_SELECT_BUTTON;
	public static UiAsset SOCIAL_SELECT_BUTTON_H;
	public static UiAsset SOCIAL_SELECT_BUTTON_D;
	public static UiAsset SOCIAL_SELECT_STAMP;
	public static UiAsset SOCIAL_REQUEST_SENT;
	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;

	/**
	 * Sale and bundle offer art, each from its own image file.
	 */
	public static UiAsset SALE_ITEM_TILE;
	public static UiAsset SALE_BANNER;
	public static UiAsset SALE_ICON;
	public static UiAsset SALE_GOLD_BUY_BUTTON;
	public static UiAsset SALE_COIN_BUY_BUTTON;
	public static UiAsset RESOURCE_SALE_ANNOUNCER;
	public static UiAsset RED_ARROW;
	public static UiAsset BUNDLE_SALE_ANNOUNCER;
	public static UiAsset SALE_PRICE_TAG;
	public static UiAsset SALE_TREASURE_CHEST;
	public static UiAsset SALE_TIMER;
	public static UiAsset SALE_CROSS_MARK;
	
	/**
	 * Settings screen art. The three button sizes come from the "settings" pack; everything else
	 * comes from files.
	 */
	public static UiAsset SETTINGS_ROW;
	public static UiAsset SETTINGS_BUTTON_SMALL;
	public static UiAsset SETTINGS_BUTTON_SMALL_H;
	public static UiAsset SETTINGS_BUTTON_SMALL_D;
	public static UiAsset SETTINGS_BUTTON_LARGE;
	public static UiAsset SETTINGS_BUTTON_LARGE_H;
	public static UiAsset SETTINGS_BUTTON_MIDDLE;
	public static UiAsset SETTINGS_BUTTON_MIDDLE_H;
	public static UiAsset MORE_GAME_TILE;
	public static UiAsset SETTINGS_KIWI_LOGO;
	public static UiAsset TALKING_SALLY_GAME_ICON;
	public static UiAsset TIMER_BG;
	/**
	 * Activity progress bar pieces from the "progressbar" pack, split like the HUD bar into a
	 * centre and curved ends.
	 */
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset GAME_ICON;
	
	public static UiAsset RATE_APP_5STARS;
	public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
	/**
	 * This is evaluated at class load, before RATE_APP_ANNOUNCER (declared just below) has a
	 * value, so it starts as null. initialize later sets both names to the same object.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER = UiAsset.RATE_APP_ANNOUNCER;
	public static UiAsset RATE_APP_ANNOUNCER;
	
	public static UiAsset XP_LEVEL_UP_CUB;

	/**
	 * News popup window, counter and title flare, each from its own image file.
	 */
	public static UiAsset NEWS_SCROLL_WINDOW;
	public static UiAsset NEWS_TIME_COUNTER;
	public static UiAsset NEWS_TITLE_FLARE;

	public static UiAsset SPEEDUP_POPUP_TIMER_ICON;
	
	public static UiAsset CRYSTAL_INSET;
	
	/**
	 * Guided task art. The narrative popup background is the second handle created with
	 * checkTransparent true.
	 */
	public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	
	public static UiAsset LEVEL_UP_UNLOCKED_BG;
	public static UiAsset LEVEL_UP_GLOW;

	/**
	 * Axe refill art. AXE_REFILL_COST_BUTTON reuses an image from the quest task folder.
	 */
	public static UiAsset AXE_IMAGE;
	public static UiAsset AXE_REFILL_OPTION_ONE;
	public static UiAsset AXE_REFILL_OPTION_TWO;
	public static UiAsset AXE_REFILL_OPTION_THREE;
	public static UiAsset AXE_REFILL_COST_BUTTON;

	public static UiAsset CRAFT_TAB_LOCK;
	public static UiAsset CRAFT_LOCKED_TAB;
	public static UiAsset WAREHOUSE;

	/**
	 * A medium buy button with plain, deactivated and highlighted states, plus gold and silver
	 * cost channels with highlighted states.
	 */
	public static UiAsset BUY_BUTTON_MEDIUM;
	public static UiAsset BUY_BUTTON_MEDIUM_D;
	public static UiAsset BUY_BUTTON_MEDIUM_H;
	public static UiAsset GOLD_COST_CHANNEL;
	public static UiAsset GOLD_COST_CHANNEL_H;
	public static UiAsset SILVER_COST_CHANNEL;
	public static UiAsset SILVER_COST_CHANNEL_H;
	
	/**
	 * Creates only the faded background and the loading bar and screen images. It must run before
	 * any of these are drawn. Their pixels are read through getTextureRegion, which calls load
	 * when no region is present yet.
	 */
	public static void bootInitialize() {
		FADED_BG=new UiAsset("ui/bgFaded.png",0,0,16,16);
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		// The centre piece starts 2 pixels in from the left edge and is 5 pixels wide here.
		// initialize recreates it with width 6.
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 5, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
		// The whole 800 by 480 loading image, the same size as BACKGROUND_FULLSCREEN.
		LOADING_PROGRESS_SCREEN = new UiAsset("misc/LoadingScreen.jpg", 0, 0, 800, 480);
	}
	
	/**
	 * Fills every remaining handle and replaces the boot handles. It reads KiwiGame.deviceApp, so
	 * that must be set first. Aliases copy references to objects created earlier in this method,
	 * so moving a creation below its alias would leave the alias holding null or an older object.
	 */
	public static void initialize() {
		// Each button family builds its plain, highlighted and deactivated images from one
		// rectangle size, so swapping states keeps the same footprint.
		BUTTON_SMALL_D = new UiAsset("ui/buttons/genericbuttonsmall_d.png", 0, 0, 102, 54);
		BUTTON_SMALL_H = new UiAsset("ui/buttons/genericbuttonsmall_h.png", 0, 0, 102, 54);
		BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmall.png", 0, 0, 102, 54);
		
		BUTTON_SMALL_V2_D = new UiAsset("ui/buttons/genericbuttonsmall_d_v2.png", 0, 0, 100, 47);
		BUTTON_SMALL_V2_H = new UiAsset("ui/buttons/genericbuttonsmall_h_v2.png", 0, 0, 100, 47);
		BUTTON_SMALL_V2 = new UiAsset("ui/buttons/genericbuttonsmall_v2.png", 0, 0, 100, 47);
		
		BUTTON_MID_D = new UiAsset("ui/buttons/genericbuttonmid_d.png", 0, 0, 153, 53);
		BUTTON_MID_H = new UiAsset("ui/buttons/genericbuttonmid_h.png", 0, 0, 153, 53);
		// setAsBlockingAsset acts on the wrapped TextureAsset, so it must follow the assignment of
		// the handle it uses. Calling it through a field that is still null would throw a
		// NullPointerException.
		BUTTON_MID_H.getAsset().setAsBlockingAsset();
		BUTTON_MID = new UiAsset("ui/buttons/genericbuttonmid.png", 0, 0, 153, 53);
		BUTTON_MID.getAsset().setAsBlockingAsset();

		// The large family is 200 by 55, and the extra-large family below is 377 by 54.
		BUTTON_LARGE_D = new UiAsset("ui/buttons/genericbuttonlarge_d.png", 0, 0, 200, 55);
		BUTTON_LARGE_H = new UiAsset("ui/buttons/genericbuttonlarge_h.png", 0, 0, 200, 55);
		BUTTON_LARGE = new UiAsset("ui/buttons/genericbuttonlarge.png", 0, 0, 200, 55);

		BUTTON_XLARGE_D = new UiAsset("ui/buttons/genericbuttonxlarge_d.png", 0, 0, 377, 54);
		BUTTON_XLARGE_H = new UiAsset("ui/buttons/genericbuttonxlarge_h.png", 0, 0, 377, 54);
		BUTTON_XLARGE = new UiAsset("ui/buttons/genericbuttonxlarge.png", 0, 0, 377, 54);

		// The XMED handles read the finish_button images, not a generic button file.
		BUTTON_XMED = new UiAsset("ui/buttons/finish_button.png", 0, 0, 214, 50);
		BUTTON_XMED_H = new UiAsset("ui/buttons/finish_button_h.png", 0, 0, 214, 50);
		
		BUTTON_MEDIUM_LARGE = new UiAsset("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 285, 49);
		BUTTON_MEDIUM_LARGE_H = new UiAsset("ui/buttons/genericbuttonmediumlarge_h.png", 0, 0, 285, 49);
		// A single-state upgrade button of 80 by 70, with no highlighted or deactivated partner.
		BUILDING_UPGRADE_BUTTON = new UiAsset("ui/buttons/building_upgrade_button.png", 0, 0, 80, 70);

		CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68, 63);
		CLOSE_BUTTON_H = new UiAsset("ui/buttons/closeButton_h.png", 0, 0, 68, 63);
		CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0, 0, 68, 63);

		// The small close button images live in shop-prefixed files but share one 51 by 49
		// rectangle.
		CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png", 0, 0, 51, 49);
		CLOSE_BUTTON_SMALL_D = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 51, 49);
		CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/shop_closeButtonSmall_h.png", 0, 0, 51, 49);

		CLOSE_BUTTON_WITHOUT_BG = new UiAsset("ui/buttons/close_button_without_bg.png", 0, 0, 39, 39);
		CLOSE_BUTTON_WITHOUT_BG_D = new UiAsset("ui/buttons/close_button_without_bg_d.png", 0, 0, 39, 39);
		CLOSE_BUTTON_WITHOUT_BG_H = new UiAsset("ui/buttons/close_button_without_bg_h.png", 0, 0, 35, 35);

		// The full-screen, medium and large popup backgrounds are each marked blocking directly
		// after creation.
		BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/fullscreen_popup_bg.png", 0, 0,  800, 480);
		BACKGROUND_FULLSCREEN.getAsset().setAsBlockingAsset();
		BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 378);
		BACKGROUND_MEDIUM.getAsset().setAsBlockingAsset();
		BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png", 0, 0, 739, 445);
		BACKGROUND_LARGE.getAsset().setAsBlockingAsset();
		BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png", 0, 0, 128, 128);

		// Created here so that QUEST_TASKS_TILE_BG can be aliased to it later in this method.
		BACKGROUND_TILE_ITEM = new UiAsset("ui/backgrounds/itemtile.png", 0, 0, 512, 90);
		BACKGROUND_TILE_ITEM.getAsset().setAsBlockingAsset();
		BACKGROUND_TILE_ITEM_SMALL = new UiAsset("ui/backgrounds/itemtile_small.png", 0, 0, 428, 78);

		// COMPLETE_STAMP is also reused as SOCIAL_SELECT_STAMP later in this method.
		COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png", 0, 0, 71, 64);
		COMPLETE_STAMP_SHINY = new UiAsset("ui/common/complete_stamp_shiny.png", 0, 0, 39, 49);

		// GOLD_MID reads gold_small40.png at 40 by 32, not a separately named mid-size image.
		GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0, 0, 32, 32);
		GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0, 40, 32);
		GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0, 64, 64);
		GOLD_ICON_SINGLE_BAR = new UiAsset("ui/common/edit_goldValueIcon.png",0,0,80,62);
		COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png",0,0,149,39);
		COST_DISPLAY_GOLD_H = new UiAsset("ui/common/shop_costdisplaygold_h.png",0,0,134,36);
		COST_DISPLAY_SILVER = new UiAsset("ui/common/shop_costdisplaysilver.png",0,0,141,38);
		COST_DISPLAY_SILVER_H = new UiAsset("ui/common/shop_costdisplaysilver_h.png",0,0,127,34);
		
		// The crystal cost button states share a 108 by 39 rectangle.
		CRYSTAL_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycrystal.png",0,0,108,39);
		CRYSTAL_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycrystal_d.png",0,0,108,39);
		CRYSTAL_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaycrystal_h.png",0,0,108,39);
		
		GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png",0,0,110,39);
		GOLD_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaygold_h.png",0,0,108,39);
		
		// The contract tile is marked blocking; the locked tile created after it is not.
		ITEMTILE_CONTRACT = new UiAsset("ui/common/shop-itemtile-contracts.png",0,0,160,225);
		ITEMTILE_CONTRACT.getAsset().setAsBlockingAsset();
		
		ITEMTILE_CONTRACT_LOCK = new UiAsset("ui/common/shop-itemtilelocked-contracts.png",0,0,160,225);
		
		// The cost channel is 104 by 22 and the clock background 125 by 35, both read whole from
		// position 0,0.
		COST_CHANNEL_SMALL = new UiAsset("ui/common/cost_channel_sml.png",0,0,104,22);
		CLOCK_BACKGROUND = new UiAsset("ui/common/clock.png",0,0,125,35);
		SILVER_COIN_SMALL = new UiAsset("collectables/silver_coin_small.png",0,0,32,32);

		// The upgrade button states share 150 by 50, the same size as the new-style generic
		// button.
		UPGRADE_BUTTON = new UiAsset("ui/buttons/upgrade_button_new.png",0,0,150,50);
		UPGRADE_BUTTON_H = new UiAsset("ui/buttons/upgrade_button_new_h.png",0,0,150,50);
		UPGRADE_BUTTON_D = new UiAsset("ui/buttons/upgrade_button_new_d.png",0,0,150,50);
		GENERIC_BUTTON_H = new UiAsset("ui/buttons/generic_button_new_h.png", 0, 0, 150, 50);
		GENERIC_BUTTON = new UiAsset("ui/buttons/generic_button_new.png", 0, 0, 150, 50);
		GENERIC_BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmallv2.png", 0, 0, 95, 48);
		GENERIC_BUTTON_SMALL_H = new UiAsset("ui/buttons/genericbuttonsmallv2_h.png", 0, 0, 95, 48);
		NUMBER_CAPSULE = new UiAsset("ui/common/number_capsule.png", 0, 0, 140, 30);

		// Insert images come in a normal size and a small size, and each has a highlighted state.
		COIN_INSERT = new UiAsset("ui/buttons/coin_insert.png", 0, 0, 141, 43);
		COIN_INSERT_H =  new UiAsset("ui/buttons/coin_insert_h.png", 0, 0, 141, 43);
		GOLD_INSERT = new UiAsset("ui/buttons/gold_insert.png", 0, 0, 146,40);
		GOLD_INSERT_H = new UiAsset("ui/buttons/gold_insert_h.png", 0, 0, 146, 40);
		GOLD_INSERT_SMALL = new UiAsset("ui/buttons/gold_insert_small.png", 0, 0, 67,28);
		GOLD_INSERT_WIDER_SMALL = new UiAsset("ui/buttons/gold_insert_wider_small.png", 0, 0, 85,28);

		GOLD_INSERT_SMALL_H = new UiAsset("ui/buttons/gold_insert_small_h.png", 0, 0, 67, 28);
		GOLD_INSERT_WIDER_SMALL_H = new UiAsset("ui/buttons/gold_insert_wider_small_h.png", 0, 0, 85,28);
		// The resource cost button states share an 80 by 36 rectangle; the wider variant is 94 by
		// 39.
		RESOURCE_COST_BUTTON = new UiAsset("ui/buttons/resource_cost_button.png", 0, 0, 80,36);
		RESOURCE_COST_BUTTON_D = new UiAsset("ui/buttons/resource_cost_button_d.png", 0, 0, 80,36);
		RESOURCE_COST_BUTTON_H = new UiAsset("ui/buttons/resource_cost_button_h.png", 0, 0, 80, 36);

		COST_DISPLAY_WITHOUTICON = new UiAsset("ui/common/costdisplaywithouticon.png", 0,0, 149, 39);
		RESOURCE_COST_WIDER_BUTTON = new UiAsset("ui/buttons/resource_cost_wider_button.png", 0,0, 94,39);
		RESOURCE_COST_WIDER_BUTTON_H = new UiAsset("ui/buttons/resource_cost_wider_button_h.png", 0,0, 94,39);
		COST_INSET = new UiAsset("ui/buttons/Cost_Inset.png",0, 0, 109, 58);
		SILVER_MINI = new UiAsset("collectables/silver_mini.png",0,0,32,21);
		QUEST_DIALOGUE = new UiAsset("ui/quest/quest_intro/questdialouge box.png", 0, 0, 870, 212);
		SMALL_CHANNEL = new UiAsset("ui/buttons/smallchannel.png", 0, 0, 70, 32);
		MARKET_IMAGE = new UiAsset("ui/common/market.png", 0, 0, 104,96);
		// The horizontal divider is 201 by 5. The vertical dividers are 2 wide and 160 or 202
		// tall.
		DIVIDER_HORIZONTAL = new UiAsset("ui/common/divider_horizontal.png", 0,0,201,5);
		DIVIDER_VERTICAL_SHORTER = new UiAsset("ui/common/divider_shorter.png",0,0,2,160);
		DIVIDER_VERTICAL_TALLER = new UiAsset("ui/common/divider_taller.png",0,0,2,202);
		INNER_GREY_WINDOW = new UiAsset("ui/common/inner_gray_window.png", 0, 0, 393, 153);
		FLOATING_DIALOGUE = new UiAsset("ui/common/floating_dialogue.png", 0, 0, 140, 84);
		ITEMLOCK_INVENTORY = new UiAsset("ui/common/shop-itemtilelocked_inventory.png", 0, 0, 207, 287);
		// Flare and news images are read whole from their files at 512 by 512, 512 by 128 and 700
		// by 330.
		FLARE = new UiAsset("ui/animation/flare.png", 0,0,512,512);
		NEWS_TITLE_FLARE = new UiAsset("ui/news/newstitleflare.png", 0, 0, 512, 128);
		NEWS_SCROLL_WINDOW = new UiAsset("ui/news/newsscrollwindow.png", 0, 0, 700, 330);
		NEWS_TIME_COUNTER = new UiAsset("ui/news/newstimecounter.png", 0, 0, 120, 40);

		// Passing true selects the six-argument constructor with checkTransparent on. Every other
		// file-based handle here goes through the private five-argument form, which passes false.
		CALLOUT_BG = new UiAsset("ui/activities/callout_bg.png", 0, 0, 80, 93, true);
		CALLOUT_DEFAULT = new UiAsset("ui/activities/callout_default.png", 0, 0, 80, 80);

		// From here the two-string constructor is used. The first string names a texture pack and
		// the second an entry in it; this class applies no rectangle or high-resolution handling
		// to these.
		CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium");
		CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large");

		EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel");
		EDIT_CANCEL_BUTTON_H = new UiAsset("e-hud", "e-cancel-h");
		EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d");
		EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm");
		EDIT_CONFIRM_BUTTON_H = new UiAsset("e-hud", "e-confirm-h");
		EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d");
		EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip");
		EDIT_FLIP_BUTTON_H = new UiAsset("e-hud", "e-flip-h");
		EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d");

		EDIT_DONE_BUTTON = new UiAsset("e-hud", "e-done");
		EDIT_DONE_BUTTON_H = new UiAsset("e-hud", "e-done-h");

		EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell");
		EDIT_SELL_BUTTON_H = new UiAsset("e-hud", "e-sell-h");
		EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d");

		EDIT_STORE_BUTTON = new UiAsset("e-hud", "e-inventory");
		EDIT_STORE_BUTTON_H = new UiAsset("e-hud", "e-inventory-h");
		EDIT_STORE_BUTTON_D = new UiAsset("e-hud", "e-inventory-d");

		// Shop tiles and cost displays come from the "category_shop" pack; their highlighted
		// entries end in -h.
		SHOP_COIN_COST = new UiAsset("category_shop", "shop-costdisplay");
		SHOP_GOLD_COST = new UiAsset("category_shop", "shop-costdisplaygold");
		SHOP_HAPPINESS_SMALL = new UiAsset("category_shop", "shop-happiness-small");
		SHOP_ITEM_TILE = new UiAsset("category_shop", "shop-itemtile");
		SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop", "shop-itemtilelocked");
		SHOP_RETURN_BUTTON = new UiAsset("category_shop", "shop-returnbutton");
		SHOP_RETURN_BUTTON_H = new UiAsset("category_shop", "shop-returnbutton-h");

		// Resource shop tab states use the -d and -h suffixes that UiAssetType.getFileName
		// produces.
		SHOP_TAB_RESOURES = new UiAsset("resources_shop", "shop-tabresources");
		SHOP_TAB_RESOURES_D = new UiAsset("resources_shop", "shop-tabresources-d");
		SHOP_TAB_RESOURES_H = new UiAsset("resources_shop", "shop-tabresources-h");
		RESOURCE_BUY_BUTTON = new UiAsset("resources_shop", "shop-costdisplayresources");
		RESOURCE_BUY_BUTTON_H = new UiAsset("resources_shop", "shop-costdisplayresources-h");
		SHOP_GREAT_VALUE_ICON = new UiAsset("resources_shop", "shop-icongreatvalue");

		// Inventory place and sell buttons each have plain, -h and -d entries in the "inventory"
		// pack.
		INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton");
		INVENTORY_PLACE_BUTTON_H = new UiAsset("inventory", "inventoryplacebutton-h");
		INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d");
		INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton");
		INVENTORY_SELL_BUTTON_H = new UiAsset("inventory", "inventorysellbutton-h");
		INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton-d");

		INVENTORY_EMPTY_SLOT = new UiAsset("inventory", "inventoryemptyslot");
		INVENTORY_COST_BUTTON = new UiAsset("inventory", "inventorycostbutton");
		
		// The limited time icon and special item tile come from ui/shop files, not from a pack.
		LIMITED_TIME_ICON = new UiAsset("ui/shop/limitedtimeicon.png", 0, 0, 40,54);
		SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png", 0,0, 210, 293);
		// These four replace the instances bootInitialize made. The centre piece now has width 6
		// instead of 5, while the background and both ends keep their boot rectangles.
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

		// SPECIAL_ITEM_BG and ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE name the same file and rectangle
		// but are built as two separate UiAsset objects.
		SPECIAL_ITEM_BG = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0, 0, 169, 170);
		AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png", 0, 0, 107, 32);

		HUD_NAME_PLATE = new UiAsset("a-hud", "a-namePlate");
		HUD_SHOP_BUTTON = new UiAsset("a-hud", "a-shopButton");
		HUD_SHOP_BUTTON_H = new UiAsset("a-hud", "a-shopButton-h");
		HUD_MENU_OPEN_BUTTON = new UiAsset("a-hud", "a-menuExpandButton");
		HUD_MENU_OPEN_BUTTON_H = new UiAsset("a-hud", "a-menuExpandButton-h");
		HUD_MENU_CLOSE_BUTTON = new UiAsset("a-hud", "a-menuCloseButton");
		HUD_MENU_CLOSE_BUTTON_H = new UiAsset("a-hud", "a-menuCloseButton-h");
		HUD_HAPPINESS_N = new UiAsset("a-hud", "a-happyPlate");
		HUD_HELPER_N = new UiAsset("a-hud", "a-helperplate");
		HUD_XP_N = new UiAsset("a-hud", "a-xp-icon");
		HUD_XPLEVEL_BG = new UiAsset("a-hud", "a-xpLevel-BG");
		PROGRESSBAR_HUD_BACKGROUND = new UiAsset("a-hud", "a-xpLevelMeter-BG");
		// The HUD bar's centre and curved left and right ends are separate "a-hud" entries ending
		// in -C, -L and -R.
		PROGRESSBAR_HUD_VALUE = new UiAsset("a-hud", "a-xpLevelMeterProgress-C");
		PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("a-hud", "a-xpLevelMeterProgress-L");
		PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("a-hud", "a-xpLevelMeterProgress-R");
		MENU_STORAGE_DATA = new UiAsset("a-hud", "a-menustorageButton");
		MENU_STORAGE_DATA_H = new UiAsset("a-hud", "a-menustorageButton-h");
		MENU_EDIT_DATA = new UiAsset("a-hud", "a-menueditButton");
		MENU_EDIT_DATA_H = new UiAsset("a-hud", "a-menueditButton-h");
		MENU_SOCIAL_DATA = new UiAsset("a-hud", "a-menusocialButton");
		MENU_SOCIAL_DATA_H = new UiAsset("a-hud", "a-menusocialButton-h");
		// The location switch button comes from a standalone 75 by 68 file, unlike the surrounding
		// "a-hud" pack entries.
		MENU_SWITCH_LOCATION = new UiAsset("ui/hud/defaultlocation.png", 0, 0, 75, 68);
		MENU_SWITCH_LOCATION_H = new UiAsset("ui/hud/defaultlocation-h.png", 0, 0, 75, 68);
		MENU_SETTINGS_DATA = new UiAsset("a-hud", "a-menusettingsButton");
		MENU_SETTINGS_DATA_H = new UiAsset("a-hud", "a-menusettingsButton-h");

		JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0, 128, 156);
		JAM_POPUP_ANNOUNCER = new UiAsset("ui/jampopup/notenoughresources_character.png", 0, 0, 242, 360);
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset("ui/jampopup/popupbutton_buyresource.png", 0, 0, 423, 92);
		// The purchase option background is the only jam popup image marked blocking.
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset().setAsBlockingAsset();

		// The level-up characters, dialog boxes, reward backgrounds and icons all come from the
		// "leveluppopup" pack.
		HAPPY_LEVEL_UP_CUB = new UiAsset("leveluppopup", "leveluphappy-cub");
		HAPPY_LEVEL_UP_PANDA = new UiAsset("leveluppopup", "leveluphappy-panda");

		CUB_DIALOG_BOX = new UiAsset("leveluppopup", "warriorcubbubbleleveluphappy");
		PANDA_DIALOG_BOX = new UiAsset("leveluppopup", "playfulredpandabubbleleveluphappy");

		HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup", "levelup-rewardsbg");

		HAPPY_ICONS = new UiAsset("leveluppopup", "leveluphappy-happyicon");
		
		LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup", "levelup-itemunlockedbg");
		LEVEL_UP_GLOW = new UiAsset("leveluppopup", "levelUp-glow.png");

		BONUS_POPUP_CHARACTER = new UiAsset("ui/bonus_popups/dailybonus_mino.png", 0, 0, 188, 142);
		BONUS_POPUP_SPEECH_BUBBLE = new UiAsset("ui/bonus_popups/dailybonus_caption.png", 0, 0, 408, 64);
		// The region begins at y 4. With high-resolution scaling the offset scales too, so a
		// factor of 2 would give y 8 and a 264 by 268 region.
		BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png", 0, 4, 132, 134);
		BONUS_PRIZE_TODAY_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg_today.png", 0, 4, 132, 134);
		BONUS_CHECK_MARK = new UiAsset("ui/bonus_popups/dailybonus_rewardbgcheck.png", 0, 0, 134, 136);

		ICON_PRIZE_BG = new UiAsset("ui/bonus_popups/iconprize.png", 0, 0, 114, 36);

		// Built as its own instance even though SPECIAL_ITEM_BG uses the same file and rectangle.
		// SOCIAL_LOGIN_BG is later pointed at this object.
		ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0, 0, 169, 170);
		EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset("ui/everyonebusy/helperbusy_fangie.png", 0, 0, 200, 210);
		
		SELL_ITEM_ITEMBG = new UiAsset("ui/sellitempopup/sellitem_itembg.png", 0, 0, 171, 171);
		// Recreates FADED_BG with the same file and 16 by 16 rectangle that bootInitialize used.
		FADED_BG=new UiAsset("ui/bgFaded.png",0,0,16,16);
		
		EXPAND_TILE = new UiAsset("ui/common/expansion_chiclet.png", 0, 0, 172, 215);
		EXPAND_CLOCK = new UiAsset("ui/expand/expand_timer.png", 0, 0, 121, 32);

		CUSTOM_TILE_COOLNESS_POPUP = new UiAsset("ui/common/chiclet_store_icon.png", 0, 0, 248, 193);
		CUSTOM_TILE_COOLNESS_POPUP_H = new UiAsset("ui/common/chiclet_store_icon_h.png", 0, 0, 248, 193);

		SETTINGS_ROW = new UiAsset("ui/common/settings-row.png", 0, 0, 703, 79);
		// Settings buttons come in small, middle and large sizes; only the small one has a
		// deactivated entry.
		SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall");
		SETTINGS_BUTTON_SMALL_H = new UiAsset("settings", "settings-buttonsmall-h");
		SETTINGS_BUTTON_SMALL_D = new UiAsset("settings", "settings-buttonsmall-d");
		SETTINGS_BUTTON_MIDDLE = new UiAsset("settings", "settings-buttonmid");
		SETTINGS_BUTTON_MIDDLE_H = new UiAsset("settings", "settings-buttonmid-h");
		SETTINGS_BUTTON_LARGE = new UiAsset("settings", "settings-buttonlarge");
		SETTINGS_BUTTON_LARGE_H = new UiAsset("settings", "settings-buttonlarge-h");
		MORE_GAME_TILE = new UiAsset("ui/common/moregames-gametile.png", 0, 0, 731, 137);
		SETTINGS_KIWI_LOGO = new UiAsset("ui/common/about-logo.png", 0, 0, 360, 111);
		TALKING_SALLY_GAME_ICON = new UiAsset("ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
		MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96, 96);
		GAME_ICON = new UiAsset("misc/icon.png", 0, 0, 72, 72);
		// The timer background and the activity progress bar pieces come from the "progressbar"
		// pack.
		TIMER_BG = new UiAsset("progressbar", "game-timerBg");
		PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar", "progressvalue");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar", "progressvalue-curvedleft");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar", "progressvalue-curved");

		// Quest icon and scroll buttons are read whole from their files; the down arrow is 50 by
		// 27 and the up arrow 50 by 30.
		QUEST_ICON_BG=new UiAsset("ui/quest/quest_icon/hudbackgnd_questbutton.png", 0, 0, 76, 72);
		QUEST_SCROLL_DOWN_BUTTON=new UiAsset("ui/quest/quest_icon/Questscroll_down.png", 0, 0, 50, 27);
		QUEST_SCROLL_UP_BUTTON=new UiAsset("ui/quest/quest_icon/Questscroll_up.png", 0, 0, 50, 30);
		QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png", 0,0, 409, 279);

		QUEST_INTRO_DIALOQUE.getAsset().setAsBlockingAsset();

		// The small button and its highlighted state are also marked blocking, but only in the
		// first play session. Otherwise they stay as created at the top of this method.
		if (KiwiGame.deviceApp.isFirstTimePlay()) {
			BUTTON_SMALL.getAsset().setAsBlockingAsset();
			BUTTON_SMALL_H.getAsset().setAsBlockingAsset();
		}
		
		// Copies the reference, so QUEST_TASKS_TILE_BG and BACKGROUND_TILE_ITEM share one object
		// and one texture asset.
		QUEST_TASKS_TILE_BG = UiAsset.BACKGROUND_TILE_ITEM;
		QUEST_TASKS_ITEM_ICON = new UiAsset("ui/quest/quest_tasks/quest_imagePlaceholder.png", 0, 0, 72, 52);
		QUEST_TASKS_SKIP_BG_H = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton_h.png", 0, 0, 84, 63);
		QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton.png", 0, 0, 72, 36);
		QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84, 63);
		// The same sharing applies here with BACKGROUND_REWARD, created near the start of this
		// method.
		QUEST_COMPLETE_REWARD_BG = UiAsset.BACKGROUND_REWARD;
		QUEST_ARROW = new UiAsset("ui/quest/arrowQuest.png", 0, 0,  93, 81);
		
		EXPAND_GRAY_NARROW_INSET_CHANNEL = new UiAsset("ui/common/gray_inset_narrow.png", 0, 0, 112, 31);
		EXPAND_TOWN_ANNOUNCER = new UiAsset("ui/announcers/mayday_character.png", 0, 0, 224, 192);
		// The thumbnail region starts at x 39, y 57 within expand_icon.png and is 169 by 136.
		EXPAND_TOWN_THUMBNAIL = new UiAsset("ui/expand/expand_icon.png", 39, 57, 169, 136);

		CONNECTION_LOST_ANNOUNCER = new UiAsset("ui/announcers/internetlost_mino.png", 0, 0, 223, 248);

		// Intro and outro art is read whole from files in ui/fue_intro_outro. The citizen and
		// market icons are 64 by 64; the happiness icon is 128 by 128.
		FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0, 0, 298, 380);
		WOODLAND_LOGO = new UiAsset("ui/common/monster_planet_logo.png", 0, 0, 277, 128);
		FUE_OUTTRO_SAMPLE_TOWN = new UiAsset("ui/fue_intro_outro/sample_town.png", 0, 0, 476, 286);
		FUE_OUTTRO_MARKET_ICON = new UiAsset("ui/fue_intro_outro/mino_quest_icon_sml.png", 0, 0, 64, 64);
		FUE_OUTTRO_CITIZEN_ICON = new UiAsset("ui/fue_intro_outro/house_icon_sml.png", 0, 0, 64, 64);
		FUE_OUTTRO_HAPPINESS_ICON = new UiAsset("ui/fue_intro_outro/welcome_planet_icon.png", 0, 0, 128, 128);
		FUE_OUTTRO_ANNOUNCER = new UiAsset("ui/fue_intro_outro/playfulredpandaoutro.png", 0, 0, 256, 256);
		
		// Created before ABANDON_TASK_ANNOUNCER is pointed at it just below.
		RATE_APP_ANNOUNCER = new UiAsset("ui/common/leveluphappy-cub.png", 0, 0,  240, 238);
		RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png",0,0,256,49);
		NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/not_enough_happiness_popup/notenoughhappiness_character.png", 0,0, 192, 192);
		// Both names share the rate-app announcer object. SPEEDUP_POPUP_TIMER_ICON likewise shares
		// EXPAND_CLOCK, created earlier in this method.
		ABANDON_TASK_ANNOUNCER = RATE_APP_ANNOUNCER;
		SPEEDUP_POPUP_TIMER_ICON = EXPAND_CLOCK;

		AXE_IMAGE = new UiAsset("ui/xpromo/shop_axexlarge.png", 0, 0, 128, 128);
		
		// Each social icon has plain, -d and -h entries in the "social" pack. getSocialIconAsset
		// can rebuild the plain ones from a short name.
		SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox");
		SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d");
		SOCIAL_ICON_INBOX_H = new UiAsset("social", "icon-inbox-h");
		SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite");
		SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d");
		SOCIAL_ICON_INVITE_H = new UiAsset("social", "icon-invite-h");
		SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts");
		SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d");
		SOCIAL_ICON_GIFTS_H = new UiAsset("social", "icon-gifts-h");
		SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends");
		SOCIAL_ICON_FRIENDS_H = new UiAsset("social", "icon-friends-h");
		SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d");
		SOCIAL_TILE_BUTTON_LONG = new UiAsset("social", "tile-button-long");
		SOCIAL_TILE_BUTTON_LONG_H = new UiAsset("social", "tile-button-long-h");
		SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button");
		SOCIAL_TILE_BUTTON_H = new UiAsset("social", "tile-button-h");
		SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social", "icon-neighbor-empty");
		// The select button states come from 285 by 49 files, the same size as
		// BUTTON_MEDIUM_LARGE.
		SOCIAL_SELECT_BUTTON = new UiAsset("ui/buttons/select-button.png",0,0,285,49);
		SOCIAL_SELECT_BUTTON_H = new UiAsset("ui/buttons/select-button-h.png",0,0,285,49);
		SOCIAL_SELECT_BUTTON_D = new UiAsset("ui/buttons/select-button-d.png",0,0,285,49);
		SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile");
		SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social", "invite-tile-selected");
		SOCIAL_INVITE_TILE_H = new UiAsset("social", "invite-tile-h");
		// These two aliases rely on ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE and COMPLETE_STAMP having
		// been created earlier in this method.
		SOCIAL_LOGIN_BG = UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
		SOCIAL_SELECT_STAMP = UiAsset.COMPLETE_STAMP;
		SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent");
		SOCIAL_LOGIN_ANNOUNCER = new UiAsset("ui/announcers/social_announcer.png", 0, 0, 256,256);
		SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social", "ask-friend-button");
		SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social", "ask-friend-button-d");
		SOCIAL_ASK_FRIEND_BUTTON_H = new UiAsset("social", "ask-friend-button-h");
		SOCIAL_ICON_ASSET = new UiAsset("ui/common/social_facebook.png",  0, 0, 67, 67);
		
		// Sale graphics are single files. The gold and coin buy buttons share a 104 by 28
		// rectangle.
		SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png", 0,0, 135, 135);
		SALE_BANNER = new UiAsset("ui/shop/sale_marketwithoutsale.png", 0, 0, 174, 69);
		SALE_ICON = new UiAsset("ui/sale/iconsalemarketbg.png", 0,0, 57, 57);
		SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png", 0, 0, 104,28);
		SALE_COIN_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaysilversocial.png", 0, 0, 104,28);

		RESOURCE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionsalepopup.png", 0, 0, 512, 512);
		RESOURCE_INFO_TILE = new UiAsset("ui/sale/tilesalepopup.png", 0, 0, 455, 173);
		
		RED_ARROW = new UiAsset("ui/sale/iconredarrow.png", 0, 0, 70, 23);
		
		BUNDLE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionstarterpopup.png", 0, 0, 250, 227);
		SALE_PRICE_TAG = new UiAsset("ui/sale/salepricetag.png", 0, 0, 187, 104);
		SALE_TREASURE_CHEST = new UiAsset("ui/sale/starterpacktaskicon.png", 0, 0, 63, 68);
		SALE_TIMER = new UiAsset("ui/sale/timertaskicon.png", 0, 0, 80, 21);
		SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png", 0, 0, 139, 42);
		
		// The three refill options widen from 60 to 75 to 90 pixels while keeping a height of 60.
		AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png", 0, 0, 60, 60);
		AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png", 0, 0, 75, 60);
		AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png", 0, 0, 90, 60);
		AXE_REFILL_COST_BUTTON = new UiAsset("ui/quest/quest_tasks/questtask_skipbutton40.png", 0, 0, 100, 50);
		
		CRAFT_TAB_LOCK = new UiAsset("iconlocklevel.png",0,0,38,38);
		CRAFT_LOCKED_TAB = new UiAsset("shop_tabresources_l.png",0,0,155,77);
		// The crystal insert and its highlighted state share 110 by 32. The crystal inset is a
		// larger 142 by 42 image.
		CRYSTAL_INSERT_H = new UiAsset("ui/buttons/crystals_insert_h.png", 0, 0, 110, 32);
		CRYSTAL_INSERT = new UiAsset("ui/buttons/crystals_insert.png", 0, 0, 110, 32);
		CRYSTAL_INSET = new UiAsset("ui/buttons/crystal_inset.png",0, 0, 142, 42);
		GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 128, 128);
		// The second handle built with checkTransparent true, passed on to TextureAsset.get.
		GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 361, 150, true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 241, 108);

		// The warehouse image is cut from x 8, y 84 at 242 by 162 rather than used whole.
		WAREHOUSE =  new UiAsset("warehouses/warehouse_last.png", 8,84,242,162);

		// The buy button states share 201 by 46. The gold and silver cost channels below share 120
		// by 30 across both states.
		BUY_BUTTON_MEDIUM = new UiAsset("ui/buttons/buy_button_no_capacity.png",0,0,201,46);
		BUY_BUTTON_MEDIUM_D = new UiAsset("ui/buttons/buy_button_no_capacity_d.png",0,0,201,46);
		BUY_BUTTON_MEDIUM_H = new UiAsset("ui/buttons/buy_button_no_capacity_h.png",0,0,201,46);
		
		GOLD_COST_CHANNEL = new UiAsset("ui/buttons/gold_cost_channel.png", 0, 0 , 120, 30);
		GOLD_COST_CHANNEL_H = new UiAsset("ui/buttons/gold_cost_channel_h.png", 0, 0 , 120, 30);
		
		SILVER_COST_CHANNEL = new UiAsset("ui/buttons/silver_cost_channel.png", 0, 0 , 120, 30);
		SILVER_COST_CHANNEL_H = new UiAsset("ui/buttons/silver_cost_channel_h.png", 0, 0 , 120, 30);
	}

	/**
	 * The wrapped texture asset. Every constructor sets it once and no method here replaces it, so
	 * aliased fields share it too.
	 */
	private GameAssetManager.TextureAsset asset;
	
	/**
	 * Exposes the wrapped asset so that callers such as initialize can mark it blocking or use it
	 * directly.
	 */
	public GameAssetManager.TextureAsset getAsset() {
		return asset;
	}
	
	/**
	 * Calls load only when the asset reports no region, then reads the region again. If load fills
	 * the region, later calls skip loading.
	 */
	public TextureRegion getTextureRegion () {
		if (asset.getTextureRegion() == null) {
			asset.load();
		}
		
		return asset.getTextureRegion();
	}
	
	/**
	 * Lazily built nine-patches shared by all callers. They stay cached until disposeOnFinish
	 * resets them to null.
	 */
	private static NinePatch ninePatchBlueImage = null;
	private static NinePatch ninePatchImage = null;	
	
	/**
	 * On the first call, builds the blue window nine-patch from the image named by
	 * Config.NINE_PATCH_IMAGE_FOR_BLUE_WINDOW. It passes a 536 by 378 rectangle at 0,0 (the size
	 * of BACKGROUND_MEDIUM) followed by four values of 40; later calls return the cached object.
	 */
	public static NinePatch getNinePatchBlueWindowBackGround()
	{
		if(ninePatchBlueImage ==null)
		{
			ninePatchBlueImage = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BLUE_WINDOW,
							0, 0, 536, 378, 40, 40, 40, 40);
		}
		 return ninePatchBlueImage;	
	}
	
	/**
	 * Uses the same caching for the plain window nine-patch, built from a 305 by 221 rectangle and
	 * the values 20, 20, 19 and 17.
	 */
	public static NinePatch getNinePatchWindowBackGround()
	{
		if(ninePatchImage ==null)
		{
			ninePatchImage = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_WINDOW,
							0, 0, 305, 221, 20, 20, 19,17);
		}
		 return ninePatchImage;	
	}
	
	/**
	 * Drops both cached references so the next getter call builds a new nine-patch; nothing else
	 * is released here.
	 */
	public static void disposeOnFinish()
	{
	   ninePatchImage = null; 
	   ninePatchBlueImage = null;
	}

    /**
     * Builds a handle from a texture pack entry, for example pack "e-hud" and entry "e-cancel".
     * This constructor applies no high-resolution path or rectangle scaling.
     */
    public UiAsset(String packName, String assetName) {
        asset = PackedAsset.get(packName, assetName);
        asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
    }


	/**
	 * The shorthand used for most file-based fields; it forwards with checkTransparent false.
	 */
	private UiAsset(String fileName, int originX,int originY, int width, int height) {
		this(fileName, originX, originY, width, height, false);
	}

	/**
	 * Builds a handle from a rectangle of a standalone image. It first switches to the
	 * high-resolution file when Config enables it and one exists for this path.
	 */
	public UiAsset(String fileName, int originX,int originY, int width, int height, boolean checkTransparent) {
		if (Config.HIGH_RESOLUTION && Config.isHighResAvailable(fileName)) {
			fileName = Config.changePathToHighRes(fileName);
			// Each value is multiplied by Config.RES_SCALE and truncated by the int cast. With a
			// scale of 1.5, BUTTON_MID's 153 by 53 would become 229 by 79, because 229.5 and 79.5
			// both drop their fraction.
			originX = (int)(Config.RES_SCALE * originX);
			originY = (int)(Config.RES_SCALE * originY);
			width = (int)(Config.RES_SCALE * width);
			height = (int)(Config.RES_SCALE * height);
		}
		// The origin and size, scaled or not, go to TextureAsset.get together with the
		// transparency flag. The default UI filters are then set on the result.
		asset = GameAssetManager.TextureAsset.get(fileName, originX, originY, width, height, checkTransparent);
		asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
	}

	/**
	 * Wraps an existing texture asset as given, without setting filters or changing resolution. A
	 * null asset here still lets isLoaded answer false.
	 */
	public UiAsset(GameAssetManager.TextureAsset  asset) {
		this.asset = asset;
	}
	
	public NinePatch getPatch() {
	    return asset.getPatch();
	}
	
	/**
	 * Creates a new handle on each call for the "social" pack entry made of "icon-" plus the name.
	 * For example, "inbox" gives "icon-inbox", the entry behind SOCIAL_ICON_INBOX, but as a
	 * separate UiAsset.
	 */
	public static UiAsset getSocialIconAsset(String name) {
		return new UiAsset("social", "icon-"+name);
	}
	
	
	/**
	 * Reports false for a handle wrapping null instead of throwing; otherwise it asks the asset.
	 */
	public boolean isLoaded() {
		return (asset!=null) && asset.isLoaded();
	}
	
	
	/**
	 * Width and height are read from the wrapped asset, not from the numbers passed to the
	 * constructor.
	 */
	public int getWidth() {
		return asset.getWidth();
	}
	public int getHeight() {
		return asset.getHeight();
	}
	
	/**
	 * Button states used to build pack entry names; ACTIVATED keeps the base name.
	 */
	public static enum UiAssetType {
		HIGHLIGHTED, DEACTIVATED, ACTIVATED;
		/**
		 * Appends "-h" for HIGHLIGHTED and "-d" for DEACTIVATED. For example, "e-sell" with
		 * DEACTIVATED gives "e-sell-d", the entry used for EDIT_SELL_BUTTON_D. Java strings are
		 * immutable, so the caller's string is left unchanged.
		 */
		public String getFileName (String fileName) {
			switch (this){
				case HIGHLIGHTED: fileName += "-h"; break;
				case DEACTIVATED: fileName += "-d"; break;
				default:break;
			}
			return fileName;
		}
	}
	
	/**
	 * Looks up a handle by the exact, case-sensitive name of one of the static fields, for example
	 * "BUTTON_MID". It returns that field's current value, which is null before the init methods
	 * have assigned it.
	 */
	public static UiAsset getAssetByName (String assetName) {
		UiAsset asset = null;
		
		try {
			// get(null) reads a static field. A misspelt name, an instance field such as asset, or
			// a field of another type such as ninePatchImage ends in an exception here.
			asset =  (UiAsset) UiAsset.class.getDeclaredField(assetName).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return asset; 
	}
}
