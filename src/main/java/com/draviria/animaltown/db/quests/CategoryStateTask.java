/*
 * Maps a row of category_state_tasks: a quest task that asks for assets in one category to reach a
 * named state. The boolean count_all column decides whether assets that are already placed count
 * toward it. When it is true, getInitialQuantity walks the user's assets in the category, looks up
 * the named state for each asset, and counts those whose current state is after it. When it is
 * false, progress starts at 0.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements IActivityTask<AssetCategory, String> {
	
	private enum CategoryStateTaskType {
		COUNT_NEW, COUNT_ALL
	}
	
	@DatabaseField(columnName="category_state_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName="asset_category_id", foreign = true)
	private AssetCategory assetCategory;

	@DatabaseField(columnName="category_state_name")
	private String categoryStateName;
	
	/**
	 * Defaults to true, so the COUNT_ALL path applies unless the stored row says otherwise.
	 */
	@DatabaseField(columnName="count_all")
	private boolean countAll = true;
	
	public CategoryStateTask() {
		
	}
	
	public CategoryStateTask(int id, AssetCategory assetCategory, String categoryStateName, boolean countAll) {
		this.id = id;
		this.assetCategory = assetCategory;		
		this.categoryStateName = categoryStateName;
		this.countAll = countAll;
	}
	
	private CategoryStateTaskType getType() {
		return countAll ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
	}
	
	/**
	 * Replaces the foreign stub with the category loaded by id and keeps it in the field for later
	 * calls.
	 */
	private AssetCategory getAssetCategory() {
		assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
		return assetCategory;
	}

	@Override
	public AssetCategory getTarget() {
		return getAssetCategory();
	}

	@Override
	public String getAction() {
		return categoryStateName;
	}

	/**
	 * A null or empty asset list gives 0, and assets with no current state are skipped. Example:
	 * three assets in the category, one without a state and two past the named state, gives 2.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		int ret = 0;
		if (getType() == CategoryStateTaskType.COUNT_ALL) {
			List<UserAsset> userAssetsInCategory = UserAsset.getUserAssetForCategory(getAssetCategory());
			if(userAssetsInCategory != null && userAssetsInCategory.size() != 0) {
				for (UserAsset userAsset : userAssetsInCategory) {
					AssetState assetState = userAsset.getState();
					if (assetState != null) {
						// The named state is looked up for each asset in turn, since
						// getStateFromStateName takes that asset as well as the shared state name.
						AssetState stateFromAssetStateName = AssetHelper.getStateFromStateName(userAsset.getAsset(), this.categoryStateName);
						if (assetState.isAfter(stateFromAssetStateName, true)) {
							ret++;
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public TaskMap<AssetCategory, String> getNewTaskMap() {
		return new TaskMap<AssetCategory, String>();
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
