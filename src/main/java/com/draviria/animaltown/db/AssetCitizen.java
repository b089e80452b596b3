/*
 * Maps the asset_citizens join table through ORMLite, linking one Asset row to one Citizen row
 * under a string key. The getters turn the id-only foreign references into full rows through
 * AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Ties an asset to a citizen (or helper) it brings into town.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, String> {

	/**
	 * Public column names, so queries can name the two foreign-key columns without repeating the
	 * strings.
	 */
	public static final String ASSET_COLUMN_NAME = "asset_id";
	public static final String CITIZEN_COLUMN_NAME = "citizen_id";

	@DatabaseField(columnName = "asset_citizen_id", id = true)
	public String id;

	@DatabaseField(columnName = ASSET_COLUMN_NAME, foreign = true)
	private Asset asset;

	@DatabaseField(columnName = CITIZEN_COLUMN_NAME, foreign = true)
	private Citizen citizen;

	public AssetCitizen() {
	}

	/**
	 * The stored references hold only ids; the full rows are loaded by id.
	 */
	public Asset getAsset() {
		// A row whose asset reference is null throws NullPointerException here, before AssetHelper
		// is reached.
		return AssetHelper.getAsset(asset.id);
	}

	public Citizen getCitizen() {
		// Resolved the same way as getAsset, through the id held in the foreign reference.
		return AssetHelper.getCitizen(citizen.id);
	}
}
