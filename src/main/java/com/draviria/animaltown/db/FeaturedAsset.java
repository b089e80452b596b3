/*
 * An ORMLite row that ties an asset to an integer position, with all fields public and no
 * behaviour of its own.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset the shop shows in its featured category, in display order.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {

	/**
	 * Public, so queries can sort by this column without repeating its name.
	 */
	public static final String DISPLAY_ORDER = "display_order";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;

	/**
	 * As a plain foreign field, it holds only the asset id until the asset row is loaded
	 * separately.
	 */
	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = DISPLAY_ORDER)
	public int displayOrder;

	public FeaturedAsset() {
	}
}
