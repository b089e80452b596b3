/*
 * Maps one row of the levels table: a level number for a resource, with a house cap, a minimum
 * quantity and an announcer string. Reward lists load lazily through AssetHelper and are cached on
 * the instance, and the foreign resource is fetched again by id whenever it is needed.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {
    @DatabaseField(columnName = "level_id", id = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public int level;
    @DatabaseField(columnName = "max_house_count")
    public int maxHouseCount;

    /**
     * Foreign reference; ORMLite fills only its id unless refreshed, which is why getDBResource
     * looks up the full row.
     */
    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;
    @DatabaseField(columnName = "min_quantity")
    public int minQuantity;
    @DatabaseField(columnName = "level_announcer")
    public String levelAnnouncer;
    private List<LevelReward> rewards;

    private List<LevelSpecialReward> specialRewards;

    public Level() {

    }

    Level(int id, String name, int level, int maxHouseCount, DbResource resource, int minQuantity, String levelAnnouncer) {
        super();
        this.id = id;
        this.name = name;
        this.level = level;
        this.maxHouseCount = maxHouseCount;
        this.resource = resource;
        this.minQuantity = minQuantity;
        this.levelAnnouncer = levelAnnouncer;
    }

    public DbResource getDBResource() {
        return AssetHelper.getDbResource(resource.id);
    }

    /**
     * Next level is level + 1 for the same resource, found through AssetHelper.getLevelObject.
     */
    public Level getNextLevel() {
        return AssetHelper.getLevelObject(level + 1, getDBResource().getResource());
    }

    /**
     * Loaded on first call and cached; a null result from AssetHelper is fetched again on the next
     * call.
     */
    public List<LevelReward> getRewards() {
        if (rewards == null) {
            rewards = AssetHelper.getLevelRewardFC(this);
        }
        return rewards;
    }

    public List<LevelSpecialReward> getSpecialRewards() {
        if (specialRewards == null) {
            specialRewards = AssetHelper.getLevelSpecialRewardFC(this);
        }
        return specialRewards;
    }

    /**
     * First reward whose resource equals res by reference; null when none matches. Each comparison
     * calls getResource(), which fetches the resource row again.
     */
    public LevelReward getReward(DbResource.Resource res) {
        for (LevelReward levelReward : getRewards()) {
            if (res == levelReward.getResource())
                return levelReward;
        }
        return null;
    }
}
