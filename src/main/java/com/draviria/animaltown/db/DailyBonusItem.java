/*
 * ORMLite entity for the daily_bonus_items table, keyed by daily_bonus_item_id. Each row pairs a
 * day and a minLevel/maxLevel band with a resource string, its quantity and an icon name.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends BaseDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;
	
	@DatabaseField
	public int day;
	
	@DatabaseField
	public int minLevel;
	 
	@DatabaseField
	public int maxLevel;
	
	@DatabaseField
	public String resource;
	
	@DatabaseField
	public int quantity;
	
	@DatabaseField
	public String bonusIcon;
}
