/*
 * Maps a level_special_rewards row: a quantity of one item, named by type and id, granted for a
 * level, with a version column.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends BaseDaoEnabled<LevelSpecialReward, Integer>{
	@DatabaseField(columnName="level_special_reward_id", id=true)
	public int id;
	@DatabaseField(columnName="level_id", foreign = true)
	private Level level;	
	/**
	 * itemType and itemId together name the item; both stay plain strings and nothing resolves
	 * them here.
	 */
	@DatabaseField(columnName="item_type")
	public String itemType;
	@DatabaseField(columnName="item_id")
	public String itemId;
	@DatabaseField
	public int quantity;
	@DatabaseField
	public int version;
	
	public LevelSpecialReward() {}
	
	public LevelSpecialReward(int id, Level level, String itemType, String itemId, int quantity) {
		super();
		this.id = id;
		this.level = level;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quantity;
	}
}
