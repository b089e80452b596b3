/*
 * Maps a row of asset_state_collectables: the quantity of one collectable that an asset state
 * requires at a given level. AssetState.areCollectablesSufficient compares these quantities
 * against the user's counts. The nested comparator orders entries by the collectable's display
 * order.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends BaseDaoEnabled<AssetStateCollectable, Integer>{
    
    /**
     * Column names also used by the annotations below, so queries and mapping share one spelling.
     */
    public final static String ASSET_STATE_ID_COLUMN = "asset_state_id";
    public final static String USER_ASSET_LEVEL_COLUMN = "level";
    public final static String COLLECTABLE_ID_COLUMN = "collectable_id";

    @DatabaseField(columnName = "asset_state_collectable_id", id = true)
    public int id;

    @DatabaseField(columnName = ASSET_STATE_ID_COLUMN, foreign = true)
    private AssetState assetState;

    @DatabaseField
    private int level;

    /**
     * Foreign field; until refreshed it may carry only the collectable's id.
     */
    @DatabaseField(foreign = true, columnName = COLLECTABLE_ID_COLUMN)
    private Collectable collectable;

    @DatabaseField
    public int quantity;
    
    public AssetStateCollectable() {
    }
    
    public AssetStateCollectable(int id, AssetState assetState, int level, Collectable collectable,
            int quantity) {
        super();
        this.id = id;
        this.assetState = assetState;
        this.level = level;
        this.collectable = collectable;
        this.quantity = quantity;
    }
    
    public Collectable getCollectable() {
        // Replaces the stored collectable with the helper's copy, then returns the instance
        // Collectable.findById gives for that id.
        collectable = AssetHelper.getCollectableById(collectable.id);
        return Collectable.findById(collectable.id);
    }

    public String getCollectableId() {
        return this.getCollectable().id;
    }

    public AssetState getAssetState() {
        // Returns the helper's copy of the state rather than the id-only foreign object.
        return AssetHelper.getAssetState(assetState.id);
    }

    public int getLevel() {
        return level;
    }
    public static class AssetStateCollectableComparator implements Comparator<AssetStateCollectable>{

        @Override
        public int compare(AssetStateCollectable asc1, AssetStateCollectable asc2) {
            // Sorts by ascending displayOrder, read straight from the stored collectable field, so
            // that field needs its display order loaded.
            return asc1.collectable.displayOrder - asc2.collectable.displayOrder;
        }

    }
    
}
