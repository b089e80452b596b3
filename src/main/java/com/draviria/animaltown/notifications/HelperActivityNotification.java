/*
 * Maps a helper's asset-activity notification row and schedules it as a HELPER_ACTIVITY game-play
 * notification through KiwiGame.atNotificationManager. Unlike the other entity classes, notify
 * takes a time that is already in the final unit, checks it against this row's own minimum delay
 * rather than the user's, and always schedules under key 0. The class has no cancel method.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;

@DatabaseTable(tableName = "asset_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification,Integer>{

	@DatabaseField(columnName="asset_activity_task_id", id=true) public int id;

	@DatabaseField(columnName="asset_id", foreign = true) 
	public Asset asset;
	
	@DatabaseField(columnName="activity_id", foreign = true) 
	public Activity activity;
	
	@DatabaseField(columnName="helper_id", foreign = true) 
	public Helper helper;

    @DatabaseField(columnName="notification_string")
    public String notificationString;

	@DatabaseField(columnName="min_notification_delay")
	public int minNotificationDelay;
	
	public HelperActivityNotification(){
		
	}		
	
	public HelperActivityNotification(int id, Asset asset, Activity activity){
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

    /**
     * The lazy pattern replaces each bracketed placeholder separately, but all of them get
     * replacementString[0]. For example, "[a] and [b]" with {"x","y"} becomes "x and x". An empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String createNotificationString(String[] replacementString) {
        String out = notificationString;
        if(out != null && replacementString!= null ){
            out = out.replaceAll("\\[(.*?)\\]", replacementString[0]);
        }
        return out;
    }

	public void notify(String[] replacementString, int time)
	{
		// The check is strictly greater than, so a time equal to minNotificationDelay is not
		// scheduled.
		if(time > minNotificationDelay){

            String payLoad = asset.name + "_" + activity.action;
            // Every helper notification uses key 0, so scheduling another one can collide with the
            // one already under that key.
            KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(replacementString), NotificationEventType.HELPER_ACTIVITY, payLoad, time, 0);
        }
	}

}
