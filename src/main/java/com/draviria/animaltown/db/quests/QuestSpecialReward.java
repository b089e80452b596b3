/*
 * Stores a quest reward described by free-form item type and item id strings plus a quantity, with
 * a version column. There is no behaviour beyond the constructors; the no-argument one lets
 * ORMLite build rows.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends BaseDaoEnabled<QuestSpecialReward, Integer> {

    @DatabaseField(columnName = "quest_special_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(columnName = "item_type")
    public String itemType;

    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField
    public int quantity;
    
    @DatabaseField
    public int version;
    
    public QuestSpecialReward() {
    }

    /**
     * The version column is not set here and keeps its default of 0.
     */
    public QuestSpecialReward(int id, Quest quest, String itemType, String itemId, int quantity) {
        this.id = id;
        this.quest = quest;
        this.itemType = itemType;
        this.itemId = itemId;
        this.quantity = quantity;
    }
}
