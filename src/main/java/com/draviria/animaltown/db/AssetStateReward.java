/*
 * Maps a row of asset_state_rewards: a quantity of one resource that an asset state grants at a
 * given level. getResource turns the stored resource into the DbResource.Resource enum that
 * AssetState.getReward compares against.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends BaseDaoEnabled<AssetStateReward, Integer> {

        @DatabaseField(columnName = "asset_state_reward_id", id = true)
        public int id;

        @DatabaseField(columnName = "asset_state_id", foreign = true)
        public AssetState assetState;

        @DatabaseField(columnName = "level")
        public int level;

        /**
         * Foreign field holding the resource row, possibly only its id; left unset when
         * resourceEnum is given instead.
         */
        @DatabaseField(foreign = true)
        private DbResource resource;

        @DatabaseField
        public int quantity;

        @DatabaseField
        public int version;

        /**
         * Not a column; set only by the enum constructor and returned directly by getResource.
         */
        private DbResource.Resource resourceEnum;

        public static String LEVEL_COLUMN = "level";

        public AssetStateReward() {

        }



        public AssetStateReward(int id, AssetState assetState, DbResource resource, int quantity) {
            this.id = id;
            this.assetState = assetState;
            this.resource = resource;
            this.quantity = quantity;
        }

        public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resourceEnum, int quantity) {
            this.id = id;
            this.assetState = assetState;
            this.level = level;
            this.resourceEnum = resourceEnum;
            this.quantity = quantity;
        }

	public DbResource.Resource getResource() {
                // An enum given at construction takes priority over the foreign resource.
                if(this.resourceEnum != null) {
                    return resourceEnum;
                }
		// Reloads the resource row through the helper, then maps its id to the enum value.
		resource = AssetHelper.getDbResource(resource.id);
		return DbResource.findByResourceId(resource.id);
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

    public int getLevel() {
        return level;
    }
}
