/*
 * Stores a quest reward of a fixed quantity of one resource. getResource reloads the referenced
 * resource row by id through AssetHelper and returns the matching Resource from
 * DbResource.findByResourceId.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer> {

    @DatabaseField(columnName = "quest_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(foreign = true)
    private DbResource resource;

    @DatabaseField
    public int quantity;

    public QuestReward() {
    }

    public QuestReward(int id, Quest quest, DbResource item, int quantity) {
        this.id = id;
        this.quest = quest;
        this.resource = item;
        this.quantity = quantity;
    }

    /**
     * Replaces the stored foreign row with the looked-up one on every call; the resource field
     * must be non-null because its id is read first.
     */
    public DbResource.Resource getResource() {
        resource = AssetHelper.getDbResource(resource.id);
        return DbResource.findByResourceId(resource.id);
    }

}
