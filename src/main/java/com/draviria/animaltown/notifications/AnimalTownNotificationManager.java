/*
 * Turns game events into scheduled device notifications by forwarding them to a wrapped
 * GameNotificationManager, and does nothing when that manager is null. Reminder methods check the
 * reminder setting, pick notification data through AssetHelper, multiply its delay by 60 and pass
 * it on with the user's minimum time, throttle, volume, icon and max-count values. Game-play
 * notifications arrive already timed from the notification entity classes and are checked against
 * the harvest setting instead. registerGameClosed updates the static session timing fields on
 * KiwiGame before it reports the session length and the closing time.
 */
package com.draviria.animaltown.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimalTownNotificationManager {
	
	public static int GAME_PLAY_MULTIPLIER = 1000000;
    /**
     * Every notification scheduled through this class uses the game name as its title.
     */
    private String notificationTitle = Config.GAME_NAME;
    private String TAG = AnimalTownNotificationManager.class.getName();
    private int notificationIcon;


    /**
     * Each public method checks this for null first and returns without scheduling or cancelling
     * anything.
     */
    private GameNotificationManager gameNotificationManager = null;

    public AnimalTownNotificationManager(GameNotificationManager gNM, int notificationIcon) {
        gameNotificationManager = gNM;
        this.notificationIcon = notificationIcon;
    }

    /**
     * prevNotificationId goes to the random picker, and the picked reminder's id is parsed from
     * its string form, so a non-numeric id throws NumberFormatException.
     */
    public void scheduleGameReminderAlarm(int prevNotificationId) {
        if (gameNotificationManager == null) return;

        if (!UserGameSettings.getReminderNotifications()) return;

        GameReminderNotification notification = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
        if(notification != null) {
	        Log.d(TAG, "Next reminder is : " + notification.notificationString);
	
	        // The stored delay is multiplied by 60, so a notificationDelay of 30 gives 1800. That
	        // same value is passed both as the event string and as the schedule time.
	        int time = 60 * notification.notificationDelay;
	        Log.d(TAG, "Scheduling KiwiGame reminder alarm " + time);
	
	        gameNotificationManager.scheduleEvent(Integer.parseInt(notification.id), NotificationType.GAME_REMINDER,
	        		notificationTitle, notification.notificationString, ""+time, "", time, User.getNotificationsMinTime(),
                    User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon,User.getGameReminderNotificationMaxCount());
        }
    }

    public void scheduleLimitedReminderAlarm() {
        if (gameNotificationManager == null) return;

        if (!UserGameSettings.getReminderNotifications()) return;

        List<SpecialReminderNotification> notifications = AssetHelper.getSpecialReminderNotifications();
        if (notifications == null) return;

        // The shuffle reorders the list returned by AssetHelper in place, so the reminders that
        // qualify are scheduled in random order.
        Collections.shuffle(notifications);
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

        for (SpecialReminderNotification notification : notifications) {
            // The window includes the start and excludes the end. Every special reminder whose
            // window contains the current server time is scheduled, so one call can schedule
            // several reminders or none.
            if ( currentEpochTime >= notification.getSpecialTime("startTime") && currentEpochTime < notification.getSpecialTime("endTime"))
            {
                int time = 60 * notification.delay;
                Log.d(TAG, "Scheduling Limited Time reminder alarm " + time);
                gameNotificationManager.scheduleEvent(Integer.parseInt(notification.id), NotificationType.LIMITED_TIME_GAME_REMINDER,
                        notificationTitle, notification.description, ""+time, "", time, User.getNotificationsMinTime(),
                        User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon,User.getGameReminderNotificationMaxCount());
            }
        }
    }

    /**
     * The harvest setting gates this method, not the reminder setting. The event type's name goes
     * in the string slot and payLoad goes after it.
     */
    public void scheduleGamePlayNotification(String notificationString, NotificationEventType notificationEventType, String payLoad, int time, int uniqueKey) {
        if (gameNotificationManager == null) return;

        if (!UserGameSettings.getHarvestNotifications()) return;

        Log.d(TAG, "Scheduling Game Play Notification " + time);

        gameNotificationManager.scheduleEvent(uniqueKey, NotificationType.GAME_PLAY,
                notificationTitle, notificationString, notificationEventType.getName(), payLoad, time, User.getNotificationsMinTime(),
                User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon,User.getGameReminderNotificationMaxCount());
    }

    public void cancelNotification(int uniqueKey) {
		if(gameNotificationManager != null){
			gameNotificationManager.cancelEvent(uniqueKey);
		}
	}

    public void cancelAllNotifications() {
        if(gameNotificationManager != null) {
            gameNotificationManager.cancelAllNotifications();
        }
    }


    public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
        if(gameNotificationManager != null){
            // The pause time is taken from server time, so it is on the same clock as
            // sessionStartTime.
            KiwiGame.sessionPauseTime =  Utility.getCurrentEpochTimeOnServer();
            // A start time of 0 means no session is open. Resetting it to 0 below means that a
            // second close without a new start adds nothing. For example, start 1000 and pause
            // 1600 add 600 to the cumulative length and log 600, because 600 is under 3600.
            if ( KiwiGame.sessionStartTime != 0l ){
                KiwiGame.sessionLengthCumulative += (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime);
                if( (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime) < 3600L ) {
                    EventManager.logSessionPrimitiveLengthEvent(User.userPreferences,(int)(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime),User.getLevel(DbResource.Resource.XP),Utilities.toLowerCase(mode.toString()),null);
                }
                KiwiGame.sessionStartTime = 0l;
            }

            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("level_xp", String.valueOf(User.getLevel(DbResource.Resource.XP)));

            // Close modes other than EXIT pass this threshold from the assets, and EXIT passes 0.
            // By this point sessionStartTime is always 0, so the start-time argument is 0 in both
            // branches.
            int resumeSessionThreshold = AssetHelper.getResumeSessionThreshold();
            if (mode != Constants.GAME_CLOSE_MODE.EXIT )
                gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, mode, (int)KiwiGame.sessionStartTime, resumeSessionThreshold,notificationIcon, User.getGameReminderNotificationMaxCount(),extraParams );

            else{
                if(Config.DEBUG) Gdx.app.log("SESSION_LENGTH", "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
                gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, mode, (int)KiwiGame.sessionStartTime, 0,notificationIcon, User.getGameReminderNotificationMaxCount(),extraParams );
            }


            // The closing time is the pause time recorded at the top of this method.
            gameNotificationManager.setGameClosingTime(KiwiGame.sessionPauseTime);
            // EXIT and CRASH clear the cumulative length and the pause time, so the next session
            // counts up from zero. Other modes keep the cumulative length, so later sessions add
            // to it.
            if(mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH) {
                KiwiGame.sessionLengthCumulative = 0l;
                KiwiGame.sessionPauseTime = 0l;
            }
        }
    }

    /**
     * Nothing is scheduled unless the manager exists and Config.GCM_ENABLED is set. The extras
     * array is read as alternating key and value pairs, and the title serves as both the title and
     * the payload.
     */
    public void schedulePushNotification(int id, String title, String message, String subType, int delay){
        if(gameNotificationManager == null || !Config.GCM_ENABLED){
            Gdx.app.log("GCMMessage","Notification not scheduled");
            return;
        }
        Gdx.app.log("GCMMessage","Notification scheduled");
        gameNotificationManager.scheduleEvent(Constants.GAME_ALARM_RECEIVER_CLASS, id, delay, notificationIcon, new String[]{
                "notificationType", NotificationType.PUSH_NOTIFICATION.getName(),
                "notificationTitle", title,
                "notificationString", message,
                "notificationPayload", title,
                "notificationSubType",subType
        });
    }

}
