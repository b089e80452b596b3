/*
 * An ORMLite row holding a reminder text and its delay in minutes, keyed by a string id.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reminder text shown notificationDelay minutes after the player leaves; the id is a number in
 * text form.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	/**
	 * Kept as a String because the table key is text, even though its value is a number.
	 */
	@DatabaseField(columnName = "game_reminder_notification_id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;

	public GameReminderNotification() {
	}
}
