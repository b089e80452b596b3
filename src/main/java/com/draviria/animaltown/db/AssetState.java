/*
 * Maps one row of asset_states, a single state of a placed asset, which links through next_id into
 * a chain of states. getImagePath and getLastImagePath build image paths from the asset, level,
 * relative position and contract item. When a file is missing, they fall back to default images
 * and then to the asset's last state. Tiled assets, rewards, collectables and reward collectables
 * are fetched through AssetHelper on first request and kept in per-instance maps. isAfter,
 * isJustAfter and getAfterStates walk the next chain. The particle methods decide whether a
 * completion effect shows and record the script path that getParticleAnimationAsset later reads.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.files.FileHandle;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Animator.ParticleAnimationAsset;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "asset_states")
public class AssetState extends BaseDaoEnabled<AssetState, Integer> {

    /**
     * State names; LAST_STATE_NAME is also the file-name suffix that getLastImagePath looks for.
     */
    public static String LAST_STATE_NAME = "last";
    public static String CONSTRUCT_STATE_NAME = "construct";
    public static String UPGRADE_STATE_NAME = "upgrade";

    /**
     * Column names matching the annotated fields below, for use when querying by column.
     */
    public static String ASSET_COLUMN_NAME = "asset_id";
    public static String ACTIVITY_COLUMN_NAME = "activity_id";
    public static String STATE_COLUMN_NAME = "state";
    public static String NAME_COLUMN_NAME = "name";
    public static String ID_COLUMN_NAME = "asset_state_id";
    public static String NEXT_STATE_ID_COLUMN_NAME = "next_id";
    public static String ACTIVITY_TIME_KEY = "activitytime";

    /**
     * Primary key, and the only value equals and hashCode compare, so two instances with the same
     * id count as one state.
     */
    @DatabaseField(columnName = "asset_state_id", id = true)
    public int id;

    @DatabaseField
    public String name;


    /**
     * As an ORMLite foreign field, this holds only the id until refreshed; getAsset checks a null
     * name to detect that and reloads it.
     */
    @DatabaseField(foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "width")
    private Integer width;

    @DatabaseField(columnName = "height")
    private Integer height;

    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    @DatabaseField(columnName = "activity_duration")
    private int activityDuration;

    /**
     * Per-level caches, keyed by level and filled on first request; a level whose lookup yields
     * null is fetched again on the next call.
     */
    private Map<Integer, List<AssetStateReward>> rewards = new HashMap<Integer, List<AssetStateReward>>();
    
    private Map<Integer, List<AssetStateCollectable>> collectables = new HashMap<Integer, List<AssetStateCollectable>>();

    private Map<Integer, List<AssetStateRewardCollectable>> rewardCollectables = new HashMap<Integer, List<AssetStateRewardCollectable>>();

    @DatabaseField
    public String state;


    /**
     * Following state in the chain; getNextAssetState treats a missing object or an id of 0 as the
     * end.
     */
    @DatabaseField(columnName = "next_id", foreign = true)
    private AssetState next;

    /**
     * Two-level cache: relative position, then a key of level, item and a "1"/"0" transitioning
     * flag.
     */
    private Map<Asset.RelativePosition, Map<String, TiledAsset>> tiledAssetMap = new HashMap<Asset.RelativePosition, Map<String, TiledAsset>>(1);

    /**
     * Overwritten by every getAssetStateCost call, so it only reflects the most recent level asked
     * for.
     */
    private List<AssetStateCost> assetStateCosts = null;

    private ParticleAnimationAsset particleAnimationAsset;

    /**
     * Set as a side effect of the particle-effect checks and read by getParticleAnimationAsset.
     */
    private String scriptFilePath;

    //In case you need to declare a constructor, remember to have a blank constructor too.
    public AssetState() {
        // ORMLite builds rows through this no-arg constructor; setting the DAO here is what lets
        // refresh() in getAsset work.
        setDao(AssetHelper.getAssetStateDao());
    }

    public AssetState(int id) {
        this.id = id;
    }

    public AssetState(int id, String name, Asset asset, Integer width, Integer height, AssetState next) {
        this.id = id;
        this.name = name;
        this.asset = asset;
        this.next = next;
    }

    /**
     * Loads the foreign asset row when the field is empty, then swaps a bare id-only asset for the
     * full one from AssetHelper.
     */
    public Asset getAsset() {
        if (asset == null) {
            try {
                refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (asset.name == null) {
            asset = AssetHelper.getAsset(asset.id);
        }

        return asset;
    }

    /**
     * Returns a freshly looked-up Activity, or null when there is none or its id is the literal
     * "NULL".
     */
    public Activity getActivity() {
        return activity != null && (activity == null || !activity.id.equals("NULL")) ? AssetHelper.getActivity(activity.id) : null;
    }

    public AssetState getNextAssetState(){
        return next !=null && next.id != 0 ? AssetHelper.getAssetState(next.id) : null;
    }

    public TiledAsset getTiledAsset(int level, String item, boolean isTransitioning) {
        return getTiledAsset(Asset.RelativePosition.NONE, level, item, isTransitioning);
    }

    public TiledAsset getTiledAsset(Asset.RelativePosition relativePosition, int level, String item, boolean isTransitioning) {
        // Builds the cache key: level 2, item "corn", transitioning gives "2corn1"; a null item
        // concatenates as "null", giving "2null0".
        if (!tiledAssetMap.containsKey(relativePosition) || !tiledAssetMap.get(relativePosition).containsKey(level + item + (isTransitioning ? "1" : "0"))) {
            Map<String, TiledAsset> levelTiledAssetMap;
            if (!tiledAssetMap.containsKey(relativePosition)) {
                levelTiledAssetMap = new HashMap<String, TiledAsset>(1);
            } else {
                levelTiledAssetMap = tiledAssetMap.get(relativePosition);
            }
            String assetName = asset.id;
            String actualImagePath = getImagePath(relativePosition, level, item, isTransitioning);
            TiledAsset tiledAsset;
            // Border assets share one packed sprite sheet per location instead of each having its
            // own image file.
            if (!assetName.contains(Config.FIRST_BORDER_NAME)) {
                tiledAsset = TiledAsset.get(actualImagePath, asset.numTilesX, asset.numTilesY);
                tiledAsset.autoCalculateDimensions = true;
            } else {
                String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
                tiledAsset = PackedAsset.getTiledAsset(filePath, assetName, asset.numTilesX, asset.numTilesY);
            }

            // Stores the new tile asset and re-puts the inner map so a freshly created one is
            // registered under its position.
            levelTiledAssetMap.put(level + item + (isTransitioning ? "1" : "0"), tiledAsset);
            tiledAssetMap.put(relativePosition, levelTiledAssetMap);
        }
        Map<String, TiledAsset> levelTiledAssetMap = tiledAssetMap.get(relativePosition);
        return levelTiledAssetMap.get(level + item + (isTransitioning ? "1" : "0"));
    }

    public boolean isLastState(){
        // A state is last when its id equals the id of the asset's last state.
        return id == getAsset().getLastState().id;
    }

    public TiledAsset getFallbackAsset(){
        // Picks a loading image by tile footprint, e.g. a 2x3 asset gives the defaults folder plus
        // "/loader2x3.png".
        return TiledAsset.get(Config.ASSET_FOLDER_DEFAULTS + "/" + "loader" + getAsset().numTilesX + "x" + getAsset().numTilesY + ".png", getAsset().numTilesX, getAsset().numTilesY);
    }

    /**
     * Builds the path step by step, with later steps overriding earlier ones: asset directory,
     * then item images, then the border sheet, then fallbacks. Level 1 gives dir/assetId_name.png.
     * Level 3 with position NORTH gives dir/assetId_north_name_3.png, assuming the utility
     * lowercases the enum name.
     */
    public String getImagePath(Asset.RelativePosition relativePosition, int level, String item, boolean isTransitioning) {
        String actualImagePath;

        String relativePositionPrefix = "";
        if (relativePosition != Asset.RelativePosition.NONE) {
            relativePositionPrefix = "_" + Utility.toLowerCase(relativePosition.name());
        }
        if (level == 1) {
            actualImagePath = Config.getAssetDirectory(getAsset().getAssetCategory().id) + "/" + getAsset().id + relativePositionPrefix + "_" + name + ".png";
        }
        else {
            actualImagePath = Config.getAssetDirectory(getAsset().getAssetCategory().id) + "/" + getAsset().id + relativePositionPrefix + "_" + name + "_" + level + ".png";
        }
        // Item images live in the contract folder and ignore level and relative position.
        if (item != null && !item.equals("")) {
            if (isTransitioning) {
                // Harvest animation sprites for an item
                actualImagePath = Config.ASSET_FOLDER_CONTRACT + "/" + item + "_1" + "_" + name + ".png";
                // Prefers the "_1" harvest variant and drops back to the plain item image when it
                // is absent.
                if(!GameAssetManager.TextureAsset.exists(actualImagePath)){
                    actualImagePath = Config.ASSET_FOLDER_CONTRACT + "/" + item + "_" + name + ".png";
                }
            } else {
                // State images for an item
                actualImagePath = Config.ASSET_FOLDER_CONTRACT + "/" + item + "_" + name + ".png";
            }
        }

        // Border assets always resolve to the location's shared sprite sheet, replacing any path
        // built above.
        if (getAsset().id.contains(Config.FIRST_BORDER_NAME)) {
            actualImagePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
        }

        // Missing images of non-final states fall back to defaults, then to the last state's image
        if (!isLastState() && !GameAssetManager.TextureAsset.exists(actualImagePath)) {
            // Crops and assets without a material use a category default. Otherwise material
            // "wood", a 2x2 footprint and state "construct" give defaults/wood2x2_construct.png.
            if (getAsset().material != null && !getAsset().material.trim().equals("") && !getAsset().isCrop()) {
                actualImagePath = Config.ASSET_FOLDER_DEFAULTS + "/" + getAsset().material + getAsset().numTilesX + "x" + getAsset().numTilesY + "_" + name + ".png";
            } else {
                actualImagePath = Config.ASSET_FOLDER_DEFAULTS + "/" + getAsset().getAssetCategory().id + "_" + name + ".png";
            }
            if (!GameAssetManager.TextureAsset.exists(actualImagePath)) {
                // The recursion ends after one step, because inside the last state isLastState is
                // true and this fallback block is skipped.
                actualImagePath = getAsset().getLastState().getImagePath(relativePosition, level, item, isTransitioning);
            }
        }

        return actualImagePath;
    }

    /**
     * With level 3, tries assetId_last_3.png, then _last_2, then assetId_last.png; isMarketImage
     * swaps "last" for "market". If none exists, uses the last state's normal image.
     */
    public String getLastImagePath(int level, boolean isMarketImage) {
        String imageNameAppendage = LAST_STATE_NAME;
        if (isMarketImage) {
            imageNameAppendage = "market";
        }
        String imagePath = Config.getAssetDirectory(getAsset().getAssetCategory().id) + "/" + getAsset().id + "_" + imageNameAppendage + ".png";
        if (level != 1) {
            for (int i = level; i > 1; i--) {
                String tempImagePath = Config.getAssetDirectory(getAsset().getAssetCategory().id) + "/" + getAsset().id + "_" + imageNameAppendage + "_" + i + ".png";
                if (GameAssetManager.TextureAsset.exists(tempImagePath)) {
                    imagePath = tempImagePath;
                    break;
                }
            }
        }
        if (!GameAssetManager.TextureAsset.exists(imagePath)) {
            // Passes an empty item so the contract-folder branch of getImagePath is skipped.
            imagePath = getAsset().getLastState().getImagePath(Asset.RelativePosition.NONE, level, "", false);
        }

        return imagePath;
    }

    //simple method to return one particular reward.
    //Only the first reward for the given resource is returned.
    public AssetStateReward getReward(DbResource.Resource resource, int level) {
        // Scans the level's rewards in list order, so with duplicates the earliest matching
        // resource wins.
        List<AssetStateReward> rewards = getAllRewards(level);
        for (AssetStateReward reward : rewards) {
            if (reward.getResource() == resource) {
                return reward;
            }
        }
        return null;

    }
    public List<AssetStateReward> getAllRewards(int level) {
        if(rewards.get(level) == null) {
            rewards.put(level, AssetHelper.getAssetStateRewardFC(this, level));
        }
        return rewards.get(level);
    }

    public List<AssetStateCollectable> getAllCollectables(int level) {
        if(collectables.get(level) == null) {
            collectables.put(level, AssetHelper.getAssetStateCollectables(this, level));
        }
        return collectables.get(level);
    }
    
    /**
     * Returns true for an empty list; stops at the first collectable whose required quantity
     * exceeds what the user holds.
     */
    public boolean areCollectablesSufficient(int level) {
        boolean result = true;
        List<AssetStateCollectable> assetStateCollectables = getAllCollectables(level);
        for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
            int currentQuantity = User.getCollectableCount(assetStateCollectable.getCollectableId());            
            if(assetStateCollectable.quantity > currentQuantity){
                result = false;
                break;
            }
        }
        
        return result;
    } 
    
    public List<AssetStateRewardCollectable> getRewardCollectables(int level) {
        if(rewardCollectables.get(level) == null) {
        	rewardCollectables.put(level, AssetHelper.getAssetStateRewardCollectables(this, level));
        }
        return rewardCollectables.get(level);
    } 
    
    public List<AssetStateRewardCollectable> getXpLevelBasedRewardCollectables(int level, int xpLevel) {    	
        if(rewardCollectables.get(level) == null) {
            rewardCollectables.put(level, AssetHelper.getAssetStateRewardCollectables(this, level, xpLevel));
        }
        return rewardCollectables.get(level);
    }    

    /**
     * Queries every time; the result is not cached per level, unlike rewards and collectables.
     */
    public List<AssetStateCost> getAssetStateCost(int level) {
        assetStateCosts = AssetHelper.getAssetStateCosts(this, level);
        return assetStateCosts;
    }

    public <T> T place(TileActor targetBaseTile, Class<T> clazz) {
        // Creates a user asset at the target tile's iso coordinates and lets Asset.place position
        // it and return it as the requested type.
        UserAsset userAsset = new UserAsset(this, targetBaseTile.isoX, targetBaseTile.isoY);
        return Asset.place(userAsset, targetBaseTile, clazz);
    }

    @Override
    public String toString() {
        return "AssetState: {" + name + ", id: " + id + "}";
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AssetState))
            return false;
        AssetState other = (AssetState) obj;
        if (id != other.id)
            return false;
        return true;
    }

    public boolean isAfter(AssetState other) {
        return isAfter(other, false);
    }

    /**
     * Walks forward from other along the next chain. For A→B→C, C.isAfter(A) is true and
     * A.isAfter(C) is false. A state is not after itself unless orTheSame is set or the chain
     * loops back to it.
     */
    public boolean isAfter(AssetState other, boolean orTheSame) {
        if (other == null) {
            return false;
        }
        if (orTheSame && other.equals(this)) {
            return true;
        }
        List<AssetState> iteratedAssetState = new ArrayList<AssetState>();
        AssetState nextAssetState = other.getNextAssetState();
        // The visited list uses id-based equals, so a chain that revisits a state ends the walk
        // instead of looping forever.
        while (nextAssetState != null && !iteratedAssetState.contains(nextAssetState)) {
            if (nextAssetState.equals(this)) {
                return true;
            }
            iteratedAssetState.add(nextAssetState);
            nextAssetState = nextAssetState.getNextAssetState();
        }

        return false;
    }

    /**
     * True only when this is other's direct successor, not any later state.
     */
    public boolean isJustAfter(AssetState other) {
        if(other == null) {
            return false;
        }
        AssetState nextAssetState = other.getNextAssetState();
        return nextAssetState != null && nextAssetState.equals(this);
    }
    
    
    public boolean isCollectablePresentInRewards(Collectable collectable, int level){
    	boolean result = false;
    	List<AssetStateRewardCollectable> rewards = getRewardCollectables(level);
    	if(rewards != null && rewards.size() > 0){
    		for (AssetStateRewardCollectable assetStateRewardCollectable : rewards) {
    			// Counts only COLLECTIBLE entries, casting their reward to Collectable and
    			// matching by collectable id.
    			if(assetStateRewardCollectable.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE && 
    			((Collectable)assetStateRewardCollectable.getReward()).id.equals(collectable.id)){
    				result = true;
    				break;
    			}
			}   
    	}
    	
    	return result;
    }
    
    /**
     * Returns the quantity of the first matching collectable reward at this level, or 0 when none
     * matches.
     */
    public int getCollectableRewardCount(Collectable collectable, int level){
    	int result = 0;
    	List<AssetStateRewardCollectable> rewards = getRewardCollectables(level);
    	if(rewards != null && rewards.size() > 0){
    		for (AssetStateRewardCollectable assetStateRewardCollectable : rewards) {
    			if(assetStateRewardCollectable.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE && 
    			((Collectable)assetStateRewardCollectable.getReward()).id.equals(collectable.id)){
    				result = assetStateRewardCollectable.quantity;
				 break;
				}
			}   
    	}
    	return result;
    }

    /**
     * Returns the given state first, then each successor in order, until the chain ends or
     * repeats; null input gives an empty list.
     */
    public static List<AssetState> getAfterStates(AssetState assetState) {
        List<AssetState> iteratedAssetState = new ArrayList<AssetState>();
        AssetState nextAssetState = assetState;
        while (nextAssetState != null && !iteratedAssetState.contains(nextAssetState)) {
            iteratedAssetState.add(nextAssetState);
            nextAssetState = nextAssetState.getNextAssetState();
        }
        return iteratedAssetState;
    }

    public SpriteAnimation getAnimation(int level){
        List<SpriteAnimation> spriteAnimations = asset.getAnimations(level);
        SpriteAnimation stateAnimation = null;
        if(spriteAnimations != null) {
            for (SpriteAnimation spriteAnimation : spriteAnimations) {
                // Matches non-continuous animations whose activity equals this state's activity
                // id; the loop has no break, so the last match wins.
                if (!spriteAnimation.isContinuous() && spriteAnimation.getActivity() != null && getActivity() != null && spriteAnimation.getActivity().equals(getActivity().id)) {
                    stateAnimation = spriteAnimation;
                }
            }
        }
        return stateAnimation;
    }
    
    public int getActivityDuration() {
		return activityDuration;
	}

    /**
     * Sets scriptFilePath as a side effect before resolving the file.
     */
    private FileHandle getParticleEffectAnimationFileHandle() {
        if (canShowBuildingsCompleteAnimation()) {
            scriptFilePath = "particle_effects/buildings/pe_buildings";
            return GameAssetManager.TextureAsset.resolve(scriptFilePath);
        } else {
            return null;
        }
    }

    private String getParticleEffectScriptFilePath() {
        return scriptFilePath;
    }

    /**
     * Besides answering, this records scriptFilePath. getParticleAnimationAsset reads that path,
     * so it should be called first, otherwise the asset is built with a null path.
     */
    public boolean hasParticleEffectAnimation() {
        if (canShowBuildingsCompleteAnimation()) {
            scriptFilePath = "particle_effects/buildings/pe_buildings";
            if (GameAssetManager.TextureAsset.exists(scriptFilePath)) {
                FileHandle fileHandle = getParticleEffectAnimationFileHandle();
                return fileHandle != null && fileHandle.exists();
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean canShowBuildingsCompleteAnimation() {
        // Needs either a state listed in the config's completion-animation names or a
        // happy-harvest activity, and in both cases the asset itself must allow the animation.
        return (Config.BUILDING_COMPLETE_ANIMATION_STATE_ID_NAME.contains(state) || (getActivity() != null && getActivity().isHappyHarvest())) && getAsset().canShowCompleteBuildingAnimation();
    }

    public ParticleAnimationAsset getParticleAnimationAsset() {
        // Created once and reused, so a later change to scriptFilePath does not affect it.
        if (particleAnimationAsset == null) {
            particleAnimationAsset = new ParticleAnimationAsset(getParticleEffectScriptFilePath(), "particle_effects/buildings", true, false);
        }
        return particleAnimationAsset;
    }
}
