/*
 * An ORMLite row that pairs a quest id with the id of the quest it waits for; both ids are plain
 * text, not foreign references.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Says that a quest starts only after another quest; a row without a depends-on quest marks a
 * first quest.
 */
@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {

	@DatabaseField(columnName = "quest_dependency_id", id = true)
	public int id;

	/**
	 * Holds the quest id as text, so reading it loads no quest row.
	 */
	@DatabaseField(columnName = "quest_id")
	public String quest;

	@DatabaseField(columnName = "dependson_quest_id")
	private String dependsOnQuestId;

	public QuestDependency() {
	}

	/**
	 * Returns null for a row that marks a first quest.
	 */
	public String getDependsOnQuestId() {
		return dependsOnQuestId;
	}
}
