/*
 * Maps a row of asset_upgrade_tasks: a quest task met when the player's copies of one asset reach
 * a level. The activity_level column holds a string whose tail gives the required level.
 * getInitialQuantity counts the user assets of that asset id whose level is at least that number,
 * getAction returns the raw string, and the lifecycle hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "asset_upgrade_tasks")
public class AssetUpgradeTask extends BaseDaoEnabled<AssetUpgradeTask, Integer> implements IActivityTask<Asset, String> {
	
	@DatabaseField(columnName="asset_upgrade_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName="asset_id", foreign = true)
	private Asset asset;
	
	@DatabaseField(columnName="activity_level")
	private String activity_level;
	
	public AssetUpgradeTask() {
		
	}
	
	/**
	 * The action argument is stored as activity_level, which getRequiredLevel later parses.
	 */
	public AssetUpgradeTask(int id, Asset asset, String action) {
		this.id = id;
		this.asset = asset;
		this.activity_level = action;
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public String getAction() {
		return activity_level;
	}
	
	/**
	 * Example: activity_level "upgrade:3" with user assets at levels 2, 3 and 5 gives a starting
	 * quantity of 2.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		int requiredLevel = getRequiredLevel();
		int quantity = 0;
		List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId(asset.id);
		for (UserAsset userAsset : userAssetList) {
			if (userAsset.getLevel() >= requiredLevel) {
				quantity++;
			}
		}
		return quantity;
	}
	
	// The required level is the number after the last ':' in activity_level
	private int getRequiredLevel() {
		// With no colon, lastIndexOf gives -1 and the whole string is parsed; a tail that is not a
		// number throws NumberFormatException.
		return Integer.parseInt(activity_level.substring(activity_level.lastIndexOf(":") + 1));
	}

	@Override
	public TaskMap<Asset, String> getNewTaskMap() {
		return new TaskMap<Asset, String>();
	}

	@Override
	public void activate(ActivityTaskType type, int quantity, String level) {
	}

	@Override
	public void onComplete(ActivityTaskType type) {
	}

	@Override
	public void onFinish(int quantity) {
	}

    @Override
    public String getTargetId() {
        return getTarget().id;
    }
}
