/*
 * Maps a row of the ORMLite "activities" table to a game activity identified by a string id, with
 * its action and helper action names. Kind checks compare the id with `Config.ActivityName`
 * constant names, mostly ignoring case, while `isDiscover` and `isHarvest` match a lowercase
 * prefix. A static map caches activities looked up by `ActivityName`, and each instance caches its
 * two callout textures after the first request. Equality and hashing use only the id, which is
 * what `isNextActivity` relies on. Random collectable drops are parsed from a game parameter keyed
 * by activity id and asset category.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {
    /**
     * Held as the enum constant's name and turned into a `HelperPosition` only in
     * `getHelperPosition`.
     */
    @DatabaseField
    private String  helperPosition;
    public static String UPGRADE = "upgrade";
    /**
     * Both textures stay null until first requested and are then reused for the life of this
     * instance.
     */
    private GameAssetManager.TextureAsset actionIconTextureAsset = null;
    private GameAssetManager.TextureAsset speedPopUpTextureAsset = null;

    /**
     * Shared by all instances and filled by `findActivity`; this class never removes entries.
     */
    private static Map<Config.ActivityName, Activity > standardActivitiesMap = new HashMap<Config.ActivityName, Activity>();

    public enum HelperPosition {
        FRONT, BACK
    }

    /**
     * Used when `action` is null and for the fallback image paths of both callout textures.
     */
    private static String DEFAULT_ACTIVITY_ACTION = "bg";

    @DatabaseField(id = true, columnName = "activity_id")
    public String id;
    @DatabaseField
    public String action;
    @DatabaseField
    public String helperAction;
    @DatabaseField
    public String description;

    /**
     * Unlike the no-argument constructor, this one does not attach a DAO.
     */
    public Activity(String id, String action, String helperAction, String description) {
        this.id = id;
        this.action = action;
        this.helperAction = helperAction;
        this.description = description;
    }

    public HelperPosition getHelperPosition() {
        // A null or unknown name falls back to the configured default; `valueOf` is
        // case-sensitive, so "front" also falls back.
        if(helperPosition != null) {
            try {
                return HelperPosition.valueOf(helperPosition);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return Config.DEFAULT_HELPER_POSITION;
    }

    /**
     * ORMLite creates rows through this constructor, which attaches the activity DAO so the
     * `BaseDaoEnabled` methods work.
     */
    public Activity() {
        this.setDao(AssetHelper.getActivityDao());
    }

    public static Activity findActivity(Config.ActivityName activity) {
        // Whatever `AssetHelper` returns is stored, so each `ActivityName` is queried from the
        // database once at most.
        if(!standardActivitiesMap.containsKey(activity)) {
            // The id looked up is the lowercased enum name, e.g. CONSTRUCT becomes "construct".
            standardActivitiesMap.put(activity, AssetHelper.getActivity(Utility.toLowerCase(activity.name())));
        }

        return standardActivitiesMap.get(activity);
    }

    public boolean isConstruct() {
        return id.equalsIgnoreCase(Config.ActivityName.CONSTRUCT.name());
    }

    public boolean isDiscover() {
    	// A case-sensitive prefix match, so any id starting with "discover", such as "discover2",
    	// counts; `isHarvest` works the same way with "harvest".
    	return id.startsWith(Config.ActivityName.DISCOVER.name().toLowerCase());
    }
    
    public boolean isAuto() {
        // Explore activities also count as auto.
        return id.equalsIgnoreCase(Config.ActivityName.AUTO.name()) || isExplore();
    }

    public boolean isLimitedHarvest() {
        return id.equalsIgnoreCase(Config.ActivityName.LIMITEDHARVEST.name());
    }

    public boolean isHarvest() {
    	return id.startsWith(Config.ActivityName.HARVEST.name().toLowerCase());
    }
    
    public boolean isUpgradeHarvest() {
        return id.equalsIgnoreCase(Config.ActivityName.UPGRADEHARVEST.name());
    }

    public boolean isPresentGiven() {
        return id.equalsIgnoreCase(Config.ActivityName.PRESENT.name());
    }
    
    public boolean isHappyHarvest() {
        return id.equalsIgnoreCase(Config.ActivityName.HAPPYHARVEST.name());
    }
    
    public boolean isUpgrade() {
    	return id.equalsIgnoreCase(Config.ActivityName.UPGRADE.name());
    }
    
    public boolean isExpand() {
        return id.equalsIgnoreCase(Config.ActivityName.EXPAND.name());
    }

    public boolean isExplore() {
        return id.equalsIgnoreCase(Config.ActivityName.EXPLORE.name());
    }
    
    public boolean isRegenerate() {
        return id.equalsIgnoreCase(Config.ActivityName.REGENERATE.name());
    }

    public boolean isContract() {
        return id.equalsIgnoreCase(Config.ActivityName.CONTRACT.name());
    }
    
    public boolean isShovel(){
    	return id.equalsIgnoreCase(Config.ActivityName.SHOVEL.name());
    }

    public String getAction() {
        return action == null ? DEFAULT_ACTIVITY_ACTION : action;
    }

    public GameAssetManager.TextureAsset getActionIconTextureAsset(String subString) {
        if (null == actionIconTextureAsset) {

            // The `subString` is appended only to the main path, e.g. action "x" with "_a" gives
            // "callout_x_a.png". Because the result is cached, later calls with another
            // `subString` still get the first texture.
            String imagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + getAction() + subString + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + DEFAULT_ACTIVITY_ACTION + ".png";
            actionIconTextureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.ACTIVITY_ICON_WIDTH,
                    Config.ACTIVITY_ICON_HEIGHT, true);
        }
        return actionIconTextureAsset;
    }

    public GameAssetManager.TextureAsset getSpeedPopupActionIconTextureAsset() {
        if (null == speedPopUpTextureAsset) {
            // The main image comes from the speed-up folder, but the fallback comes from the
            // activities folder.
            String imagePath = Config.SPEEDUP_POPUP_FOLDER + "/callout_" + getAction() + "_popup.png";
            String defaultImagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + DEFAULT_ACTIVITY_ACTION + "_popup.png";
            speedPopUpTextureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(128),
                    Config.scale(128), false);
        }
        return speedPopUpTextureAsset;
    }

    @Override
    public String toString() {
        return "Activity: {id: " + id + "}";
    }

    @Override
    public int hashCode() {
        // Hashing only the id keeps `hashCode` consistent with `equals`.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public List<AssetStateRewardCollectable> getRandomDropCollectable(AssetCategory assetCategory) {
        // The key is the prefix, then the activity id, "_" and the category id.
        String paramKey = GameParameter.GAME_PARAM_RANDOM_COLLECTABLE_DROP_PREFIX + id + "_" + assetCategory.id;
        String randomDropString = AssetHelper.getGameParmeterValue(paramKey);
        List<AssetStateRewardCollectable> asrcList = null;

        // A missing or blank parameter yields null, not an empty list.
        if (null != randomDropString && !randomDropString.trim().equals("")) {
            // Expected format is "ids|probabilities|quantities", each part comma-separated and
            // aligned by index; e.g. "a,b|0.5,0.2|1,3" yields (a, 0.5, 1) and (b, 0.2, 3). The id
            // list sets the loop count.
            String strArray[] = randomDropString.split("\\|");
            String collectableIdArray[] = strArray[0].split(",");
            String probablityArray[] = strArray[1].split(",");
            String quantityArray[] = strArray[2].split(",");

            asrcList = new ArrayList<AssetStateRewardCollectable>();
            for (int i = 0; i < collectableIdArray.length; i++) {
                float probablity = Float.parseFloat(probablityArray[i]);
                int quantity = Integer.parseInt(quantityArray[i]);
                AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(collectableIdArray[i], probablity,
                        quantity);
                asrcList.add(asrc);
            }
        }

        return asrcList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Activity))
            return false;
        Activity other = (Activity) obj;
        // Two activities with null ids are equal; otherwise the ids must match exactly, including
        // case.
        if (id == null) {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Checks if the activity of an asset matches with that of this activity
     * @param state
     * @return true if asset has same activity
     */
    public boolean isNextActivity(AssetState state) {
        // Delegates to this class's id-based `equals` by passing this activity as the argument.
        return state.getActivity().equals(this);
    }

}
