/*
 * Maps one ORMLite row that describes a reward an asset state can yield: the reward string,
 * quantity, probability, level and XP level. getRewardType classifies the reward string once and
 * caches the result. A leading "asset_" means an asset, and anything else means a collectable.
 * getReward then uses that type to resolve the object, through Collectable.findById or
 * AssetHelper.getAsset with the prefix stripped, and caches it. The nested comparator orders
 * entries by the display order of their resolved Collectable.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends BaseDaoEnabled<AssetStateRewardCollectable, Integer>{
    public static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
    public static final String COLLECTABLE_ID_COLUMN = "collectable";
    public static final String XP_LEVEL_COLUMN = "xp_level";
    /**
     * 25 is what the no-argument ORM constructor leaves until the column is read; both other
     * constructors overwrite it.
     */
    @DatabaseField private float probability = 25;
    @DatabaseField(columnName = ASSET_STATE_ID_COLUMN, foreign = true) private AssetState assetState;
    @DatabaseField private int level;
    @DatabaseField public int quantity;
    @DatabaseField(columnName = COLLECTABLE_ID_COLUMN) private String collectable;
    /**
     * Not a database column; it is filled on the first successful getReward call.
     */
    private Object reward = null;
    public enum RewardType{
        COLLECTIBLE,
        ASSET
    }
    @DatabaseField(columnName = XP_LEVEL_COLUMN) private int xpLevel;
    @DatabaseField(columnName = "asset_state_reward_collectable_id", id = true) 
    public int id;
    /**
     * Not persisted; it is derived from the collectable string on demand.
     */
    private RewardType rewardType;

    public AssetStateRewardCollectable() {
        super();
    }

    public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectable, int quantity, float probability,
                                       int xpLevel) {
        super();
        this.id = id;
        this.assetState = assetState;
        this.level = level;
        this.quantity = quantity;
        this.collectable = collectable;
        this.probability = probability;
        this.xpLevel = xpLevel;
    }

    /**
     * This constructor leaves assetState null, so getState and getAssetState need an instance
     * built by another route.
     */
    public AssetStateRewardCollectable(String collectable, float probability, int count) {
        this.quantity = count;
        this.collectable = collectable;
        this.probability = probability;
    }

    public RewardType getRewardType() {
        if(rewardType == null){
            // A null reward string yields null without caching, so a later call checks the string
            // again.
            if(collectable == null)
                return null;
            rewardType = RewardType.COLLECTIBLE;
            if(collectable.startsWith("asset_"))
                rewardType = RewardType.ASSET;
        }
        return rewardType;
    }

    public String getCollectable() {
        return collectable;
    }

    /**
     * The foreign field is re-fetched by its id through AssetHelper, because an ORMLite foreign
     * field without auto-refresh holds little more than the id.
     */
    public AssetState getState() {
        return AssetHelper.getAssetState(assetState.id);
    }
    
    public Object getReward() {
        // A null lookup result is not cached, so the lookup runs again on the next call.
        if(reward == null) {
            switch (getRewardType()) {
            case COLLECTIBLE:
                reward = Collectable.findById(collectable);
                break;
            case ASSET:
                // For example, "asset_barn" becomes "barn"; replaceFirst treats its first argument
                // as a regex, and "asset_" has no special characters.
                String assetId = collectable.replaceFirst("asset_", "");
                reward = AssetHelper.getAsset(assetId);
                break;
            default:
                break;
            }
        }
        return reward;
    }

    public int getXpLevel() {
        return xpLevel;
    }
    
    public float getProbability() {
        return probability;
    }
    
    public AssetState getAssetState() {
        return AssetHelper.getAssetState(assetState.id);
    }
    
    public int getLevel() {
        return level;
    }
    
    public static class AssetStateRewardCollectableComparator implements Comparator<AssetStateRewardCollectable>{
        @Override
        public int compare(AssetStateRewardCollectable asrc1, AssetStateRewardCollectable asrc2) {
            // Both rewards are cast to Collectable, so only COLLECTIBLE entries can be compared;
            // display orders 3 and 7 give -4, which puts the first one earlier.
            return ((Collectable)asrc1.getReward()).displayOrder - ((Collectable)asrc2.getReward()).displayOrder;
        }        
    }
}
