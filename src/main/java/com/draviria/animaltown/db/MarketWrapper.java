/*
 * Holds one batch of game-data rows, one public array per table, and writes them into the local
 * ORMLite database. update() first counts the non-null arrays, then hands each array, in a fixed
 * order, to updateAll, which calls createOrUpdate on every element through the DAO for that
 * element's runtime class. Some arrays go through the overload that first deletes the stored rows
 * grouped with each element. Before some arrays are stored, UserDownloads checks or fetches the
 * images they need. status rises as arrays are stored, and getProgress turns it into a percentage
 * of the counted arrays.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.Config;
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
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.MiscDownload;
import com.draviria.util.CrossPromoGame;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

public class MarketWrapper {
	/**
	 * Each array holds one table's rows; a null array is skipped by updateAll and is not counted
	 * by setTotalFieldsCount.
	 */
	public Activity[] activities;
    public AssetActivityNotification[] assetActivityNotifications;
    public AssetActivityTask[] assetActivityTasks;
    public AssetCategory[] assetCategories;
    public AssetCitizen[] assetCitizens;
    public AssetContractitem[] assetContractitems;
    public AssetCost[] assetCosts;
    public AssetInspectTask[] assetInspectTasks;
    public AssetProperty[] assetProperties;
    public AssetStateCollectable[] assetStateCollectables;
    public AssetStateCost[] assetStateCosts;
    public AssetStateNotification[] assetStateNotifications;
    public AssetStateProperty[] assetStateProperties;
    public AssetStateRewardCollectable[] assetStateRewardCollectables;
	public AssetStateReward[] assetStateRewards;
	public AssetStateTask[] assetStateTasks;
	public AssetState[] assetStates;
	public AssetUpgradeTask[] assetUpgradeTasks;
	public Asset[] assets;
	public AutoGenerationProbability[] autoGenerationProbabilities;
	public CategoryActivityNotification[] categoryActivityNotifications;
	public CategoryActivityTask[] categoryActivityTasks;
	public CategoryStateNotification[] categoryStateNotifications;
	public CategoryStateTask[] categoryStateTasks;
	public Citizen[] citizens;
	public CollectableActivityTask[] collectableActivityTasks;
	public Collectable[] collectables;
	public ContractActivityTask[] contractActivityTasks;
	public Contractitem[] contractitems;
	public DailyBonusItem[] dailyBonusItems;
	public DailyNewsItem[] dailyNewsItems;
	public FeaturedAsset[] featuredAssets;
    public GameEventTask[] gameEventTasks;
	public GameParameter[] gameParams;
	public com.draviria.animaltown.notifications.GameReminderNotification[] gameReminderNotifications;
    public GuidedTask[] guidedTasks; 
    public Helper[] helpers;
	public LevelReward[] levelRewards;
    public LevelSpecialReward[] levelSpecialRewards;
	public LevelUpTask[] levelUpTasks;
	public Level[] levels;
	public MiscDownload[] miscDownloads;
    public MoreGame[] moreGames;
	public PlanItem[] planItems;
	public Plan[] plans;
	public PopupDefinition[] popupDefinitions;
	public QuestDependency[] questDependencies;
	public QuestDialog[] questDialogs;
	public QuestImage[] questImages;
	public QuestReward[] questRewards;
	public QuestSpecialReward[] questSpecialRewards;
	public QuestTask[] questTasks;
	public Quest[] quests;
    public ResourceActivityTask[] resourceActivityTasks;
	public DbResource[] resources;
	public SinkActivityTask[] sinkActivityTasks;
	public SocialGift[] socialGifts;
	public SpecialReminderNotification[] specialReminderNotifications;
	public SpriteAnimation[] spriteAnimations;
	public WidgetActivityTask[] widgetActivityTasks;
	
	/**
	 * Number of finished updateAll passes; setTotalFieldsCount sets it back to zero at the start
	 * of update.
	 */
	public int status = 0;
	/**
	 * Number of public fields holding a non-null BaseDaoEnabled array when update started;
	 * getProgress divides by it.
	 */
	private int totalFields = 0;
    /**
     * isAlwaysSyncClass matches these by exact runtime class. For their rows a SQLException only
     * skips the element, with no connection reset or retry. Being a Class[], this field is not
     * counted by setTotalFieldsCount.
     */
    public Class[] alwaysSyncClasses = new Class[] {MiscDownload.class, CrossPromoGame.class, GameParameter.class};
	/**
	 * Retries used so far; the recursive retry calls share it, and it is set back to zero whenever
	 * a pass over a list completes.
	 */
	private int retryCount = 0;
	
	/**
	 * Prints ids and names from some of the tables to standard output, only when Config.DEBUG is
	 * set; null arrays are skipped.
	 */
	public void display() {
		if (Config.DEBUG) {
			if (resources != null) {
				for (DbResource res: resources)
					System.out.println("[Resource: id: "+res.id+", name: "+res.getName()+" ]");
			}
			if (levels != null) {
				for (Level level: levels)
					System.out.println("[Level: id: "+level.id+", name: "+level.name+" ]");
			}
			if (levelRewards != null) {
				for (LevelReward lr: levelRewards)
					System.out.println("[LevelReward: id: "+lr.id+", resource: "+lr.getResource()+", quantity: "+lr.quantity+" ]");
			}
	        if (levelSpecialRewards != null) {
	        	for (LevelSpecialReward lr: levelSpecialRewards)
	        		System.out.println("[LevelRewardExtra: id: "+lr.id+", itemType: "+lr.itemType+", itemId: "+lr.itemId+", quantity: "+lr.quantity+" ]");
	        }
	        if (plans != null) {
	        	for (Plan plan: plans)
	        		System.out.println(plan.toString());
	        }
	        if (planItems != null) {
	        	for (PlanItem planItem: planItems)
	        		System.out.println(planItem.toString());
	        }
			if (assetCategories != null) {
				for (AssetCategory cat: assetCategories)
					System.out.println("[AssetCategory: id:"+cat.id+", name: "+cat.name+" ]");
			}
			if (assets != null) {
				for (Asset a: assets)
					System.out.println("[Asset: id:"+a.id+", name:"+a.name+" ]");
			}
			if (quests != null) {
				for (Quest q: quests)
					System.out.println("\n\n [Quest: id:"+q.id+", name:"+q.name+" ]");
			}
			if (questTasks != null) {
				for (QuestTask qt:questTasks)
					System.out.println("\n\n [QuestTask: description: "+qt.frontDescription+" ]");
			}
		}
	}
	
	/**
	 * Must begin with setTotalFieldsCount, which resets status and recounts the arrays; otherwise
	 * getProgress would use the previous run's numbers.
	 */
	public void update() {
		setTotalFieldsCount(); // Counts the non-null table arrays for progress reporting.
		
		Gdx.app.debug("LOADING_TAG", "Pending Download initialize");
		// questImages, assets, helpers, citizens and collectables also have their images checked
		// right before their own updateAll call, so the check sees the incoming rows before they
		// are stored.
		UserDownloads.checkAndInitMiscDownloads(miscDownloads, true);
		updateAll(miscDownloads);
		updateAll(moreGames);
		UserDownloads.checkAndGetNewImages(questImages);
		updateAll(questImages);
		
		Gdx.app.debug("LOADING_TAG", "Other Calls");
	    updateAll(gameParams);
	    updateAll(activities);
		updateAll(resources);
		updateAll(plans);
		// The true flag sends planItems through the deleting overload, so each plan's stored items
		// are replaced by this batch rather than merged with it.
		updateAll(planItems, true);
		updateAll(levels);
		updateAll(assetCategories);
		updateAll(assetCosts);
		updateAll(assetStates);
		updateAll(assetStateCosts);
		updateAll(assetStateRewards, true);
		UserDownloads.checkAndGetNewImages(assets, true);
		updateAll(assets);
		updateAll(quests);
		updateAll(questDependencies, true);
		updateAll(questRewards);
		updateAll(questSpecialRewards);
		updateAll(questTasks);
		updateAll(assetActivityTasks);
		updateAll(resourceActivityTasks);
		updateAll(assetStateTasks);
		updateAll(contractActivityTasks);
		updateAll(levelUpTasks);
		updateAll(gameEventTasks);
		updateAll(guidedTasks);
		updateAll(widgetActivityTasks);
		updateAll(categoryActivityTasks);
		updateAll(categoryStateTasks);
		updateAll(collectableActivityTasks);
		updateAll(assetInspectTasks);
		updateAll(assetUpgradeTasks);
		updateAll(levelRewards);
		updateAll(levelSpecialRewards);
		UserDownloads.checkAndGetNewImages(helpers, true);
		updateAll(helpers);
		UserDownloads.checkAndGetNewImages(citizens, true);
		updateAll(citizens);
		updateAll(assetCitizens);
		updateAll(spriteAnimations, true);
		updateAll(gameReminderNotifications);
		updateAll(assetStateNotifications);
		updateAll(assetActivityNotifications);
		updateAll(categoryStateNotifications);
		updateAll(categoryActivityNotifications);
		UserDownloads.checkAndGetNewImages(collectables, true);
		updateAll(collectables);
		updateAll(assetStateCollectables, true);
		updateAll(assetStateRewardCollectables, true);
		updateAll(featuredAssets);
		updateAll(dailyBonusItems);
		updateAll(dailyNewsItems);
		updateAll(autoGenerationProbabilities);
		updateAll(popupDefinitions);
		updateAll(socialGifts);
		updateAll(sinkActivityTasks);
		updateAll(specialReminderNotifications);
		updateAll(assetStateProperties);
		updateAll(assetProperties);
		updateAll(contractitems);
		updateAll(questDialogs);
		updateAll(assetContractitems, true);
		Gdx.app.debug("LOADING_TAG", "Update END");
	}

	
	/**
	 * Looks up the DAO from each element's runtime class, so one array may mix subclasses. A null
	 * list does nothing and leaves status unchanged. On a failure the whole list is written again
	 * from its first element by a recursive call; once that call returns, this loop goes on with
	 * the next element, so those elements are written a second time.
	 */
	public void updateAll(BaseDaoEnabled[] list) {
		if (list != null) {
			for (BaseDaoEnabled e: list) {
				Dao dao = AssetHelper.getDao(e.getClass());
				try {
					dao.createOrUpdate(e);
				} catch (SQLException sqle) {
                    sqle.printStackTrace();
					// SQL failures on always-synced classes are ignored; others reset the connection and retry
					if (!isAlwaysSyncClass(e.getClass())) {
						// Example: the first failure moves retryCount from 0 to 1 and retries, the
						// second moves it to 2, and the third finds 2 and rethrows as a
						// RuntimeException, which update does not catch.
						if (retryCount >= 2) {
							throw new RuntimeException(sqle);
						} else {
							AssetHelper.resetConnection();
							retryCount++;
							updateAll(list);
						}
					}
				} catch (Exception ise) {
					// Other exceptions are retried for every class, the always-synced ones
					// included, and here the connection is reset before the limit is checked.
					ise.printStackTrace();
					AssetHelper.resetConnection();
					if (retryCount >= 2) {
						throw new RuntimeException(ise);
					} else {
						retryCount++;
						updateAll(list);
					}
				}
			}
			// Reached when the loop finishes, so the next list starts with its own retries; the
			// status step moves getProgress forward.
			retryCount = 0;
			status++;
		}
	}

    /**
     * Returns true only for an exact class match, so a subclass of a listed class is not treated
     * as always-synced.
     */
    private boolean isAlwaysSyncClass(Class clazz) {
        boolean found = false;
        for (Class alwaysSyncClass :alwaysSyncClasses) {
            if (clazz.equals(alwaysSyncClass)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * With deleteOldData true, every element first deletes the stored rows that share its group:
     * the quest for dependencies, asset state and level for state collectables and rewards, the
     * asset for contract items, the target for sprite animations, and the plan for plan items. All
     * deletions finish before any write, so new rows in the same group cannot delete each other.
     * Other classes delete nothing.
     */
    public void updateAll(BaseDaoEnabled[] list, boolean deleteOldData) {
        if (list != null) {
        	if (deleteOldData) {
        		for (BaseDaoEnabled e: list) {
        			try {
						Dao dao = AssetHelper.getDao(e.getClass());
						if(e.getClass().equals(QuestDependency.class)) {
							List<QuestDependency> questDependencies = AssetHelper.getQuestDependencies(((QuestDependency)e).quest);
							dao.delete(questDependencies);
						}
						if(e.getClass().equals(AssetStateCollectable.class)){
							List<AssetStateCollectable> assetStateCollectables = AssetHelper.getAssetStateCollectables(((AssetStateCollectable)e).getAssetState(), ((AssetStateCollectable)e).getLevel());
							dao.delete(assetStateCollectables);
						}
	                    if(e.getClass().equals(AssetStateRewardCollectable.class)){
	                        List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable)e).getAssetState(), ((AssetStateRewardCollectable)e).getLevel());
	                        dao.delete(assetStateRewardCollectables);
	                    }
	                    if (e.getClass().equals(AssetStateReward.class)) {
	                        List<AssetStateReward> assetStateRewards = AssetHelper.getAssetStateRewardFC(((AssetStateReward) e).getAssetState(), ((AssetStateReward) e).getLevel());
	                        dao.delete(assetStateRewards);
	                    }
	                    if (e.getClass().equals(AssetContractitem.class)) {
	                        List<AssetContractitem> assetCraftitems = AssetHelper.getAssetCraftitems(((AssetContractitem) e).getAsset());
	                        dao.delete(assetCraftitems);
	                    }
	                    if (e.getClass().equals(SpriteAnimation.class)) {
	                        // The lookup always uses type ASSET, so only the target's ASSET
	                        // animations are cleared.
	                        List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(SpriteAnimation.SpriteAnimationType.ASSET, ((SpriteAnimation) e).getTarget());
	                        dao.delete(spriteAnimations);
	                    }
						if (e.getClass().equals(PlanItem.class)) {
							List<PlanItem> planItems = AssetHelper.getPlanItemFC(((PlanItem) e).getPlan());
							dao.delete(planItems);
						}
					} catch (SQLException sqle) {
						sqle.printStackTrace();
					}
        		}
        	}
            updateAll(list);
        }
    }

    public DbResource[] getResources() {
		return resources;
	}

	public void setResources(DbResource[] resources) {
		this.resources = resources;
	}

	public AssetCategory[] getAssetCategories() {
		return assetCategories;
	}

	public void setAssetCategories(AssetCategory[] assetCategories) {
		this.assetCategories = assetCategories;
	}

	/**
	 * Integer percentage; with nothing counted it reports 100. Example: status 15 with totalFields
	 * 60 gives 1500 / 60 = 25.
	 */
	public int getProgress() {
		return totalFields == 0? 100: status*100/totalFields;
	}
	
	/**
	 * getFields returns public fields, inherited ones included. A null value fails instanceof and
	 * is not counted, matching updateAll's skipping of null lists. Array covariance lets typed
	 * arrays count when their element type extends BaseDaoEnabled.
	 */
	private void setTotalFieldsCount() {
		status = 0;
		totalFields = 0;
		for (Field f: this.getClass().getFields()) {
			try {
				Object o = f.get(this);
				if (o instanceof BaseDaoEnabled[]) {
					totalFields++;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
