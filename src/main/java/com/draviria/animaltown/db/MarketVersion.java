/*
 * Stores the market data version in market_versions, one row keyed by Config.VERSION_STRING.
 * updateMarketVersion writes that row, and both getMarketVersion overloads read it, returning 0
 * when no row exists.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;

import java.sql.SQLException;

@DatabaseTable (tableName = "market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {

    @DatabaseField (columnName = "market_version_id", id = true)
    public String    id;

    @DatabaseField
    public int          version;

    public MarketVersion () {
    }

    public MarketVersion (int marketVersion) {
        id = Config.VERSION_STRING;
        version = marketVersion;
    }

    // createOrUpdate inserts the row or overwrites the version under the same id. A SQLException
    // is printed and rethrown unchecked, so callers still see the failure.
    public static void updateMarketVersion (int version) {
        try {
            Dao<MarketVersion, String> marketDao = AssetHelper.getMarketVersionDao();
            MarketVersion marketVersion = new MarketVersion(version);
            marketDao.createOrUpdate(marketVersion);
        } catch (SQLException e) {

            e.printStackTrace();
            throw new RuntimeException("Failed to update market version");
        }
    }

    // Reads through a DAO built on the given connection instead of AssetHelper's default one.
    public static int getMarketVersion(ConnectionSource connection) throws SQLException {
        MarketVersion marketVersion = (MarketVersion) AssetHelper.getDao(connection, MarketVersion.class).queryForId(Config.VERSION_STRING);
        return marketVersion != null ? marketVersion.version : 0;
    }

    public static int getMarketVersion() {
        MarketVersion marketVersion = AssetHelper.getMarketVersion();
        return marketVersion != null ? marketVersion.version : 0;
    }
}
