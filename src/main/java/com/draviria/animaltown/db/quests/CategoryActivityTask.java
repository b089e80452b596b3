/*
 * Maps a row of category_activity_tasks, which pairs an asset category with an activity for a
 * quest task. Both are held as foreign stubs and are reloaded by id through AssetHelper on each
 * getTarget and getAction call. Progress always starts at 0, and the activate, onComplete and
 * onFinish hooks do nothing, so counting depends entirely on actions reported after the task is
 * loaded.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements IActivityTask<AssetCategory, Activity> {
	
	@DatabaseField(columnName="category_activity_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName="asset_category_id", foreign = true)
	private AssetCategory assetCategory;
	
	@DatabaseField(columnName="activity_id", foreign = true)
	private Activity activity;	
	
	/**
	 * No-argument constructor that ORMLite uses to build rows read from the table.
	 */
	public CategoryActivityTask() {
		
	}
	
	public CategoryActivityTask(int id, AssetCategory assetCategory, Activity activity) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	@Override
	public AssetCategory getTarget() {
		return AssetHelper.getAssetCategory(assetCategory.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	/**
	 * Existing assets or activity in the category are never counted; every task of this kind
	 * starts from zero.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		return 0;
	}

	@Override
	public TaskMap<AssetCategory, Activity> getNewTaskMap() {
		return new TaskMap<AssetCategory, Activity>();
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

    /**
     * When the category id no longer resolves, an empty id is returned instead of throwing.
     */
    @Override
    public String getTargetId() {
        return getTarget() != null ? getTarget().id : "";
    }


}
