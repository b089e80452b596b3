/*
 * Maps a level_rewards row: a quantity of one resource granted for a level.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends BaseDaoEnabled<LevelReward, Integer>{
	@DatabaseField(columnName="level_reward_id", id=true)
	public int id;
	
	@DatabaseField(columnName="level_id", foreign = true)
	private Level level;
	
	@DatabaseField(columnName="resource_id", foreign = true)
	public DbResource resource;
	
	@DatabaseField
	public int quantity;
	
	
	public LevelReward() {}
	
	LevelReward(int id, Level level, DbResource resource, int quantity) {
		super();
		this.id = id;
		this.level = level;
		this.resource = resource;
		this.quantity = quantity;
	}

	/**
	 * Replaces the foreign stub, which may hold only the id, with the full row from AssetHelper
	 * before reading its Resource; resource must not be null.
	 */
	public DbResource.Resource getResource() {
		resource = AssetHelper.getDbResource(resource.id); 
		return resource.getResource();
	}
	
	public void setLevel(Level level) {
		this.level = level;
	}
}
