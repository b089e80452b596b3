/*
 * Schedules, cancels and clears game notifications with one-shot AlarmManager broadcasts, and
 * records app-closing times in UserPreference. Each scheduling overload builds a broadcast intent
 * carrying its data as extras and wraps it in a PendingIntent whose request code is the alarm id.
 * It then sets an RTC_WAKEUP alarm the given number of seconds from now, computed on the shared
 * calendar field. Because the request code and receiver identify the PendingIntent, scheduling
 * again with the same id replaces the earlier alarm and its extras, and cancelEvent with that id
 * removes it. Session-length events go through the same typed path with fixed extras.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;
import java.util.Map;

public class GameNotificationManager {
    
    private static final String TAG = GameNotificationManager.class.getSimpleName();
    private UserPreference preference;
    private Context ctx = null;
    /**
     * Every scheduling call reuses this calendar, first resetting it to the current time, so
     * offsets never accumulate between calls.
     */
    private Calendar calendar = null;
    public GameNotificationManager(Context ctx, UserPreference preference){
        this.ctx = ctx;
        calendar = Calendar.getInstance();
        this.preference = preference;
    }
    
    public Context getContext(){
        return ctx;
    }
    
    /**
     * extraParams is read as key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException when the missing last value is read. The delay is in seconds;
     * for example, 3600 fires one hour after the call.
     */
    public void scheduleEvent(Class receiverClass, int alarmId, int delay, String... extraParams) {
        Intent intent = new Intent(ctx, receiverClass);
        // extraParams holds key/value pairs
        for(int i = 0; i < extraParams.length; i=i+2) 
            intent.putExtra(extraParams[i], extraParams[i+1]);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and intent. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }    

    public void scheduleEvent(Class receiverClass, int alarmId, int delay, int notificationId, String... extraParams) {
        Intent intent = new Intent(ctx, receiverClass);
        for(int i = 0; i < extraParams.length; i=i+2) 
            intent.putExtra(extraParams[i], extraParams[i+1]);
        // The alarm id is also stored as "ID" so the receiver can tell which alarm fired.
        intent.putExtra("notificationIcon", notificationId);
        intent.putExtra("ID", alarmId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    
    public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle, 
            String notificationString, String notificationSubType, String payLoad, int time, 
            int notificationsMinTime, int throttleTime, int volume, int notificationIcon, int gameReminderNotificationMaxCount) {
        // Delegates to the full overload with no extra parameters.
        scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payLoad,
                time, notificationsMinTime, throttleTime, volume, notificationIcon, gameReminderNotificationMaxCount, null);
    }
    
    public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle, 
            String notificationString, String notificationSubType, String payLoad, int time, 
            int notificationsMinTime, int throttleTime, int volume, int notificationIcon, int gameReminderNotificationMaxCount, Map<String, String> extraParams) {
        Log.d(TAG, notificationString + "," + notificationType.toString() + "," + time);

        Intent intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);
        
        intent.putExtra("notificationType", notificationType.getName());
        intent.putExtra("notificationTitle", notificationTitle);
        intent.putExtra("notificationString", notificationString);
        intent.putExtra("notificationSubType", notificationSubType);
        intent.putExtra("notificationPayload", payLoad);
        intent.putExtra("notificationMinTime", notificationsMinTime);
        intent.putExtra("throttleTime", throttleTime);
        intent.putExtra("volume", volume);
        intent.putExtra("notificationIcon", notificationIcon);
        intent.putExtra("max_game_reminder_notifications", gameReminderNotificationMaxCount);
        // Map entries are put after the fixed extras, so a map key equal to a fixed key such as
        // "notificationTitle" overwrites that value.
        if(extraParams != null){
            for(Map.Entry<String, String> param:extraParams.entrySet()){
                intent.putExtra(param.getKey(), param.getValue());
            }
        }

        // The index is remapped by notification type before use. The remapped value serves as both
        // the request code and the "ID" extra, so cancelling such an alarm needs the remapped
        // index, not the one passed in.
        alarmIndex = NotificationType.setAlarmIndex(notificationType, alarmIndex);
        intent.putExtra("ID", alarmIndex);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, time);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled with id : " + alarmIndex + ",time:" + time);

    }
    
    public void reschedule(int notificationID, NotificationType notificationType, String notificationTitle, 
            String notificationString, String notificationSubType, String notificationPayLoad, int time, 
            int notificationMinTime, int throttleTime, int volume, int notificationIcon) {
        // Reschedules with a fixed reminder cap of 1000 and no extra parameters.
        scheduleEvent(notificationID, notificationType, notificationTitle, notificationString, notificationSubType, 
                notificationPayLoad, time, notificationMinTime, throttleTime, volume, notificationIcon, 1000);
    }

    public void cancelEvent(int alarmIndex) {
        Log.d(TAG, "cancelling Notification with id : " + alarmIndex);

        // No extras are set here. PendingIntent matching ignores extras, so this intent, with the
        // same receiver and request code, matches the scheduled one.
        Intent intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    public void cancelEvent(Class receiverClass, int alarmIndex) {
        Log.d(TAG, "cancelling Notification with id : " + alarmIndex);

        Intent intent = new Intent(ctx, receiverClass);        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    public void cancelAllNotifications() {
        // Resets the daily and reminder counters to "0" and removes every shown notification;
        // scheduled alarms stay in place.
        preference.put("notificationsShownToday", "0");
        preference.put("current_game_reminder_notifications", "0");
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }
    
    public void setGameClosingTime(long time){
        // Without a preference nothing is recorded. Otherwise all four keys get the same timestamp
        // as a decimal string.
        if(preference != null){
            preference.put("gamePlayNotificationStartTime", "" + time);
            preference.put("gameReminderNotificationStartTime", "" + time);
            preference.put("notificationStartTime", "" + time);
            preference.put("appCloseTime", "" + time);
        }
    }
    
    public long getGameClosingTime(){
        // Returns 0 when no closing time has been recorded; a non-numeric stored value throws
        // NumberFormatException.
        return Long.parseLong(preference.getString("appCloseTime", "0"));
    }
    
    public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int startTime, int sessionTimeout, int notificationIcon, int gameReminderNotificationMaxCount) {
        scheduleSessionLengthEvent(sessionLength, mode, startTime, sessionTimeout, notificationIcon, gameReminderNotificationMaxCount, null);
    }
    
    public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int startTime, int sessionTimeout, int notificationIcon, int gameReminderNotificationMaxCount, Map<String, String> extraParams) {
        // Exit and crash events fire after 2 seconds and pause events after sessionTimeout
        // seconds; any other mode schedules nothing. startTime is passed as the alarm index.
        if (mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH){
                // The title carries the lowercased mode name, the string the start time and the
                // payload the session length, all as strings. Min time, throttle and volume are 0.
                scheduleEvent(startTime, NotificationType.SESSION_EVENT, Utilities.toLowerCase(mode.toString()), "" + startTime, 
                        null, "" + sessionLength, 2, 0, 0, 0, notificationIcon, gameReminderNotificationMaxCount, extraParams);
        } 
        if (mode == Constants.GAME_CLOSE_MODE.PAUSE){
            scheduleEvent(startTime, NotificationType.SESSION_EVENT, Utilities.toLowerCase(mode.toString()), "" + startTime, 
                    null, "" + sessionLength, sessionTimeout, 0, 0, 0, notificationIcon, gameReminderNotificationMaxCount, extraParams);
        }
    }
}
