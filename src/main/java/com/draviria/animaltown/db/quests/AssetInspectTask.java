/*
 * Maps a row of asset_inspect_tasks: a quest task met by inspecting one asset, carrying the
 * narration title, text, narrator and image flag for it. activate hands the task to
 * InspectableAssetPopup, and the static notifyAction reports an inspection to QuestTask under the
 * fixed INSPECT action, which is also what getAction returns. For portal assets,
 * getInitialQuantity can count the task as already done from a saved click flag or from the
 * current location.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.QuestTask.TaskMap;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String> {

    /**
     * Shared by getAction and notifyAction, so a reported inspection carries the same action
     * string the task was registered with.
     */
    public static final String ACTION = "INSPECT";

    @DatabaseField(columnName="asset_inspect_task_id", id = true)
    private int id;

    @DatabaseField(columnName="asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName="narration_title")
    public String narrationTitle;

    @DatabaseField(columnName="narration_text", dataType = DataType.LONG_STRING)
    public String narrationText;

    @DatabaseField(columnName="narrator_name")
    public String narrator;

    @DatabaseField(columnName="has_image")
    public boolean hasImage = false;

    public AssetInspectTask() {
    }

    @Deprecated
    public AssetInspectTask(int id, Asset asset, String narrationTitle, String narrationText, String narrator, boolean hasImage) {
        this.id = id;
        this.asset = asset;
        this.narrationTitle = narrationTitle;
        this.narrationText = narrationText;
        this.narrator = narrator;
        this.hasImage = hasImage;
    }

    @Override
    public Asset getTarget() {
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Non-portal assets always start at 0. For a portal, a true flag stored under the click prefix
     * plus the asset id gives 1 and is reset to false, so that one click is counted only once;
     * failing that, the result is 1 only when Config.CURRENT_LOCATION is the same location object
     * as the portal's.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        int quantity = 0;
        if(asset.isPortal()) {
           if(User.userPreferences.getBoolean(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id)) {
               User.userPreferences.put(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id, false);
               quantity = 1;
           }
            else {
               if(Config.CURRENT_LOCATION == GameLocation.getPortalLocation(asset)) {
                   quantity = 1;
               }
           }
        }
        return quantity;
    }

    @Override
    public TaskMap<Asset, String> getNewTaskMap() {
        return new TaskMap<Asset, String>();
    }

    /**
     * quantity, type and level are ignored: the task is added to InspectableAssetPopup, and the
     * popup's message map conversion is called right after the add.
     */
    @Override
    public void activate(ActivityTaskType type, int quantity, String level) {
        InspectableAssetPopup.add(this);
        InspectableAssetPopup.convertMessageMaptoString();
    }

    @Override
    public void onComplete(ActivityTaskType type) {
    }

    @Override
    public void onFinish(int quantity) {
    }

    /**
     * Returns whatever QuestTask.notifyAction reports for an ASSET_INSPECT action on the given
     * asset.
     */
    public static boolean notifyAction(Asset asset) {
        return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, ACTION);
    }

    public int getTaskId() {
        return id;
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

}
