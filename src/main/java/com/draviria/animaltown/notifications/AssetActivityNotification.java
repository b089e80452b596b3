/*
 * Maps a row that ties an asset and an activity to a notification text, and schedules or cancels
 * that notification through the global KiwiGame.atNotificationManager. notify turns the given time
 * into seconds, drops it if it is below the user's minimum duration, and builds an
 * "assetName_action" payload for an ASSET_ACTIVITY game-play notification.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification,Integer>{

	@DatabaseField(columnName="asset_activity_notification_id", id=true) public int id;

	@DatabaseField(columnName="asset_id", foreign = true) 
	public Asset asset;

    @DatabaseField(columnName="notification_string")
    public String notificationString;
	
	@DatabaseField(columnName="activity_id", foreign = true) 
	public Activity activity;

	/**
	 * ORMLite needs this no-argument constructor to build objects from query results.
	 */
	public AssetActivityNotification(){
		
	}		
	
	public AssetActivityNotification(int id, Asset asset, Activity activity){
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}
	
	public Asset getTarget() {
		return asset;
	}

	public Activity getAction() {
		return activity;
	}
	
	public void notify(long time, int uniqueKey)
	{
		// The cast binds before the division, so the long is cut to an int first and then divided
		// by 1000. For example, 90000 becomes 90 seconds.
		int minTime = (int)time/1000;
		if(minTime >= (User.getMinTimeDurationForNotificaton())){
            Log.d("Notification", "notification time limit satisfied");
            String payLoad = asset.name + "_" + activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_ACTIVITY, payLoad, minTime, uniqueKey);
        }
	}

    /**
     * Cancelling goes by key alone, so any notification scheduled under that key is removed,
     * whichever entity scheduled it.
     */
    public void cancel(int uniqueKey) {
        KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
    }

}
