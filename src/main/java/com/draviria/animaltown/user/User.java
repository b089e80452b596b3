/*
 * Holds the player's session state in static fields: resource counts, collectables, the current
 * and next level per resource, expansion counts, daily bonus and news, social profiles and a
 * counter for new asset and helper ids. The initialize and update methods fill these fields from
 * userDataWrapper once server data has loaded; when ServerConfig.UPDATE_MARKET is false,
 * initialize() seeds starting values instead. Resource changes go through updateResourceCount,
 * which checks the new counts, notifies quest tasks and calls checkLevelUp, which may call levelUp
 * and afterLevelUp to grant rewards and report to the server through ServerApi. Collectable gains
 * are capped at each collectable's maxCount and are either applied at once or held in
 * userEarnCollectableCount, which is mirrored to preferences under PREFERENCES_KEY. getUserId
 * reads the id from preferences, or in market mode asks the server for a new one.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTaskType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.UserData;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.util.PositionModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameServer;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;
import com.draviria.events.UserDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.UserPreference;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Preference key for pending earned collectables, stored as "id:count" pairs joined by commas.
     * updateCollectablesPreferences writes it and clearCollectablsPreferences reads it back.
     */
    public static final String PREFERENCES_KEY = "earn_collectables";

    /**
     * Absolute asset and helper ids include an offset of userId times this value, which
     * getRelativeId removes. Example: user id "42" and absolute id 42000007 give 42000007 - 42 *
     * 1000000 = 7.
     */
    private static final int INCREMENT_ID_MULTIPLIER = 1000000;

    /**
     * Signals a resource or collectable count going below zero. updateResourceCount and
     * addCollectableCount catch their own instance and only log it, while the
     * reduceCollectableCount methods let it reach the caller.
     */
    public static class NegativeCountException extends Exception {
        public NegativeCountException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown by initializeUserHelpers when a helper id from the server resolves to no Helper.
     */
    public static class InvalidDataException extends Exception {
        public InvalidDataException(String msg) {
            super(msg);
        }
    }

    /**
     * Position models for the second border, the final border and the base tiles, built in
     * initialize() from the Config image counts and index and percentage lists.
     */
    public static PositionModel secondBorderActorPositionModel;
    public static PositionModel finalBorderActorPositionModel;
    public static PositionModel baseTilesPositionModel;

    /**
     * Backs every preference accessor in this class as well as getMaxUserAssetId and getUserId, so
     * it must be assigned before any of them is called.
     */
    public static UserPreference userPreferences;

    private static String userTownName = "PLAYER'S TOWN";

    /**
     * Server snapshot of the user's data, null until loaded. Most initialize and update methods
     * read its fields directly, so they must run after it is set; only getUserShard checks it for
     * null.
     */
    public static UserDataWrapper userDataWrapper = null;

    /**
     * Rebuilt by initializeSocial with one profile per network name; a later profile for the same
     * network replaces an earlier one.
     */
    public static Map<SocialNetworkName, SocialUser> socialProfiles = new HashMap<SocialNetworkName, SocialUser>();

    /**
     * Collectable id to count, kept sorted by id. The reduce methods remove an entry whose count
     * reaches zero, so containsCollectable then reports false for it.
     */
    private static Map<String, Integer> collectables = new TreeMap<String, Integer>();

    /**
     * Resource to its current Level. getLevel falls back to 1 for a missing resource, and
     * checkLevelUp does nothing for a resource that has no entry here.
     */
    public static Map<DbResource.Resource, Level> currentLevelMap = new HashMap<DbResource.Resource, Level>();

    /**
     * Keyed by Config.SILVER_EXPANSION_COUNT and Config.GOLD_EXPANSION_COUNT. Both keys must be
     * present before getExpansionCount or incrementExpCount is called, because both unbox the
     * stored Integer.
     */
    public static Map<String, Integer> userExpCount =  new HashMap<String, Integer>();

    /**
     * The daily bonus is created by initializeUserDailyBonus or replaced by updateUserBonusData;
     * checkAndShowBonus needs it to be non-null.
     */
    public static UserDailyBonus userDailyBonus = null;
    public static UserDailyNews userDailyNews = null;

    /**
     * Resource to the level above the current one. A null value means there is no further level,
     * and checkLevelUp then only refreshes the HUD.
     */
    public static Map<DbResource.Resource, Level> nextLevelMap = new HashMap<DbResource.Resource,



            Level>();

    /**
     * Collectables earned through updateCollectableCount with updateUi false: they are counted
     * here but not yet added to collectables. The map is mirrored to preferences, and
     * addCollectableCount subtracts from it when the items are added.
     */
    public static Map<String, Integer> userEarnCollectableCount = new HashMap<String, Integer>();


    /**
     * otherGames and terms are only returned by their getters; nothing in this class assigns them.
     */
    private static List<UserOtherKiwiGame> otherGames = null;
    private static String terms = null;
    /**
     * Loaded lazily from the Config.QUESTS_SEEN preference by getSeenQuests and written back by
     * updateSeenQuestPreference.
     */
    private static Set<String> seenQuests = new HashSet<String>();

    /**
     * Count per resource. initializeResource and updateResourceCount never store a negative value
     * here. getResourceCount unboxes the entry, so a resource must be initialized before it is
     * read or updated.
     */
    private static Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();


    public static int houseCount = 0;

    /**
     * Holds otherLocationUserAnimalHelpers, the helpers that initializeUserHelpers does not place
     * in the current location.
     */
    public static UserData userData = new UserData();

    public static String diffData;

    /**
     * Device elapsed time captured in initialize(); getSessionStartEpochTimeOnServer returns it
     * when not in market mode.
     */
    private static long elapsedTimeAtSessionStart;

    /**
     * Copied from userDataWrapper by initializeServerEpochTime and used as the session start in
     * market mode.
     */
    private static long serverEpochTimeAtSessionStart;
    /**
     * Last asset or helper id handed out. getNextUserAssetOrHelperId increments it, and
     * resetNextUserAssetOrHelperId sets it to the larger of the server and local maxima.
     */
    private static long nextUserAssetOrHelperId;

    /**
     * Must hold a numeric string once set, because getRelativeId parses it with Long.parseLong.
     */
    private static String userId;


    /**
     * Must run after userPreferences is set, since the offline branch reaches preference-backed
     * code only through initializeLevels and the level lookup. The daily news is built first for
     * all modes.
     */
    public static void initialize() {
        secondBorderActorPositionModel = new PositionModel(Config.SECOND_BORDER_IMAGE_COUNT);
        finalBorderActorPositionModel = new PositionModel(Config.BEACH_BORDER_IMAGE_COUNT);
        baseTilesPositionModel = new PositionModel(Arrays.asList(Config.BASETILE_INDEX_LIST),
                Arrays.asList(Config.BASETILE_INDEX_PERCENTAGE_LIST));
        elapsedTimeAtSessionStart = KiwiGame.deviceApp.getElapsedTime();
        initializeUserDailyNews();

        // Outside market mode there is no server snapshot, so resources, the daily bonus and the
        // XP level get fixed starting values. Both bonus timestamps are set 90000 before the
        // current server time, and the daily news is built a second time, replacing the instance
        // created above.
        if (!ServerConfig.UPDATE_MARKET) {
            initializeResource(DbResource.Resource.XP, 0);
            initializeResource(DbResource.Resource.SILVER, 2500);
            initializeResource(DbResource.Resource.GOLD, 5);
            initializeResource(DbResource.Resource.CRYSTAL, 100);
            initializeResource(DbResource.Resource.BINOCULARS, 10);
            initializeCollectables(1, 1, 1, 1);
            initializeUserDailyBonus(Utility.getCurrentEpochTimeOnServer() - 90000, Utility.getCurrentEpochTimeOnServer() - 90000, 2);
            initializeUserDailyNews();
            initializeLevels();
        }
    }

    /**
     * The result is cast to int, so it is only meaningful for ids inside this user's offset range.
     * userId must already be set.
     */
    public static int getRelativeId(long absoluteId) {
        return (int) (absoluteId - Long.parseLong(userId) * INCREMENT_ID_MULTIPLIER);
    }

    /**
     * Shifts the relative id by AnimalTownNotificationManager.GAME_PLAY_MULTIPLIER. Example:
     * relative id 7 gives GAME_PLAY_MULTIPLIER + 7.
     */
    public static int getGamePlayNotificationId(
            long absoluteId) {
        return AnimalTownNotificationManager.GAME_PLAY_MULTIPLIER + getRelativeId(absoluteId);
    }

    /**
     * Increments first and then saves the new maximum to preferences, so
     * resetNextUserAssetOrHelperId can recover it after a restart and the same id is not handed
     * out twice. Example: counter 500 returns 501 and stores "501". The method is synchronized so
     * concurrent callers get distinct ids.
     */
    public static synchronized long getNextUserAssetOrHelperId() {
        long maxUserAssetId = ++nextUserAssetOrHelperId;
        setMaxUserAssetId(maxUserAssetId);
        return maxUserAssetId;
    }

    /**
     * Returns the last id handed out without incrementing it.
     */
    public static long getNextUserAssetIdForSaving() {
        return nextUserAssetOrHelperId;
    }


    /**
     * Takes the larger of the server maximum and the locally saved maximum. Example: server 480
     * and local 501 give 501, so the next id is 502. Needs both userDataWrapper and
     * userPreferences.
     */
    public static synchronized void resetNextUserAssetOrHelperId() {
        nextUserAssetOrHelperId = userDataWrapper.maxUserAssetIdOnServer;
        long maxUserAssetOrHelperIdAtClient = getMaxUserAssetId();
        if (nextUserAssetOrHelperId < maxUserAssetOrHelperIdAtClient ) {
            nextUserAssetOrHelperId = maxUserAssetOrHelperIdAtClient ;
        }
    }


    /**
     * Returns 0 when the preference is absent; a stored value must parse as a long.
     */
    public static long getMaxUserAssetId() {
        String maxUserAssetId = userPreferences.getString(Config.MAX_USER_ASSET_ID);
        return (maxUserAssetId != null) ? Long.parseLong(maxUserAssetId) : 0;
    }

    /**
     * Stored as a decimal string, which getMaxUserAssetId parses back.
     */
    public static void setMaxUserAssetId(Long maxUserAssetId) {
        userPreferences.put(Config.MAX_USER_ASSET_ID, maxUserAssetId.toString());
    }


    /**
     * Must run after userDataWrapper is loaded.
     */
    public static void initializeServerEpochTime() {
        serverEpochTimeAtSessionStart = userDataWrapper.serverEpochTimeAtSessionStart;
    }

    /**
     * Reuses an existing instance and overwrites only the three given fields.
     */
    public static void initializeUserDailyBonus(long lastAppPlayedTime, long lastBonusShowTime, int miniGameOdds  ) {
        if (userDailyBonus == null) {
            userDailyBonus = new UserDailyBonus();
        }
        userDailyBonus.setLastAppPlayedTime(lastAppPlayedTime);
        userDailyBonus.setLastBonusShowedTime(lastBonusShowTime);
        userDailyBonus.setMiniGameOdds(miniGameOdds);
    }

    /**
     * Builds a new UserDailyNews from every daily news item on each call, replacing the previous
     * instance.
     */
    public static void initializeUserDailyNews () {
        List<DailyNewsItem> itemList = AssetHelper.getAllDailyNewsItems();
        userDailyNews = new UserDailyNews(itemList);
    }

    /**
     * Sets XP to level 1 and fills both currentLevelMap and nextLevelMap through setLevel.
     */
    public static void initializeLevels() {
        setLevel(DbResource.Resource.XP, 1);
    }

    /**
     * userLevels is comma-separated and the XP level is read from index 1. Example: "1,12" gives
     * current level 12 and next level 13. This is the same format that afterLevelUp sends with
     * LEVEL_UPDATE.
     */
    public static void initializeUserLevels() {
        String levels[] = userDataWrapper.userLevels.split(",");
        Level xpLevel = AssetHelper.getLevelObject(Integer.parseInt(levels[1]), DbResource.Resource.XP, true);
        currentLevelMap.put(DbResource.Resource.XP, xpLevel);
        Level nextLevel = AssetHelper.getLevelObject(xpLevel.level + 1, DbResource.Resource.XP, true);
        nextLevelMap.put(DbResource.Resource.XP, nextLevel);
    }

    /**
     * userExpansionCount holds the silver count and then the gold count. Example: "3,1" stores 3
     * and 1. When it is null, userExpCount stays as it was.
     */
    public static void initializeUserExpCount() {
        if (userDataWrapper.userExpansionCount == null) {
            return;
        }
        String exps[] = userDataWrapper.userExpansionCount.split(",");
        userExpCount.put(Config.SILVER_EXPANSION_COUNT, Integer.valueOf(exps[0]));
        userExpCount.put(Config.GOLD_EXPANSION_COUNT, Integer.valueOf(exps[1]));
    }

    /**
     * Unboxes the stored value, so keystring must already be in userExpCount.
     */
    public static int getExpansionCount(String keystring){
        return userExpCount.get(keystring);
    }

    /**
     * Same precondition: the key must already exist in userExpCount.
     */
    public static void incrementExpCount(String keyString) {
        userExpCount.put(keyString, userExpCount.get(keyString) + 1);
    }

    /**
     * Replaces the local bonus with the one from the server snapshot, then builds its daily bonus
     * items.
     */
    public static void updateUserBonusData() {
        userDailyBonus = userDataWrapper.userDailyBonus;
        userDailyBonus.initializeDailyBonusItems();
    }


    public static void initializeUserHelpers(UserAnimalHelper[] userAnimalHelper) throws User.InvalidDataException {

        //Clearing the helpers in other location from user data, these maybe old data
        if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            userData.otherLocationUserAnimalHelpers.clear();
        }

        // Each helper from the server is either placed on a tile in the current location or kept
        // in userData for another location.
        for(UserAnimalHelper uhelper: userAnimalHelper) {
            Helper helper = AssetHelper.getHelper(uhelper.helperId);

            if (Config.CURRENT_LOCATION.isSupported(helper))  {
                if (helper == null) throw new User.InvalidDataException("Unable to initialize the exception");
                // Tries again up to once per existing HelperActor. The first drawn tile that is
                // not yet in TileActor.helpersTiles is recorded there and used; otherwise a new
                // random free tile is drawn. When no helper actors exist yet, the first tile is
                // used without being recorded.
                TileActor tile = TileActor.getRandomFreeTile();
                Set<HelperActor> helperSet = Helper.getAllHelpers();
                for ( HelperActor actor : helperSet )  {
                    if (!TileActor.helpersTiles.contains(tile)) {
                        TileActor.helpersTiles.add(tile);
                        break;
                    } else {
                        tile = TileActor.getRandomFreeTile();
                    }
                }
                // helper.initialize may return null, so the server record is attached only to a
                // created actor.
                HelperActor helperActor = helper.initialize(tile, true);
                if (helperActor != null) {
                    helperActor.setUserAnimalHelper(uhelper);
                }
            }  else  {
                userData.otherLocationUserAnimalHelpers.add(uhelper);
            }
        }

        // Refreshes the HUD counts after all helpers have been handled.
        KiwiGame.uiStage.updateResources();
    }


    /**
     * Restores asset activities after loading. Assets that cannot transition only restart their
     * continuous animations. For the others, the activity is either completed at once if its
     * duration has passed or restarted with a helper and a timer for the time already spent.
     */
    public static void initializeAssetStateTransition() {
        Collection<UserAsset> userAssets = UserAssetRenderer.userAssetIdMap.values();
        for (UserAsset uasset : userAssets) {
            PlaceableActor actor = uasset.getAssociatedActor();
            if(actor != null) {
                if(!uasset.canTransition()) {
                    if(actor instanceof AnimationActor) {
                        ((AnimationActor)actor).initializeContinuousAnimations();
                    }
                    continue;
                }

                actor.initializeStateTransitions();
                // With user expansion enabled, border actors only get their transitions
                // initialized and skip the activity resume below.
                if (Config.USE_USER_EXPANSION && actor instanceof BorderActor) {
                    continue;
                }
                // Assets left in the upgrade state get their activity restarted with a helper
                try {
                    if (actor.userAsset.getState().getActivity().id.equals(Activity.UPGRADE)) {
                        // When the upgrade state began after the recorded activity,
                        // activityStartTime is moved forward to the state start so the duration
                        // check below counts from the upgrade. A missing free helper is ignored.
                        if (uasset.stateStartTime > uasset.activityStartTime) {
                            uasset.activityStartTime =  uasset.stateStartTime ;
                            try {
                                Helper.actWithNearestFreeHelper(actor, true);
                            } catch (Helper.HelperUnavailableException hue) {

                            }
                        }
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                // Resumes only activities that started at or after the current state. Example:
                // activityStartTime 1000 and current time 1300 give timeDiff 300. With a duration
                // of 200 the transition completes now; with 500 it restarts.
                if (uasset.stateStartTime <= uasset.activityStartTime) {
                    long timeDiff = Utility.getCurrentEpochTimeOnServer() - uasset.activityStartTime;
                    if (timeDiff >= uasset.getActivityDuration()) {
                        actor.isTransitioning = true;
                        actor.completeStateTransitionAtGameStart();
                    } else {
                        // Auto activities get no restarted transition and no helper here; they
                        // only have their timer updated.
                        if (!uasset.getNextActivity().isAuto()) {
                            actor.startStateTransitionAtGameStart();
                            try {
                                Helper.actWithNearestFreeHelper(actor, true);
                            } catch (Helper.HelperUnavailableException hue) {
                            }
                        }
                        if (actor.activityStatus != null) {
                            // The cast applies to timeDiff before the multiply, so the timer
                            // receives timeDiff times 1000.
                            actor.activityStatus.updateTimer((int) timeDiff*1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a UserDetail from the stored referrer values and logs a share event with the XP
     * level, device make and model, the achievement and the stored creation time, which is empty
     * when unknown.
     */
    public static void logFaceBookShareEvent(String achievement, String achievementDetail){
        String creationTime = User.getPreference("kiwi_creation_time_007", "");

        UserDetail userdetail = new UserDetail();
        userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userdetail.utmSource = User.getReferrerPreference("utm_source");
        userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userdetail.utmMedium = User.getReferrerPreference("utm_medium");
        userdetail.utmContent = User.getReferrerPreference("utm_content");
        userdetail.country = User.getReferrerPreference("country");
        EventManager.logFacebookShareEvent(getLevel(DbResource.Resource.XP), "FACEBOOK", userdetail, userPreferences.getDeviceManufacturer(), userPreferences.getDeviceModel(), achievement, achievementDetail, creationTime );
    }

    public static void setPreference(String key, String value) {

        userPreferences.put(key, value);
    }

    public static void setPreference(String key, int value) {
        // Stored as a decimal string, so it must be read with getPreference and parsed.
        setPreference(key, "" + value);
    }

    public static void setPreference(String key, Boolean value) {
        // Stored as a real boolean, to be read with getBooleanPreference.
        userPreferences.put(key, value.booleanValue());
    }

    public static String getPreference(String key) {
        return userPreferences.getString(key);
    }

    public static String getPreference(String key, String defValue) {
        return userPreferences.getString(key, defValue);
    }

    public static Boolean getBooleanPreference(String key) {
        return userPreferences.getBoolean(key);
    }

    public static Boolean getBooleanPreference(String key, boolean defValue) {
        return userPreferences.getBoolean(key, defValue );
    }

    public static String getReferrerPreference(String key) {
        // Reads the referrer details from userPreferences rather than the ordinary preference
        // keys.
        return userPreferences.getReferrerDetails(key);
    }

    //---------------------------------------------Resources below---------------------------------------

    public static void initializeResource(DbResource.Resource resource, int value) {
        // Negative input is clamped. Example: -5 is stored as 0.
        if (value < 0) {
            value = 0 ;
        }
        resources.put(resource, value);
    }

    private static void initializeCollectables(int i, int j, int k, int l) {

    }


    // initializeCollectable pushes server collectables to our collectables map
    public static void initializeCollectable(String collectable, int value) {
        // Overwrites the count as given, without applying maxCount and without notifying quests.
        collectables.put(collectable, value);
    }


    /**
     * Copies the server's resources and collectables into the local maps, then makes sure the
     * inventory collectable exists.
     */
    public static void updateUserStats() {
        System.out.println(Thread.currentThread().getName() + " User.userDataWrapper is accesed here");
        // The catch wraps the whole loop, so after an IllegalArgumentException no later entry of
        // userResources is read. The collectables below are still loaded.
        try {
            for (UserResource res : userDataWrapper.userResources) {
                initializeResource(res.getResource(), res.quantity);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        for (UserCollectable ucollectable : userDataWrapper.userCollectables) {
            initializeCollectable(ucollectable.collectableId, ucollectable.count);
        }
        checkAndAddInventory();
    }

    /**
     * Runs after the collectables have loaded, so an inventorycollectable that the server already
     * has is not overwritten.
     */
    private static void checkAndAddInventory() {
        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey());
        // Only when the INITIAL_FREE_INVENTORY_SLOT parameter exists and the user has no
        // inventorycollectable entry: the server receives a delta of 0 with param.value as the new
        // count, and the same count is stored locally.
        if(param != null && !User.containsCollectable("inventorycollectable")) {
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 0,
                    Integer.valueOf(param.value), null, true, JamPopup.JamPopupSource.INVENTORY_COLLECTABLE, null, "inventory", null, -1);
            collectables.put("inventorycollectable", Integer.valueOf(param.value));
        }
    }

    /**
     * Clears socialProfiles first so profiles from an earlier load are not kept, then sets up
     * neighbors, pending neighbor requests in both directions and pending gifts from the snapshot.
     */
    public static void initializeSocial() {
        socialProfiles.clear();
        if(userDataWrapper.userSocialProfiles != null) {
            for(SocialUser userSocialProfile : userDataWrapper.userSocialProfiles) {
                socialProfiles.put(SocialNetworkName.get(userSocialProfile.networkSource), userSocialProfile);
            }
        }
        SocialNeighbor.init(userDataWrapper.userNeighbors);
        PendingSocialNeighbor.init(userDataWrapper.pendingUserNeighbors);
        PendingSocialNeighbor.initRequestsSent(userDataWrapper.pendingUserRequests);
        PendingSocialGift.init(userDataWrapper.pendingSocialGifts);
    }

    // used to retrieve the user town name
    public static String getUserTownName() {

        // Returns the fixed default name, because nothing in this class assigns userTownName.
        return userTownName;
    }


    // used to get the current level for a given resource
    public static int getLevel(DbResource.Resource resource) {
        Level level = currentLevelMap.get(resource);
        return (level != null) ? level.level : 1;
    }

    /**
     * Reads the limit from the XP level's maxHouseCount, or 1 when no XP level is loaded.
     */
    public static int getCurrentCropFieldCount() {
        Level level = currentLevelMap.get(DbResource.Resource.XP);
        return (level != null) ? level.maxHouseCount : 1;
    }

    /**
     * Example: maxHouseCount 4 with 4 crop assets gives true; with 3 crop assets it gives false. A
     * null or empty crop list counts as 0.
     */
    public static boolean isCropLimitReached() {
        int maxAllowableCrops = getCurrentCropFieldCount();

        List<UserAsset> uassets = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.CROPS));

        int currentCropsCount = 0;
        if(uassets != null && uassets.size() != 0) {
            currentCropsCount = uassets.size();
        }

        return (currentCropsCount >= maxAllowableCrops);
    }

    public static int getCurrentMaxHouseCount() {
        // Always 1.
        return 1;
    }

    /**
     * The looked-up level must be non-null because its level number is read for the next lookup.
     */
    private static void setLevel(DbResource.Resource resource, int level) {
        Level newLevel = AssetHelper.getLevelObject(level, resource);
        currentLevelMap.put(resource, newLevel);
        Level nextLevel = AssetHelper.getLevelObject(newLevel.level + 1, resource);
        nextLevelMap.put(resource, nextLevel);
    }

    /**
     * Needs an existing current level for the resource. The maps are updated before the HUD
     * refresh and afterLevelUp so both see the new level. The quest task receives the number of
     * levels gained: going from 5 to 7 passes 2.
     */
    public static void levelUp(DbResource.Resource resource, Level newLevel, Level nextLevel) {
        Level prevLevel = currentLevelMap.get(resource);
        int prevLevelId = prevLevel.level;

        currentLevelMap.put(resource, newLevel);
        nextLevelMap.put(resource, nextLevel);

        if(resource.equals(DbResource.Resource.XP)) {
            if(KiwiGame.uiStage.activeModeHud != null) {
                KiwiGame.uiStage.activeModeHud.namePlate.reInitializeXPProgressBar();
            }
        }

        LevelUpTask.notifyAction(resource, newLevel.level - prevLevel.level);

        afterLevelUp(resource, prevLevelId);

        LaunchXpromoPopUp.processXPromoCampaign(newLevel);
    }

    /**
     * Adds up the rewards of every level passed, queues the level-up popup for XP, reports the new
     * level to the server, credits the rewards locally and then checks for a bundle sale.
     */
    private static void afterLevelUp(final DbResource.Resource resource, int prevLevel) {
        String level_type = "";

        Level newLevel = currentLevelMap.get(resource);
        if(resource == DbResource.Resource.XP) {
            // The level is forwarded to an external integration on every XP level-up, but to the
            // analytics tracker only for levels in AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.
            KiwiGame.tapjoyInstance.notifyOnLevelChange(currentLevelMap.get(resource).level);

            if (KiwiGame.analyticsTracker != null && AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(newLevel.level)) {
                int level = newLevel.level;
                KiwiGame.analyticsTracker.trackLevelUpgrade(level);
            }
        }


        Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
		Map<String, Integer> levelSpecialRewards = new HashMap<String, Integer>();
        if (newLevel != null) {
            // Visits each level passed. Example: prevLevel 5 and new level 7 read levels 6 and 7,
            // so silver rewards of 100 and 150 add up to 250.
            for (int i = 1; i <= newLevel.level - prevLevel; i++) {
                Level tempLevel = AssetHelper.getLevelObject(prevLevel + i, resource);
                for (LevelReward levelReward : tempLevel.getRewards()) {
                    if (levelReward.quantity > 0) {
                        // Rewards for the same resource are summed across levels.
                        Integer earlierQuantity = levelUpRewards.get(levelReward.getResource());
                        levelUpRewards.put(levelReward.getResource(), levelReward.quantity + (earlierQuantity != null ? earlierQuantity : 0));
                    }
                }

				for (LevelSpecialReward specialReward : tempLevel.getSpecialRewards()) {
					// Only collectable special rewards with a positive quantity count. They are
					// keyed as "collectable#id", so the same item earned at several levels is
					// summed.
					if (specialReward.itemType.equals("collectable") && specialReward.quantity > 0) {
                        int count = specialReward.quantity;
                        String compositeSpecialRewardKey = specialReward.itemType + "#" + specialReward.itemId;
                        if (levelSpecialRewards.get(compositeSpecialRewardKey) != null) {
                            count += levelSpecialRewards.get(compositeSpecialRewardKey);
                        }
                        levelSpecialRewards.put(compositeSpecialRewardKey, count);
					}
				}
            }

            switch (resource) {
                case XP:
                    // The level is stored as a string preference, and the popup gets the rewards
                    // and the assets unlocked at the new level.
                    setPreference("level", ""+newLevel.level);
                    List<Asset> unlockedAssets = AssetHelper.getUnlockedAssets(newLevel.level);
                    PopupGroup.addPopUp(new XpPopUp(levelUpRewards, levelSpecialRewards, unlockedAssets, newLevel));
                    level_type = "XP";
                    break;
                default:
                    break;
            }

            // Always in the "1,<xp level>" format that initializeUserLevels parses. For a resource
            // other than XP it is still sent, with an empty level_type.
            String levelString = "1,"+ currentLevelMap.get(DbResource.Resource.XP).level;


            ServerApi.takeAction(ServerAction.LEVEL_UPDATE, levelString, levelUpRewards, level_type, true);

            // Credits the summed rewards through updateResourceCount. A positive XP reward can
            // call checkLevelUp again and cause a further level-up.
            updateResourceCount(levelUpRewards);

            for(String compositeKey : levelSpecialRewards.keySet()) {
                // The split limit of 2 keeps any later '#' as part of the item id.
                String[] itemTypeId = compositeKey.split("#", 2);
                String specialRewardItem = itemTypeId[1];
                if (itemTypeId[0].equals("collectable")) {
                    // The count is read before the reward is added, so the server receives the old
                    // count plus the reward as the new total.
                    int availableCollectable = getCollectableCount(specialRewardItem);
                    int rewardedQuantity = levelSpecialRewards.get(compositeKey);
                    if(rewardedQuantity > 0) {
                        addCollectableCount(Collectable.findById(specialRewardItem), rewardedQuantity);
                        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, specialRewardItem, rewardedQuantity, availableCollectable + rewardedQuantity, null, true, null, null, null, null, -1);
                    }
                }
            }

            if(resource.equals(DbResource.Resource.XP)) {
                // Starts pending downloads in batches of Config.DOWNLOAD_BATCH_SIZE after an XP
                // level-up.
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            }
        }
        // The sale check runs on a separate thread so it does not block the caller, and it also
        // runs when newLevel is null.
        new Thread() {
            public void run() {
                BundleSalePopup.check(true);
            }
        }.start();

    }

    // Asks the server to credit the cross promo reward to the source game.
    public static void addResourcesForXPromoSourceGame() {
        Log.d(CrossPromoGame.class.getSimpleName(),"Adding the resources  for source game");
        String email = User.userPreferences.getPrimaryEmail();
        String deviceId = User.userPreferences.getDeviceId() ;
        // Sends the stored primary email and device id with the ADVANCE_LEVELS_TO_3 promo action
        // name.
        ServerApi.takeAction(ServerAction.XPROMO_CREDIT_SOURCE, email, deviceId, 0, CrossPromoGame.PromoAction.ADVANCE_LEVELS_TO_3.name(), "");
    }


    //---------------------------------------------Resources below---------------------------------------

    public static Map<DbResource.Resource, Integer> getResources() {

        // Returns the live map, so changes a caller makes to it change the user's resources.
        return resources;
    }

    public static int getResourceCount(DbResource.Resource resource) {
        // Unboxes the entry, so the resource must have been initialized.
        return resources.get(resource);
    }

    /**
     * A new empty map for callers to fill with signed deltas before passing it to
     * updateResourceCount.
     */
    public static Map<DbResource.Resource, Integer> getNewResourceDifferenceMap() {
        return new HashMap<DbResource.Resource, Integer>();
    }

    /**
     * Merges M2 into M1 in place and returns M1. Example: M1 {SILVER:100} and M2 {SILVER:50,
     * GOLD:2} give {SILVER:150, GOLD:2}. A missing or zero entry in M1 takes M2's value.
     */
    public static Map<DbResource.Resource, Integer> combineResourceDifferenceMaps(Map<DbResource.Resource, Integer> M1, Map<DbResource.Resource, Integer> M2) {
        for (DbResource.Resource resource : M2.keySet()) {
            Integer countInM1 = M1.get(resource);
            if (countInM1 == null || countInM1 == 0) {
                M1.put(resource, M2.get(resource));
            } else {
                M1.put(resource, M2.get(resource) + countInM1);
            }
        }
        return M1;
    }

    /**
     * Wraps a single signed delta in a map so it follows the same checks, notifications and level
     * checks as the map form.
     */
    public static void updateResourceCount(DbResource.Resource resource, int value) {
        Map<DbResource.Resource, Integer> resourceDifference = getNewResourceDifferenceMap();
        resourceDifference.put(resource, value);
        updateResourceCount(resourceDifference);
    }

    /**
     * Applies each delta in the map's iteration order. At the first one that would make a count
     * negative, it logs and returns without any quest notification, level check or HUD refresh;
     * deltas already applied before it stay applied.
     */
    public static void updateResourceCount(Map<DbResource.Resource, Integer> resourcesDifference) {
        for (DbResource.Resource resource : resourcesDifference.keySet()) {
            int newResourceCount = getResourceCount(resource) + resourcesDifference.get(resource);
            try {
                if (newResourceCount < 0) {
                    throw new NegativeCountException(resource + " cannot be less than 0");
                } else {
                    resources.put(resource, newResourceCount);
                }
            } catch (NegativeCountException nce) {
                nce.printStackTrace();
                Gdx.app.error(User.class.getName(), nce.getMessage());
                return;
            }
        }

        // A negative delta is reported as SPEND with its absolute value, and a zero or positive
        // one as EARN. POSSESS receives the signed delta. Example: -200 silver reports SPEND 200
        // and POSSESS -200.
        for (DbResource.Resource resource : resourcesDifference.keySet()) {
            if (resourcesDifference.get(resource) < 0) {
                QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.SPEND, -resourcesDifference.get(resource));
            } else {
                QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.EARN, resourcesDifference.get(resource));
            }
            QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.POSSESS, resourcesDifference.get(resource));
        }

        // Only gains can raise a level, so checkLevelUp runs only for positive deltas.
        for (DbResource.Resource resource : resourcesDifference.keySet()) {
            if (resourcesDifference.get(resource) > 0) {
                checkLevelUp(resource);
            }
        }

        KiwiGame.uiStage.updateResources();
    }

    // moves up successive levels as long as the resource count reaches the next level's minimum
    public static void checkLevelUp(DbResource.Resource resource) {
        int newResourceCount = getResourceCount(resource);
        if (currentLevelMap.containsKey(resource)) {
            int levelIncrementIndex = 0;
            Level newLevel = null;
            Level nextLevel = nextLevelMap.get(resource);
            if (nextLevel != null) {
                // Moves up at most Config.MAX_LEVEL_INCREMENT levels per call. Example: XP 1200
                // with next levels needing 1000, 1100 and 1300 stops on the 1100 level, and the
                // 1300 level becomes the next level. When getNextLevel returns null, levelUp
                // receives null and nextLevelMap later leads to the else branch.
                while (nextLevel != null && newResourceCount >= nextLevel.minQuantity && levelIncrementIndex < Config.MAX_LEVEL_INCREMENT) {
                    newLevel = nextLevel;
                    nextLevel = nextLevel.getNextLevel();
                    if(nextLevel == null) {
                        break;
                    }
                    levelIncrementIndex++;
                }
                if (newLevel != null) {
                    levelUp(resource, newLevel, nextLevel);
                }
            }
            else {
                // At the last level only the HUD is refreshed.
                KiwiGame.uiStage.updateResources();
            }
        }
    }


    /**
     * Returns 0 for a collectable that has no entry.
     */
    public static int getCollectableCount(String collectable) {
        Integer count = collectables.get(collectable);
        return (count == null) ? 0 : count.intValue();
    }

    public static boolean containsCollectable(String id) {

        return collectables.containsKey(id);
    }

    /**
     * Caps the gain at collectable.maxCount. Example: with 8 held, a max of 10 and 5 added, the
     * excess is 3, so 2 are allowed and the count becomes 10. A negative value, or a collectable
     * already at its max, returns -1 and changes nothing.
     */
    public static int addCollectableCount(Collectable collectable, int value) {
        int allowedCollectables = -1;
        if (value < 0) {
            try {
                throw new NegativeCountException(collectable.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return allowedCollectables;
            }
        }
        int excessCollectables = getCollectableCount(collectable.id) + value - collectable.maxCount;
        allowedCollectables = (excessCollectables <= 0) ? value : value - excessCollectables;

        if(allowedCollectables > 0) {
            int newCount = getCollectableCount(collectable.id) + allowedCollectables;

            collectables.put(collectable.id, newCount);
            // The gain pays off pending earned items first. Example: 5 pending and 2 allowed leave
            // 3 pending; 2 pending and 2 allowed remove the entry. The preference is rewritten to
            // match.
            if (userEarnCollectableCount.get(collectable.id) != null) {
                int quantity = userEarnCollectableCount.get(collectable.id);
                if (quantity > allowedCollectables) {
                    userEarnCollectableCount.put(collectable.id, quantity - allowedCollectables);
                }
                else {
                    userEarnCollectableCount.remove(collectable.id);
                }
                updateCollectablesPreferences();
            }
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.EARN, allowedCollectables);
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.POSSESS, allowedCollectables);

            KiwiGame.uiStage.updateResources();
        } else {
            allowedCollectables = -1;
        }
        return allowedCollectables;
    }

    /**
     * Uses the same cap and return values as addCollectableCount. With updateUi true the gain is
     * added to collectables and reported to quests; with false it is only added to
     * userEarnCollectableCount and saved, and the local count stays the same. The server is sent
     * the capped gain and the current count plus that gain in both cases.
     */
    public static int updateCollectableCount(Collectable collectable, int value, Map<DbResource.Resource, Integer> resourceDifference, JamPopup.JamPopupSource source, String asset_id, String asset_category_id, String asset_activity_name, int asset_level, boolean updateUi) {
        int allowedCollectables = -1;
        if (value < 0) {
            try {
                throw new NegativeCountException(collectable.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return allowedCollectables;
            }
        }
        int excessCollectables = getCollectableCount(collectable.id) + value - collectable.maxCount;
        allowedCollectables = (excessCollectables <= 0) ? value : value - excessCollectables;

        if(allowedCollectables > 0) {
            int newCount = getCollectableCount(collectable.id) + allowedCollectables;
            if (updateUi) {
                collectables.put(collectable.id, newCount);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.EARN, allowedCollectables);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.POSSESS, allowedCollectables);
            }
            else {
                if (userEarnCollectableCount.get(collectable.id) != null) {
                    userEarnCollectableCount.put(collectable.id, userEarnCollectableCount.get(collectable.id) + allowedCollectables);
                }
                else {
                    userEarnCollectableCount.put(collectable.id, allowedCollectables);
                }
                updateCollectablesPreferences();
            }
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, allowedCollectables, newCount, resourceDifference, true, source, asset_id, asset_category_id, asset_activity_name, asset_level);

            KiwiGame.uiStage.updateResources();
        } else {
            allowedCollectables = -1;
        }
        return allowedCollectables;
    }

    /**
     * Writes only positive entries as "id:count" joined by commas, without a trailing comma.
     * Example: {a:2, b:0, c:1} gives "a:2,c:1" in the map's iteration order. An empty map stores
     * an empty string.
     */
    public static void updateCollectablesPreferences() {
        StringBuilder builder = new StringBuilder();
        String prefValue = "";
        if (userEarnCollectableCount.size() > 0) {
            for (Map.Entry<String, Integer> entry : userEarnCollectableCount.entrySet()) {
                if (entry.getValue() > 0) {
                    builder.append(entry.getKey() + ":" + String.valueOf(entry.getValue()) +",");
                }
            }
            if (builder.length() > 0) {
                prefValue = builder.toString().substring(0, builder.length() - 1);
            }
        }

        if (Config.DEBUG) {
            System.out.println("Updating prefernces " + PREFERENCES_KEY + " value:" + prefValue);
        }
        userPreferences.put(PREFERENCES_KEY, prefValue);
    }

    /**
     * Reads the saved pairs back into the map, reports each as an EARN quest action, then clears
     * the map and stores an empty preference. Each pair must have the form "id:number" or parseInt
     * throws.
     */
    public static void clearCollectablsPreferences() {
        String collectablePref = userPreferences.getString(PREFERENCES_KEY);
        if (collectablePref != null && collectablePref.trim().length() > 0) {
            if (Config.DEBUG) {
                System.out.println("Collectable from userPreferences:" + collectablePref);
            }
            String[] collectableArray = collectablePref.split(",");
            for( String s :collectableArray) {
                String[] strArray = s.split(":");
                int quantity = Integer.parseInt(strArray[1]);
                userEarnCollectableCount.put(strArray[0], quantity);
            }
        }
        for (Map.Entry<String, Integer> entry : userEarnCollectableCount.entrySet()) {
            Collectable collectable = AssetHelper.getCollectableById(entry.getKey());
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.EARN, entry.getValue());
        }
        userEarnCollectableCount.clear();
        updateCollectablesPreferences();
    }

    /**
     * Changes only the local count; the server and quests are not notified.
     */
    public  static void reduceCollectableCount(Collectable collectable, int value) throws NegativeCountException {
        reduceCollectableCount(collectable, value, false);
    }

    /**
     * An entry that reaches zero is removed. With notifyServerQuest, the server gets the negative
     * delta and the new count, and quests get SPEND with the value and POSSESS with its negation.
     */
    public static void reduceCollectableCount(Collectable collectable, int value, boolean notifyServerQuest) throws NegativeCountException {
        int newCount = getCollectableCount(collectable.id) - value;
        if (newCount < 0) {
            throw new NegativeCountException(collectable.id + " cannot be less than 0");
        } else {
            collectables.put(collectable.id, newCount);
            if (newCount == 0 ) {
                collectables.remove(collectable.id);
            }
            if (notifyServerQuest) {
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, 0 - value, newCount, null, true, null, null, null, null, -1);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.SPEND, value);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.POSSESS, -value);
            }
            KiwiGame.uiStage.updateResources();
        }
    }

    /**
     * Sends the server update with the asset context given, but does not notify quests.
     */
    public  static void reduceCollectableCountAndNotifyServer(Collectable collectable, int value, String asset_id,String asset_category_id, String   activity_name, int asset_level) throws NegativeCountException {
        int newCount = getCollectableCount(collectable.id) - value;
        if (newCount < 0) {
            throw new NegativeCountException(collectable.id + " cannot be less than 0");
        } else {
            collectables.put(collectable.id, newCount);
            if (newCount == 0 ) {
                collectables.remove(collectable.id);
            }
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, 0 - value, newCount, null, true, null, asset_id, asset_category_id, activity_name, asset_level);
            KiwiGame.uiStage.updateResources();
        }
    }

    /**
     * Does not change the local count; the caller must have already reduced collectables and must
     * pass the resulting newCount.
     */
    public static void reduceCollectableCountAtServer(Collectable collectable, int deductedCount, int newCount) {
        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, 0 - deductedCount, newCount, null, true, null, null, null, null, -1);

        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.SPEND, deductedCount);
        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.POSSESS, -deductedCount);

    }

    /**
     * Loads the preference only while the set is empty. A stored value of ",q1,,q2" gives {q1,
     * q2}. When nothing is found, an empty-string placeholder is added so later calls use the set
     * without reading the preference again.
     */
    public static Set<String> getSeenQuests() {

        if (seenQuests.isEmpty()) {
            final String seenQuestsString = User.getPreference(Config.QUESTS_SEEN);
            if(seenQuestsString != null) {
                String [] seenQuestArry = seenQuestsString.split(",");

                for(String squest : seenQuestArry) {
                    if (squest.trim().equals("")) continue;
                    seenQuests.add(squest);
                }
            }
            if (seenQuests.isEmpty()) {
                seenQuests.add("");
            }
        }

        return seenQuests;
    }

    /**
     * Replaces the set reference; updateSeenQuestPreference then saves the new set.
     */
    public static void setSeenQuests(Set<String> newSeenQuests) {
        seenQuests = newSeenQuests;
    }

    /**
     * Puts a comma before every entry, so {q1, q2} is saved as ",q1,q2" in set order.
     * getSeenQuests skips the empty pieces when reading it back.
     */
    public static void updateSeenQuestPreference() {
        String seenQuestPreference = "";
        for (String squest : seenQuests) {
            seenQuestPreference += "," + squest;
        }
        setPreference(Config.QUESTS_SEEN, seenQuestPreference);
    }


    /**
     * Never contacts the server or preferences; returns the cached id or the literal "DEFAULT".
     */
    public static String getUserId(boolean makeServerCall) {
        if (userId != null) {
            return userId;
        }
        else {
            return "DEFAULT";
        }
    }

    /**
     * Synchronized so that concurrent first calls do not both request a new id. It loads the id
     * from preferences and, in market mode when that is missing or blank, asks the server.
     */
    public static synchronized String getUserId() {
        if (userId != null) {
            return userId;
        }

        userId = User.getPreference("kiwi_user_id_007");
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        // With MAX_RETRY_COUNT 1 there are at most two requests, 250 ms apart. After the second
        // failure the network monitor blocks with SERVER_IMPROPER_RESPONSE and the method returns
        // whatever the preference held.
        int MAX_RETRY_COUNT = 1;
        int retryCount = 0;
        boolean tryAgain = true;
        boolean serverImproperResponse = false;
        boolean isFirstTime = getBooleanPreference("kiwi_payer_flag_007", false);

        if (ServerConfig.UPDATE_MARKET && (userId == null || userId.trim().equals(""))) {
            while (tryAgain && !serverImproperResponse) {
                String newUserIdUrl = ServerApi.newUserIdURL(userPreferences);
                Gdx.app.debug("NEW_USER_URL", newUserIdUrl);
                String output = GameServer.generateUserId(newUserIdUrl);
                Gdx.app.debug(User.class.getSimpleName(), "\n\n userId, creationTime, payerFlag, isFirstTime json returned from server:  "+ output);

                try {
                    JSONObject jsonobj = new JSONObject(output);

                    JSONArray outputArray = jsonobj.getJSONArray("parameters");
                    // Each parameter is an object with "key" and "value". Every setPreferenceValue
                    // call stores the value only when the key matches; payer_flag is stored under
                    // two preference keys.
                    for(int i = 0 ; i < outputArray.length(); i++) {
                        JSONObject jsonObject = outputArray.getJSONObject(i);
                        setPreferenceValue(jsonObject, "creation_time", "kiwi_creation_time_007");
                        setPreferenceValue(jsonObject, "payer_flag", "kiwi_payer_flag_007");

                        // payer flag and utm values from the server response are stored in the user preferences
                        setPreferenceValue(jsonObject, "payer_flag", "payer_flag");
                        setPreferenceValue(jsonObject, "utm_source", "utm_source");
                        setPreferenceValue(jsonObject, "utm_campaign", "utm_campaign");
                        setPreferenceValue(jsonObject, "utm_medium", "utm_medium");
                        setPreferenceValue(jsonObject, "utm_content", "utm_content");
                        setPreferenceValue(jsonObject, "country", "country");

                        // is_first_time counts as true only when its value is "1".
                        if(outputArray.getJSONObject(i).getString("key").equals("is_first_time")) {
                            isFirstTime = "1".equals(outputArray.getJSONObject(i).getString("value"));
                        }
                    }
                    setPreference("kiwi_first_time_007", isFirstTime);
                    // The trimmed id is saved to preferences before it is cached, so later
                    // sessions find it without a server call.
                    String tmpUserId = jsonobj.getString("itemId");
                    tmpUserId = tmpUserId.trim();
                    setPreference("kiwi_user_id_007", tmpUserId);
                    userId = tmpUserId;
                    Gdx.app.debug(User.class.getName(), "user id: " + userId + "\n" +
                            "creation time: "+ creationTime + "\n" +
                            "payer flag: "+ payerFlag);
                    tryAgain = false;
                } catch (JSONException e) {
                    Gdx.app.error(User.class.getSimpleName(), "Unable to get user_id from server", e);
                    tryAgain = true;
                } catch (NullPointerException npEx) {
                    Gdx.app.error(User.class.getSimpleName(), "Unable to get user_id from server", npEx);
                    tryAgain = true;
                } finally {
                    // Runs after both success and failure; only a failed attempt sleeps or gives
                    // up here.
                    if (tryAgain) {
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                               //do nothing
                            }
                        } else {
                            KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                            serverImproperResponse = true;
                        }
                    }
                }
            }
        }
        return userId;
    }

    /**
     * getString throws JSONException when "key" or "value" is missing, and getUserId's catch
     * counts that as a failed attempt.
     */
    private static void setPreferenceValue(JSONObject jsonObject, String jsonKey, String userPrefKey) throws JSONException {
        if(jsonObject.getString("key").equals(jsonKey)) {
            String paramValue = jsonObject.getString("value");

            setPreferenceValue(userPrefKey, paramValue);
        }
    }

    private static void setPreferenceValue(String userPrefKey, String userPrefValue) {
        // Null or blank values are ignored, so an empty value never overwrites a stored
        // preference.
        if(userPrefValue !=  null && !userPrefValue.trim().equals("")) {
            setPreference(userPrefKey, userPrefValue.trim());
        }
    }

    /**
     * Uses the same non-blank rule, so only the fields that are present update the stored install
     * source.
     */
    public static void setInstallSourceInfo(UserDetail userDetail) {
        if(userDetail != null) {
            setPreferenceValue("utm_source", userDetail.utmSource);
            setPreferenceValue("utm_campaign", userDetail.utmCampaign);
            setPreferenceValue("utm_medium", userDetail.utmMedium);
            setPreferenceValue("utm_content", userDetail.utmContent);
            setPreferenceValue("country", userDetail.country);
        }
    }


    public static String getUserShard() {
        // Returns null until userDataWrapper is loaded.
        return (userDataWrapper != null)?userDataWrapper.userShard:null;
    }

    public static void setUserShard(String userShard) {
        // Writes only the preference; getUserShard reads the snapshot, not this preference.
        User.userPreferences.put("kiwi_user_shard_007", userShard);
    }

    //---------------------------------------------Collectables below---------------------------------------

    public static Map<String, Integer> getCollectables() {

        // Returns the live map, so a caller's changes affect the counts directly.
        return collectables;
    }

    /**
     * The first time, when the last shown time is 0, it sets both timestamps to now and syncs with
     * the server. Later calls do nothing while a forced guided task is active.
     */
    public static void checkAndShowBonus() {

        long bonus_timer = AssetHelper.getBonusProgressiveTimer();
        long currentServerEpochTime = Utility.getCurrentEpochTimeOnServer();

        if (userDailyBonus.getLastBonusShowedTime() == 0) {
            userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
            userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
            ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, userDailyBonus, null, true);
        } else {
            if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
                // Once more than bonus_timer has passed since the bonus was last shown, the odds
                // advance from 1 up to 10 and then wrap back to 1, as long as the app was played
                // within 2 * bonus_timer; otherwise they reset to 1. Example: odds 3 become 4, and
                // odds 10 become 1. The bonus popup timer then starts.
                if (currentServerEpochTime - userDailyBonus.getLastBonusShowedTime() > bonus_timer) {
                    if (currentServerEpochTime - userDailyBonus.getLastAppPlayedTime() <= 2*bonus_timer) {
                        if (userDailyBonus.getMiniGameOdd() < 10) {
                            userDailyBonus.setMiniGameOdds(userDailyBonus.getMiniGameOdd()+1);
                        }
                        else {
                            userDailyBonus.setMiniGameOdds(1);
                        }
                    }
                    else {
                        userDailyBonus.setMiniGameOdds(1);
                    }
                        PopUpCallOuts.initializeBonusPopUpTimer();

                } else {
                    // Before bonus_timer has passed, only the last played time is updated and
                    // synced.
                    userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
                    ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, userDailyBonus, null, true);
                }
            }
        }
    }

    public static long getElapsedTimeAtSessionStart() {
        return elapsedTimeAtSessionStart;
    }


    public static long getMinTimeDurationForNotificaton() {
        // Always 5.
        return 5;
    }

    // server epoch time at session start when running against the market server, otherwise the elapsed time at session start
    public static long getSessionStartEpochTimeOnServer() {
        return ServerConfig.UPDATE_MARKET ? serverEpochTimeAtSessionStart : elapsedTimeAtSessionStart;
    }

    public static List<UserOtherKiwiGame> getOtherKiwiGames() {

        return otherGames;
    }

    public static String getKiwiTerms() {

        return terms;
    }

    public static int getGameReminderNotificationDelay() {
        // These getters read from AssetHelper on every call; nothing is cached in this class.
        return AssetHelper.getGameReminderNotificationDelay();
    }

    public static String getGameReminderNotificationString () {
        return AssetHelper.getGameReminderNotificationString();
    }

    public static String getEventNotificatonString() {
        return AssetHelper.getEventNotificatonString();
    }

    public static String getDailyBonusNotificatonString() {
        return AssetHelper.getDailyBonusNotificatonString();
    }

    public static int getDailyBonusNotificatonHour() {
        return AssetHelper.getDailyBonusNotificatonHour();
    }

    public static int getNotificationsMinTime() {
        return AssetHelper.getNotificationsMinTime();
    }

    public static int getNotificationsThrottleTime() {
        return AssetHelper.getNotificationsThrottleTime();
    }

    public static int getNotificationsVolume() {
        return AssetHelper.getNotificationsVolume();
    }

    public static int getGameReminderNotificationMaxCount() {
        // Falls back to 100 when the parameter is missing or its value is not an integer.
        try {
            GameParameter param = AssetHelper.getGameParameter("game_reminder_notification_max_count");
            if (param != null) {
                return Integer.parseInt(param.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100;
    }


    public static void startQuestSystem() {

        // Does nothing when the snapshot has no quests.
        if (userDataWrapper.userQuests != null) {
        	for (UserQuest quest: userDataWrapper.userQuests) {
        		quest.populateQuest();
        	}
        }
    }

    public static boolean isTapjoyReferred() {
        // True only when the stored utm_source referrer value equals the literal in this line.
        // That value must not be null, because equals is called on it.
        return User.getReferrerPreference("utm_source").equals("tapjoy");
    }

    /**
     * Clears collectables, levels, seen quests, resources, the house count and pending earned
     * collectables. userId, userDataWrapper, socialProfiles and userExpCount keep their values.
     */
    public static void disposeOnFinish() {
        collectables.clear();
        currentLevelMap.clear();
        nextLevelMap.clear();
        seenQuests.clear();
        resources.clear();
        houseCount = 0;
        userEarnCollectableCount.clear();
    }

    public static void initDynamicGameConfig() {

        // Sets up the cross promotion first and then loads the game parameters.
        LaunchXpromoPopUp.initializeCrossPromo();
        GameParameter.init();
    }

}
