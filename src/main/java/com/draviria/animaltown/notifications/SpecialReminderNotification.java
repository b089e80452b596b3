/*
 * An ORMLite row for a timed reminder whose start and end are stored as text. getSpecialTime
 * chooses one of them by key and turns it into epoch seconds, returning 0 when it cannot.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A limited-time reminder, sent delay minutes after the player leaves while the time lies between
 * startTime and endTime ("yyyy-MM-dd kk:mm:ss", device time zone).
 */
@DatabaseTable(tableName = "special_reminder_notifications")
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	@DatabaseField(columnName = "special_reminder_notification_id", id = true)
	public String id;

	@DatabaseField
	public String description;

	@DatabaseField
	public int delay;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	public SpecialReminderNotification() {
	}

	/**
	 * Epoch seconds of "startTime" or "endTime"; 0 when the time is missing or does not parse.
	 */
	public long getSpecialTime(String key) {
		// Any key other than these two exact names gives null, and so a result of 0.
		String time = "startTime".equals(key) ? startTime : "endTime".equals(key) ? endTime : null;
		if (time == null) {
			return 0;
		}
		try {
			// Single quotes are removed first, so a time stored in quotes still parses. kk is the
			// 1 to 24 hour field, and getTime is in milliseconds, so a parse to 1700000000000 ms
			// returns 1700000000.
			return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(time.replaceAll("'", "")).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
