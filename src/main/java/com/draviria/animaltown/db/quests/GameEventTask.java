/*
 * Persists a quest task that tracks a named game event rather than an asset. Its target is always
 * the fixed TARGET string and its action is the stored event name, so matching rests on the event
 * string alone. notifyAction reports one occurrence of an event to QuestTask under GAME_EVENT. The
 * task starts from zero and does no lifecycle work.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {
	/**
	 * Shared by getTarget, getTargetId and notifyAction, so changing it changes all three
	 * together; it is public and not final.
	 */
	public static String TARGET = "KiwiGame";

	@DatabaseField
	private int version;
	
	@DatabaseField(columnName = "game_event_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "game_event")
	private String gameEvent;

	public GameEventTask() {
		// all persisted classes must define a no-arg constructor with at least package visibility
	}

	public GameEventTask(int id, String event) {
		super();
		this.id = id;
		this.gameEvent = event;
	}

	@Override
	public String getTarget() {
		return TARGET;
	}

	@Override
	public String getAction() {
		return gameEvent;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return 0;
	}

	@Override
	public void activate(ActivityTaskType guided, int quantity, String extraInfo) {
	}
	
	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int quantity) {
	}


	@Override
	public QuestTask.TaskMap<String, String> getNewTaskMap() {
		return new QuestTask.TaskMap<String, String>();
	}

	@Override
	public String getTargetId() {
		return getTarget();
	}

	public static void notifyAction(String gameEvent){
		// Each call counts as a single occurrence, with quantity 1.
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, TARGET, gameEvent, 1);
	}
}
