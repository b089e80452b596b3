/*
 * Maps a row of sprite_animations to an animation for an asset, helper or citizen, and works out
 * the path of its sprite sheet file. The static lookups fetch rows through AssetHelper and set
 * spritePath on them from the activity and, for assets, the level. SpriteAsset.get then loads the
 * sheet described by this object. clone copies every field, including the computed path.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable {

    @DatabaseField(columnName = "sprite_animation_id", id = true)
    public int id;

    public static final String TYPE_COLUMN = "type";
    public static final String TARGET_COLUMN = "target";
    public static final String ACTIVITY_COLUMN = "activity";
    
    public static final String CITIZEN_UNLOCK = "citizen_unlock";

    @DatabaseField
    private String type;
    @DatabaseField
    private String target;
    @DatabaseField
    private String name;
    @DatabaseField
    private String activity;
    @DatabaseField
    public int fps;
    @DatabaseField
    private boolean continuous = true;
    @DatabaseField(columnName = "level_dependent")
    private int levelDependent = 1; // 1: levels above 1 use their own sprite sheets

    /**
     * Not a database column; it is set by the getAnimation and getAnimations lookups and stays
     * null until then.
     */
    public String spritePath;

    public boolean isCitizenUnlock() {
        // Goes through getActivity, so a blank activity never counts as citizen_unlock.
        return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
    }

    public enum SpriteAnimationType { CITIZEN, HELPER, ASSET }

    /**
     * Builds each path from the category id, an optional _highres, /anim_, the asset id, an
     * optional _activity, the level suffix and .txt. For example, category house, asset barn,
     * activity smoke and level 3 give house/anim_barn_smoke_3.txt.
     */
    public static List<SpriteAnimation> getAnimations(Asset asset, int level) {
        List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(SpriteAnimation.SpriteAnimationType.ASSET, asset.id);
        for (SpriteAnimation animation : spriteAnimations) {
            String levelSuffix = animation.getLevelSuffix(level);
            animation.spritePath = asset.getAssetCategory().id + (Config.HIGH_RESOLUTION?"_highres":"") + "/anim_" + asset.id + (animation.getActivity() == null ? "" : "_" + animation.getActivity()) + levelSuffix + ".txt";
        }
        return spriteAnimations;
    }

    public String getActivity() {
        // Blank or whitespace-only activities become null, so the paths leave them out.
        return activity == null || activity.trim().equals("") ? null : activity;
    }

    public String getName() {
        return name;
    }

    public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType activity) {
        // Helper paths are the helper folder, then the helper id, then activity.txt, with no level
        // suffix. When no row matches, null is returned and no path is set.
        SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, helper.id, activity.getName());
        if (animation != null) {
            animation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + animation.getActivity() + ".txt";
        }
        return animation;
    }

    public static SpriteAnimation getAnimation(Citizen citizen, ActionActor.ActionType activity) {
        SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, citizen.id, activity.getName());
        if (animation != null) {
            animation.spritePath = Config.CITIZEN_FOLDER + "/" + citizen.id + "/" + animation.getActivity() + ".txt";
        }
        return animation;
    }

    public SpriteAsset getAsset(boolean checkTransparent) {
        return SpriteAsset.get(this, checkTransparent);
    }

    public SpriteAsset getAsset(int tilesX, int tilesY, boolean checkTransparent) {
        return SpriteAsset.get(this, tilesX, tilesY, checkTransparent);
    }

    public SpriteAnimationType getType() {
        // Uppercases the stored type, so citizen, helper or asset in any case maps to the enum.
        // Any other value makes valueOf throw IllegalArgumentException.
        return SpriteAnimationType.valueOf(Utility.toUpperCase(this.type));
    }

    public String getSpritePath() {
        return spritePath;
    }

    @Override
    public int hashCode() {
        // Based on id alone, matching equals.
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof, so a subclass instance with the same id compares equal.
        if (!(obj instanceof SpriteAnimation)) {
            return false;
        }
        SpriteAnimation other = (SpriteAnimation) obj;
        if (id != other.id) {
            return false;
        }
        return true;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Returns _ plus the level only for level-dependent rows above level 1, so level 2 gives _2.
     * Level 1, and rows whose levelDependent is not 1, use the base sheet.
     */
    private String getLevelSuffix(int level) {
        String levelSuffix = "";
        if (levelDependent == 1 && level > 1) {
            levelSuffix += "_" + level;
        }
        return levelSuffix;
    }

    @Override
    public SpriteAnimation clone() {
        // Builds a new object instead of calling super.clone, so CloneNotSupportedException cannot
        // arise. Strings are copied into new instances, and null fields stay null.
        SpriteAnimation cloned = new SpriteAnimation();
        cloned.id = id;
        if(type != null) {
            cloned.type = new String(type);
        }
        if(target != null) {
            cloned.target = new String(target);
        }
        if(name != null) {
            cloned.name = new String(name);
        }
        if(activity != null) {
            cloned.activity = new String(activity);
        }
        cloned.fps = fps;
        cloned.continuous = continuous;
        cloned.levelDependent = levelDependent;

        if(spritePath != null) {
            cloned.spritePath = new String(spritePath);
        }

        return cloned;
    }
}
