/*
 * Defines what a quest task exposes: a target and an action to match reported events against, a
 * starting quantity, lifecycle callbacks, a target id, and a fresh task map typed to the same
 * target and action.
 */
package com.draviria.animaltown.db.quests;

public interface IActivityTask<Target, Action> {
	public Target getTarget();

	public Action getAction();

	public int getInitialQuantity(ActivityTaskType activityTaskType);

    public void activate(ActivityTaskType guided, int quantity, String extraInfo);
	
	public void onComplete(ActivityTaskType activityTaskType);

	public void onFinish(int quantity);

	public String getTargetId();

	public QuestTask.TaskMap<Target, Action> getNewTaskMap();
}
