/*
 * Maps a row that ties an asset state to a notification text, and schedules or cancels its
 * game-play notification through KiwiGame.atNotificationManager. notify divides the time by 1000,
 * schedules only when the result reaches the user's minimum duration, and sends an "name_state"
 * payload taken from the asset state.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification,Integer>{

	@DatabaseField(columnName="asset_state_notification_id", id=true) public int id;

	@DatabaseField(columnName="asset_state_id", foreign = true) 
	public AssetState assetState;

    @DatabaseField(columnName="notification_string")
    public String notificationString;

	/**
	 * ORMLite needs this no-argument constructor to build objects from query results.
	 */
	public AssetStateNotification(){
		
	}		
	
	public AssetStateNotification(int id, AssetState assetState){
		this.id = id;
		this.assetState = assetState;
	}

    public AssetState getAction() {
        return assetState;
    }

	public void notify(long time, int uniqueKey)
	{
		// The cast comes before the division, so a time of 45000 gives 45, which must then be at
		// least the user's minimum duration.
		int minTime = (int)time/1000;
		if(minTime >= (User.getMinTimeDurationForNotificaton())){
            // The payload has the form "name_state", using the asset state's own name and state
            // fields.
            String payLoad = assetState.name + "_" + assetState.state;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_STATE, payLoad, minTime, uniqueKey);
        }
	}

    public void cancel(int uniqueKey) {
        KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
    }

}
