/*
 * Persists a quest task that tracks the level of a resource. The resource row is reloaded from
 * AssetHelper by id on each access and replaces the held field, so the target reflects the current
 * record. The starting quantity is the user's present level for that resource. notifyAction
 * reports a new level to QuestTask under LEVEL_UP with the fixed levelUp action.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<DbResource.Resource, String>{

	/**
	 * One action name is used by both getAction and notifyAction, so reported events and stored
	 * tasks carry the same action.
	 */
	private static String LEVEL_UP_ACTION = "levelUp";

	@DatabaseField
	private int version;
	
	@DatabaseField(columnName = "level_up_task_id", id = true)
	private int id; 

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	public LevelUpTask() {
		// all persisted classes must define a no-arg constructor with at least
		// package visibility
	}

	public LevelUpTask(int id, DbResource resource) {
		super();
		this.id = id;
		this.resource = resource;
	}

	private DbResource.Resource getResource() {
		// Replaces the foreign field with the looked-up row on every call; only its id is needed
		// beforehand.
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	@Override
	public DbResource.Resource getTarget() {
		return getResource();
	}

	@Override
	public String getAction() {
		return LEVEL_UP_ACTION;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// For example, a user at level 4 on this resource starts progress at 4.
		return User.getLevel(getResource());
	}
	
	@Override
	public QuestTask.TaskMap<DbResource.Resource, String> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, String>();
	}

	@Override
	public void activate(ActivityTaskType guided, int quantity,
			String extraInfo) {
	}
	
	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int quantity) {
	}


	@Override
	public String getTargetId() {
		// The target id is the enum constant's name passed through Utility.toLowerCase.
		return Utility.toLowerCase(getTarget().name());
	}

	public static void notifyAction(DbResource.Resource resource, int newLevel){
		// The new level itself is passed as the quantity, not an increment of one.
		QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, LEVEL_UP_ACTION, newLevel);
	}
}
