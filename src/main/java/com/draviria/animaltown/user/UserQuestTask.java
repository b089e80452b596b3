/*
 * Saved progress count for one quest task, matched by id in UserQuest.populateQuest.
 */
package com.draviria.animaltown.user;

public class UserQuestTask 
{
	private String questTaskId;
	private int currentCount;
	
	public UserQuestTask() {
	}
	
	public UserQuestTask(String questTaskId, int currentCount)
	{
		this.questTaskId = questTaskId;
		this.currentCount = currentCount;
	}
	
	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
	
}
