/*
 * Maps a row that ties an asset category and a state name to a notification template, used when a
 * state has no asset-specific notification. notify replaces the bracketed placeholder, divides the
 * time by 1000, checks it against the user's minimum duration and schedules a CATEGORY_STATE
 * notification through KiwiGame.atNotificationManager. The payload has the form
 * "categoryName_stateName".
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification,Integer>{

	@DatabaseField(columnName="category_state_notification_id", id=true) public int id;

	@DatabaseField(columnName="asset_category_id", foreign = true) 
	public AssetCategory assetCategory;

    @DatabaseField(columnName="notification_string")
    public String notificationString;
	
	/**
	 * This is a plain column rather than a foreign key, so the match against a state is by name.
	 */
	@DatabaseField(columnName="asset_state_name")
	public String assetStateName;
	
	public CategoryStateNotification(){
		
	}		
	
	public CategoryStateNotification(int id, AssetCategory assetCategory, String assetStateName){
		this.id = id;
		this.assetCategory = assetCategory;
		this.assetStateName = assetStateName;
	}

    public AssetCategory getTarget() {
        return assetCategory;
    }

	public String getAction() {
		return assetStateName;
	}

    /**
     * The greedy pattern replaces the whole span from the first '[' to the last ']' with the
     * replacement. If either the template or the replacement is null, the template is returned
     * unchanged.
     */
    private String createNotificationString(String replacementString) {
        String out = notificationString;
        if(out != null && replacementString!= null ){
            out = out.replaceAll("\\[.*\\]", replacementString);
        }
        return out;
    }

    public void notify(String replacementString, long time, int uniqueKey) 
	{
        int minTime = (int) time/1000;
        if(minTime >= (User.getMinTimeDurationForNotificaton())){
            // A NullPointerException from an unloaded category is caught and printed, so
            // scheduling is skipped instead of failing the caller.
            try {
                String payLoad = getAssetCategory().name + "_" + assetStateName;
                KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(replacementString), NotificationEventType.CATEGORY_STATE, payLoad, minTime, uniqueKey);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
	}

    /**
     * A null name means the foreign category has only its id. After a failed refresh the DAO is
     * set from AssetHelper and refresh is tried once more before the object is returned.
     */
    public AssetCategory getAssetCategory() {
        if ( assetCategory.name == null ) {
            try {
                assetCategory.refresh();
            } catch( SQLException e ) {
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

	public void cancel(int uniqueKey) {
        KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
    }
}
