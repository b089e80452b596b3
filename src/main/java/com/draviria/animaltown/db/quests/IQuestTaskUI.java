/*
 * A single callback through which a task's new quantity reaches whatever view implements it.
 */
package com.draviria.animaltown.db.quests;

/**
 * The view of one quest task, told when the task's count changes.
 */
public interface IQuestTaskUI {

	public void updateTaskQuantity(int quantity);
}
