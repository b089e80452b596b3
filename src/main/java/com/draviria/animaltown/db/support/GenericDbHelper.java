/*
 * Registers the game's persistent entity classes with ORMLite and manages their tables against a
 * shared static connection source. Setting a non-null source builds a DAO with object caching for
 * every class in one fixed list, then hands the download and plan-purchase DAOs to their owning
 * classes; setting null unregisters those DAOs. The same class list drives table creation,
 * drop-and-recreate schema updates, and table clearing, so a new entity class must be added to
 * that list to take part in any of them.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GenericDbHelper 
{
	/**
	 * Shared by all static methods; the overloads without a source argument use it, so it must be
	 * set before they are called.
	 */
	protected static ConnectionSource 	connectionSource					= null;	
	/**
	 * Built lazily by getDbClasses and then reused; it is the one list that decides which tables
	 * every bulk operation touches.
	 */
	private static List<Class> dbClasses									= null;

	/**
	 * Unregistering DAOs happens only when switching from an existing source to null; passing a
	 * non-null source goes straight to init, which creates DAOs for the new source.
	 */
	public static void setConnectionSource(ConnectionSource connSource)
	{
		if(connSource == null && connectionSource != null)
		{
			// Each DAO is looked up under the old source before the field is overwritten, since
			// afterwards that source is no longer reachable here.
			for(Class clazz : getDbClasses()) {
				Dao oldDao = DaoManager.lookupDao(connectionSource, clazz);
				if(oldDao != null) {
					DaoManager.unregisterDao(connectionSource, oldDao);
				}
			}
		}
		connectionSource 	= connSource;
		if (connectionSource != null) {
			init();
		}
	}
	
	/**
	 * The try covers the whole loop, so an SQLException stops DAO creation at the failing class:
	 * later classes get no DAO in this call, the error is only printed, and the two
	 * initializations below still run.
	 */
	private synchronized static void init() 
	{
		try {
			List<Class> dbClasses = getDbClasses();
			
			for(Class dbClass : dbClasses)
				{
					// Object caching makes the DAO return the same Java instance for a given id on
					// repeated queries.
					DaoManager.createDao(connectionSource, dbClass).setObjectCache(true);
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs after the loop because the download and purchase DAOs are among the classes just
		// registered.
		PendingDownload.initialize(AssetHelper.getDownloadDao());
		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
	}
	
	public static void createSchema(ConnectionSource _connectionSource) throws SQLException
	{
		// Tables are created in list order and the first failure aborts the rest by throwing.
		for (Class clazz : getDbClasses())
			TableUtils.createTable(_connectionSource, clazz);		
	}
	/**
	 * Drops each table with errors ignored, so a missing table is no problem, then recreates it
	 * empty; every row in every listed table is lost.
	 */
	public static void updateSchema(ConnectionSource _connectionSource) throws SQLException
	{
		for (Class clazz : getDbClasses()) {
			System.out.println("Schema Update:: Drop and Create - "+clazz.getName());
			TableUtils.dropTable(_connectionSource, clazz, true);
			TableUtils.createTable(_connectionSource, clazz);
		}
	}
	/**
	 * Same drop-and-recreate as the overload above, but against the stored connection source.
	 */
	public static void updateSchema() throws SQLException
	{
		for (Class clazz : getDbClasses()) {
			System.out.println("Schema Update:: Drop and Create - "+clazz.getName());
			TableUtils.dropTable(connectionSource, clazz, true);
			TableUtils.createTable(connectionSource, clazz);
		}
	}
	
	/**
	 * Callers receive the cached list itself, not a copy, so changes they make affect every later
	 * schema and DAO operation.
	 */
	public static List<Class> getDbClasses()
	{
		if (dbClasses == null)
		{
			dbClasses = new ArrayList<Class>();
			// Order matters only as the order tables are created, dropped and given DAOs.
			Class[] tmpClassList = 
				{
					DbResource.class, Activity.class, AssetCategory.class, Plan.class, PlanItem.class,
					Asset.class, 
					AssetCost.class,
					AssetState.class, AssetStateCost.class, AssetStateReward.class,
					Collectable.class, Helper.class,
					AssetStateCollectable.class, Quest.class, QuestReward.class, QuestDependency.class, 
					QuestTask.class, AssetActivityTask.class, AssetUpgradeTask.class, AssetStateTask.class,
					ContractActivityTask.class, LevelUpTask.class, GameEventTask.class, ResourceActivityTask.class,
					AssetStateRewardCollectable.class,
					LevelReward.class,Level.class,
					SpriteAnimation.class,
					AssetCitizen.class,
					Citizen.class,
					GameParameter.class, WidgetActivityTask.class,
					GuidedTask.class, CategoryActivityTask.class, CategoryStateTask.class,
					PendingDownload.class, 
					PersistentUserPreference.class, MarketVersion.class, GameReminderNotification.class,
					CollectableActivityTask.class,
					CategoryActivityNotification.class, AssetActivityNotification.class, AssetStateNotification.class, CategoryStateNotification.class,
					AssetInspectTask.class, FeaturedAsset.class, DailyBonusItem.class, DailyNewsItem.class, QuestImage.class,
					MiscDownload.class, MoreGame.class, AutoGenerationProbability.class, SocialGift.class, PopupDefinition.class,
					SinkActivityTask.class, SpecialReminderNotification.class, QuestSpecialReward.class, LevelSpecialReward.class,
					AssetStateProperty.class, AssetProperty.class,
					Contractitem.class,AssetContractitem.class,
					QuestDialog.class
				};
			
			for (int i = 0; i < tmpClassList.length; i++)
				dbClasses.add(tmpClassList[i]);
		}
		return dbClasses;
	}
	/**
	 * An SQLException is printed and swallowed, so callers cannot tell whether the table exists
	 * afterwards.
	 */
	public static void createTableIfNotExists(ConnectionSource source,Class clazz)
	{
		try {
			TableUtils.createTableIfNotExists(source,clazz);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	public static void createTableIfNotExists(Class clazz)
	{
		try {
			TableUtils.createTableIfNotExists(connectionSource,clazz);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Deletes all rows but keeps the table; relies on the stored connection source being set.
	 */
	public static void clearTable(Class clazz)
	{
		clearTable(connectionSource,clazz);
	}
	public static void clearTable(ConnectionSource source,Class clazz)
	{
		try {
			TableUtils.clearTable(source,clazz);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
