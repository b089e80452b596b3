/*
 * Turns game events into query-string URLs and sends them to the game server: asset placement and
 * state changes, land expansions, quests, plan purchases, helpers, collectables, level-ups,
 * cross-promotion and social requests. Each public takeAction overload returns early when its send
 * flag is off, builds a URL with a private builder, and hands it to makeCallToServer. That method
 * either queues the request on the shared ServerSyncManager or runs it at once through
 * ServerTask.takeActionWithURL. Most builders end in finalUrlWithResourcesAndTimestamp, which adds
 * resource deltas for actions that need resource sync, then a nanoTime url_timestamp. All state is
 * static and shared: the sync manager, referrer fields loaded once, and counters that decide when
 * absolute resource totals are pushed.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the fields below are shared by all callers in the process, and
 * setSyncManager must run before any asynchronous request can be queued.
 */
public class ServerApi {

    /**
     * Queue for asynchronous requests; while it is null, async calls are only logged and dropped.
     */
    private static ServerSyncManager syncManager;
    /**
     * Guards initializeReferrerDetails so the referrer preferences are read once; it is never
     * cleared, so later changes to those preferences are not seen in this process.
     */
    private static boolean isInitialised = false;
    /**
     * The utm fields stay empty until initializeReferrerDetails runs; builders such as
     * expansionActionURL, leQuestForceUpdateState and sendAbsResourcesToServerURL read them
     * without calling it, so they depend on an earlier call having loaded them.
     */
    private static String utm_source = "";
    private static String utm_campaign = "";
    private static String utm_medium = "";
    private static String utm_content = "";
    private static String utm_other = "";

    private static boolean sendAbsResourceOnce = true;

    /**
     * Number of requests routed through makeCallToServer since the last absolute resource push;
     * takeAction(action, async) resets it to 0 and sendAbsResourcesToServer needs it to reach 20.
     */
    private static int serverCallCount = 0;

    /**
     * Nesting count of disableSendingAbsResources calls not yet matched by
     * enableSendingAbsResources; any value above 0 blocks absolute resource pushes.
     */
    private static int sendAbsResourcesDisableCount = 0;

    /**
     * Starts true and is cleared the first time an absolute-resource URL is built during a
     * first-time play, so is_first_time=true is sent at most once per process.
     */
    private static boolean sendCollectInstall = true;

    /**
     * Must be called before any async request; until then makeAsyncCallToServer logs an error and
     * sends nothing.
     */
    public static void setSyncManager(ServerSyncManager _syncManager) {
        syncManager = _syncManager;
    }

    /**
     * Loads the five referrer values from user preferences the first time any builder needs them,
     * then keeps them for every later URL.
     */
    private static void initializeReferrerDetails() {
        if (!isInitialised) {
            isInitialised = true;
            utm_source = User.getReferrerPreference("utm_source");
            utm_campaign = User.getReferrerPreference("utm_campaign");
            utm_medium = User.getReferrerPreference("utm_medium");
            utm_content = User.getReferrerPreference("utm_content");
            utm_other = User.getReferrerPreference("utm_other");
        }
    }

    /**
     * Picks the path from the async flag; batchUrlData only reaches the synchronous path. The
     * counter goes up on both paths, even when the async path drops the call because syncManager
     * is null, so every routed request counts toward the 20-call push threshold.
     */
    private static void makeCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async) {
        if (async) {
            makeAsyncCallToServer(action, url, notifier);
        } else {
            makeSyncCallToServer(action, url, notifier, batchUrlData);
        }

        serverCallCount++;
    }

    /**
     * Pushes absolute totals only when nothing has disabled pushes, the UI stage reports no
     * doobers, and at least 20 calls have gone through makeCallToServer. For example, after 19
     * calls nothing happens; after the 20th, an async push runs and resets the counter to 0. The
     * push itself bypasses makeCallToServer, so it does not count toward the next 20.
     */
    public static void sendAbsResourcesToServer() {
        if (ServerApi.canSendAbsResources() && serverCallCount >= 20) {
            takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
    }

    /**
     * Wraps action, URL and notifier in a ServerTask for the sync manager. The profiler log
     * measures only how long the enqueue took, not the request itself.
     */
    private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
        long t1 = System.nanoTime();
        if (syncManager != null) {
            syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
        } else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
        }
        long t2 = System.nanoTime();
        Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (t2 - t1) + " nanoseconds");
    }

    /**
     * Logs an error-level warning on every synchronous call, then hands the request straight to
     * takeActionWithURL instead of the queue.
     */
    private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        warnSyncCall();
        takeActionWithURL(action, url, notifier, batchUrlData);
    }

    /**
     * Sends the generic asset action for a placed actor, which also serves as the notifier. It
     * returns true when sending is switched off, but false, sending nothing, when the actor has no
     * base tile, because the coordinates come from that tile.
     */
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return true;
        }

        TileActor basePrimaryTile = actor.getBasePrimaryTile();
        if(basePrimaryTile == null) {
            Gdx.app.error("ServerApi", "Base primary tile is null : "+action +" "+ actor);
            return false;
        }
        Contractitem craftitem = null;
        // For a GeneratorActor with a selected craft item, the item id is written into the actor's
        // userAsset before the URL is built, so the asset keeps that id whether or not the request
        // succeeds.
        if (actor instanceof GeneratorActor) {
            craftitem = ((GeneratorActor) actor).getCraftitem();
            if (craftitem != null)
                actor.userAsset.craftitem = craftitem.id;
        }

        String url = actionURL(action, User.getUserId(), actor.userAsset, basePrimaryTile.isoX, basePrimaryTile.isoY, resourceDifferences, actor.getElapsedTime(), craftitem);
        makeCallToServer(action, url, actor, null, async);
        return true;
    }

    /**
     * Reports a sell or warehouse action on an actor to SELL_ASSET_WAREHOUSE_URL with referrer and
     * first-play data. The reduced-item list is appended after the timestamp. Like the deprecated
     * overload, it returns true when sending is off and false when the actor has no base tile.
     */
    public static boolean takeAction(ServerAction action, Map<String, Integer> reduceResourceDifference, PlaceableActor actor, Map<DbResource.Resource, Integer> resourceDifferences, String userAction, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return true;
        }

        TileActor basePrimaryTile = actor.getBasePrimaryTile();
        if(basePrimaryTile == null) {
            Gdx.app.error("ServerApi", "Base primary tile is null : "+action +" "+ actor);
            return false;
        }

        Contractitem craftitem = null;
        if (actor instanceof GeneratorActor) {
            craftitem = ((GeneratorActor) actor).getCraftitem();
            if (craftitem != null)
                actor.userAsset.craftitem = craftitem.id;
        }
        // Loads the utm fields before they are concatenated just below.
        initializeReferrerDetails();
        // Default asset id when the userAsset has no asset; actionURL falls back to the same
        // value.
        String assetId = "thicket";
        if(actor.userAsset.getAsset() !=null){
            assetId = actor.userAsset.getAsset().id;
        }
        String url = finalUrlWithResourcesAndTimestamp(ServerConfig.SELL_ASSET_WAREHOUSE_URL +
                "user_id=" + User.getUserId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&asset_id="+ assetId +
                "&user_asset_id=" + actor.userAsset.id +
                "&level_xp="+ User.getLevel(DbResource.Resource.XP) +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&action_taken=" + userAction, action, resourceDifferences);

        // Because of short-circuit evaluation, userAction is only compared when the map is null,
        // so userAction must be non-null in that case. With "sell" and a null map,
        // reducedResourceString returns "" and the URL is unchanged.
        if(reduceResourceDifference != null || userAction.equals("sell")){
            url += reducedResourceString(reduceResourceDifference);
        }

        makeCallToServer(action, url, actor, null, async);
        return true;
    }


    /**
     * Uses the coordinates stored on the asset, an elapsed time of 0 and no notifier. Unlike the
     * actor overloads, it returns false when sending is switched off.
     */
    public static boolean takeAction(ServerAction action, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        String url = actionURL(action, User.getUserId(), userAsset, userAsset.xpos, userAsset.ypos, resourceDifference, 0, null);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    /**
     * Reads the helper's base tile twice with no null check, so the helper must already be placed
     * on a tile.
     */
    public static void takeAction(ServerAction action, HelperActor actor, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = actionURL(action, User.getUserId(), actor.userAsset, actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY, resourceDifferences, actor.getElapsedTime(), null);
        makeCallToServer(action, url, actor, null, async);
    }

    /**
     * Sends an expansion built from border actors; the primary actor is the notifier, and both
     * lists must be non-null because expansionActionURL iterates them directly.
     */
    public static void takeAction(ServerAction action, BorderActor primaryActor, List<BorderActor> addedList, List<BorderActor> deletedList, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = expansionActionURL(action, User.getUserId(), primaryActor, addedList, deletedList, resourceDifferences);
        makeCallToServer(action, url, primaryActor, null, async);
    }

    /**
     * Sends expansions as plain grid cells; null lists are allowed here, and actorInExpansion only
     * adds a border coordinate when it is placed on a tile.
     */
    public static void takeAction(ServerAction action, List<UserExpansion> addedList, List<UserExpansion> deletedList, Map<DbResource.Resource, Integer> resourceDifferences, boolean async, boolean generatedForOldUsers, BorderActor actorInExpansion) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = userExpansionActionURL(action, User.getUserId(), addedList, deletedList, resourceDifferences, generatedForOldUsers, actorInExpansion);
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Needs both Config.GCM_ENABLED and the global send flag; the registration id is always sent
     * asynchronously with is_gcm=1 and without a timestamp or resource data.
     */
    public static void takeAction(ServerAction action, String registrationId) {
        if(!Config.GCM_ENABLED)
            return;
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registrationId + "&is_gcm=" + 1;
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Only a DRAG action with at least one actor sends anything; the notifier is whichever actor
     * the set's iterator yields first, and every actor in the set goes into one URL.
     */
    public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        if (ServerAction.DRAG.equals(action) && actors.size() > 0) {
            PlaceableActor primaryActor = actors.iterator().next();
            String url = dragActionURL(action, User.getUserId(), actors);
            makeCallToServer(action, url, primaryActor, null, async);
        }
    }

    /**
     * Records a completed plan purchase; responses go to the shared PlanPurchaseGameServerNotifier
     * instance rather than a caller-supplied notifier.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String origin, String assetId, String questId, String activityId, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            String url = planPurchaseURL(action, User.getUserId(), plan, orderId,origin,assetId,questId,activityId, resourceDifferences);
            makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
        }

    /*
        Note: The code takes the developerPayload and breaks it into source, assetId, questId, activityId
    */
    @Deprecated
    public static void takeAction(ServerAction action, String planProductId, String orderId, String developerPayload, boolean async) {
        // Any action other than PURCHASE_PLAN is ignored, even though the action is passed in.
        if (action != ServerAction.PURCHASE_PLAN) {
            return;
        }
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        Plan plan = AssetHelper.getPlansWithProductId(planProductId);
        int size = plan.getPlanItems().size();
        PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);

        // Each DbResource item puts its quantity into the difference map under its resource; put
        // replaces, so if two items carry the same resource, only the later item's quantity
        // remains.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        boolean nonresourceItems = false;
        for (int i = 0; i < size; i++) {
            Object item = planItems[i].getItem();
            if (item instanceof DbResource) {
                resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].getQuantity());
            } else {
                nonresourceItems = true;
            }
        }
        // Items that are not resources are handled in a single assetPlansPurchase call, which
        // happens before the purchase URL is sent.
        if (nonresourceItems)
            plan.assetPlansPurchase(nonresourceItems, false, async);

        // The -1 limit keeps trailing empty fields: "shop,tree,," splits into four entries
        // ("shop", "tree", "", ""), while the default limit would give two and force the blank
        // fallback. A payload with any other field count is replaced by four empty strings.
        String[] devPayload = developerPayload.split(",",-1);
        if ( devPayload.length != 4) {
            devPayload = new String[] {"","","",""};
        }

        takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, devPayload[0], devPayload[1], devPayload[2], devPayload[3], resourcesDifference, async);

    }

    /**
     * A null plan is allowed; the URL then carries plan_id -1, cost -1 and name "unknown" so the
     * failure is still reported.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String failureReason, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        int planId = -1;
        double planCost = -1;
        String planName = "unknown";

        if (plan != null) {
            planId = plan.id;
            planCost = plan.getActualCost();
            planName = plan.name;
        }
        String url = planPurchaseFailureURL(action, User.getUserId(), planId, orderId, planCost, planName, failureReason, resourceDifferences);
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * QUEST_TASK_SKIP sends two requests in order: first the skip with coin type, coins and
     * resources, then a completion update with completed=1 and no resource data. QUEST_TASK_UPDATE
     * sends one update. Any other action leaves url as an empty string and passes it on.
     */
    public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource, Integer> resourceDifferences, String coin_type, int coins, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.QUEST_TASK_UPDATE) {
            url = questTaskUpdateURL(action, User.getUserId(), questTask, resourceDifferences);
        } else if (action == ServerAction.QUEST_TASK_SKIP) {
            url = questTaskSkipURL(action, User.getUserId(), questTask, resourceDifferences, coin_type, coins);
            makeCallToServer(action, url, null, null, async);
            url = questTaskCompleteOnSkipURL(action, User.getUserId(), questTask, null);
        }
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Only QUEST_UPDATE builds a URL; for other actions url stays null when handed to
     * makeCallToServer.
     */
    public static void takeAction(ServerAction action, Quest quest, List<Quest> dependentQuests, Map<DbResource.Resource, Integer> resourcesDifference, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = null;
        if (action == ServerAction.QUEST_UPDATE) {
            url = questUpdateURL(action, User.getUserId(), quest, dependentQuests, resourcesDifference);
        }

        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Chooses between the skip URL and the forced state URL; any other action leaves url null.
     */
    public static void takeAction(ServerAction action, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = null;
        if (action == ServerAction.QUEST_SKIP) {
            url = questSkipURL(action, User.getUserId(), quest, resourcesDifference);
        } else if (action == ServerAction.QUEST_FORCE_UPDATE_STATE) {
            url = leQuestForceUpdateState(action, User.getUserId(), quest, resourcesDifference);
        }
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * QUEST_UPDATE_STATE ignores expiryTime; only QUEST_ACTUAL_EXPIRY_TIME sends it. Neither URL
     * gets a timestamp or resource data.
     */
    public static void takeAction(ServerAction action, Quest quest, long expiryTime, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = null;
        if (action == ServerAction.QUEST_UPDATE_STATE) {
            url = questUpdateStateURL(action, User.getUserId(), quest);
        }
        else if (action == ServerAction.QUEST_ACTUAL_EXPIRY_TIME) {
            url = questSetActualExpiryTime(action, User.getUserId(), quest, expiryTime);
        }

        makeCallToServer(action, url, null, null, async);
    }

    /**
     * The helper is the notifier; which fields the URL carries depends on the action, as chosen in
     * animalHelperURL.
     */
    public static void takeAction(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = animalHelperURL(action, helper, workActor, resourceDifferences);
        makeCallToServer(action, url, helper, null, async);
    }

    /**
     * Level-up report that also carries device id, Android id and app version from the stored
     * preferences; levelString and level_type are passed through unchanged.
     */
    public static void takeAction(ServerAction action, String levelString, Map<DbResource.Resource, Integer> resourceDifferences, String level_type, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        initializeReferrerDetails();
        UserPreference prefs = User.userPreferences;
        String url = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_id=" + levelString +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_type=" + level_type +
                "&device_id=" + prefs.getDeviceId() +
                "&android_id=" + prefs.getAndroidId() +
                "&app_version=" + prefs.getAppVersion();

        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Sends the daily bonus timing fields; resource deltas are added only if the action requires
     * resource sync.
     */
    public static void takeAction(ServerAction action, UserDailyBonus bonus, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerApi.dailyBonusUpdateURL(action, User.getUserId(), bonus, resourceDifferences);
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Only CITIZEN_UNLOCKED builds a URL; any other action passes an empty string on.
     */
    public static void takeAction(ServerAction action, Citizen animalCitizen, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.CITIZEN_UNLOCKED) {
            initializeReferrerDetails();
            url = finalUrlWithResourcesAndTimestamp(ServerConfig.UNLOCKED_CITIZEN_URL +
                    "user_id=" + User.getUserId() +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&animal_citizen_id=" + animalCitizen.id +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                    "&utm_source=" + utm_source +
                    "&utm_campaign=" + utm_campaign +
                    "&utm_medium=" + utm_medium +
                    "&utm_content=" + utm_content +
                    "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay(), action, resourceDifferences);
        }
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Optional fields are added only when given. A null source, asset id or category is skipped,
     * the activity name is skipped when null or equal to the literal "NULL - String", and
     * asset_level is skipped when it is -1. Passing any resource map marks the call as a purchase
     * with is_purchase=true, even if the action does not require resource sync.
     */
    public static void takeAction(ServerAction action, String collectableId, int diffCount, int count, Map<DbResource.Resource, Integer> resourceDifferences, boolean async, JamPopup.JamPopupSource source, String asset_id, String asset_category_id, String activity_name, int asset_level) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.COLLECTABLE_UPDATE) {
            url = ServerConfig.COLLECTABLE_UPDATE_URL +
                    "user_id=" + User.getUserId() +
                    "&collectable_id=" + collectableId +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&count=" + count +
                    "&diff_count=" + diffCount +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (source != null) {
                url += ("&source=" + source.getName());
            }
            if (asset_id != null) {
                url += ("&asset_id=" + asset_id);
            }
            if (asset_category_id != null) {
                url += ("&collectable_sink_category=" + asset_category_id);
            }
            if (activity_name != null && !activity_name.equals("NULL - String")) {
                url += ("&activity_type=" + activity_name);
            }
            if (asset_level != -1) {
                url += ("&asset_level=" + asset_level);
            }
            if (resourceDifferences != null) {
                url += ("&is_purchase=" + true);
            }
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        }
        makeCallToServer(action, url, null, null, async);
    }

    //No Resource diff map involved
    public static void takeAction(ServerAction action, String collectableId, int count, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.COLLECTABLE_ADD) {
            url = ServerConfig.COLLECTABLE_UPDATE_URL +
                    "user_id=" + User.getUserId() +
                    "&collectable_id=" + collectableId +
                    "&count=" + count;
        }
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * The new regenerate count is the quantity of the plan's first item, so the plan needs at
     * least one item and the asset must have an asset definition. The origin argument is not sent.
     */
    public static void takeAction(ServerAction action, Plan plan, String origin, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifferences) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL +
                "user_id=" + User.getUserId() +
                "&user_asset_id=" + userAsset.id +
                "&max_regenerate_count=" + plan.getPlanItems().get(0).getQuantity() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&asset_id=" + userAsset.getAsset().id;

        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        // always async
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Base URL is SERVER_BASE_URL plus the action's path plus user_id; params are read as
     * key/value pairs. The loop stops at length-1, so an unpaired last key is dropped: ("a", 1,
     * "b") adds only "&a=1". Values are turned into text by string concatenation, which is how
     * CommaList values become comma lists.
     */
    private static String getUrl(ServerAction action, Object... params)
    {
        String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
        for (int i=0; i<params.length-1; i+=2)
            url += "&" + params[i] + "=" + params[i+1];

        url += "&url_timestamp=" + System.nanoTime();

        return url;
    }

    /**
     * The resource string is added after the url_timestamp that getUrl already appended.
     */
    private static String getUrl(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, Object... params) {
        String url = getUrl(action, params);

        if (ServerAction.requireResourceSync(action) && resourceDifferences != null)
            url += "&" + resourceString(resourceDifferences);

        return url;
    }

    /**
     * Appends resource deltas only when the action requires resource sync and a map is given, then
     * always appends url_timestamp from System.nanoTime. For a map with one entry of -5, the URL
     * gains "&<lower-case resource name>=-5" followed by "&url_timestamp=<nanos>".
     */
    public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences) {
        String printableUrl = url;
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) {
            printableUrl += "&" + resourceString(resourceDifferences);
        }
        printableUrl += "&url_timestamp=" + System.nanoTime();
        return printableUrl;
    }

    /**
     * The resource deltas and timestamp are added to whatever socialActionUrl returns for the
     * action.
     */
    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String communityNetwork, List<String> friendsList, List<String> giftsList, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = socialActionUrl(action, communityNetwork, friendsList, giftsList);

        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Sends the session/resource update; the caller's notifier receives the response, and
     * newSession is sent as true or false.
     */
    public static void takeAction(ServerAction action, GameServerNotifier notifier, boolean newSession, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = resourceUpdateURL(action, newSession);
        makeCallToServer(action, url, notifier, null, async);
    }

    //Used to Send ABS_RESOURCES TO SERVER
    public static void takeAction(ServerAction action, boolean async) {
        if (!Config.SEND_ABS_RESOURCES_TO_SERVER) {
            return;
        }

        serverCallCount = 0;
        String url = sendAbsResourcesToServerURL();
        if (async) {
            makeAsyncCallToServer(action, url, null);
        } else {
            makeSyncCallToServer(action, url, null, null);
        }
    }

    /**
     * Only the two cross-promotion actions build a URL; any other action returns without sending.
     * Both requests are always asynchronous, and rewards is passed as preformatted text.
     */
    public static void takeAction(ServerAction action, String email, String deviceId, int targetGame, String gameAction, String rewards) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String user_id = User.getUserId();
        String url;
        if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
            url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + user_id +
                    "&email=" + email +
                    "&device_id=" + deviceId +
                    "&target_game_id=" + targetGame +
                    "&action=" + gameAction +
                    "&resources=" + rewards +
                    "&user_id=" + user_id +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        } else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
            url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?" +
                    "email=" + email +
                    "&device_id=" + deviceId +
                    "&action=" + gameAction +
                    "&user_id=" + user_id +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        } else {
            return;
        }
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Checks the global send flag again, because this is the entry point for every synchronous
     * request, including the absolute-resource push that is gated by a different flag.
     */
    private static void takeActionWithURL(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        ServerTask.takeActionWithURL(action, notifier, url, batchUrlData);
    }

    /**
     * Computes fallback values first so actions that tolerate a missing asset or state still
     * produce a URL: "thicket", "bgs" and "base" when there is no asset, and an empty state name
     * when there is no state. Cases such as ADD, PURCHASE, CHANGE_ASSET_STATE and ADD_SALE_ASSET
     * still call getAsset() or getState() directly, so they need both to be present.
     */
    private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos, Map<DbResource.Resource, Integer> resourceDifferences, long elapsedTime, Contractitem craftitem) {
        String url = null;
        initializeReferrerDetails();

        String assetId;
        if(userAsset.getAsset() != null){
            assetId = userAsset.getAsset().id;
        }else {
            assetId = "thicket";
        }

        String category_id;
        if(userAsset.getAsset() != null){
            category_id  = userAsset.getAsset().getAssetCategory().id;
        }else {
            category_id = "bgs";
        }

        String asset_type;
        if(userAsset.getAsset() != null){
            asset_type  = userAsset.getAsset().getAssetType();
        }else {
            asset_type = "base";
        }

        String asset_state_name ;
        if(userAsset.getState() != null){
            asset_state_name  = userAsset.getState().name;
        }else {
            asset_state_name = "";
        }


        // Each case picks its endpoint and fields. An action not listed here logs to stderr and
        // returns null, without resources or a timestamp.
        switch (action) {
            case ADD:
                url = ServerConfig.ADD_ASSET_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&inventory_flag=" + (userAsset.isInventoryItem ? "1" : "0") +
                        "&asset_category=" + category_id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + userAsset.getState().id +
                        "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.CLUTTER)) +
                        "&xpos=" + xPos +
                        "&ypos=" + yPos +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            case PURCHASE:
                url = ServerConfig.PURCHASE_ASSET_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + userAsset.getState().id +
                        "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount +
                        "&xpos=" + xPos +
                        "&purchase_mode=InApp" +
                        "&ypos=" + yPos +
                        "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0) +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +

                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&asset_type="+asset_type+
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+
                        "&asset_category="+category_id +
                        "&sale_source="+Config.ASSET_PURCHASE_SOURCE;
                break;
            case SELL:
                url = ServerConfig.SELL_ASSET_URL +
                        "user_id=" + userId +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level=" + userAsset.getLevel() +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP) +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+
                        "&asset_category="+category_id +
                        "&asset_type="+asset_type;
                break;
            case INVENTORY:
                url = ServerConfig.INVENTORY_ASSET_URL +
                        "user_id=" + userId +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_id=" + assetId +
                        "&inventory_flag=" + (userAsset.isInventoryItem ? "1" : "0") +
                        "&user_asset_id=" + userAsset.id +
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP) +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;
            case FLIP:
                url = ServerConfig.FLIP_ASSET_URL +
                        "user_id=" + userId +
                        "&user_asset_id=" + userAsset.id +
                        "&flip_status=" + (userAsset.getAssociatedActor().getFlippedStatus() ? 1 : 0) +
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP);
                break;
            case DRAG:
                url = ServerConfig.DRAG_ASSET_URL +
                        "user_id=" + userId +
                        "&user_asset_x_y=" + userAsset.id + "_" + xPos + "_" + yPos +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP);
                break;
            case CHANGE_ASSET_STATE:
                url = ServerConfig.UPDATE_ASSET_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + userAsset.getState().id +
                        "&state_id=" + userAsset.getState().state +
                        "&level=" + userAsset.getLevel() +
                        "&prev_activity_id=" + userAsset.getPreviousActivityId() +
                        "&prev_time_taken=" + userAsset.getPreviousActivityTime() +
                        "&xpos=" + xPos +
                        "&ypos=" + yPos +
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP) +
                        "&asset_category="+category_id +
                        "&asset_type="+asset_type +
                        "&" + resourceStringWithID(resourceDifferences);

                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id;
                }
                break;
            case ACTIVITY_START:
                url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&xpos=" + xPos +
                        "&ypos=" + yPos +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + userAsset.getAssetStateActivityName() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&level=" + userAsset.getLevel() +
                        "&asset_category="+category_id;

                // asset_type is sent for an activity start only when a craft item is selected.
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id +
                            "&asset_type="+asset_type;
                }
                break;

            case ACTIVITY_CANCEL:
                url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + userAsset.getAssetStateActivityName() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP);
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id;
                }
                break;
            case DELETE:
                url = ServerConfig.DELETE_ASSET_URL +
                        "user_id=" + userId +
                        "&user_asset_id=" + userAsset.id+
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP);
                break;
            case HARVEST_AND_REMOVE:
                url = ServerConfig.DELETE_ASSET_URL +
                        "user_id=" + userId +
                        "&user_asset_id=" + userAsset.id+
                        "&asset_id=" + assetId +
                        "&asset_category="+category_id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level_xp="+ User.getLevel(DbResource.Resource.XP) +
                        "&asset_type="+asset_type;
                break;
            // asset_category is read from the asset directly, not from the fallback, so this case
            // needs a non-null asset; category_id carries the same value again.
            case AUTO_GENERATED_ACTOR_CLEAR:
                url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL +
                        "user_id=" + userId +
                        "&user_asset_id=" + userAsset.id +
                        "&asset_id=" + assetId +
                        "&asset_category="+userAsset.getAsset().getAssetCategory().id +
                        "&category_id="+ category_id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP);
                break;
            case ADD_HAPPINESS:
                url = ServerConfig.ADD_HAPPINESS_ASSET_URL +
                        "user_id=" + userId +
                        "&user_asset_id=" + userAsset.id +
                        "&happiness=" + userAsset.getHappinessCount() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP);
                break;
            case SPEED_UP:
                url = ServerConfig.SPEED_UP_ASSET_URL +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&asset_category="+ category_id +
                        "&asset_type="+asset_type +
                        "&level=" + userAsset.getLevel() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + userAsset.getAssetStateActivityName() +
                        "&time_taken=" + elapsedTime +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+
                        "&state=" +asset_state_name;
                // A craft item without a name is sent with an empty craftitem_name, so the
                // parameter is always present once a craft item is selected.
                if (craftitem != null) {
                    String craftitemName = craftitem.contractitemName != null ? craftitem.contractitemName : "";
                    url += "&craftitem=" + craftitem.id +
                            "&craftitem_name=" + craftitemName;
                }
                break;
            case ADD_SALE_ASSET:
                url = ServerConfig.ADD_SALE_ASSET +
                        "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + userAsset.id +
                        "&inventory_flag=" + (userAsset.isInventoryItem ? "1" : "0") +
                        "&happiness=" + userAsset.getHappinessCount() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + userAsset.getState().id +
                        "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.CLUTTER)) +
                        "&xpos=" + xPos +
                        "&ypos=" + yPos +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            default:
                System.err.println("Undefined Action - " + action);
                return null;
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    /**
     * Dimension and unlocked tile count are fixed at 2*2 and 4, and asset_id is sent empty.
     * Deleted actors become a colon-joined list of user-asset ids. Added actors are sent as
     * assetId_stateId_x_y_userAssetId entries. For deleted ids 11 and 12, the loop builds ":11:12"
     * and substring(1) sends "11:12"; an empty list leaves the parameter out.
     */
    private static String expansionActionURL(ServerAction action, String userId, BorderActor primaryActor, List<BorderActor> addedList, List<BorderActor> deletedList, Map<DbResource.Resource, Integer> resourcesDiff) {

        String dimension = 2 + "*" + 2;
        int tilesUnlocked = 4;
        String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.EXPANSION_URL +
                "user_id=" + userId +
                "&asset_id=" +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&dimension=" + dimension +
                "&tiles_unlocked=" + tilesUnlocked +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&location=" + currentLocation;

        String deletedAssetsUrl = "";
        Iterator<BorderActor> iterator = deletedList.iterator();
        while (iterator.hasNext()) {
            BorderActor btactor = iterator.next();
            deletedAssetsUrl += (":" + btactor.userAsset.id);
        }
        if (deletedAssetsUrl.length() >=1) {
            url += "&deleted=" + deletedAssetsUrl.substring(1);
        }

        String addedAssetsUrl = "";
        iterator = addedList.iterator();
        while (iterator.hasNext()) {
            BorderActor btactor = iterator.next();
            addedAssetsUrl += (":" + btactor.userAsset.getAsset().id + "_" + btactor.userAsset.getState().id + "_" + btactor.getBasePrimaryTile().isoX + "_" + btactor.getBasePrimaryTile().isoY + "_" + btactor.userAsset.id);
        }
        if (addedAssetsUrl.length() >= 1) {
            url += "&added=" + addedAssetsUrl.substring(1);
        }

        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);
    }

    /**
     * Same fixed dimension values as expansionActionURL, plus generated_for_olduser as 1 or 0.
     * Each expansion is sent as x_y joined by colons, so added cells (3,4) and (3,5) send
     * "3_4:3_5"; null or empty lists leave their parameter out.
     */
    private static String userExpansionActionURL(ServerAction action, String userId, List<UserExpansion> addedList, List<UserExpansion> deletedList, Map<DbResource.Resource, Integer> resourcesDiff, boolean generatedForOldUsers, BorderActor actorInExpansion) {

        String dimension = 2 + "*" + 2;
        int tilesUnlocked = 4;
        String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.USER_EXPANSION_URL +
                "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&dimension=" + dimension +
                "&tiles_unlocked=" + tilesUnlocked +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&location=" + currentLocation +
                "&generated_for_olduser=" + (generatedForOldUsers ? "1" : "0");

        String deletedUserExpansionsUrl = "";
        if (deletedList != null) {
            for (UserExpansion userexpansion : deletedList) {
                deletedUserExpansionsUrl += (":" + userexpansion.x + "_" + userexpansion.y);
            }
        }
        if (deletedUserExpansionsUrl.length() >=1) {
            url += "&deleted=" + deletedUserExpansionsUrl.substring(1);
        }

        String addedUserExpansionsUrl = "";
        if (addedList != null) {
            for (UserExpansion userexpansion : addedList) {
                addedUserExpansionsUrl += (":" + userexpansion.x + "_" + userexpansion.y);
            }
        }
        if (addedUserExpansionsUrl.length() >= 1) {
            url += "&added=" + addedUserExpansionsUrl.substring(1);
        }

        // The border actor's tile is sent in parentheses, for example "(7,2)", and only when the
        // actor exists and sits on a tile.
        if (actorInExpansion != null && actorInExpansion.getBasePrimaryTile() != null) {
            url += "&borderactor=(" + actorInExpansion.getBasePrimaryTile().isoX + "," + actorInExpansion.getBasePrimaryTile().isoY + ")";
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);
    }

    /**
     * Each actor adds ":id_x_y" and substring(1) removes the leading colon, so the set must be
     * non-empty; takeAction only calls this after checking actors.size() > 0. Every actor must be
     * on a base tile. The userId parameter is ignored in favour of User.getUserId().
     */
    private static String dragActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {
        String userAssetXY = "";
        for (PlaceableActor actor : actors) {
            userAssetXY += (":" + actor.userAsset.id + "_" + actor.getBasePrimaryTile().isoX + "_" + actor.getBasePrimaryTile().isoY);

        }

        String url = ServerConfig.DRAG_ASSET_URL +
                "user_id=" + User.getUserId() +
                "&user_asset_x_y=" + userAssetXY.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, action, null);
    }

    /**
     * Purchase details plus the four payload fields, referrer data and device identifiers; the
     * userId parameter is ignored in favour of User.getUserId().
     */
    private static String planPurchaseURL(ServerAction action, String userId, Plan plan, String orderId,String source,String assetId,String questId,String activityId, Map<DbResource.Resource, Integer> resourceDifferences) {
        initializeReferrerDetails();

        String url = ServerConfig.PURCHASE_PLAN_URL +
                "user_id=" + User.getUserId() +
                "&plan_id=" + plan.id +
                "&plan_type=" + plan.planType +
                "&cost=" + plan.getActualCost() +
                "&plan_name=" + plan.name +
                "&order_id=" + orderId +
                "&source=" + source +
                "&asset_id=" + assetId +
                "&quest_id=" + questId +
                "&activity_id=" + activityId +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&apk_version=" + User.userPreferences.getAppVersion() +
                "&purchase_mode=InApp" +
                "&android_id=" + User.userPreferences.getAndroidId() +
                "&device_id=" + User.userPreferences.getDeviceId();

        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }

    /**
     * Reports a failed purchase with the placeholder plan values chosen by the caller when the
     * plan was null.
     */
    private static String planPurchaseFailureURL(ServerAction action, String userId, int planId, String orderId, double cost, String planName, String failureReason, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL +
                "user_id=" + User.getUserId() +
                "&plan_id=" + planId +
                "&cost=" + cost +
                "&plan_name=" + planName +
                "&order_id=" + orderId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&failure_reason=" + failureReason +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&apk_version=" + User.userPreferences.getAppVersion() +
                "&android_id=" + User.userPreferences.getAndroidId() +
                "&device_id=" + User.userPreferences.getDeviceId();
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }

    /**
     * completed is 1 or 0 from the task's own isCompleted state, next to its required and current
     * counts.
     */
    public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask qTask, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url = ServerConfig.QUEST_TASK_UPDATE_URL +
                "user_id=" + userId +
                "&quest_task_id=" + qTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + qTask.requiredQuantity +
                "&current_count=" + qTask.currentQuantity +
                "&completed=" + (qTask.isCompleted() ? 1 : 0) +
                "&quest_id=" + qTask.getQuestId() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }

    /**
     * Same fields as questTaskUpdateURL, but completed is fixed at 1, so a skipped task is
     * reported as complete whatever its counts are.
     */
    public static String questTaskCompleteOnSkipURL(ServerAction action, String userId, QuestTask qTask, Map<DbResource.Resource, Integer> resourceDifferences)
    {
        String url = ServerConfig.QUEST_TASK_UPDATE_URL +
                "user_id=" + userId +
                "&quest_task_id=" + qTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + qTask.requiredQuantity +
                "&current_count=" + qTask.currentQuantity +
                "&completed=" + (1) +
                "&quest_id=" + qTask.getQuestId() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }

    /**
     * Loads referrer data before concatenating it; the task's quest must be reachable, because
     * quest_type comes from qTask.getQuest().
     */
    private static String questTaskSkipURL(ServerAction action, String userId, QuestTask qTask, Map<DbResource.Resource, Integer> resourceDifferences, String coin_type, int coins) {
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_TASK_SKIP_URL +
                "user_id=" + userId +
                "&quest_id=" + qTask.getQuestId() +
                "&quest_task_id=" + qTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&quest_type=" + qTask.getQuest().getQuestType() +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&coin_type=" + coin_type +
                "&coins=" + coins;
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }


    /**
     * Packs the quest and its dependents into one quests parameter: "id;status;completedDeps;" for
     * the main quest, then ":id;status;completedDeps;" for each dependent, followed by that
     * dependent's task ids joined by commas. Quest 5 with 0 completed dependencies, and dependent
     * 7 with 1 and tasks 70 and 71, gives "&quests=5;<status>;0;:7;<status>;1;70,71".
     * dependentQuests must be non-null.
     */
    private static String questUpdateURL(ServerAction action, String userId, Quest quest, List<Quest> dependentQuests, Map<DbResource.Resource, Integer> resourcesDifference) {
        String questStatusString = "&quests=";
        questStatusString += (quest.id + ";"+Utility.toLowerCase(quest.getStatus().toString())+";"+ quest.getNumDependsOnQuestCompleted() +";");

        for (Quest dpQuest : dependentQuests) {
            questStatusString += (":" + dpQuest.id + ";" + Utility.toLowerCase(dpQuest.getStatus().toString()) + ";"
                    + dpQuest.getNumDependsOnQuestCompleted() + ";");
            Collection<QuestTask> questTasks = dpQuest.getQuestTasks();
            if (questTasks.size() > 0) {
                for (QuestTask questTask : questTasks) {
                    questStatusString += (questTask.getId() + ",");
                }
                // Removes only the trailing comma after the task ids; a dependent with no tasks
                // keeps its closing ';'.
                questStatusString = questStatusString.substring(0, questStatusString.length() - 1);
            }
        }
        String url = ServerConfig.QUEST_UPDATE_URL +
                "user_id=" + userId +
                questStatusString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&quest_type=" + quest.getQuestType();
        url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
        return url;
    }

    /**
     * The status is sent by getName() here, not by the lower-cased toString used in
     * questUpdateURL. This URL is returned without resources or a timestamp.
     */
    private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
        String questStatusString = "&quest_id=";
        questStatusString += (quest.id + "&state=" + quest.getStatus().getName() +
                "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted());
        String url = ServerConfig.QUEST_UPDATE_STATE_URL +
                "user_id=" + userId +
                questStatusString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        return url;
    }

    /**
     * Carries the expiry time chosen by the caller; like questUpdateStateURL, it has no timestamp
     * or resource data.
     */
    private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
        String questStatusString = "&quest_id=";
        questStatusString += (quest.id + "&state=" + quest.getStatus().getName() +
                "&expiry_time=" + expiryTime);
        String url = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL +
                "user_id=" + userId +
                questStatusString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        return url;
    }

    /**
     * Forces the server to the quest's current state by name; the utm fields are read without
     * loading them here.
     */
    private static String leQuestForceUpdateState(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference) {
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL +
                "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&state=" + quest.getStatus().getName() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&quest_type=" + quest.getQuestType() +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
        return url;
    }

    private static String leQuestActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL +
                "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&state=" + quest.getStatus().getName() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&quest_type=" + quest.getQuestType() +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return url;
    }


    /**
     * Loads referrer data before building, then adds resources and timestamp like the other quest
     * URLs.
     */
    private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference) {
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_SKIP_URL +
                "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&quest_type=" + quest.getQuestType();
        url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
        return url;
    }

    /**
     * Bonus timing and mini-game odds come from the UserDailyBonus object; resources are added
     * only for actions that require resource sync.
     */
    private static String dailyBonusUpdateURL(ServerAction action, String userId, UserDailyBonus bonus, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url = ServerConfig.DAILY_BONUS_UPDATE_URL +
                "user_id=" + userId + "&" +
                "payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&" +
                "last_app_played_time=" + bonus.getLastAppPlayedTime() + "&" +
                "last_bonus_showed_time=" + bonus.getLastBonusShowedTime() + "&" +
                "mini_game_odds=" + bonus.getMiniGameOdd() + "&" +
                "level_xp=" + User.getLevel(DbResource.Resource.XP);
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        return url;
    }

    /**
     * Joins entries as lower-cased resource name = value with '&' and drops the final '&'; the
     * order follows the map's key iteration. A null or empty map gives "" and a debug log.
     */
    private static String resourceString(Map<DbResource.Resource, Integer> resourcesDifference) {
        String query;
        if(resourcesDifference == null || resourcesDifference.size() <1){
            Gdx.app.debug("AT_BACKEND","diff resource counts is sent as null");
            query = "";
            return query;

        }
        else{
            query = "";
            for (DbResource.Resource res : resourcesDifference.keySet()) {
                query += Utility.toLowerCase(res.name()) + "=" + String.valueOf(resourcesDifference.get(res)) + "&";
            }
            return query.substring(0, query.length() - 1);
        }
    }

    /**
     * Numbers each entry from 1: two entries give
     * "resource_id1=<name>&resource_count1=3&resource_id2=<name>&resource_count2=-1". A null or
     * empty map gives "".
     */
    private static String resourceStringWithID(Map<DbResource.Resource, Integer> resourcesDifference) {
        String query;
        if (resourcesDifference == null || resourcesDifference.size() < 1) {
            query = "";
            return query;
        } else {
            query = "";
            int count = 1;
            for (DbResource.Resource res : resourcesDifference.keySet()) {
                query += "resource_id" + count + "=" + Utility.toLowerCase(res.name()) +
                        "&resource_count" + count + "=" + String.valueOf(resourcesDifference.get(res)) + "&";
                count++;
            }
            return query.substring(0, query.length() - 1);
        }
    }

    /**
    Hitting location bases url.
     **/
    public static void takeResetExpansionAction(ServerAction action, boolean async, String location) {
        // A null location sends only the user id and resets without a location filter; this URL
        // gets no timestamp or resource data.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        if (location == null) {
            url = ServerConfig.RESET_USER_EXPANSION_URL +
                    "user_id=" + User.getUserId();
        } else {
            url = ServerConfig.RESET_USER_EXPANSION_URL +
                    "user_id=" + User.getUserId() + "&location=" + location;
        }
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Starts with '&' so the result can be appended directly, and returns "" for a null or empty
     * map. Each entry becomes item_N for the count and item_N_name for the key. The key is sent as
     * given, not lower-cased: {"plank": 2} gives "&item_1=2&item_1_name=plank".
     */
    private static String reducedResourceString(Map<String, Integer> reducedResourceDifference) {
        String query;
        if(reducedResourceDifference == null || reducedResourceDifference.size() <1){
            Gdx.app.debug("AT_BACKEND","diff reducedResource counts is sent as null");
            query = "";
            return query;
        }
        else{
            query = "&";
            int count = 1;
            for (String res : reducedResourceDifference.keySet()) {
                query += Utility.toLowerCase("item_"+count) + "=" + String.valueOf(reducedResourceDifference.get(res)) + "&";
                query += Utility.toLowerCase("item_"+count +"_name") + "=" + res + "&";
                count++;
            }
            return query.substring(0, query.length() - 1);
        }
    }

    /**
     * Same name=value format as resourceString, but applied to the absolute totals from
     * User.getResources rather than to differences.
     */
    private static String resourceStringAddingPendingAxe(Map<DbResource.Resource, Integer> resources) {
        String query;
        if(resources == null || resources.size() <1){
            Gdx.app.debug("AT_BACKEND","Abs resource counts is sent as null");
            query = "";
            return query;

        }
        else{
            query = "";
            for (DbResource.Resource res : resources.keySet()) {
                query += Utility.toLowerCase(res.name()) + "=" + String.valueOf(resources.get(res)) + "&";

            }
            return query.substring(0, query.length() - 1);
        }
    }

    /**
     * Each helper action sends the helper's name and user helper id, plus whatever extra fields
     * that action needs.
     */
    private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url = null;
        String categoryID, assetType;
        switch (action) {
            case HELPER_PURCHASE:
                initializeReferrerDetails();

                // Without a userAsset, the purchase is reported with category "helper" and type
                // "premium"; with one, its asset must be present.
                if(helper.userAsset != null){
                    categoryID  = helper.userAsset.getAsset().getAssetCategory().id;
                    assetType = helper.userAsset.getAsset().getAssetType();
                }else {
                    categoryID = "helper";
                    assetType = "premium";
                }

                url = ServerConfig.PURCHASE_ANIMAL_HELPER_URL +
                        "user_id=" + User.getUserId() +
                        "&helper_name=" + helper.getHelper().id +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + helper.getBasePrimaryTile().isoX +
                        "&ypos=" + helper.getBasePrimaryTile().isoY +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&asset_category="+categoryID +
                        "&asset_type="+assetType+
                        "&sale_source="+Config.ASSET_PURCHASE_SOURCE +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

                break;
            case HELPER_REMOVE:
                initializeReferrerDetails();
                url = ServerConfig.REMOVE_ANIMAL_HELPER_URL +
                        "user_id=" + User.getUserId() +
                        "&helper_name=" + helper.getHelper().id +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + helper.getBasePrimaryTile().isoX +
                        "&ypos=" + helper.getBasePrimaryTile().isoY +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;
            case HELPER_ADD:
                initializeReferrerDetails();
                url = ServerConfig.ADD_ANIMAL_HELPER_URL +
                        "user_id=" + User.getUserId() +
                        "&helper_name=" + helper.getHelper().id +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + helper.getBasePrimaryTile().isoX +
                        "&ypos=" + helper.getBasePrimaryTile().isoY +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&utm_source=" + utm_source +
                        "&utm_campaign=" + utm_campaign +
                        "&utm_medium=" + utm_medium +
                        "&utm_content=" + utm_content +
                        "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;
            case HELPER_MOVE:
                url = ServerConfig.MOVE_ANIMAL_HELPER_URL +
                        "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&helper_name=" + helper.getHelper().id +
                        "&xpos=" + helper.getBasePrimaryTile().isoX +
                        "&ypos=" + helper.getBasePrimaryTile().isoY;
                break;
            // HELPER_ACT needs a work actor, whose user-asset id identifies the asset being worked
            // on.
            case HELPER_ACT:
                url = ServerConfig.ACT_ANIMAL_HELPER_URL +
                        "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&helper_name=" + helper.getHelper().id +
                        "&xpos=" + helper.getBasePrimaryTile().isoX +
                        "&ypos=" + helper.getBasePrimaryTile().isoY +
                        "&user_asset_id=" + workActor.userAsset.id;
                break;
            case HELPER_FINISH_ACT:
                // A helper that is no longer on a tile is reported at xpos=1, ypos=1, so the
                // finish is still sent. Both branches send user_asset_id=-1.
                if (helper.getBasePrimaryTile() == null) {
                    url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL +
                            "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                            "&helper_name=" + helper.getHelper().id +
                            "&xpos=1&ypos=1" +
                            "&user_asset_id=-1";
                } else {
                    url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL +
                            "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                            "&helper_name=" + helper.getHelper().id +
                            "&xpos=" + helper.getBasePrimaryTile().isoX +
                            "&ypos=" + helper.getBasePrimaryTile().isoY +
                            "&user_asset_id=-1";
                }
                break;
            // Unknown helper actions log to stderr and return null without a timestamp.
            default:
                System.err.println("Undefined Action - " + action);
                return null;
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }


    private static void warnSyncCall() {
        Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
    }

    /**
     * Reports the sync manager's pending count, so setSyncManager must have been called first.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }


    /**
     * Request for a new user id, so it sends email and device details instead of user_id. It is
     * the only builder here that includes utm_other. The URL is returned as built, with no
     * timestamp, for the caller to send.
     */
    public static String newUserIdURL(UserPreference preferences) {
        String email = preferences.getPrimaryEmail();
        initializeReferrerDetails();
        String appVersion = preferences.getAppVersion();
        String deviceId = preferences.getDeviceId();
        int osId = preferences.getSdkVersion();
        String connDetails = preferences.getConnectionDetails();
        String manufacturer = preferences.getDeviceManufacturer();
        String deviceModel = preferences.getDeviceModel();
        String carrierName = preferences.getCarrierName();
        String countryName = preferences.getUserLocation();
        String androidId = preferences.getAndroidId();

        String url = ServerConfig.NEW_USER_ID_URL +
                "email=" + email +
                "&device_id=" + deviceId +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +
                "&utm_other=" + utm_other +

                "&app_version=" + appVersion +
                "&os_id=" + osId +
                "&conn_details=" + connDetails +
                "&manufacturer=" + manufacturer +
                "&device_model=" + deviceModel +
                "&carrier_name=" + carrierName +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&country=" + countryName +
                "&android_id=" + androidId;

        return url;
    }

    private static String resourceUpdateURL(ServerAction action, boolean newSession) {
        String userId = User.getUserId();
        UserPreference prefs = User.userPreferences;

        // An unset creation time is sent as an empty value.
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();
        String appVersion = prefs.getAppVersion();
        String deviceId = prefs.getDeviceId();
        int osId = prefs.getSdkVersion();
        String connDetails = prefs.getConnectionDetails();
        String manufacturer = prefs.getDeviceManufacturer();
        String deviceModel  = prefs.getDeviceModel();
        String carrierName = prefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");

        // The market version sent with the session update lets the server see which version of the
        // market the client holds.
        long marketVersion = MarketVersion.getMarketVersion();

        String url = ServerConfig.RESOURCE_UPDATE_URL +
                "user_id=" + userId +

                "&version=" + marketVersion +

                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +

                "&new_session=" + newSession +

                "&creation_time=" + creationTime +
                "&utm_source=" + utm_source +
                "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium +
                "&utm_content=" + utm_content +

                "&app_version=" + appVersion +
                "&device_id=" + deviceId +
                "&os_id=" + osId +
                "&conn_details=" + connDetails +
                "&manufacturer=" + manufacturer +
                "&device_model=" + deviceModel +
                "&carrier_name=" + carrierName +
                "&payer_flag=" + payerFlag +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        // No resource map is passed, so this URL only gets the timestamp.
        return finalUrlWithResourcesAndTimestamp(url,action,null);
    }


    private static String sendAbsResourcesToServerURL(){
        Boolean this_is_isFirstTimePlay = false;

        // is_first_time is true only on the first push during a first-time play; every later push
        // in the same process sends false.
        if(sendCollectInstall && KiwiGame.deviceApp.isFirstTimePlay()){
            this_is_isFirstTimePlay = true;
            sendCollectInstall = false;
        }

        String userId = User.getUserId();
        // Sends absolute totals, not differences, so the server can replace its stored values; no
        // timestamp is added to this URL.
        String resourceString = ServerApi.resourceStringAddingPendingAxe(User.getResources());


        String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL +
                "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + this_is_isFirstTimePlay +
                "&utm_source=" + utm_source +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&" + resourceString;

        return url;
    }

    /**
     * Both conditions must hold: no outstanding disables, and no doobers reported by the UI stage.
     */
    public static boolean canSendAbsResources() {
        return sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
    }

    /**
     * Calls nest: disabling twice and enabling once leaves the count at 1, so pushes stay blocked.
     */
    public static void disableSendingAbsResources() {
        sendAbsResourcesDisableCount++;
    }

    public static void enableSendingAbsResources() {
        // The count stops at 0, so an extra enable cannot let a later single disable go unblocked.
        if (sendAbsResourcesDisableCount > 0)
            sendAbsResourcesDisableCount--;
    }

    /**
     * Clears every outstanding disable at once, whatever pairing of disable and enable calls came
     * before.
     */
    public static void disposeOnFinish() {
        sendAbsResourcesDisableCount = 0;
    }

    private static String socialActionUrl(ServerAction action, String communityNetwork, List<String> friendsList, List<String> giftsList) {
        String urlString = "";
        switch (action) {
            default:
        }
        return urlString;
    }


    /**
     * Social requests are built with getUrl, from SERVER_BASE_URL plus the action's path, instead
     * of ServerConfig constants. All are sent asynchronously and each respects the global send
     * flag.
     */
    public static class SocialServerApi {

        public static void respondToGiftRequest(PendingSocialGift pendingGift, GameServerNotifier notifier, int expiryTime, Map<DbResource.Resource, Integer> resourceDiff) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
            // The accepted flag is the pending gift's status value; the resource map is appended
            // after the timestamp, and only when SOCIAL_GIFT_ACCEPT requires resource sync.
            String url = getUrl(action, resourceDiff,
                    "accepted", pendingGift.getStatus().value,
                    "user_social_gift_id", pendingGift.socialGiftReqId,
                    "expiry_time", expiryTime);
            ServerApi.makeCallToServer(action, url, notifier, null, true);
        }

        public static void respondToNeighborRequest(PendingSocialNeighbor pendingNeighbor, GameServerNotifier notifier, boolean accept) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
            // The response code is 1 for accept and 2 for decline.
            String url = getUrl(action,
                    "request_response", (accept ? 1 : 2),
                    "to_user_ids", pendingNeighbor.userId);
            ServerApi.makeCallToServer(action, url, notifier, null, true);
        }

        public static void registerUser(SocialUser socialUser) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
            String url = getUrl(action,
                    "network_source", socialUser.networkSource,
                    "network_user_id", socialUser.networkUserId,
                    "network_user_name", socialUser.networkUserName);
            ServerApi.makeCallToServer(action, url, null, null, true);
        }

        public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> selectedFriends, GameServerNotifier notifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            // CommaList makes the ids print as "a,b,c" when getUrl concatenates the list into the
            // URL.
            CommaList<String> friendUserIds = new CommaList<String>();
            for (SocialFriend friend : selectedFriends)
                friendUserIds.add(friend.networkUserId);

            ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
            String url = getUrl(action,
                    "network_source", socialUser.networkSource,
                    "to_network_user_ids", friendUserIds);
            ServerApi.makeCallToServer(action, url, notifier, null, true);
        }

        public static void giftNeighbors(Set<SocialNeighbor> selectedNeighbors, SocialGift selectedGift, GameServerNotifier notifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            // Neighbor ids are collected in a CommaList so to_users goes out as one
            // comma-separated value.
            CommaList<Long> neighborUserIds = new CommaList<Long>();
            for (SocialNeighbor neighbor : selectedNeighbors)
                neighborUserIds.add(neighbor.userId);

            ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
            String url = getUrl(action,
                    "to_users", neighborUserIds,
                    "name", selectedGift.name,
                    "type", selectedGift.type,
                    "quantity", selectedGift.quantity,
                    "expiry_time", selectedGift.expiryTime);
            ServerApi.makeCallToServer(action, url, notifier, null, true);
        }
    }

    /**
     * An ArrayList whose toString joins its elements with commas for use as a query value: [3, 4]
     * prints as "3,4". An empty list falls back to ArrayList's own "[]".
     */
    private static class CommaList<T> extends ArrayList<T> {
        public String toString() {
            String list = "";
            for (T member : this)
                list += member + ",";
            // The substring removes the trailing comma added after the last element.
            return list.length() > 0 ? list.substring(0, list.length() - 1) : super.toString();
        }
    }
}
