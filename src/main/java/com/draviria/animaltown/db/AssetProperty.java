/*
 * Maps rows of the asset_properties table, each holding a named value for one asset at one level.
 * getValue looks up the rows that match an asset id, a level and a property name.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends BaseDaoEnabled<AssetProperty, Integer> {
	/**
	 * Holds the column name used for the property-name condition in getValue.
	 */
	public static String KEY_COLUMN_NAME ="name";
    @DatabaseField(columnName = "asset_property_id", id = true)
    public int id;

    @DatabaseField
    private String name;

    @DatabaseField
    public String value;

    @DatabaseField
    private int level;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    public static List<AssetProperty> getValue(String assetId, int level, String name) {
        QueryBuilder<AssetProperty, Integer> propertyQB = AssetHelper.getAssetPropertyDao().queryBuilder();
        try {
            // The three equality conditions are joined with AND, so a row must match the asset id,
            // the level and the name.
            Where<AssetProperty, Integer> where = propertyQB.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq("level", level);
            where.and();
            where.eq(KEY_COLUMN_NAME, name);
            // Returns an empty list when no row matches.
            return propertyQB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, so callers must handle null as well as an empty
        // list.
        return null;
    }
}
