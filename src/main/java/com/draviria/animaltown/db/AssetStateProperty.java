/*
 * Maps a row of asset_state_properties, a named value attached to an asset state at a given level.
 * getValue looks up matching rows through the helper's DAO.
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

@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends BaseDaoEnabled<AssetStateProperty, Integer> {
    @DatabaseField(columnName = "asset_state_property_id", id = true)
    public int id;

    @DatabaseField
    private int level;

    @DatabaseField
    private String name;

    @DatabaseField
    public String value;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    /**
     * Matches state id, level and name joined with AND; e.g. (12, 2, "speed") returns all rows for
     * state 12 at level 2 named "speed". On a SQLException the trace is printed and null is
     * returned, so callers must handle both null and an empty list.
     */
    public static List<AssetStateProperty> getValue(int assetStateId, int level, String name) {
        List<AssetStateProperty> query = null;
        QueryBuilder<AssetStateProperty, Integer> queryBuilder = AssetHelper.getAssetStatePropertyDao().queryBuilder();
        Where<AssetStateProperty, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ID_COLUMN_NAME, assetStateId);
            where.and();
            where.eq("level", level);
            where.and();
            where.eq(AssetProperty.KEY_COLUMN_NAME, name);
            query = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;

    }

}
