/*
 * Maps a row of asset_state_tasks: a quest task that targets one asset state and serves both the
 * ASSET_STATE and EXPANSION kinds. The count_all column picks how progress starts, counting either
 * only later changes or user assets already in the states returned by AssetState.getAfterStates.
 * For EXPANSION, activate asks ExpansionHandler to prioritize the state and onFinish deprioritizes
 * it. isExpansion carries that choice from the first call to the second.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements IActivityTask<Asset, AssetState> {
	
	private enum AssetStateTaskType {
		COUNT_NEW, COUNT_ALL, EXPANSION
	}
	
	@DatabaseField(columnName="asset_state_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName="asset_state_id", foreign = true)
	private AssetState assetState;
	
	@DatabaseField(columnName="count_all")
	private int countAll = 0;
	
	/**
	 * Not a column; it is set only by activate, so onFinish on an instance that was never
	 * activated does nothing.
	 */
	private boolean isExpansion = false;
	
	/**
	 * count_all -1 gives COUNT_NEW, 0 gives COUNT_ALL, and any other value, such as 3, gives
	 * EXPANSION.
	 */
	private AssetStateTaskType getType() {
		AssetStateTaskType ret;
		switch (countAll) {
		case -1:
			ret = AssetStateTaskType.COUNT_NEW;
			break;
		case 0:
			ret = AssetStateTaskType.COUNT_ALL;
			break;
		default:
			ret = AssetStateTaskType.EXPANSION;
		}
		return ret;
	}
	
	/**
	 * Replaces the foreign stub with the row loaded by id, and later calls keep using the reloaded
	 * object.
	 */
	private AssetState getAssetState() {
		assetState = AssetHelper.getAssetState(assetState.id);
		return assetState;
	}

	@Override
	public Asset getTarget() {
		return getAssetState().getAsset();
	}

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	/**
	 * COUNT_NEW starts at 0. The other two types sum the user's asset counts over every state
	 * returned by AssetState.getAfterStates for this task's state.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		int ret = 0;
		if (getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION) {
			List<AssetState> afterStates = AssetState.getAfterStates(getAssetState());
			for (AssetState assetState : afterStates) {
				ret += UserAsset.getAssetStateCount(assetState);
			}
		}
		return ret;
	}

	@Override
	public TaskMap<Asset, AssetState> getNewTaskMap() {
		return new TaskMap<Asset, AssetState>();
	}

	@Override
	public void activate(ActivityTaskType type, int quantity, String level) {
		// A count_all of 0 or -1 is raised to 1 before prioritizing, so ExpansionHandler always
		// gets at least 1. This changes the in-memory field, so getType afterwards reports
		// EXPANSION.
		isExpansion = type == ActivityTaskType.EXPANSION;
		if (isExpansion) {
			if(countAll<=0){
				countAll = 1;
			}

			ExpansionHandler.prioritize(getAssetState(), quantity, countAll);
		}
	}

	@Override
	public void onComplete(ActivityTaskType type) {
	}

	@Override
	public void onFinish(int quantity) {
		if (isExpansion) {
			ExpansionHandler.deprioritize(getAssetState(), quantity);
		}
	}

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

}
