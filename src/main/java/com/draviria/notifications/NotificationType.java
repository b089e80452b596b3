/*
 * Names the alarm kinds that NotificationService handles and converts between them and the
 * case-insensitive strings carried in intents.
 */
package com.draviria.notifications;

import com.draviria.util.Utilities;

public enum NotificationType {
	PUSH_NOTIFICATION, GAME_REMINDER, LIMITED_TIME_GAME_REMINDER, GAME_PLAY, DAILY_BONUS, SESSION_EVENT; 

	
	public static final int GAME_REMINDER_NOTIFICATION_ID = 1;
	public static final int LIMITED_REMINDER_NOTIFICATION_ID = 2;
	public static final int PUSH_NOTIFICATION_ID = 3;
	/**
	 * GAME_REMINDER gives 1, LIMITED_TIME_GAME_REMINDER gives 2, and any other type returns
	 * defaultVal; a null nType throws.
	 */
	public static int setAlarmIndex(NotificationType nType, int defaultVal){
		int val = defaultVal;
		if (nType.equals(GAME_REMINDER)) {
			val = GAME_REMINDER_NOTIFICATION_ID;
		} else if (nType.equals(LIMITED_TIME_GAME_REMINDER)) {
			val = LIMITED_REMINDER_NOTIFICATION_ID;
		}
		return val;
	}
	
	public String getName() {
		return Utilities.toLowerCase(name());
	}
	
	public static NotificationType getValue(String name) {
		return NotificationType.valueOf(Utilities.toUpperCase(name));
	}
}
