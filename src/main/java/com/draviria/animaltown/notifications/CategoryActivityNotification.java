/*
 * Maps a row that ties an asset category and an activity to a notification template, for use when
 * no asset-specific notification exists. notify fills the bracketed placeholder in the template,
 * divides the time by 1000, checks it against the user's minimum duration and schedules a
 * CATEGORY_ACTIVITY game-play notification through KiwiGame.atNotificationManager. The getters
 * load the foreign category and activity from the database when only their ids are filled in.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {

    @DatabaseField(columnName = "category_activity_notification_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    public AssetCategory assetCategory;

    @DatabaseField(columnName = "notification_string")
    public String notificationString;

    @DatabaseField(columnName = "activity_id", foreign = true)
    public Activity activity;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public CategoryActivityNotification() {

    }

    public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity) {
        this.id = id;
        this.assetCategory = assetCategory;
        this.activity = activity;
    }

    public AssetCategory getTarget() {
        return assetCategory;
    }

    public Activity getAction() {
        return activity;
    }

    /**
     * The greedy pattern replaces everything from the first '[' to the last ']' as one span. For
     * example, "Your [cow] is ready [now]" with "Pig" becomes "Your Pig". replaceAll treats '$'
     * and '\' in the replacement as special. A null template or a null replacement returns the
     * template unchanged.
     */
    private String createNotificationString(String replacementString) {
        String out = notificationString;
        if (out != null && replacementString != null) {
            out = out.replaceAll("\\[.*\\]", replacementString);
        }
        return out;
    }

    public void notify(String replacementString, long time, int uniqueKey) {
        int minTime = (int) time/1000;
        if(minTime >= (User.getMinTimeDurationForNotificaton())){
            // The getters can return objects that are still not loaded, so a NullPointerException
            // while building the payload is caught and printed. In that case the notification is
            // skipped.
            try {
                String payLoad = getAssetCategory().name + "_" + getActivity().action;
                KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(replacementString), NotificationEventType.CATEGORY_ACTIVITY, payLoad, minTime, uniqueKey);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    public void cancel(int uniqueKey) {
        KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
    }

    /**
     * A foreign field starts with only its id set, so a null name means the category has not been
     * loaded yet. If refresh fails, the category DAO from AssetHelper is attached and refresh is
     * tried once more. After a second failure the object is returned as it is.
     */
    public AssetCategory getAssetCategory() {
        if (assetCategory.name == null) {
            try {
                assetCategory.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
                assetCategory.setDao(AssetHelper.getAssetCategoriesDao());
                try {
                    assetCategory.refresh();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return assetCategory;
    }

    public Activity getActivity() {
        // A null description is taken to mean the activity is not loaded yet. A failed refresh is
        // retried once with the activity DAO from AssetHelper.
        if (activity.description == null) {
            try {
                activity.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
                activity.setDao(AssetHelper.getActivityDao());
                try {
                    activity.refresh();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return activity;
    }

}
