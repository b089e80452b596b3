/*
 * Holds the program's shared values: integer event priorities and limits, time spans in seconds,
 * string keys, a close-mode enum, and a few static fields that are not final. None of it has
 * behavior; other code reads these values. The non-final fields are the referrer key, the locale
 * code, the alarm receiver class, and the game activity class and name. They can be reassigned at
 * run time, and the two activity fields start as null.
 */
package com.draviria.util;

import com.draviria.notifications.AlarmReceiver;

public class Constants {
    /**
     * Like every static final primitive or String here, this is a compile-time constant that Java
     * copies into each class that reads it. Changing it takes effect only after those classes are
     * recompiled.
     */
    public static final boolean NEW_NOTIFICATION_IMPLEMENTATION = false;

    /**
     * Priorities are not unique. Metrics, location start, app start, app init and Tapjoy all use
     * 1, while balance sheet and exception use 2, the same number as the session sending time
     * below.
     */
    public static final int METRICS_EVENT_PRIORITY = 1;
    public static final int SESSION_EVENT_SENDING_TIME = 2;
    public static final int SERVER_REQUESTS_EVENT_PRIORITY = 3;
    public static final int BALANCE_SHEET_EVENT_PRIORITY = 2;
    public static final int LOCATION_START_EVENT_PRIORITY = 1;
    public static final int APP_START_EVENT_PRIORITY = 1;
    public static final int EXCEPTION_EVENT_PRIORITY = 2;
    public static final int APP_INIT_EVENT_PRIORITY = 1;
    public static final int TAPJOY_EVENTS_PRIORITY = 1;

    public static final int SERVER_REQUESTS_EVENT_SIZE_LIMIT = 50000; //50 KB
    public static final int DELAY_FOR_FAILED_EVENTS = 30; // 30 seconds

    public static final int NUM_FAILURES_ALLOWED = 5;  //five unsuccessful trials

    /**
     * Three close modes in declaration order PAUSE, EXIT, CRASH; reordering them changes the
     * ordinal() of each value.
     */
    public enum GAME_CLOSE_MODE {
        PAUSE,
        EXIT,
        CRASH
    }

    public static final String SHARED_PREFS_SUFFIX = "app_data";

    public static final String APP_START_TIME_TAG = "appStartTime";
    public static final String APP_CLOSE_TIME_TAG = "appCloseTime";
    public static final String APP_CLOSE_MODE_TAG = "appCloseMode";
    public static final String SESSION_LENGTH_TAG = "sessionLength";
    public static final String GAME_ID_TAG = "game_id";
    public static final String LEVEL_TAG = "level";
    public static final String PAYER_TAG = "payer_flag";
    public static final String USER_SHARD_TAG = "kiwi_user_shard_007";

    public static final String EVENTS_SERVER_URL_TAG = "events_server_url";

    /**
     * @value SESSION_PAUSE_LIMIT_SEC -how many seconds can a session last without activity in the app before we send the
     *        session stats
     */
    public static final int SESSION_PAUSE_LIMIT_SEC = 300;
    //show notification vars
    public static final String NOTIFICATION_TITLE_TAG = "notificationTitle";
    public static final String NOTIFICATION_VOLUME_TAG = "volume";
    public static final String NOTIFICATION_ID_TAG = "ID";
    public static final String NOTIFICATION_SUBTYPE_TAG = "notificationSubType";
    public static final String NOTIFICATION_STRING_TAG = "notificationString";
    public static final String NOTIFICATION_ICON_TAG = "notificationIcon";
    public static final String NOTIFICATION_MESSAGE_TAG = "notificationMessage";
    public static final String NOTIFICATION_TYPE_TAG = "notificationType";
    public static final String LAST_NOTIFICATION_TAG = "lastNotificationShownTime";
    public static final String NOTIFICATIONS_TODAY_TAG = "notificationsShownToday";

    public static final String GAME_REMINDER_LAST_NOTIFICATION_TAG = "gameReminderLastNotificationShownTime";
    public static final String GAME_REMINDER_NOTIFICATIONS_TODAY_TAG = "gameReminderNotificationsShownToday";

    public static final String GAME_PLAY_LAST_NOTIFICATION_TAG = "gamePlayLastNotificationShownTime";
    public static final String GAME_PLAY_NOTIFICATIONS_TODAY_TAG = "gamePlayNotificationsShownToday";

    public static final String TOTAL_NOTIFICATIONS_SHOWN_TODAY_TAG = "totalNotificationsShownToday";

    public static final String NOTIFICATION_THROTTLE_TIME_TAG = "throttleTime";

    /**
     * 24 * 60 * 60 is computed in int as 86400 and then widened to long; the refresh window below
     * holds the same 86400.
     */
    public static final long NOTIFICATIONS_DELAY = 24 * 60 * 60; // 24 hours

    public static final String NOTIFICATIONS_COUNTER_START_TIME = "notificationStartTime";

    public static final String GAME_PLAY_NOTIFICATIONS_COUNTER_START_TIME = "gamePlayNotificationStartTime";

    public static final String GAME_REMINDER_NOTIFICATIONS_COUNTER_START_TIME = "gameReminderNotificationStartTime";

    public static final long NOTIFICATION_REFRESH_WINDOW = 24 * 60 * 60;

    /**
     * This is a String key name, not a numeric daily limit.
     */
    public static final String MAX_NOTIFICATION_DAILY = "maxNotificationDaily";

    public static final String GAME_PLAY_NOTIFICATION_CURRENT_COUNT_TAG = "current_game_play_notifications";
    public static final String GAME_PLAY_NOTIFICATION_MAX_COUNT_TAG = "max_game_play_notifications";

    public static final String GAME_REMINDER_NOTIFICATION_CURRENT_COUNT_TAG = "current_game_reminder_notifications";
    public static final String GAME_REMINDER_NOTIFICATION_MAX_COUNT_TAG = "max_game_reminder_notifications";

    /**
     * 5 * 60 gives 300, the same number as SESSION_PAUSE_LIMIT_SEC.
     */
    public static final int NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME = 5 * 60; // 5 minutes

    public static final String HARVEST_SETTING = "isHarvestNotificationsOn";

    public static final String REMINDERS_SETTING = "isReminderNotificationsOn";

    public static final String SOCIAL_SETTING = "isSocialNotificationsOn";

    public static final String NOTIFICATION_WINDOW_CLOSE = "notificationWindowClose";

    public static final String NOTIFICATION_WINDOW_START = "notificationWindowStart";

    public static final String NOTIFICATION_MIN_TIME_TAG = "notificationMinTime";

    public static final String NOTIFICATION_PAYLOAD = "notificationPayload";

    public static final String RECEIVER_EXCEPTION_KEY = "intent_exception";

    public static final String PUSH_NOTIFICATION_EXACT_TIME = "notificationHourOfDay";

    /**
     * A String key, easy to confuse with the long NOTIFICATIONS_DELAY of 86400, whose name differs
     * only by the trailing S.
     */
    public static final String NOTIFICATION_DELAY = "notificationDelay";

    public static final String LOG_DIRECTORY = "LOG_DIR";

    //referrer key
    public static String REFERRER_KEY = "referrer";
    /**
     * All five campaign keys below start with this prefix, so a prefix test against it matches
     * each of them.
     */
    public static final String REFERRER_PREFIX = "utm_";

    /**
     * Not final, so unlike its final neighbors it is read from this field at run time and can be
     * reassigned by any code.
     */
    public static String LOCALE_CODE = "locale_code";

    //referrer campaign parameters
    public static final String SOURCE_KEY = "utm_source";
    public static final String MEDIUM_KEY = "utm_medium";
    public static final String CAMPAIGN_KEY = "utm_campaign";
    public static final String CONTENT_KEY = "utm_content";
    public static final String OTHER_KEY = "utm_other";

    public static final String USER_ID_TAG = "user_id";

    public static final String ORGANIC_REFERRER_ID = "organic";
    public static final String FACEBOOK_REFERRER_ID = "apps.facebook.com";
    public static final String TAPJOY_REFERRER_ID = "tapjoy";
    /**
     * This and UNKNOWN_SOURCE_NAME hold the same string "unknown", so an equality check cannot
     * tell the two apart.
     */
    public static final String UNKNOWN_INTERNET_CONNECTION = "unknown";
    public static final String NO_INTERNET_CONNECTION = "none";
    public static final String UNKNOWN_SOURCE_NAME = "unknown";

    /**
     * Raw Class type set to the imported AlarmReceiver; since the field is not final, other code
     * can replace it with another class.
     */
    public static Class GAME_ALARM_RECEIVER_CLASS = AlarmReceiver.class;
    /**
     * Starts as null and is not final; code that reads it or the class name below must cope with
     * null until something assigns them.
     */
    public static Class GAME_ACTIVITY_CLASS = null;
    public static String GAME_ACTIVITY_CLASS_NAME = null;
}
