/*
 * Names the kinds of quest activity task and maps each kind to the table its task rows live in.
 * getActivityTask switches on the constant, loads the row with the given integer id through the
 * matching AssetHelper DAO, and returns it as an IActivityTask. Several kinds share one table, so
 * the kind decides both which DAO is read and how the loaded task is later activated.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;

public enum ActivityTaskType {
		ASSET_ACTIVITY,
		ASSET_STATE,
		ASSET_UPGRADE,
		EXPANSION,
		CONTRACT_ACTIVITY,
		RESOURCE_ACTIVITY,
		COLLECTABLE_ACTIVITY,
		GAME_EVENT,
		LEVEL_UP,
		SPEED_UP,
		WIDGET_ACTIVITY,
		CATEGORY_ACTIVITY,
		CATEGORY_STATE,
        GUIDED,
        ASSET_INSPECT,
		SINK_ACTIVITY;
		
		/**
		 * Passes the constant's name through Utility.toLowerCase, so ASSET_STATE is handed over as
		 * "ASSET_STATE".
		 */
		public String getName() {
			return Utility.toLowerCase(name());
		}
		
		/**
		 * ASSET_ACTIVITY and SPEED_UP both read asset activity tasks, and ASSET_STATE and
		 * EXPANSION both read asset state tasks; each other kind has its own DAO. The result is
		 * null when ORMLite's queryForId finds no row for the id, or when the query throws
		 * SQLException, which is logged to the quests logger instead of being propagated.
		 */
		public IActivityTask getActivityTask(int activityTaskId) {
			IActivityTask task = null;
			try {
				switch (this) {
				case ASSET_ACTIVITY:
				case SPEED_UP:
					task = AssetHelper.getAssetActivityTaskDao().queryForId(activityTaskId);
					break;
				case CONTRACT_ACTIVITY:
					task = AssetHelper.getContractActivityTaskDao().queryForId(activityTaskId);
					break;
				case ASSET_STATE:
				case EXPANSION:
					task = AssetHelper.getAssetStateTaskDao().queryForId(activityTaskId);
					break;
				case ASSET_UPGRADE:
					task = AssetHelper.getAssetUpgradeTaskDao().queryForId(activityTaskId);
					break;
				case RESOURCE_ACTIVITY:
					task = AssetHelper.getResourceActivityTaskDao().queryForId(activityTaskId);
					break;
				case GAME_EVENT:
					task = AssetHelper.getGameEventTaskDao().queryForId(activityTaskId);
					break;
				case LEVEL_UP:
					task = AssetHelper.getLevelUpTaskDao().queryForId(activityTaskId);
					break;
				case WIDGET_ACTIVITY:
					task = AssetHelper.getWidgetActivityTaskDao().queryForId(activityTaskId);
					break;
				case COLLECTABLE_ACTIVITY:
					task = AssetHelper.getCollectableActivityTaskDao().queryForId(activityTaskId);
					break;
                case GUIDED:
                    task = AssetHelper.getGuidedTaskDao().queryForId(activityTaskId);
                    break;
				case CATEGORY_ACTIVITY:
					task = AssetHelper.getCategoryActivityTaskDao().queryForId(activityTaskId);
					break;
				case CATEGORY_STATE:
					task = AssetHelper.getCategoryStateTaskDao().queryForId(activityTaskId);
					break;
                case ASSET_INSPECT:
                    task = AssetHelper.getAssetInspectTaskDao().queryForId(activityTaskId);
                    break;
				case SINK_ACTIVITY:
					task = (IActivityTask) AssetHelper.getSinkActivityTaskDao().queryForId(activityTaskId);
					break;
				}
			} catch (SQLException ex) {
				EventLogger.QUESTS.error("Failed to get activity task", ex);
			}
			return task;
		}
	}
