/*
 * Routes alarm broadcasts to a notification service, filtering them by the "notificationType"
 * extra before anything starts. Concrete subclasses implement onReceive and call processIntent
 * with their service class, preferences and foreground state. Push and reminder types get an
 * action made of the package name plus the lowercased type. Session events are handled inline by
 * logging the session length and never reach the service. The service is started under a partial
 * wake lock kept in the static NotificationService.wakeLock field, which is created once and
 * shared with that class.
 */
package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public abstract class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public abstract void onReceive(Context context, Intent intent);
    
    /**
     * With a null preference, every intent is forwarded without looking at its type or at the
     * foreground flag.
     */
    public void processIntent(Context context, Intent intent, Class notificationServiceClass, 
            UserPreference preference, boolean isForeground) {
        
        // The received intent's extras are forwarded to the notification service as-is
        Intent serviceIntent = new Intent(context, notificationServiceClass);
        serviceIntent.putExtras(intent);
        if(preference == null) {
            sendNotificationIntent(context, serviceIntent);
        } else {
            String notificationType = intent.getStringExtra("notificationType");
            if(notificationType == null) {
                Log.d(TAG, "Notification Type for the intent " + intent + " is null, doing nothing");
            } else {
                Log.d(TAG, "Processing notification type : " + notificationType);
                NotificationType nType = NotificationType.getValue(notificationType);
                switch(nType) {
                case PUSH_NOTIFICATION :
                    String action = getActionForIntent(context, Utilities.toLowerCase(notificationType));
                    serviceIntent.setAction(action);
                    break;
                case GAME_REMINDER :
                case LIMITED_TIME_GAME_REMINDER :
                case GAME_PLAY :
                    // Reminder and game-play notifications are suppressed while the game is in the
                    // foreground, by returning before the service is started.
                    if(!isForeground) {
                        action = getActionForIntent(context, Utilities.toLowerCase(notificationType));
                        serviceIntent.setAction(action);
                    } else return;
                    break;
                case SESSION_EVENT:
                    // The generic extras are reused here: the payload holds the session length,
                    // the title holds the close mode and the string holds the start time. These
                    // match what GameNotificationManager.scheduleSessionLengthEvent stores.
                    String sessionLength = intent.getStringExtra("notificationPayload");
                    String closeMode = intent.getStringExtra("notificationTitle");
                    String startTime = intent.getStringExtra("notificationString");
                    Map <String, String> extraParams = new HashMap<String, String>();
                    if (intent.hasExtra("level_xp")){
                        extraParams.put("level_xp", intent.getStringExtra("level_xp"));
                    }
                    if (intent.hasExtra("level_aura")){
                        extraParams.put("level_aura", intent.getStringExtra("level_aura"));
                    }
                    // The close mode is stored lowercased, so the comparison ignores case. For
                    // example, PAUSE is stored as "pause" and still matches. A pause reported
                    // while in the foreground is dropped, since the session has not ended.
                    if(isForeground && closeMode.equalsIgnoreCase(Constants.GAME_CLOSE_MODE.PAUSE.toString())) return;
                            
                    String lastStartTimeRecordedString = preference.getString("appStartTime", "0");
                    int lastStartTimeRecorded = Integer.parseInt(lastStartTimeRecordedString);
                    try {
                        int startTimeInt = Integer.parseInt(startTime);
                        Log.d(TAG, "Comparing " + startTimeInt + " with " + lastStartTimeRecorded);
                        // The event is logged only when the alarm's start time equals the stored
                        // appStartTime, which is then reset to "0". So each recorded start is
                        // logged at most once, and alarms carrying an older start time are
                        // ignored. Parse failures inside the try are printed and swallowed.
                        if(startTimeInt == lastStartTimeRecorded) {
                            EventManager.logSessionLengthEvent(context, Integer.parseInt(sessionLength), closeMode, preference, extraParams);
                            preference.put("appStartTime", "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Session events always return here, so the service is never started for them.
                    return;
                default:
                    break;
                }
                // Types that fall to the default branch reach here with no action set on the
                // service intent.
                sendNotificationIntent(context, serviceIntent);
            }
        }
    }

    private void sendNotificationIntent(Context context, Intent serviceIntent) {
        
        if(NotificationService.wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            NotificationService.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        
        if (!NotificationService.wakeLock.isHeld()) {
            // acquire() without a timeout keeps the lock until release() is called on it; a lock
            // that is already held is reused as is.
            NotificationService.wakeLock.acquire();
        }

        // The service is started only when the lock is actually held; otherwise the intent is only
        // logged.
        if(NotificationService.wakeLock.isHeld()){
            Log.d(TAG, "launching service");
            context.startService(serviceIntent);
        }
        else Log.d(TAG, "not starting the service");
    }


    /**
     * Joins the package name and the given type with a dot; package p and type t yield "p.t".
     */
    private static final String getActionForIntent(Context context, String action) {
        return new StringBuilder(String.valueOf(context.getPackageName())).append(".").append(action).toString();

    }


}
