/*
 * An ORMLite row for the daily_news_items table, keyed by a string id, that pairs an asset with an
 * expiry moment and resolves the asset through AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * A daily special shown in the news popup: an asset offered until expiryTime (server epoch
 * seconds).
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {

	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public String id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;

	public DailyNewsItem() {
	}

	public Asset getAsset() {
		// The foreign field holds only the asset id, so the full asset is looked up by that id on
		// each call.
		return AssetHelper.getAsset(asset.id);
	}
}
