/*
 * Maps a row of asset_state_costs: a quantity of one resource that an asset state costs at a given
 * level. AssetState.getAssetStateCost fetches these through AssetHelper for a state and level.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends BaseDaoEnabled<AssetStateCost, Integer> {

	@DatabaseField (columnName = "asset_state_cost_id", id = true)
	public int id;
	
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;
	
	/**
	 * Foreign field; getResource returns it as stored, which may hold only the resource's id.
	 */
	@DatabaseField(foreign = true)
	private DbResource resource;
		
	@DatabaseField
	public int quantity;

        @DatabaseField
        public int version;

        @DatabaseField(columnName = "level")
        private int level;

        /**
         * Column names for querying costs by level and by owning state.
         */
        public final static String ASSET_STATE_LEVEL_COLUMN = "level";
        public final static String ASSET_STATE_COLUMN = "asset_state_id";
	
	public AssetStateCost() {
        }

        public AssetStateCost(int id, AssetState assetState, int level, DbResource resource, int quantity) {
            this.id = id;
            this.assetState = assetState;
            this.level = level;
            this.resource = resource;
            this.quantity = quantity;
        }

	public AssetState getAssetState() {
		// Looks the state up again through the helper using the stored foreign id.
		return AssetHelper.getAssetState(assetState.id);
	}

    public int getLevel() {
        return level;
    }


    public DbResource getResource() {
		return resource;
	}
}
