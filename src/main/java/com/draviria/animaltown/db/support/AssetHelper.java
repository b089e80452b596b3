/*
 * Wraps the game's ORMLite tables in static lookups, so callers can fetch assets, states, quests,
 * levels, plans, notifications, downloads and tuning values without building queries themselves.
 * Every DAO comes from getDao, which reuses the DAO that DaoManager already holds for the class
 * and connection source, or else creates one with its object cache turned on; the per-table
 * getters and all queries below go through it. Most query methods build a Where on a QueryBuilder,
 * print and swallow SQLException, and then return either null or an empty list, so callers must
 * check which one each method gives. Numeric tuning values are read from GameParameter rows by
 * key, with a fallback when the row is absent, and SocialHelper applies the same lookup to social
 * limits.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.AssetUpgradeTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ContractActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static and uses the connectionSource and getDbClasses inherited from
 * GenericDbHelper, so no instance is ever needed.
 */
public class AssetHelper extends GenericDbHelper {

	/**
	 * Column names used in Where clauses. Each must match the column name mapped on the entity, or
	 * the query fails with a SQLException that the calling method prints and swallows.
	 */
	private static final String ASSET_COLUMN = "asset_id";
	private static final String ASSET_STATE_COLUMN = "asset_state_id";
	private static final String PLAN_COLUMN = "plan_id";
	private static final String LEVEL_COLUMN = "level_id";
	private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
	private static final String QUEST_COLUMN = "quest_id";
	private static final String DISPLAY_ORDER_COLUMN = "display_order";
	/**
	 * getUnprocessedPurchaseTransactions compares this column with false, so it returns the rows
	 * whose is_processed value is false.
	 */
	private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
	private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
	private static final String QUEST_REWARD_QUANTITY_COLUMN = "quantity";

	/**
	 * Same column string as DISPLAY_ORDER_COLUMN; it is used only to order quest tasks in
	 * getQuestTaskFC.
	 */
	private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
	private static int retryCount2 = 0;

	public static void resetConnection(){
	}

	/**
	 * Clears the object cache of every DAO of the registered database classes.
	 */
	public static void clearDaoObjectCache(){
		// Walks each class returned by getDbClasses. A class whose DAO cannot be built yields null
		// and is skipped, so one failure does not stop the remaining caches from being cleared.
		List<Class> dbClasses = getDbClasses();
		for(Class dbClass : dbClasses){
			Dao dao = getDao(dbClass);
			if (dao != null){
				dao.clearObjectCache();
			}
		}
	}
	/**
	 * Synchronized so that two threads asking for the same class cannot both miss lookupDao and
	 * each create a separate DAO. A null connection source returns null before any lookup, and a
	 * SQLException from createDao is printed and also leaves null. The per-table getters pass that
	 * null straight to their callers.
	 */
	public static synchronized Dao getDao(ConnectionSource connectionSource, Class clazz) {
        if (connectionSource == null) {
            return null;
        }
        Dao dao = null;
        try {
            // lookup the dao, possibly associated with a connection-source or connection
            Dao dao2 = DaoManager.lookupDao(connectionSource, clazz);
            // DaoManager caches DAOs per connection source and class, so after the first createDao
            // call for a class, later calls find it here and reuse the same DAO and its object
            // cache.
            if (dao2 == null) {
                // build our dao and store it for the future
                dao = DaoManager.createDao(connectionSource, clazz);
                // Only newly created DAOs get this setting. With the object cache on, repeated
                // queryForId calls for one id hand back the same cached instance until the cache
                // is cleared or switched off.
                dao.setObjectCache(true);
            } else {
                dao = dao2;
            }
        } catch (SQLException e) {
        	e.printStackTrace();
        }
        return dao;
    }

	/**
	 * Uses the class-wide connectionSource. It shares the class lock with the two-argument
	 * overload, and because Java monitors are reentrant, calling into that overload while holding
	 * the lock does not block.
	 */
	public static synchronized Dao getDao(Class clazz) {
        return AssetHelper.getDao(connectionSource, clazz);
    }



	/**
	 * Leaves the object cache on, so a row already loaded once is returned from the cache.
	 */
	public static <T, R> T getInstance(Class<T> c, R id) {
		return getInstance(c, id, false);
	}

	/**
	 * With cachingDisabled set, the DAO's object cache is switched off for this single queryForId,
	 * so the row is read from the database instead of from a cached instance. The cache is then
	 * switched back on, whatever its state was before. A SQLException is printed and gives null.
	 * Any other exception is rethrown wrapped in a RuntimeException, including the
	 * NullPointerException raised when getDao returned null.
	 */
	public static <T, R> T getInstance(Class<T> c, R id, boolean cachingDisabled) {
		T workingObject = null;

		try {
			Dao dao = getDao(c);
			if(cachingDisabled) {
				dao.setObjectCache(false);
			}

			workingObject = (T) dao.queryForId(id);

			if(cachingDisabled) {
				dao.setObjectCache(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ise){
			ise.printStackTrace();
			throw new RuntimeException(ise);
		}

		return workingObject;
	}

	/**
	 * Like every per-table getter below, it returns the raw DAO from getDao under an unchecked
	 * generic type, and returns null whenever getDao does.
	 */
	public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao(){
		return getDao(FeaturedAsset.class);
	}

	/*	Get All Tables	*/
	public static Dao<Asset, String> getAssetDao() {
		return getDao(Asset.class);
	}

	public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
		return getDao(SpriteAnimation.class);
	}

	public static Dao<AssetCost, Integer> getAssetCostDao() {
		return getDao(AssetCost.class);
	}

	/**
	 * Private. Its only caller is getAssetStateCosts, and its id type is left as Object.
	 */
	private static Dao<AssetStateCost, Object> getAssetStateCostDao() {
		return getDao(AssetStateCost.class);
	}

	public static Dao<Activity, String> getActivityDao() {
		return getDao(Activity.class);
	}

	public static Dao<AssetState, Integer> getAssetStateDao() {
		return getDao(AssetState.class);
	}

	public static Dao<AssetCategory, String> getAssetCategoriesDao() {
		return getDao(AssetCategory.class);
	}

	public static Dao<DbResource, String> getResourceDao() {
		return getDao(DbResource.class);
	}

	public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
		return getDao(AssetStateReward.class);
	}

	public static Dao<Plan, Integer> getPlanDao() {
		return getDao(Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao() {
		return getDao(PlanItem.class);
	}

	public static Dao<Collectable, String> getCollectableDao() {
		return getDao(Collectable.class);
	}

	public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
		return getDao(AssetStateCollectable.class);
	}

	public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
		return getDao(AssetStateRewardCollectable.class);
	}


	public static Dao<Helper, String> getHelperDao() {
		return getDao(Helper.class);
	}

	public static Dao<AssetCitizen, String> getAssetCitizenDao() {
		return getDao(AssetCitizen.class);
	}

	public static Dao<Citizen, String> getCitizenDao() {
		return getDao(Citizen.class);
	}

	public static Dao<Quest, String> getQuestDao() {
		return getDao(Quest.class);

	}

	public static Dao<QuestTask, String> getQuestTaskDao() {
		return getDao(QuestTask.class);
	}

	public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
		return getDao(AssetActivityTask.class);
	}

	public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
		return getDao(AssetStateTask.class);
	}

	public static Dao<AssetUpgradeTask, Integer> getAssetUpgradeTaskDao() {
		return getDao(AssetUpgradeTask.class);
	}

	public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
		return getDao(ResourceActivityTask.class);
	}

	public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
		return getDao(CollectableActivityTask.class);
	}

	public static Dao<QuestReward, Integer> getQuestRewardDao() {
		return getDao(QuestReward.class);
	}

	public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao() {
		return getDao(QuestSpecialReward.class);
	}

	public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
		return getDao(QuestDependency.class);
	}

	public static Dao<Level, Integer> getLevelDao() {
		return getDao(Level.class);
	}

	public static Dao<LevelReward, Integer> getLevelRewardDao() {
		return getDao(LevelReward.class);
	}

	public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao() {
		return getDao(LevelSpecialReward.class);
	}

	public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
		return getDao(GameEventTask.class);
	}

	public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
		return getDao(WidgetActivityTask.class);
	}

	public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
		return getDao(CategoryActivityTask.class);
	}

	public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
		return getDao(CategoryStateTask.class);
	}

	public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
		return getDao(LevelUpTask.class);
	}

	public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
		return getDao(GuidedTask.class);
	}

	public static Dao<GameParameter, String> getGameParametersDao() {
		return getDao(GameParameter.class);
	}

	public static Dao<PendingDownload, Integer> getDownloadDao() {
		return getDao(PendingDownload.class);
	}

	public static Dao<MarketVersion, String> getMarketVersionDao() {
		return getDao(MarketVersion.class);
	}

	public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
		return getDao(GameReminderNotification.class);
	}

	public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao(){
		return getDao(AssetActivityNotification.class);
	}

	public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao(){
		return getDao(AssetStateNotification.class);
	}

	public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao(){
		return getDao(CategoryActivityNotification.class);
	}

	public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao(){
		return getDao(CategoryStateNotification.class);
	}

	public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao(){
		return getDao(HelperActivityNotification.class);
	}

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}

	public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
		return getDao(SinkActivityTask.class);
	}

	public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
		return getDao(DailyBonusItem.class);
	}

	public static Dao<DailyNewsItem, String> getDailyNewsItemDao() {
		return getDao(DailyNewsItem.class);
	}

	public static Dao<QuestImage, Integer> getQuestImageDao(){
		return getDao(QuestImage.class);
	}

	public static Dao<MoreGame, Integer> getMoreGameDao(){
		return getDao(MoreGame.class);
	}

	public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao(){
		return getDao(AutoGenerationProbability.class);
	}

	public static Dao<MiscDownload, Integer> getMiscDownloadDao(){
		return getDao(MiscDownload.class);
	}

	public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao(){
		return getDao(PlanPurchaseTransaction.class);
	}

	public static Dao<SocialGift, Integer> getSocialGiftDao(){
		return getDao(SocialGift.class);
	}

	public static Dao<PopupDefinition, String> getPopupDefinition(){
		return getDao(PopupDefinition.class);
	}

	public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao(){
		return getDao(SpecialReminderNotification.class);
	}
	
	public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao(){
		return getDao(AssetStateProperty.class);
	}
	
	public static Dao<AssetProperty, Integer> getAssetPropertyDao(){
		return getDao(AssetProperty.class);
	}

	/**
	 * Serves AssetContractitem rows. getAssetCraftitems and getAsset(Contractitem) read through
	 * it.
	 */
	public static Dao<AssetContractitem,Integer> getAssetCraftitemDao(){
		return getDao(AssetContractitem.class);
	}

	public static Dao<Contractitem,String> getContractitemDao(){
		return getDao(Contractitem.class);
	}

	public static Dao<ContractActivityTask, Integer> getContractActivityTaskDao(){
		return getDao(ContractActivityTask.class);
	}

	public static Dao<ContentBundle, String> getContentBundleDao(){
		return getDao(ContentBundle.class);
	}

	/*	Get By ID	*/
	public static Asset getAsset(String asset_id) {
		return getInstance(Asset.class, asset_id);
	}

	public static Activity getActivity(String activity_id) {
		return getInstance(Activity.class, activity_id);
	}

	public static MarketVersion getMarketVersion(String versionString) {
		return getInstance(MarketVersion.class, versionString);
	}

	public static MarketVersion getMarketVersion() {
		// Looks up the row keyed by the running build's Config.VERSION_STRING and gives null when
		// that version has no row.
		return getInstance(MarketVersion.class, Config.VERSION_STRING);
	}

	public static Level getLevel(int level) {
		return getInstance(Level.class, level);
	}

	public static AssetState getAssetState(int asset_state_id) {
		return getInstance(AssetState.class, asset_state_id);
	}

	public static ContentBundle getContentBundle(String content_bundle_id) {
		return getInstance(ContentBundle.class, content_bundle_id);
	}

	/**
	 * Both the asset and the activity must match. The method returns the first matching state, or
	 * null when nothing matches or the query fails. If several states share the pair, the database
	 * decides which one comes first.
	 */
	public static AssetState getAssetState(String assetId, String activityId) {
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			where.and();
			where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);
			List<AssetState> assetStates = queryBuilder.query();
			if(!assetStates.isEmpty()) {
				return assetStates.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null, not an empty list, when the query fails. A query that succeeds but finds no
	 * category returns an empty list.
	 */
	public static List<AssetCategory> getAssetCategories(String marketCateory) {
		List<AssetCategory> assetCategories = null;
		QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
		Where<AssetCategory, String> where = queryBuilder.where();
		try {
			where.eq("market_category", marketCateory);
			assetCategories = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return assetCategories;
	}

	/**
	 * Uses the same filter as getAssetCategories but collects only the category ids. Failure
	 * leaves the list empty rather than null.
	 */
	public static List<String>  getCategories(String marketCateory) {
		List<String> retVal = new ArrayList<String>();
		QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
		Where<AssetCategory, String> where = queryBuilder.where();
		try {
			where.eq("market_category", marketCateory);
			List<AssetCategory> assetcategories = queryBuilder.query();
			if(assetcategories != null && assetcategories.size() > 0){
				for(AssetCategory assetcategory : assetcategories){
					retVal.add(assetcategory.id);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retVal;
	}


	public static Collectable getCollectableById(String collectableId) {
	   return getInstance(Collectable.class,collectableId);
	}

	/**
	 * Builds a LIKE prefix from the current location. In the DEFAULT location the pattern is
	 * FIRST_BORDER_NAME followed by %. Elsewhere it is loc_, then the location's string form, an
	 * underscore, the border name and %. For a location whose string form is x, the pattern is
	 * loc_x_ plus the border name plus %. Returns null on failure.
	 */
	public static List<AssetState> getAssetStateForFirstBorder() {
		GameLocation location = Config.CURRENT_LOCATION;
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			if(location.equals(GameLocation.DEFAULT)){
				where.like(AssetState.ASSET_COLUMN_NAME, Config.FIRST_BORDER_NAME+"%");
			}else{
				where.like(AssetState.ASSET_COLUMN_NAME, "loc_" + location + "_" + Config.FIRST_BORDER_NAME + "%");
			}
			List<AssetState> assetStates = queryBuilder.query();
			return assetStates;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses queryForAll rather than getAll, so a failed query gives null instead of an empty list.
	 */
	public static List<Collectable> getAllCollectable() {
		List<Collectable> collectableList = null;
		try {
			collectableList =getCollectableDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return collectableList;
	}

	public static AssetCategory getAssetCategory(String categoryId) {
		return getInstance(AssetCategory.class, categoryId);
	}

	/**
	 * Goes through getAll, so a failed query yields an empty list, unlike getAllCollectable.
	 */
	public static List<ContentBundle> getAllContentBundles() {
		return getAll(getContentBundleDao());
	}

	public static Helper getHelper(String name) {
		return getInstance(Helper.class, name);
	}

	public static Quest getQuest(String quest_id) {
		return getInstance(Quest.class, quest_id);
	}

	public static GameParameter getGameParameter(String parameterName) {
		return getInstance(GameParameter.class, parameterName);
	}

	public static Citizen getCitizen(String citizenId) {
		return getInstance(Citizen.class, citizenId);
	}

	public static DbResource getDbResource(String resourceId){
		return getInstance(DbResource.class, resourceId);
	}

	public static Plan getPlan(int planId) {
		return getInstance(Plan.class, planId);
	}
	
	public static Contractitem getCraftitem(String craftitemId) {
		return getInstance(Contractitem.class, craftitemId);
	}

	/*	Foreign Column Querying	*/
	public static List<AssetCost> getAssetCostFC(Asset asset) {
		// Filters AssetCost rows on the asset_id column using the asset's id. Returns null if the
		// query fails.
		List<AssetCost> assetCosts = null;
		try {
			QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
			Where<AssetCost, Integer> where = queryBuilder.where();
			where.eq(ASSET_COLUMN, asset.id);
			assetCosts = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return assetCosts;
	}

	/**
	 * Both the state id and the reward level must match. A failed query gives an empty list, so
	 * callers can iterate without a null check.
	 */
	public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
		List<AssetStateReward> assetStateRewards = null;
		try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getAssetStateRewardDao().queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
			assetStateRewards = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			assetStateRewards = new ArrayList<AssetStateReward>();
		}
		return assetStateRewards;
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
		// getAll takes only String column/value pairs, so the int id is turned into a String by
		// concatenation before it is passed.
		return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}

	/**
	 * Filters on both asset_state_id and level. These go in as two column/value pairs, which
	 * getqueryBuilder joins with AND. getAll returns an empty list on failure.
	 */
	public static List<AssetStateCost> getAssetStateCosts(AssetState assetState, int assetLevel) {
		return getAll(getAssetStateCostDao(), ASSET_STATE_COLUMN, assetState.id + "", "level", assetLevel + "");
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int assetLevel) {
		return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "", "level", assetLevel + "");
	}

	/**
	 * Filters on the collectable column, so it returns the reward rows that reference this
	 * collectable across every state and level.
	 */
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable) {
		return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
		return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}


	/**
	 * Matches the state and the level but ignores xp_level. The three-argument overload below
	 * narrows the rows by experience level.
	 */
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level) {
		return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "", "level", level + "");
	}

	public static List<MoreGame> getMoreGames() {
		return getAll(getMoreGameDao());
	}


	public static List<SpecialReminderNotification> getSpecialReminderNotifications(){
		return getAll(getSpecialReminderNotificationDao());
	}

	public static List<Plan> getPlans() {
		return getAll(getPlanDao());
	}

	/**
	 * Returns the reward rows linked through level_id, or null if the query fails.
	 */
	public static List<LevelReward> getLevelRewardFC(Level level) {
		List<LevelReward> levelRewards = null;
		try {
			QueryBuilder<LevelReward, Integer> queryBuilder = AssetHelper.getLevelRewardDao().queryBuilder();
			Where<LevelReward, Integer> where = queryBuilder.where();
			where.eq(LEVEL_COLUMN, level.id);
			levelRewards = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return levelRewards;
	}

	/**
	 * Same shape as getLevelRewardFC, for the special rewards of a level. Returns null on failure.
	 */
	public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
		List<LevelSpecialReward> levelSpecialRewards = null;
		try {
			QueryBuilder<LevelSpecialReward, Integer> queryBuilder = AssetHelper.getLevelSpecialRewardDao().queryBuilder();
			Where<LevelSpecialReward, Integer> where = queryBuilder.where();
			where.eq(LEVEL_COLUMN, level.id);
			levelSpecialRewards = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return levelSpecialRewards;
	}

	/**
	 * Narrows the state's reward collectables at this level to a single xp_level tier. Rows above
	 * xplevel are dropped, the rest are sorted by xp_level in descending order, and only the rows
	 * that share the first row's xp_level are kept.
	 */
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, int xplevel) {
		List<AssetStateRewardCollectable> assetStateRewardCollectables = null;
		try {
			QueryBuilder<AssetStateRewardCollectable, Integer> queryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
			Where<AssetStateRewardCollectable, Integer> where = queryBuilder.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			where.and();
			where.eq("level", level);
			where.and();
			where.le("xp_level", xplevel);
			queryBuilder.orderBy("xp_level", false);
			List<AssetStateRewardCollectable> assetStateRewardCollectableList = queryBuilder.query();
			// Example: rows with xp_level 1, 3, 3 and 5 and an xplevel of 4 are queried back as 3,
			// 3, 1. leastXpLevel becomes 3 and both level-3 rows are returned. If no row is at or
			// below xplevel, or the query fails, the method returns null rather than an empty
			// list.
			if(assetStateRewardCollectableList != null && assetStateRewardCollectableList.size()>0) {
				 int leastXpLevel = assetStateRewardCollectableList.get(0).getXpLevel();
				 assetStateRewardCollectables = new ArrayList<AssetStateRewardCollectable>();
				 for(AssetStateRewardCollectable asrc : assetStateRewardCollectableList) {
					 if(asrc.getXpLevel() == leastXpLevel) {
						 assetStateRewardCollectables.add(asrc);
					 }
				 }
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return assetStateRewardCollectables;
	}

	/**
	 * Returns the plan's items matched on plan_id, or null when the query fails.
	 */
	public static List<PlanItem> getPlanItemFC(Plan plan) {
		List<PlanItem> planItems = null;
		try {
			QueryBuilder<PlanItem, Integer> queryBuilder = getPlanItemDao().queryBuilder();
			Where<PlanItem, Integer> where = queryBuilder.where();
			where.eq(PLAN_COLUMN, plan.id);
			planItems = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return planItems;
	}

	/**
	 * Merges two queries into one download list. On-demand rows are always included. Regular rows
	 * fill the space left under maxRows and must be old enough and at or below the next level.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long lastModificationTime, long maxRows, int nextMatureLevel) {

		// A negative level returns null before any query runs.
		if(nextMatureLevel<0)
			return null;
		// perform a compound query on the download entity, this is twofold
		// 1. do a special "on-demand" like downloads and ignore the throttle limit
		// 2. do the regular downloads with the rate limit
		List<PendingDownload> downloads = new ArrayList<PendingDownload>();
		//case 1
		try {
			// Case 1 selects every row whose minLevel is the -100 marker, with no time, level or
			// row-count limit.
			QueryBuilder<PendingDownload, Integer> queryBuilder = getDownloadDao().queryBuilder();
			Where<PendingDownload,Integer> where = queryBuilder.where();
			where.eq("minLevel", -100);

			downloads = queryBuilder.query();
		} catch(SQLException sqle){
			sqle.printStackTrace();
		}
		// Regular rows get only the space left under maxRows. With maxRows 10 and 3 on-demand
		// rows, the second query is limited to 7. When the on-demand rows already reach maxRows,
		// the second query is skipped, and the result can then hold more than maxRows entries.
		int onDemandDownloadsSize = downloads.size();
		List<PendingDownload> regularDownloads = new ArrayList<PendingDownload>();
		// case 2
		if(maxRows > onDemandDownloadsSize){
			try {
				QueryBuilder<PendingDownload, Integer> queryBuilder = getDownloadDao().queryBuilder();
				Where<PendingDownload,Integer> where = queryBuilder.where();
				where.lt("updateTime", lastModificationTime);
				where.and();
				where.ne("minLevel", -100);
				where.and();
				where.le("minLevel", nextMatureLevel);
				// Regular rows must have an updateTime before lastModificationTime, must not be
				// on-demand, and must have a minLevel at or below nextMatureLevel. They are
				// ordered by fewest downloadAttempts, then lowest minLevel, then oldest
				// updateTime.
				regularDownloads = queryBuilder.orderBy("downloadAttempts", true).orderBy("minLevel",true).orderBy("updateTime",true).limit(maxRows - onDemandDownloadsSize).query();
			} catch(SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		// If case 1 failed, downloads is still the empty list created above, so past the level
		// check this method does not return null.
		if(regularDownloads != null && regularDownloads.size()> 0) {
			downloads.addAll(regularDownloads);
		}
		return downloads;
	}

	/**
	 * Rows with a quantity of 0 or less are left out. Returns null on failure.
	 */
	public static List<QuestReward> getQuestRewardFC(Quest quest) {
		List<QuestReward> questRewards = null;
		try {
			QueryBuilder<QuestReward, Integer> queryBuilder = getQuestRewardDao().queryBuilder();
			Where<QuestReward, Integer> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, quest.id);
			where.and();
			where.gt(QUEST_REWARD_QUANTITY_COLUMN, 0);
			questRewards = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return questRewards;
	}

	/**
	 * Returns every special reward row for the quest, with no quantity filter. Returns null on
	 * failure.
	 */
	public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
		List<QuestSpecialReward> assetRewards = null;
		try {
			QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
			Where<QuestSpecialReward, Integer> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, quest.id);
			assetRewards = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return assetRewards;
	}

	/**
	 * Tasks come back in ascending display_order. Returns null on failure.
	 */
	public static List<QuestTask> getQuestTaskFC(Quest quest) {
		List<QuestTask> questTasks = null;
		try {
			QueryBuilder<QuestTask, String> queryBuilder = getQuestTaskDao().queryBuilder();
			Where<QuestTask, String> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, quest.id);
			queryBuilder.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
			questTasks = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return questTasks;
	}

	/**
	 * Matches assets whose id starts with the current location's prefix followed by thicket. With
	 * an empty prefix, that means any id beginning with thicket. Returns null on failure.
	 */
	public static List<Asset> getBorderAssets() {
		List<Asset> borderItems = null;
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + "thicket%");
			borderItems = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return borderItems;
	}

	/**
	 * Returns null, not an empty list, both when nothing matches and when the query fails.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		try {
			QueryBuilder<PlanPurchaseTransaction, String> queryBuilder = getPlanPurchaseTransacionDao().queryBuilder();
			Where<PlanPurchaseTransaction, String> where = queryBuilder.where();
			where.eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
			List<PlanPurchaseTransaction> planPurchaseTransactionList = queryBuilder.query();
			if (!planPurchaseTransactionList.isEmpty()) {
				return planPurchaseTransactionList;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Selects assets whose min_level is strictly above level, lowest min_level first. Returns null
	 * when none qualify or the query fails.
	 */
	public static List<Asset> getAssetsAboveLevel(int level) {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(ASSET_MIN_LEVEL_COLUMN, level);
			queryBuilder.orderBy(ASSET_MIN_LEVEL_COLUMN, true);
			List<Asset> assetList = queryBuilder.query();
			if (!assetList.isEmpty()) {
				return assetList;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same min_level filter as getAssetsAboveLevel, without ordering, and returns an
	 * empty list rather than null when nothing is found.
	 */
	public static List<Helper> getHelpersAboveLevel(int level) {
		List<Helper> helperList;
		try {
			QueryBuilder<Helper, String> queryBuilder = getHelperDao().queryBuilder();
			Where<Helper, String> where = queryBuilder.where();
			where.gt(ASSET_MIN_LEVEL_COLUMN, level);
			helperList = queryBuilder.query();
			if (!helperList.isEmpty()) {
				return helperList;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return new ArrayList<Helper>();
	}


	/**
	 * Runs one AssetCitizen query per asset and gathers all the matches before resolving them to
	 * citizens. A failed query for one asset is printed and the remaining assets are still
	 * queried. The HashSet drops citizens that are equal under Citizen's own equals and hashCode.
	 */
	public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
		List<AssetCitizen> results = new ArrayList<AssetCitizen>();
		Set<Citizen> citizensList = new HashSet<Citizen>();
		for (Asset asset : assets) {
			List<AssetCitizen> resultsList;
			try {
				QueryBuilder<AssetCitizen, String> queryBuilder = getAssetCitizenDao().queryBuilder();
				Where<AssetCitizen, String> where = queryBuilder.where();
				where.eq("asset_id", asset.id);
				resultsList = queryBuilder.query();

				if (!resultsList.isEmpty()) {
					results.addAll(resultsList);
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		for (AssetCitizen assetCitizen : results) {
			citizensList.add(assetCitizen.getCitizen());
		}
		return citizensList;
	}

	/**
	 * Joins the collectables of every state of every asset into one set. This removes the repeats
	 * that the per-state lists from getCollectablesForAssetState can carry.
	 */
	public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
		Set<Collectable> results = new HashSet<Collectable>();
		for(Asset asset : assets){
			List<AssetState> assetStates = getAssetStatesForAsset(asset);
			for(AssetState assetState : assetStates){
				results.addAll(getCollectablesForAssetState(assetState));
			}
		}
		return results;
	}

	/**
	 * Returns all states of the asset in database order, or null when the query fails.
	 */
	public static List<AssetState> getAssetStatesForAsset(Asset asset) {
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			List<AssetState> assetStates = queryBuilder.query();
			return assetStates;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Combines two sources: the AssetStateCollectable mapping, and AssetStateRewardCollectable
	 * rows whose reward object is a Collectable. Each source has its own try block, so a failure
	 * in the first still lets the second add its results. The returned list can hold the same
	 * collectable twice.
	 */
	public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
		List<Collectable> collectableList = new ArrayList<Collectable>();

		// Check the AssetCollectables mapping
		QueryBuilder<AssetStateCollectable, Integer> queryBuilder = getAssetStateCollectableDao().queryBuilder();
		Where<AssetStateCollectable, Integer> where = queryBuilder.where();
		try {
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			List<AssetStateCollectable> assetStateCollectables = queryBuilder.query();
			for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
				collectableList.add(assetStateCollectable.getCollectable());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Check the AssetStateRewardCollectable table as well
		QueryBuilder<AssetStateRewardCollectable, Integer> rewardQueryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
		Where<AssetStateRewardCollectable, Integer> rewardWhere = rewardQueryBuilder.where();
		try {
			rewardWhere.eq(ASSET_STATE_COLUMN, assetState.id);
			List<AssetStateRewardCollectable> assetStateRewardCollectables = rewardQueryBuilder.query();
			for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
				// Rewards that are not collectables fail the instanceof check and are skipped.
				Object object = assetStateRewardCollectable.getReward();
				if (object instanceof Collectable) {
					Collectable collectable = (Collectable) object;
					collectableList.add(collectable);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return collectableList;
	}

	public static List<MiscDownload> getMiscDownload() {
		return getAll(getMiscDownloadDao());
	}

	/**
	 * Selects assets in the boundhelpers category whose display_order is above 0. Returns null
	 * when none qualify or the query fails.
	 */
	public static List<Asset> getHelpersInMarket() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
			List<Asset> assetList = queryBuilder.query();
			if (!assetList.isEmpty()) {
				return assetList;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	public static AssetState getFirstState(Asset asset) {
		AssetState state = null;
		try {
			// The candidates are this asset's states whose state column is not upgrade.
			QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> where = queryBuilder.where();
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id).and().ne("state", "upgrade");

			// states that are some other state's next state cannot be the first one
			QueryBuilder<AssetState, Integer> nextStateQueryBuilder = getAssetStateDao().queryBuilder();
			// The subquery selects every non-null next-state id of the same asset, so any state
			// another state points to is excluded. For states A→B→C, the subquery yields B and C,
			// and only A remains.
			Where<AssetState, Integer> nextStateWhere = nextStateQueryBuilder.where();
			nextStateWhere.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			nextStateQueryBuilder.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			nextStateWhere.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

			where.and().notIn(AssetState.ID_COLUMN_NAME, nextStateQueryBuilder);

			// queryForFirst returns null when every candidate is excluded, for example when each
			// state is the next state of another.
			state = queryBuilder.queryForFirst();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return state;
	}

	/**
	 * Matches on asset and state name through getFirst. Returns null when there is no match or the
	 * query fails.
	 */
	public static AssetState getStateFromStateName(Asset asset, String stateName) {
		return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME,  asset.id, AssetState.NAME_COLUMN_NAME, stateName);
	}

	/**
	 * Matches on asset and the value of the state column, as opposed to the name column used by
	 * getStateFromStateName.
	 */
	public static AssetState getAssetStateFromState(Asset asset, String state) {
		return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME,  asset.id, AssetState.STATE_COLUMN_NAME, state);
	}
	/**
	 * Catches every Exception, not only SQLException, so any failure yields an empty list. On
	 * success the categories are sorted by display_order ascending.
	 */
	public static List<AssetCategory> getAllAssetCategories() {
		List<AssetCategory> assetCategoriesList;
		try {
			QueryBuilder<AssetCategory, String> queryBuilder = AssetHelper.getAssetCategoriesDao().queryBuilder();
			queryBuilder.orderBy("display_order", true);
			assetCategoriesList = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			assetCategoriesList = new ArrayList<AssetCategory>();
		}
		return assetCategoriesList;
	}

	/**
	 * Selects assets with a sale value above 0 whose min_level is at or below currentLevel, sorted
	 * by display order. Returns null on failure.
	 */
	public static List<Asset> getAllSaleAssets(int currentLevel){
		List<Asset> assetList = null;
		try{
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(Asset.SALE_COLUMN, 0);
			where.and();
			where.le(ASSET_MIN_LEVEL_COLUMN, currentLevel);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			assetList = queryBuilder.query();
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		return assetList;
	}

	/**
	 * With an empty location prefix, the filter keeps asset ids that do not start with loc_.
	 * Otherwise it keeps ids that start with the prefix. Results are sorted by display order, and
	 * a failed query yields an empty list.
	 */
	public static List<FeaturedAsset> getFeaturedItems(){
		List<FeaturedAsset> assetList = null;
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<FeaturedAsset, Integer> queryBuilder = getFeaturedAssetDao().queryBuilder();
			Where<FeaturedAsset, Integer> where = queryBuilder.where();
			// do not display asset belonging to a location that the user is not in
			if(locationPrefix.equals("")){
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			}else{
				where.like(ASSET_COLUMN, locationPrefix+"%");
			}
			where.and();
			queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
			assetList = queryBuilder.query();
		} catch(SQLException sqle) {
			sqle.printStackTrace();
			assetList = new ArrayList<FeaturedAsset>();
		}
		return assetList;
	}

	/**
	 * Collects the asset ids of the featured rows. The where chain combines a sale value above 0,
	 * membership in those ids, and a min_level above startLevel and at most endLevel. Results are
	 * sorted by display order.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel, int endLevel){
		List<Asset> assetList = null;
		List<String> assetNames = new ArrayList<String>();
		// Each featured row's asset field must be set, or this loop throws before any query runs.
		for(FeaturedAsset fAsset : featuredAssets) {
			assetNames.add(fAsset.asset.id);
		}
		// An empty featured list returns an empty list without querying, since an IN over no
		// values cannot be built usefully.
		if(assetNames.size() == 0){
			assetList = new ArrayList<Asset>();
		}else{
			try{
				QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = queryBuilder.where();
				where.gt(Asset.SALE_COLUMN, 0);
				where.or();
				where.in(ASSET_COLUMN, assetNames);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
				queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				assetList = queryBuilder.query();
			} catch(Exception e) {
				// Any exception, not only SQLException, is turned into an empty list here.
				e.printStackTrace();
				assetList = new ArrayList<Asset>();
			}
		}
		return assetList;
	}

	/**
	 * Applies the same location filter as getFeaturedItems, then the category, a display_order
	 * above -1, and a min_level window above startLevel up to endLevel. With startLevel 5 and
	 * endLevel 10, only min_level 6 through 10 qualify. Results are sorted by min_level first and
	 * display_order second.
	 */
	public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel){
		List<Asset> assetList = null;
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			if(locationPrefix.equals("")){
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			}else{
				where.like(ASSET_COLUMN, locationPrefix+"%");
			}
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
			where.and();
			where.gt(Asset.DISPLAY_ORDER_COLUMN, -1);
			where.and();
			where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
			where.and();
			where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
			queryBuilder.orderBy(Asset.MIN_LEVEL_COLUMN, true);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			assetList = queryBuilder.query();
		} catch(SQLException sqle) {
			sqle.printStackTrace();
			assetList = new ArrayList<Asset>();
		}
		return assetList;
	}

	/**
	 * Works like getCategoryAssets without the level window. It keeps a display_order of 0 or more
	 * and sorts by display_order. Returns an empty list on failure.
	 */
	public static List<Asset> getAssetsForCategory(String categoryId){
		List<Asset> assetList = null;
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			if(locationPrefix.equals("")){
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			}else{
				where.like(ASSET_COLUMN, locationPrefix+"%");
			}
			where.and();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			assetList = queryBuilder.query();
		} catch(SQLException sqle) {
			sqle.printStackTrace();
			assetList = new ArrayList<Asset>();
		}
		return assetList;
	}

	/**
	 * Uses the same location and category filter with no display_order or level condition, so
	 * assets with a negative display_order are included too. Returns an empty list on failure.
	 */
	public static List<Asset> getAllAssetsForCategory(String categoryId) {
		List<Asset> assetList = null;
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();

		/*	Query	*/
		try {
			/*	Create Query	*/
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset,String> where = queryBuilder.where();
			if(locationPrefix.equals("")){
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			}else{
				where.like(ASSET_COLUMN, locationPrefix+"%");
			}
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);

			/*	Query Result	*/
			assetList = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			assetList = new ArrayList<Asset>();
		}
		return assetList;
	}

	/*	Special Case Queries	*/
	public static List<Plan> getPlansWithName(String planName) {
		// Returns every plan with this name, cheapest first. Returns null on failure.
		List<Plan> plans = null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", true);
			where.eq("name", planName);
			plans = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return plans;
	}

	/**
	 * Returns the first plan whose product_identification_number matches, or null when there is
	 * none or the query fails.
	 */
	public static Plan getPlansWithProductId(String productId) {
		List<Plan> plans = null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			where.eq("product_identification_number", productId);
			plans = queryBuilder.query();
			if (!plans.isEmpty()) {
				return plans.get(0);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/*		Designated Query Builder	*/
	private static <T, S> QueryBuilder<T, S> getqueryBuilder(Dao<T, S> dao, String...args) {
		// args are column/value pairs joined with AND, so ("type","a","target","b") becomes type =
		// a AND target = b. An odd number of args makes args[i + 1] run past the end. With no args
		// the builder has no where clause and selects the whole table. Returns null on
		// SQLException.
		try {
			QueryBuilder<T, S> queryBuilder = dao.queryBuilder();
			if(args.length != 0) {
				Where<T, S> where = queryBuilder.where();
				for(int i = 0; i < args.length; i += 2) {
					where.eq(args[i], args[i + 1]);
					// With four args, i is 0 and then 2. and() is added only after the first pair,
					// because 2 < 2 is false on the last one.
					if(i < args.length - 2) {
						where.and();
					}
				}
			}
			return queryBuilder;
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null: a null builder or a failed query gives a new empty list.
	 */
	private static <T, S> List<T> getAll(Dao<T, S> dao, String...args) {
		try {
			QueryBuilder<T, S> queryBuilder = getqueryBuilder(dao, args);
			if(queryBuilder != null) {
				return queryBuilder.query();
			}
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		}

		return new ArrayList<T>();
	}

	/**
	 * Returns the first matching row, or null when nothing matches, the builder is null or the
	 * query fails.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String...args) {
		try {
			QueryBuilder<T, S> queryBuilder = getqueryBuilder(dao, args);
			if(queryBuilder != null) {
				return queryBuilder.queryForFirst();
			}
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}

	/***************************************************/
	/*		Similar Tables Querying	   			   		*/
	/***************************************************/
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name, String activity) {
		// The enum constant's name is lowercased before it is compared with the type column, and
		// the target and activity must also match.
		return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", name, "activity", activity);
	}

	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String name, String activity) {
		// Uses the same three filters as the list form but keeps only the first match.
		return getFirst(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", name, "activity", activity);
	}

	/**
	 * Has no activity filter, so rows for every activity of the target come back.
	 */
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name) {
		return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", name);
	}

	/**
	 * Returns the first AssetCitizen row for the asset, or null.
	 */
	public static AssetCitizen getAssetCitizen(Asset asset) {
		return getFirst(getAssetCitizenDao(), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
	}

	public static List<AssetCitizen> getAssetCitizens(Citizen citizen) {
		return getAll(getAssetCitizenDao(), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
	}

	/**
	 * Queries the citizen column with the helper's id, so helpers are matched through the same
	 * column as citizens.
	 */
	public static List<AssetCitizen> getAssetCitizen(Helper helper) {
		return getAll(getAssetCitizenDao(), AssetCitizen.CITIZEN_COLUMN_NAME, helper.id);
	}

	/**
	 * Returns the dependency rows whose quest_id is questId, and an empty list on failure.
	 */
	public static List<QuestDependency> getQuestDependencies(String questId) {
		return getAll(getQuestDependencyDao(), QUEST_COLUMN, questId);
	}

	/**
	 * A quest counts as a first quest when it has a dependency row whose dependson_quest_id is
	 * null. Quests that getQuest cannot find are skipped. A quest with several such rows appears
	 * once for each row.
	 */
	public static List<Quest> getFirstQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			queryBuilder.where().isNull("dependson_quest_id");
			List<QuestDependency> questDependencies = queryBuilder.query();
			for(QuestDependency questDependency : questDependencies) {
				// When the quest field is null, refresh() is called on the row before the id is
				// used.
				if(questDependency.quest == null) {
					questDependency.refresh();
				}
				Quest quest = getQuest(questDependency.quest);
				if(quest != null)
				{
					quests.add(quest);
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return quests;
	}

	/**
	 * Returns the quests whose dependency rows name questId as the quest they depend on.
	 */
	public static List<Quest> getDependentQuests(String questId) {
		List<Quest> questList = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			Where<QuestDependency, Integer> where = queryBuilder.where();
			where.eq("dependson_quest_id", questId);
			List<QuestDependency> questDependencies = queryBuilder.query();
			for(QuestDependency questDependency : questDependencies){
				if(questDependency.quest == null)
				{
					questDependency.refresh();
				}
				Quest quest = getQuest(questDependency.quest);
				if(quest != null){
					// contains() uses Quest's equals, so each quest is added only once even when
					// it has several matching rows.
					if (!questList.contains(quest)){
						questList.add(quest);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questList;
	}

	/**
	 * Returns the ids of the quests that questId depends on. When
	 * ServerSyncServiceTest.performTest is set and the DAO is null, it returns null early. A
	 * failed query also leaves null, while a query with no rows returns an empty list.
	 */
	public static List<String> getDependsOnQuests(String questId) {
		List<QuestDependency> resultsList;
		List<String> questIdList = null;
		if(ServerSyncServiceTest.performTest){
			Dao<QuestDependency, Integer> questDependencyDao = getQuestDependencyDao();
			if(questDependencyDao == null){
				return questIdList;
			}
		}
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			// Only dependson_quest_id is selected, so rows that read null there are refreshed
			// once, and ids that are still null are skipped.
			queryBuilder.selectColumns("dependson_quest_id");
			Where<QuestDependency, Integer> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, questId);
			resultsList = queryBuilder.query();
			if (resultsList != null) {
				questIdList = new ArrayList<String>();
				for (QuestDependency questDependency : resultsList) {
					if (questDependency.getDependsOnQuestId() == null) {
						questDependency.refresh();
					}
					if (questDependency.getDependsOnQuestId() != null) {
						questIdList.add(questDependency.getDependsOnQuestId());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return questIdList;
	}

	/**
	 * Runs the same lookup as getLevelObject but lets SQLException reach the caller instead of
	 * printing it. A null result still means no row matched.
	 */
	public static Level getLevelObjectSanity(int level, DbResource.Resource res) throws SQLException {
		try {
			QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
			Where<Level, Integer> where = queryBuilder.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> l = queryBuilder.query();

			if(!l.isEmpty()) {
				return l.get(0);
			}
		}
		catch (SQLException sqle) {
			throw sqle;
		}
		return null;
	}

	/**
	 * Returns the first Level whose resource_id equals res.getAbsoluteName() and whose level
	 * number matches. Returns null when there is no match or the query fails.
	 */
	public static Level getLevelObject(int level, DbResource.Resource res) {
		try{
			QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
			Where<Level, Integer> where = queryBuilder.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> l = queryBuilder.query();

			if(!l.isEmpty()) {
				return l.get(0);
			}
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * With throwRuntimeException true, any failure becomes a RuntimeException that carries the
	 * original stack trace but no message or cause. With it false, the failure is printed and the
	 * method returns null.
	 */
	public static Level getLevelObject(int level, DbResource.Resource res, boolean throwRuntimeException) {
		try{
			QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
			Where<Level, Integer> where = queryBuilder.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> l = queryBuilder.query();

			if(!l.isEmpty()) {
				return l.get(0);
			}
		}
		catch (Exception e) {
			if(throwRuntimeException){
				RuntimeException re = new RuntimeException();
				re.setStackTrace(e.getStackTrace());
				throw re;
			}else{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the parameter is absent. A value that is not an integer throws
	 * NumberFormatException to the caller, as it does in the other parse-based getters below.
	 */
	public static int getDailyBonusCount() {
		int count = 0;
		GameParameter param = getGameParameter("daily_bonus_count");
		if(param != null)
		{
			count = Integer.parseInt(param.value);
		}
		return count;
	}

	/**
	 * The value comes from GameParam.getValue for the given prefix. When it is absent the result
	 * is 0.0, and a malformed value throws NumberFormatException.
	 */
	public static double getSpeedUpPerHourCost(String prefix) {
	    double count = 0;
	    String param = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getValue(prefix);
	    if(param != null) {
		count = Double.parseDouble(param);
	    }
	    return count;
	}

	public static double getSpeedUpPerMinCost(String prefix) {
	    double count = 0;
	    String param = GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getValue(prefix);
	    if(param != null) {
		count = Double.parseDouble(param);
	    }
	    return count;
	}

	/**
	 * Falls back to 1 rather than 0 when the parameter is absent.
	 */
	public static int getSpeedUpMinimumCost(String prefix) {
	    int count = 1;
	    String param = GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getValue(prefix);
	    if(param != null) {
		count = Integer.parseInt(param);
	    }
	    return count;
	}

	/**
	 * Returns 0 when the parameter row is absent, and throws NumberFormatException on a
	 * non-integer value.
	 */
	public static int getNotificationsMinTime() {
		int time = 0;
		GameParameter param = getGameParameter("notification_min_time");
		if(param != null)
		{
			time = Integer.parseInt(param.value);
		}
		return time;
	}

	/**
	 * Returns the raw text, or null when the parameter row is missing.
	 */
	public static String getEventNotificatonString() {
		GameParameter param = getGameParameter("notification_text");
		if(param != null)
		{
			return param.value;
		}
		else
		{
			return null;
		}
	}

	public static int getDailyBonusNotificatonHour() {
		int time = 0;
		GameParameter param = getGameParameter("daily_bonus_notify_hour");
		if(param != null)
		{
			time = Integer.parseInt(param.value);
		}
		return time;
	}

	public static String getDailyBonusNotificatonString() {
		GameParameter param = getGameParameter("daily_bonus_notify_text");
		if(param != null)
		{
			return param.value;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns 0 when the row is absent. Only the stored integer is parsed; no unit conversion is
	 * applied.
	 */
	public static int getGameReminderNotificationDelay() {
		int time = 0;
		GameParameter param = getGameParameter("game_reminder_delay");
		if(param != null)
		{
			time = Integer.parseInt(param.value);
		}
		return time;
	}

	public static String getGameReminderNotificationString() {
		GameParameter param = getGameParameter("game_reminder_text");
		if(param != null)
		{
			return param.value;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Generic form of the text getters above: returns the raw value for any key, or null.
	 */
	public static String getGameParmeterValue(String gameParamString) {
		GameParameter param = getGameParameter(gameParamString);
		if(param != null)
		{
			return param.value;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Shuffles all rows with Collections.shuffle and returns the first, so each row is equally
	 * likely. An empty table makes get(0) throw, and the broad catch turns that into null.
	 */
	public static GameReminderNotification getRandomGameReminderNotification(int prevNotificationId) {
		try {
			QueryBuilder<GameReminderNotification, String> queryBuilder = getGameReminderNotificationDao().queryBuilder();
			List<GameReminderNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				Collections.shuffle(resultsList);
			}
			return resultsList.get(0);
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Filters only on the updateTime cutoff, with no on-demand split and no level filter. It uses
	 * the same three-key ordering with a plain limit of maxRows and returns null on failure.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long lastModificationTime, long maxRows) {
	    	List<PendingDownload> downloads = null;
				try {
					QueryBuilder<PendingDownload, Integer> queryBuilder = getDownloadDao().queryBuilder();
					Where<PendingDownload,Integer> where = queryBuilder.where();
					where.lt("updateTime", lastModificationTime);
					downloads = queryBuilder.orderBy("downloadAttempts", true).orderBy("minLevel",true).orderBy("updateTime",true).limit(maxRows).query();
				} catch(SQLException sqle){
					sqle.printStackTrace();
				}
			return downloads;
		}

	/**
	 * Returns the first notification for the asset and activity pair, or null.
	 */
	public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
		AssetActivityNotification notification = null;
		try {
			QueryBuilder<AssetActivityNotification, Integer> queryBuilder = getAssetActivityNotificationDao().queryBuilder();
			Where<AssetActivityNotification,Integer> where = queryBuilder.where();
			where.eq("asset_id", assetId);
			where.and();
			where.eq("activity_id", activityId);
			List<AssetActivityNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			return notification;
	}

	/**
	 * Matches on asset_state_id alone and returns the first row, or null.
	 */
	public static AssetStateNotification getAssetStateNotification(int assetStateId) {
		AssetStateNotification notification = null;
		try {
			QueryBuilder<AssetStateNotification, Integer> queryBuilder = getAssetStateNotificationDao().queryBuilder();
			Where<AssetStateNotification,Integer> where = queryBuilder.where();
			where.eq("asset_state_id", assetStateId);
			List<AssetStateNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			return notification;
	}

	/**
	 * Returns the first row matching both the category and the activity, or null.
	 */
	public static CategoryActivityNotification getCategoryActivityNotification(String assetCategoryId, String activityId) {
		CategoryActivityNotification notification = null;
		try {
			QueryBuilder<CategoryActivityNotification, Integer> queryBuilder = getCategoryActivityNotificationDao().queryBuilder();
			Where<CategoryActivityNotification,Integer> where = queryBuilder.where();
			where.eq("asset_category_id", assetCategoryId);
			where.and();
			where.eq("activity_id", activityId);
			List<CategoryActivityNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			return notification;
	}

	/**
	 * Matches on the category and a state name, not a state id. Returns the first row, or null.
	 */
	public static CategoryStateNotification getCategoryStateNotification(String assetCategoryId, String assetStateName) {
		CategoryStateNotification notification = null;
		try {
			QueryBuilder<CategoryStateNotification, Integer> queryBuilder = getCategoryStateNotificationDao().queryBuilder();
			Where<CategoryStateNotification,Integer> where = queryBuilder.where();
			where.eq("asset_category_id", assetCategoryId);
			where.and();
			where.eq("asset_state_name", assetStateName);
			List<CategoryStateNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			return notification;
	}

	/**
	 * The asset, activity and helper must all match. Returns the first matching row, or null
	 * otherwise.
	 */
	public static HelperActivityNotification getHelperActivityNotification(String target, String action, String helperName) {
		HelperActivityNotification notification = null;
		try {
			QueryBuilder<HelperActivityNotification, Integer> queryBuilder = getHelperActivityNotificationDao().queryBuilder();
			Where<HelperActivityNotification,Integer> where = queryBuilder.where();
			where.eq("asset_id", target);
			where.and();
			where.eq("activity_id", action);
			where.and();
			where.eq("helper_id", helperName);
			List<HelperActivityNotification> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
			where.clear();
			where.eq("helper_id", helperName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notification;
	}

	/**
	 * Selects assets whose min_level equals level exactly, with the level passed as a string.
	 * Returns null on failure.
	 */
	public static List<Asset> getUnlockedAssets(int level) {
		try {
			List<Asset> unlockedAssetList = null;
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.eq(ASSET_MIN_LEVEL_COLUMN, ""+level);
			unlockedAssetList = queryBuilder.query();
			return unlockedAssetList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 when the parameter is absent, and a non-integer value throws
	 * NumberFormatException.
	 */
	public static int getNotificationsThrottleTime() {
		GameParameter temp = getGameParameter("notification_throttling_velocity");
		if(temp != null) {
			return Integer.parseInt(temp.value);
		}
		else return 0;
	}

	public static int getNotificationsVolume() {
		GameParameter temp = getGameParameter("notification_throttling_volume");
		if(temp != null){
			return Integer.parseInt(temp.value);
		}
		else return 0;
	}

	/**
	 * Defaults to 50 when the parameter is absent. A stored non-integer value throws instead of
	 * falling back.
	 */
	public static int getGoldToSilverConversionRate() {
		GameParameter goldToSilver = getGameParameter("gold_to_silver_conversion_rate");
		if(goldToSilver != null) {
			return Integer.parseInt(goldToSilver.value);
		}
		return 50;
	}
	
	/**
	 * Goes through gameParamToInt, so a missing or unparsable value gives 0.
	 */
	public static int getSellPercentage(){
		GameParameter sellPercentage = getGameParameter("sell_percentage");
		return gameParamToInt(sellPercentage);
	}

	/**
	 * CRYSTAL maps to the cheer rate getter, and any other resource returns 0. Each rate is read
	 * through gameParamToInt, so a missing key also gives 0.
	 */
	public static int getDollarToResourceConversionRate(DbResource.Resource res) {
		switch(res) {
			case GOLD:
			return getDollarToGoldConversionRate();
			case SILVER:
			return getDollarToSilverConversionRate();
			case CRYSTAL:
			return getDollarToCheerConversionRate();
			case BINOCULARS:
			return getDollarToBinocularsConversionRate();
			default:
			return 0;
		}
	}

	public static int getDollarToGoldConversionRate() {
		GameParameter dollarToGold = getGameParameter("tapjoy_gold");
		return gameParamToInt(dollarToGold);
	}

	public static int getDollarToSilverConversionRate() {
		GameParameter dollarToSilver = getGameParameter("tapjoy_silver");
		return gameParamToInt(dollarToSilver);
	}

	public static int getDollarToCheerConversionRate() {
		GameParameter dollarToCheer = getGameParameter("tapjoy_crystal");
		return gameParamToInt(dollarToCheer);
	}

	public static int getDollarToBinocularsConversionRate() {
		GameParameter dollarToAxe = getGameParameter("tapjoy_binoculars");
		return gameParamToInt(dollarToAxe);
	}
	
	public static int getTapjoyPpaLevel(){
		GameParameter tapjoyPpaLevel = getGameParameter("tapjoy_ppa_level");
		return gameParamToInt(tapjoyPpaLevel);
	}
	
	/**
	 * Logs the key it reads, and returns an empty string instead of null when the row is missing.
	 */
	public static String getTapjoyLevelPpaMapString(){
		Log.d("TAPJOY", "getting levelPPA map string: " + TapjoyConfig.TAPJOY_LEVEL_PPA_MAP);
		GameParameter levelPpaMapStr = getGameParameter(TapjoyConfig.TAPJOY_LEVEL_PPA_MAP);
		return (levelPpaMapStr!= null) ? levelPpaMapStr.value : "";
	}
	
	/**
	 * Returns an empty string, not null, when the parameter is missing.
	 */
	public static String getQuestIdForTapjoyWall(){
		GameParameter questId = getGameParameter("quest_id_tapjoy_wall_display");
		return questId != null ? questId.value : "";
	}

	/**
	 * gameParamToInt gives 0 for a missing or malformed value, and 0 is replaced by 1, so the
	 * result is never 0. A stored 0 also becomes 1, while negative values pass through unchanged.
	 */
	public static int getRatePopupStartLevel(){
		GameParameter gameParameter = getGameParameter("rate_app_popup_start_level");
		int recurringLevel = gameParamToInt(gameParameter);
		return recurringLevel == 0 ? 1 : recurringLevel;
	}

	public static int getRatePopupRecurringLevel(){
		GameParameter gameParameter = getGameParameter("rate_app_popup_recurring_level");
		int recurringLevel = gameParamToInt(gameParameter);
		return recurringLevel == 0 ? 1 : recurringLevel;
	}

	/**
	 * Parsed as a long. An absent row gives 0, and a malformed value throws NumberFormatException.
	 */
	public static long getBonusProgressiveTimer(){
		long bonus_timer = 0;
		GameParameter param = getGameParameter("daily_bonus_progressive_timer");
		if(param != null) {
			bonus_timer = Long.valueOf(param.value);
		}
	   return bonus_timer;
	}

	public static int getResumeSessionThreshold(){
		GameParameter param = getGameParameter("resume_session_threshold");
		return gameParamToInt(param);
	}
	/**
	 * Absorbs both a null parameter, through the NullPointerException on gameParameter.value, and
	 * a non-integer value, returning 0 in each case. Many getters above rely on this to skip a
	 * null check.
	 */
	public static int gameParamToInt(GameParameter gameParameter) {
		int i = 0;
		try {
			i = Integer.parseInt(gameParameter.value);
		} catch (NullPointerException npe) {
			// ignore exception
		} catch (NumberFormatException nfe) {
			// ignore exception
		}
		return i;
	}

	/**
	 * Uses queryForAll, so a failed query returns null rather than an empty list.
	 */
	public static List<DailyNewsItem> getAllDailyNewsItems() {
		List<DailyNewsItem> dailyNewsItems = null;
		try {
			dailyNewsItems = getDailyNewsItemDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dailyNewsItems;
	}
	/**
	 * Items are sorted by day ascending. Any exception yields an empty list.
	 */
	public static List<DailyBonusItem> getDailyBonusItems()
	{
		List<DailyBonusItem> items;
		try {
			QueryBuilder<DailyBonusItem, Integer> queryBuilder = AssetHelper.getDailyBonusItemDao().queryBuilder();
			queryBuilder.orderBy("day", true);
			items = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			items = new ArrayList<DailyBonusItem>();
		}
		return items;
	}

	/**
	 * Returns the cheapest plan with the name, found by sorting on cost ascending and taking the
	 * first. Returns null when there is none.
	 */
	public static Plan getMinimumBundle(String planName) {
		Plan bundle = null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = AssetHelper.getPlanDao().queryBuilder();
			Where<Plan,Integer> where = queryBuilder.where();
			where.eq("name", planName);
			queryBuilder.orderBy("cost", true);
			List<Plan> plans = queryBuilder.query();
			if (!plans.isEmpty()) {
				bundle = plans.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * The stored value is read as an int and multiplied by 1000, so 30 gives 30000. Because
	 * interval is a long, the multiplication is done in long arithmetic.
	 */
	public static long getAutoGenIntervalInMillis() {
		long interval = Config.AUTO_GENERATION_DEFAULT_INTERVAL;

		GameParameter param = getGameParameter("debris_generation_interval");
		if(param != null) {
			interval = Integer.valueOf(param.value);
		}

		return 1000 * interval;
	}

	/**
	 * Returns the Config default unless max_debris_count is set, in which case that value is
	 * parsed. A malformed value throws.
	 */
	public static int getAutoGenActorMaxCount() {
		int maxCount = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;

		GameParameter param = getGameParameter("max_debris_count");
		if(param != null) {
			maxCount = Integer.valueOf(param.value);
		}

		return maxCount;
	}

	/**
	 * Turns a whole percentage into a fraction, so 25 gives 0.25f.
	 */
	public static float getAutoGenActorMaxRatio() {
		int percentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;

		GameParameter param = getGameParameter("max_debris_percentage");
		if(param != null) {
			percentage = Integer.valueOf(param.value);
		}

		return 0.01f * percentage;
	}

	/**
	 * Returns the Config default unless debris_batch_size is set. A malformed value throws
	 * NumberFormatException.
	 */
	public static int getAutoGenBatchSize() {
		int batchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;

		GameParameter param = getGameParameter("debris_batch_size");
		if(param != null) {
			batchSize = Integer.valueOf(param.value);
		}

		return batchSize;
	}
	
	/**
	 * Element 0 is the minimum and element 1 the maximum. The stored values replace the defaults
	 * only when both parameters exist; if just one is set, both defaults stay.
	 */
	public static int[] getExpansionActorModelParams(){
		int[] params = {Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT, Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT};
		GameParameter param = getGameParameter("expansion_actor_min_limit");
		GameParameter param2 = getGameParameter("expansion_actor_max_limit");
		if(param != null && param2 != null){
			int min = Integer.valueOf(param.value);
			int max = Integer.valueOf(param2.value);
			params[0] = min;
			params[1] = max;
		}
		return params;
	}

	/**
	 * The result lines up with assetsList by position and is pre-filled with 0.0f, so an asset
	 * with no AutoGenerationProbability row keeps 0. For three assets where only the second has a
	 * row with probability 0.4, the result is [0.0, 0.4, 0.0].
	 */
	public static List<Float> getAssetGenerationProbability(List<Asset> assetsList) {
		List<Float> probabilities = new ArrayList<Float>();
		for (int i = 0; i < assetsList.size(); i++) {
			probabilities.add(0.0f);
		}
		int index = 0;
		for (Asset asset : assetsList) {
			try {
				QueryBuilder<AutoGenerationProbability, Integer> queryBuilder = getAutoGenerationProbabilityDao().queryBuilder();
				Where<AutoGenerationProbability, Integer> where = queryBuilder.where();
				where.eq(ASSET_COLUMN, asset.id);
				List<AutoGenerationProbability> resultsList = queryBuilder.query();
				if (!resultsList.isEmpty()) {
					// Only the first matching row counts when an asset has several.
					probabilities.set(index, (float) resultsList.get(0).getProbability());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Advancing the index in finally keeps the positions aligned even when the query
				// for one asset fails.
				index++;
			}

		}
		return probabilities;
	}

	/**
	 * RESOURCES is supported in every location and BOUNDHELPERS in none. Any other category is
	 * supported when at least one asset with the location's prefix in that category has a
	 * display_order other than -1. With an empty prefix the LIKE pattern is just %, so any asset
	 * of the category counts.
	 */
	public static boolean isSupporedByLocation(AssetCategory assetCategory, GameLocation gameLocation){
		if(assetCategory.equals(Config.AssetCategoryName.RESOURCES, false)){
			return true;
		}
		if(assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS,false)){
			return false;
		}
		String locationPrefix = gameLocation.getPrefix();
		try{
			QueryBuilder<Asset, String> queryBuilder = AssetHelper.getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.like(ASSET_COLUMN, locationPrefix+"%");
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, assetCategory.id);
			where.and();
			where.ne(DISPLAY_ORDER_COLUMN, -1);
			List<Asset> resultsList = queryBuilder.query();
			if(!resultsList.isEmpty()){
				return true;
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the asset's craft items ordered by asset_level and then level, both ascending.
	 * Returns null on failure.
	 */
	public static List<AssetContractitem> getAssetCraftitems(Asset asset){
		List<AssetContractitem> contractitems = null;
		try {
			QueryBuilder<AssetContractitem, Integer> queryBuilder = AssetHelper.getAssetCraftitemDao().queryBuilder();
			Where<AssetContractitem, Integer> where = queryBuilder.where();
			where.eq(ASSET_COLUMN, asset.id);
			queryBuilder.orderBy("asset_level", true);
			queryBuilder.orderBy("level", true);
			contractitems= queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contractitems;
	}
	
	/**
	 * Reverse lookup: the first mapping row for the item gives its asset. Returns null when no row
	 * links the item to an asset.
	 */
	public static Asset getAsset(Contractitem item){
		try {
			QueryBuilder<AssetContractitem, Integer> queryBuilder = AssetHelper.getAssetCraftitemDao().queryBuilder();
			Where<AssetContractitem, Integer> where = queryBuilder.where();
			where.eq("contractitem_id", item.id);
			List<AssetContractitem> assetCraftitems= queryBuilder.query();
			if(assetCraftitems != null && assetCraftitems.size() > 0 ){
				return assetCraftitems.get(0).getAsset();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * Finds the item by its item column rather than by its id. Returns the first match, or null.
	 */
	public static Contractitem getCraftitemByItemName(String itemName) {
		try {
			QueryBuilder<Contractitem, String> queryBuilder = AssetHelper.getContractitemDao().queryBuilder();
			Where<Contractitem, String> where = queryBuilder.where();
			where.eq("item", itemName);
			List<Contractitem> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	//Helper for social related parameters
	public static class SocialHelper {
		/**
		 * Keys of the GameParameter rows that hold the social limits. Each is read as an integer
		 * through getIntKey.
		 */
		private static String SOCIAL_REQUEST_EXPIRY_KEY = "social_request_expiry_time";
		private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
		private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
		private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";


		/**
		 * Missing or non-integer values read as 0 through gameParamToInt.
		 */
		private static int getIntKey(String key){
			GameParameter param = getGameParameter(key);
			return gameParamToInt(param);
		}

		public static int getRequestExpiryTime(){
			return getIntKey(SOCIAL_REQUEST_EXPIRY_KEY);
		}
		public static int getMaxGiftsPerNeighbor(){
			return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
		}

		public static int getMaxGifts(){
			return getIntKey(SOCIAL_MAX_GIFTS_KEY);
		}

		public static int getMaxAccepts(){
			return getIntKey(SOCIAL_MAX_ACCEPTS);
		}

		/**
		 * Returns every social gift row, or an empty list on failure.
		 */
		public static List<SocialGift> getSocialGifts(){
			return getAll(getSocialGiftDao());
		}

		/**
		 * Matches a gift whose name equals the collectable's id and whose type is the collectable
		 * gift type's name. Returns null if none matches.
		 */
		public static SocialGift getSocialGift(Collectable collectable){
			return getFirst(getSocialGiftDao(), "name", collectable.id, "type", SocialGift.SocialGiftType.COLLECTABLE.getName());
		}

	}

}
