/*
 * Maps a row of asset_activity_tasks that pairs an asset with an activity for a quest task. The
 * foreign fields are filled by ORMLite with ids only, so getTarget and getAction reload the full
 * Asset and Activity through AssetHelper on every call. Starting progress comes from the asset's
 * helper, and the lifecycle hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask<Asset, Activity> {
	
	@DatabaseField(columnName="asset_activity_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName="asset_id", foreign = true)
	private Asset asset;
	
	@DatabaseField(columnName="activity_id", foreign = true)
	private Activity activity;	
	
	/**
	 * No-argument constructor that ORMLite uses to build rows read from the table.
	 */
	public AssetActivityTask() {
		
	}
	
	public AssetActivityTask(int id, Asset asset, Activity activity) {
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	/**
	 * Starting progress is the number of helper actors counted by the asset's Helper, or 0 when
	 * AssetHelper finds no helper for the asset id.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		Helper helper = AssetHelper.getHelper(asset.id);
		return helper != null ? helper.countHelperActors() : 0;
	}

	@Override
	public TaskMap<Asset, Activity> getNewTaskMap() {
		return new TaskMap<Asset, Activity>();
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
     * Resolves through getTarget, so the id comes from the reloaded Asset, not from the foreign
     * stub.
     */
    @Override
    public String getTargetId() {
        return getTarget().id;
    }


}
