/*
 * Decides, each time an alarm intent reaches this service, whether to post a status-bar
 * notification now or push the alarm back, using counters stored as strings in UserPreference. The
 * last dot-separated part of the intent action picks a NotificationType. Push notifications are
 * shown at once. Reminder and game-play alarms are checked against a daily count, a throttle gap
 * since the last shown notification and, for game play, a minimum time since the app closed. When
 * a check fails, the alarm goes to the shared Utilities.notificationManager to reschedule, which
 * is created on first use. Posting goes through showNotification, and subclasses supply
 * scheduleNextGameReminderAlarm.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;

public abstract class NotificationService extends Service {

	private static final String TAG = NotificationService.class.getSimpleName();
	public static PowerManager.WakeLock wakeLock;
	/**
	 * Fallback icon resource, used when the intent has no icon extra or carries 0.
	 */
	public static final int BTN_PLUS = android.R.drawable.btn_plus;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	/**
	 * Entry point for a caller that already holds a loaded UserPreference; it runs all the alarm
	 * checks, and START_NOT_STICKY tells the system not to recreate the service just to restart it
	 * after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startid,
			UserPreference prefs) {
		handleCommand(intent, startid, prefs);
		return START_NOT_STICKY;
	}

	/**
	 * The framework overload returns START_NOT_STICKY without reading the intent; handleCommand is
	 * reached only through the four-argument overload.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		return START_NOT_STICKY;
	}

	/**
	 * This routine executes whenever an alarm is triggered for a game reminder
	 * notification, daily bonus or push notification. Here we check for the
	 * time constraints based on the volume passed to the alarm. If all
	 * conditions pass we display the notification else we reschedule the alarm
	 * again
	 */
	private void handleCommand(Intent intent, int startid, UserPreference prefs) {
		// Without preferences the counters cannot be read, so the same intent is re-armed 300
		// seconds (5 * 60) from now and nothing else happens.
		if (prefs == null) {
			scheduleIntentForNotification(intent, 5 * 60);
		} else {

			/*
			 * Get required parameters from the preferences and initialize local
			 * variables
			 */
			int current_game_reminder_notifications = Integer.parseInt(prefs
					.getString("current_game_reminder_notifications", "0"));
			// Stored times are seconds since the epoch kept as strings; a missing key parses as 0,
			// and a non-numeric value makes parseInt throw NumberFormatException.
			long notificationStartTime = Integer.parseInt(prefs.getString(
					"notificationStartTime", "0"));
			int lastNotificationShownTime = Integer.parseInt(prefs.getString(
					"lastNotificationShownTime", "0"));
			int notificationsShownToday = Integer.parseInt(prefs.getString(
					"notificationsShownToday", "0"));
			long appCloseTime = Long.parseLong(prefs.getString("appCloseTime",
					"0"));

			/*
			 * Get required parameters from the intent and initialize local
			 * variables
			 */

			int notificationMinTime = intent.getIntExtra("notificationMinTime",
					0);
			int notificationThrottleTime = intent
					.getIntExtra("throttleTime", 0);
			int notificationVolume = intent.getIntExtra("volume", 0);
			// Caps the total number of reminders in a chain; it is 100 when the intent lacks the
			// extra.
			int max_game_reminder_notifications = intent.getIntExtra(
					"max_game_reminder_notifications", 100);
			// Auxiliary variables
			long currentSysystemTime = System.currentTimeMillis() / 1000;
			long timeSinceAppClose;
			// A zero close time means none was recorded, so the elapsed time is set equal to the
			// minimum and the game-play test timeSinceAppClose >= notificationMinTime passes.
			if (appCloseTime == 0) {
				timeSinceAppClose = notificationMinTime;
			} else {
				timeSinceAppClose = currentSysystemTime - appCloseTime;
			}

			long timeDiff;
			// With no notification shown yet, timeDiff equals the throttle, so the first
			// notification passes the throttle test.
			if (lastNotificationShownTime == 0) {
				timeDiff = notificationThrottleTime;
			} else {
				timeDiff = currentSysystemTime - lastNotificationShownTime;
			}

			// A null action (no action string on the intent) means nothing is shown and nothing is
			// rescheduled.
			NotificationType action = getActionFromIntent(intent);

			if (action != null) {
				// Reset the daily counter once a full day has passed since it started
				if (currentSysystemTime - notificationStartTime >= 60 * 60 * 24) {
					// With a start time of 0 (never set), the first alarm always resets the
					// counter. Example: start 1000 and now 87400 gives a difference of 86400,
					// which triggers the reset.
					prefs.put("notificationStartTime", ""
							+ currentSysystemTime);
					prefs.put("notificationsShownToday", "0");
					notificationStartTime = currentSysystemTime;
					notificationsShownToday = 0;
				}

				/*
				 * Fetch all the required details for creating the notification
				 * from the intent
				 */
				String notificationString = intent
						.getStringExtra("notificationString");
				String notificationTitle = intent
						.getStringExtra("notificationTitle");
				String notificationType = intent
						.getStringExtra("notificationType");
				String notificationSubType = intent
						.getStringExtra("notificationSubType");
				String notificationPayLoad = intent
						.getStringExtra("notificationPayload");
				int id = intent.getIntExtra("ID", 0);
				int icon = intent.getIntExtra("notificationIcon", BTN_PLUS);
				if (icon == 0) {
					icon = BTN_PLUS;
				}
				Log.d(TAG, "Alarm id=" + id);
				Log.d(TAG, "notificationMinTime=" + notificationMinTime);
				Log.d(TAG, "notificationsShownToday="
						+ notificationsShownToday);
				Log.d(TAG, "notificationVolume=" + notificationVolume);
				Log.d(TAG, "notificationThrottleTime="
						+ notificationThrottleTime);
				Log.d(TAG, "timeSinceAppClose=" + timeSinceAppClose);
				Log.d(TAG, "timeDiff=" + timeDiff);
				// This flag gates every action type here, push notifications included; when it is
				// false the alarm is dropped and not rescheduled.
				boolean canShowGamePlayNotification = prefs.getBoolean(
						"isHarvestNotificationsOn", true);
				if (canShowGamePlayNotification) {
					switch (action) {
					case PUSH_NOTIFICATION:
						showNotification(notificationTitle,
								notificationString, notificationType,
								notificationSubType, notificationPayLoad, id,
								icon, prefs, NotificationType.PUSH_NOTIFICATION);
						break;

					case GAME_REMINDER:
					case LIMITED_TIME_GAME_REMINDER:

						// Volume is the daily cap taken from the intent; a volume of 0 sends every
						// reminder to the limit-reached branch.
						if (notificationsShownToday < notificationVolume) {

							if (timeDiff >= notificationThrottleTime) {
								/*
								 * If all of the conditions are met, display the
								 * notification, update the local preferences
								 * and, while the reminder limit is not reached,
								 * let the game schedule the next reminder.
								 */
								showNotification(notificationTitle,
										notificationString, notificationType,
										notificationSubType, notificationPayLoad,
										id, icon, prefs, action);
								// The stored time is read fresh and cast to int seconds, so later
								// runs compare against when the notification was actually posted.
								prefs.put("lastNotificationShownTime",
										"" + (int) (System.currentTimeMillis() / 1000));
								notificationsShownToday++;
								prefs.put("notificationsShownToday", ""
										+ notificationsShownToday);
								current_game_reminder_notifications++;
								prefs.put("current_game_reminder_notifications",
										"" + current_game_reminder_notifications);
								// The subclass arms the next reminder only after one is shown and
								// while the running total is below the maximum; once the maximum
								// is reached, the chain stops.
								if (current_game_reminder_notifications < max_game_reminder_notifications) {
									Log.d(TAG, "Scheduling next Game reminder");
									scheduleNextGameReminderAlarm(id, icon);
								}

							} else {
								/*
								 * If the throttle time has not been met, schedule
								 * the same alarm to rerun.
								 */

								if (Utilities.notificationManager == null) {
									Utilities.notificationManager = new GameNotificationManager(
											getApplicationContext(), prefs);
								}
								if (Utilities.notificationManager != null) {
									// The retry delay is the rest of the throttle gap plus one
									// second. Example: throttle 3600 and timeDiff 3000 give 601 s.
									// Both reminder actions are rescheduled under GAME_REMINDER.
									Utilities.notificationManager.reschedule(id,
											NotificationType.GAME_REMINDER,
											notificationTitle, notificationString,
											notificationSubType,
											notificationPayLoad, (int) (notificationThrottleTime
													- timeDiff + 1),
											notificationMinTime,
											notificationThrottleTime,
											notificationVolume, icon);
								}

							}
						} else {

							/*
							 * If notification volume limit is reached and the
							 * reminder limit is not, schedule the event again
							 * for when the daily counter resets.
							 */

							if (current_game_reminder_notifications < max_game_reminder_notifications) {
								// The delay runs to the end of the current day window: 86400 +
								// start − now. Example: start 1000 and now 50000 give 37400 s.
								// scheduleEvent keeps the original action and receives the
								// reminder maximum; when the maximum is already reached, nothing
								// is scheduled.
								if (Utilities.notificationManager == null) {
									Utilities.notificationManager = new GameNotificationManager(
											getApplicationContext(), prefs);
								}
								if (Utilities.notificationManager != null) {
									Utilities.notificationManager
											.scheduleEvent(
													id,
													action,
													notificationTitle,
													notificationString,
													notificationSubType,
													notificationPayLoad,
													(int) (60 * 60 * 24
															+ notificationStartTime - currentSysystemTime),
													notificationMinTime,
													notificationThrottleTime,
													notificationVolume, icon,
													max_game_reminder_notifications);
								}
							}

						}
						break;

					case GAME_PLAY:

						if (notificationsShownToday < notificationVolume) {

							// Game-play notifications need both the minimum time since the app
							// closed and the throttle gap since the last notification.
							if (timeSinceAppClose >= notificationMinTime
									&& timeDiff >= notificationThrottleTime) {
								/*
								 * If all of the conditions are met, display the
								 * notification and update the local preferences
								 */
								showNotification(notificationTitle,
										notificationString, notificationType,
										notificationSubType, notificationPayLoad,
										id, icon, prefs, action);
								prefs.put("lastNotificationShownTime",
										"" + (int) (System.currentTimeMillis() / 1000));
								notificationsShownToday++;
								prefs.put("notificationsShownToday", ""
										+ notificationsShownToday);
							} else {
								Log.d(TAG, "time diff and timeSinceAppClose conditions hit");
								/*
								 * If throttle time not met (min time met or not),
								 * reschedule alarm for throttle time. If min time
								 * not met but throttle time met, reschedule alarm
								 * for min time
								 */
								if (timeDiff >= notificationThrottleTime
										&& timeSinceAppClose < notificationMinTime) {

									if (Utilities.notificationManager == null) {
										Utilities.notificationManager = new GameNotificationManager(
												getApplicationContext(), prefs);
									}
									if (Utilities.notificationManager != null) {
										// Only the minimum time is missing, so the wait is its
										// remainder. Example: min 7200 and elapsed 1800 give 5400
										// s.
										Utilities.notificationManager.reschedule(
												id, NotificationType.GAME_PLAY,
												notificationTitle,
												notificationString,
												notificationSubType,
												notificationPayLoad,
												(int) (notificationMinTime - timeSinceAppClose),
												notificationMinTime,
												notificationThrottleTime,
												notificationVolume, icon);
									}

								} else {


									if (Utilities.notificationManager == null) {
										Utilities.notificationManager = new GameNotificationManager(
												getApplicationContext(), prefs);
									}
									if (Utilities.notificationManager != null) {
										// This branch also runs when both conditions fail; the
										// wait is the throttle remainder plus 10 s (throttle 3600,
										// timeDiff 1200 gives 2410 s), and the minimum time is
										// checked again on the next run.
										Utilities.notificationManager.reschedule(
												id,
												NotificationType.GAME_PLAY,
												notificationTitle,
												notificationString,
												notificationSubType,
												notificationPayLoad,
												(int) (notificationThrottleTime
														- timeDiff + 10),
												notificationMinTime,
												notificationThrottleTime,
												notificationVolume, icon);
									}
								}
							}
						} else {
							Log.d(TAG, "Notification volume hit");
							/*
							 * If notification volume limit is reached, simply
							 * reschedule the alarm notification for when the
							 * daily counter resets.
							 */

							if (Utilities.notificationManager == null) {
								Utilities.notificationManager = new GameNotificationManager(
										getApplicationContext(), prefs);
							}
							if (Utilities.notificationManager != null) {
								// Game play has no overall limit like reminders do, so reaching
								// the daily cap always reschedules it for the window reset.
								Utilities.notificationManager.reschedule(id,
										NotificationType.GAME_PLAY,
										notificationTitle, notificationString,
										notificationSubType, notificationPayLoad,
										(int) (60 * 60 * 24 + notificationStartTime
												- currentSysystemTime),
										notificationMinTime,
										notificationThrottleTime,
										notificationVolume, icon);
							}
						}
						break;
					// DAILY_BONUS, SESSION_EVENT and any other type are dropped without being
					// shown or rescheduled.
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Alternative alarm handler: resets the daily counters when run during the
	 * 6 AM hour and only displays push notifications, skipping social ones
	 * when social notifications are switched off.
	 */
	private void handleCommandNew(Intent intent, int startid,
			UserPreference prefs) {
		if (prefs == null) {
			scheduleIntentForNotification(intent, 5 * 60);
		} else {
			NotificationType action = getActionFromIntent(intent);
			if (action != null) {

				/*
				 * Get required parameters from the preferences and initialize
				 * local variables
				 */
				long notificationStartTime = 0;
				int lastNotificationShownTime = 0;
				int notificationsShownToday = 0;

				int notificationWindowStart = Integer.parseInt(prefs.getString(
						"notificationWindowStart", "10"));
				int notificationWindowClose = Integer.parseInt(prefs.getString(
						"notificationWindowClose", "23"));

				if (action == NotificationType.GAME_REMINDER) {
					int current_game_reminder_notifications = Integer
							.parseInt(prefs.getString(
									"current_game_reminder_notifications", "0"));
					notificationStartTime = Integer.parseInt(prefs.getString(
							"gameReminderNotificationStartTime", "0"));
					lastNotificationShownTime = Integer.parseInt(prefs.getString(
							"gameReminderLastNotificationShownTime", "0"));
					notificationsShownToday = Integer.parseInt(prefs.getString(
							"gameReminderNotificationsShownToday", "0"));
				} else if (action == NotificationType.GAME_PLAY) {
					notificationStartTime = Integer.parseInt(prefs.getString(
							"gamePlayNotificationStartTime", "0"));
					lastNotificationShownTime = Integer.parseInt(prefs.getString(
							"gamePlayLastNotificationShownTime", "0"));
					notificationsShownToday = Integer.parseInt(prefs.getString(
							"gamePlayNotificationsShownToday", "0"));
				}
				// The total is the sum of both per-type daily counters.
				int totalNotificationsShownToday = Integer.parseInt(prefs
						.getString("gameReminderNotificationsShownToday", "0"))
						+ Integer.parseInt(prefs.getString(
								"gamePlayNotificationsShownToday", "0"));

				int maxNotificationAllowedDaily = Integer.parseInt(prefs.getString(
						"maxNotificationDaily", "5"));
				long appCloseTime = Long.parseLong(prefs.getString("appCloseTime",
						"0"));

				/*
				 * Get required parameters from the intent and initialize local
				 * variables
				 */

				int notificationMinTime = intent.getIntExtra("notificationMinTime",
						0);
				int notificationThrottleTime = intent
						.getIntExtra("throttleTime", 0);
				int notificationVolume = intent.getIntExtra("volume", 0);
				int max_game_reminder_notifications = intent.getIntExtra(
						"max_game_reminder_notifications", 100);
				// Auxiliary variables
				long currentSysystemTime = System.currentTimeMillis() / 1000;
				long timeSinceAppClose;
				if (appCloseTime == 0) {
					timeSinceAppClose = notificationMinTime;
				} else {
					timeSinceAppClose = currentSysystemTime - appCloseTime;
				}

				long timeDiff;
				if (lastNotificationShownTime == 0) {
					timeDiff = notificationThrottleTime;
				} else {
					timeDiff = currentSysystemTime - lastNotificationShownTime;
				}
				// The hour comes from the default time zone; every run during hour 6 resets both
				// types' counters and start times, so several alarms in that hour each reset them.
				Calendar cal = Calendar.getInstance();
				int timeOfDayHour = cal.get(Calendar.HOUR_OF_DAY);
				if (timeOfDayHour == 6) {
					prefs.put("gameReminderNotificationStartTime", ""
							+ currentSysystemTime);
					prefs.put("gamePlayNotificationStartTime", ""
							+ currentSysystemTime);
					prefs.put("gameReminderNotificationsShownToday", "0");
					prefs.put("gamePlayNotificationsShownToday", "0");
					notificationsShownToday = 0;
				}
				// Recomputed after the possible reset so the total reflects zeroed counters.
				totalNotificationsShownToday = Integer.parseInt(prefs.getString(
						"gameReminderNotificationsShownToday", "0"))
						+ Integer.parseInt(prefs.getString(
								"gamePlayNotificationsShownToday", "0"));

				/*
				 * Fetch all the required details for creating the notification
				 * from the intent
				 */

				String notificationString;
				String notificationTitle;
				int id;
				int icon;
				String notificationType;
				String notificationSubType;
				String notificationPayLoad;
				notificationString = intent.getStringExtra("notificationString");
				notificationTitle = intent.getStringExtra("notificationTitle");
				notificationType = intent.getStringExtra("notificationType");
				notificationSubType = intent.getStringExtra("notificationSubType");
				notificationPayLoad = intent.getStringExtra("notificationPayload");
				id = intent.getIntExtra("ID", 0);
				icon = intent.getIntExtra("notificationIcon", BTN_PLUS);
				if (icon == 0) {
					icon = BTN_PLUS;
				}
				Log.d(TAG, "In handle command");
				Log.d(TAG, "Alarm id=" + id);
				Log.d(TAG, "notificationMinTime=" + notificationMinTime);
				Log.d(TAG, "notificationsShownToday=" + notificationsShownToday);
				Log.d(TAG, "notificationVolume=" + notificationVolume);
				Log.d(TAG, "notificationThrottleTime=" + notificationThrottleTime);
				Log.d(TAG, "timeSinceAppClose=" + timeSinceAppClose);
				Log.d(TAG, "timeDiff=" + timeDiff);
				Log.d(TAG, "hourOfDay=" + timeOfDayHour);
				boolean canShowGamePlayNotification = prefs.getBoolean(
						"isHarvestNotificationsOn", true);
				boolean canShowGameReminderNotification = prefs.getBoolean(
						"isReminderNotificationsOn", true);
				boolean canShowSocialNotification = prefs.getBoolean(
						"isSocialNotificationsOn", true);
				// Makes sure the shared manager exists before the switch.
				if(Utilities.notificationManager == null){
					Utilities.notificationManager = new GameNotificationManager(
							getApplicationContext(), prefs);
				}
				switch (action) {
				case PUSH_NOTIFICATION:
					// A push notification whose subtype is "social" (any case) is dropped when
					// social notifications are off; a null subtype is always shown.
					if(notificationSubType != null && notificationSubType.equalsIgnoreCase("social") && !canShowSocialNotification){
					}else{
						showNotification(notificationTitle,
								notificationString, notificationType,
								notificationSubType, notificationPayLoad, id,
								icon, prefs, NotificationType.PUSH_NOTIFICATION);
					}
					break;
				// Every non-push action, including GAME_REMINDER and GAME_PLAY, is neither shown
				// nor rescheduled here.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fetches the action type from intent
	 */
	private NotificationType getActionFromIntent(Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			// Example: "x.y.GAME_PLAY" gives "GAME_PLAY", which getValue upper-cases and passes to
			// valueOf. An unknown name makes valueOf throw IllegalArgumentException. split drops
			// trailing empty strings, so an action made only of dots yields an empty array, hence
			// the length check.
			String[] actionParts = action.split("\\.");
			if (actionParts.length > 0) {
				return NotificationType.getValue(actionParts[actionParts.length - 1]);
			}
		}
		return null;
	}

	/**
	 * Called after a reminder is shown, with its ID and icon, while the reminder maximum has not
	 * been reached; the subclass arms the next reminder alarm.
	 */
	public abstract void scheduleNextGameReminderAlarm(int id, int icon);

	/**
	 * This function is called if the local preferences are not read properly
	 * and we want the control to return to this function for retrying
	 * notification.
	 */
	private void scheduleIntentForNotification(Intent intent, long seconds) {
		// The intent's ID is the request code, so re-arming the same ID and intent updates the
		// existing broadcast's extras (FLAG_UPDATE_CURRENT), and that broadcast can be sent only
		// once (FLAG_ONE_SHOT).
		int notificationId = intent.getIntExtra("ID", 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId,
				intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// The trigger is an absolute wall-clock time, and RTC_WAKEUP wakes the device when it
		// arrives.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.SECOND, (int) seconds);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Displays an android notification
	 */

	private void showNotification(String NotificationTitle,
			String notificationString, String notificationType,
			String notificationSubType, String notificationPayload, int ID,
			int icon, UserPreference prefs, NotificationType action) {
		// With null text, nothing is posted and no event is logged.
		if (notificationString != null) {
			Intent myIntent;
			PendingIntent contentIntent;
			try {
				myIntent = new Intent(this, getGameActivityClass());

				// Extras are added only for push notifications; a null notificationType throws
				// NullPointerException, which the catch handles by returning without posting.
				if (notificationType
						.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION
								.getName())) {
					myIntent.putExtra("FROM_NOTIFICATION", true);
					myIntent.putExtra("notificationTitle", NotificationTitle);
					myIntent.putExtra("notificationString", notificationString);
					myIntent.putExtra("ID", ID);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// FLAG_NO_CREATE returns an existing matching PendingIntent for this ID, or null. A
			// non-null result means an earlier one-shot content intent is still pending, so
			// nothing is posted or logged.
			PendingIntent notificationExists = PendingIntent.getActivity(this,
					ID, myIntent, PendingIntent.FLAG_NO_CREATE);
			if (notificationExists == null) {
				Log.d(TAG, "Notification does not exist. creating notification");
				contentIntent = PendingIntent.getActivity(this, ID, myIntent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				long when = System.currentTimeMillis();
				Notification n1 = new Notification(icon, notificationString,
						when);
				n1.setLatestEventInfo(this, NotificationTitle,
						notificationString, contentIntent);
				// Adds the default sound and vibration to the notification.
				n1.defaults |= Notification.DEFAULT_SOUND;
				n1.defaults |= Notification.DEFAULT_VIBRATE;
				n1.defaults |= 0x10;
				displayNotification(ID, n1, action);
				// The event is logged only when a notification was actually posted.
				EventManager.logNotificationEvent(getApplicationContext(),
						notificationType, notificationSubType,
						notificationPayload, prefs);
			} else {
				Log.d(TAG, "Notification already exists, doing nothing");
			}
		}
	}
	private Class<?> getGameActivityClass() {
		// The class is cached in a static field in Constants; if the lookup fails, the field stays
		// null and the lookup is retried on the next call.
		if(Constants.GAME_ACTIVITY_CLASS==null){
			try {
				Constants.GAME_ACTIVITY_CLASS =Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Constants.GAME_ACTIVITY_CLASS;
	}

	/**
	 * Routine to display the notification on the notification bar of android
	 */
	private void displayNotification(int notifyID, Notification n1,
			NotificationType action) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Cancelling first removes any notification with the same ID, so the new one replaces it
		// rather than updating it.
		mNotificationManager.cancel(notifyID);
		mNotificationManager.notify(notifyID, n1);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		/*
		 * We don't provide binding, so return null.
		 */
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

}
