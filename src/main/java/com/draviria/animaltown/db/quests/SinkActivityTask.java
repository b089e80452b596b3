/*
 * Backs a quest task, loaded from the sink_activity_tasks table, whose target is an Asset and
 * whose action is the Activity of the target's asset state named by rewardState. activate finds
 * the player's placed copy of that asset and keeps its SinkActor, and onComplete then calls
 * initializeSinkParams on it. As a result, onComplete has an effect only after an activate call
 * that found exactly one placed copy.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, Activity> {

	@DatabaseField(id = true, columnName = "sink_activity_task_id")
	private int id;
	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;
	@DatabaseField(columnName="reward_state")
	private String rewardState;
	@DatabaseField
	private String rewards;
    @DatabaseField
    private String cost;
    @DatabaseField(columnName = "sink_state")
    private String sinkState;

	
	private Activity activity = null;
	private SinkActor backedActor = null;


	public SinkActivityTask() {}

	@Override
	public Asset getTarget() {

        // The foreign asset field is used only for its id; the full Asset is fetched through
        // AssetHelper on every call.
        return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		// Resolved once and cached, so later changes to rewardState are not seen by this instance.
		if (activity == null) {
			AssetState state = AssetHelper.getAssetStateFromState(getTarget(), rewardState);
			activity = state.getActivity();
		}
		return activity;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType questTaskType) {
		return 0;
	}

	@Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, Activity>();
	}

	@Override
	public void activate(ActivityTaskType questTaskType, int questId, String formattedTime) {
		// With no placed copy, backedActor stays null, so a later activate call looks again.
		if (backedActor == null){
			List<UserAsset> uAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
			if (uAssets.size() > 1) {
				try {
					throw new IllegalStateException("Maximum number of " + asset.id + "s allowed is 1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (uAssets.size() != 0) {
				// Casts the single placed copy's actor to SinkActor; an actor of another type
				// would throw ClassCastException here.
				backedActor = (SinkActor) uAssets.get(0).associatedActor;
			}
		}
	}

	@Override
	public void onFinish(int questId) {

	}

	@Override
	public void onComplete(ActivityTaskType questTaskType) {
		if(backedActor!=null)
			backedActor.initializeSinkParams();
	}
	
	@Override
	public String getTargetId() {
		return getTarget().id;
	}
	
	
}
