/*
 * Tests the game's local notifications and push messages end to end: the alarms the game schedules
 * through the AlarmManager, how ATAlarmReceiver and ATNotificationService turn an alarm into a
 * posted notification, and how ATGCMReceiver handles a registration and a message. Alarms are read
 * back from the shadow alarm manager by the ID extra of their saved intents. They are delivered by
 * hand by calling the receiver and then running the service it asked to start, since nothing in
 * the test fires them.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATGCMReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;

import gameserver.GameServerStandIn;

/** Reminders and harvest alarms, the notifications they post, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	GameHost host = new GameHost();
	/**
	 * Set by launch once the town has loaded; alarms and deliver need it.
	 */
	Application app;

	@After
	public void finish()
	{
		host.finish();
	}

	/**
	 * Unlike host.start, it launches whatever player the test has set up before and waits only a
	 * second after the town loads.
	 */
	void launch() throws Exception
	{
		host.launch();
		assertTrue(host.runUntilLoaded(180000));
		host.run(1000);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startingAnActivitySchedulesItsHarvestAlarmAndPauseTheReminders() throws Exception
	{
		// past the tutorial, whose forced task keeps the wheat from starting
		GameHost.returningPlayer("7501");
		launch();
		PlaceableActor wheat = null;
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && "wheat".equals(actor.userAsset.getAsset().id)) wheat = actor;
		startActivity(wheat);
		host.run(6000);
		assertEquals("growing", wheat.userAsset.getState().name);
		startActivity(wheat);
		// A harvest alarm's ID is 1000000 plus the asset id modulo 1000000: an asset id of 3000042
		// gives 1000042.
		Intent harvest = alarm(1000000 + (int) (wheat.userAsset.id % 1000000));
		assertNotNull("harvest alarm", harvest);
		assertEquals("game_play", harvest.getStringExtra("notificationType"));
		assertEquals("Your wheat is ready to harvest!", harvest.getStringExtra("notificationString"));

		// Pausing is what schedules the reminders, so their alarms are looked up only after it.
		host.controller.pause();
		Intent reminder = alarm(1);
		assertEquals("game_reminder", reminder.getStringExtra("notificationType"));
		assertEquals("Your townsfolk are waiting for you!", reminder.getStringExtra("notificationString"));
		Intent limited = alarm(2);
		assertEquals("limited_time_game_reminder", limited.getStringExtra("notificationType"));
		assertEquals("The harvest fair is on for a week only!", limited.getStringExtra("notificationString"));
	}

	@Test
	public void anAlarmPostsANotificationThatOpensTheGameThrottledAndNotWithTheHarvestSwitchOff() throws Exception
	{
		launch();
		// Moves the game to the background before the alarm arrives.
		host.controller.pause().stop();
		Intent reminder = alarm(1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		deliver(reminder);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(AndroidGame.class.getName(), open.getComponent().getClassName());

		// Clears the first notification, so a count of zero below means the second one was not
		// posted.
		notifications.cancelAll();
		deliver(reminder);
		assertEquals("throttled: within notification_throttling_velocity of the last one", 0,
				shadowOf(notifications).getAllNotifications().size());
		assertNotNull("tried again later", alarm(1));

		UserGameSettings.setHarvestNotifications(false);
		// Resets the time of the last notification, so the throttle cannot explain the empty
		// result; only the harvest switch can.
		User.userPreferences.put("lastNotificationShownTime", "0");
		deliver(reminder);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void pushRegistrationReachesTheServerAndAMessageBecomesAReminder() throws Exception
	{
		launch();
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
		new ATGCMReceiver().onReceive(app, registration);
		// Waits up to 300 rounds of 100 ms for the registration request to show in the server's
		// log.
		for (int i = 0; i < 300 && !GameServerStandIn.kept.toString().contains("/gcm/save_registration_id"); i++)
			host.run(100);
		assertTrue(GameServerStandIn.kept.toString(), GameServerStandIn.kept.toString().contains("/gcm/save_registration_id?user_id="
				+ User.getUserId() + "&registration_id=reg-42"));

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notificationTitle", "Town news")
				.putExtra("notificationString", "A gift is waiting!").putExtra("notificationDelay", "5");
		new ATGCMReceiver().onReceive(app, message);
		Intent push = null;
		// The last scheduled alarm of the push type is taken.
		for (Intent alarm : alarms())
			if ("push_notification".equals(alarm.getStringExtra("notificationType"))) push = alarm;
		assertEquals("A gift is waiting!", push.getStringExtra("notificationString"));
		host.controller.pause().stop();
		deliver(push);
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("FROM_NOTIFICATION", false));
		assertEquals("A gift is waiting!", open.getStringExtra("notificationString"));

		// a reminder handled while the game is in the background leaves the game its notification manager
		deliver(alarm(1));
		// A copy of the first message with new text.
		new ATGCMReceiver().onReceive(app, new Intent(message).putExtra("notificationString", "Another gift!"));
		boolean scheduled = false;
		for (Intent alarm : alarms())
			scheduled |= "Another gift!".equals(alarm.getStringExtra("notificationString"));
		assertTrue("the next message becomes a reminder too", scheduled);
	}

	/** A tap on the asset, then its helper arriving there. */
	void startActivity(PlaceableActor actor) throws Exception
	{
		// If the tap did not start the activity, the assigned helper is marked as arrived, which
		// starts it.
		actor.tap(1);
		host.run(100);
		if (!actor.isTransitioning) Helper.helperReached(Helper.getAssignedHelper(actor));
		host.run(100);
		assertTrue(actor.isTransitioning);
	}

	/** The alarm goes off: ATAlarmReceiver gets it and the service it starts runs. */
	void deliver(Intent alarm)
	{
		ShadowApplication shadowApp = shadowOf(app);
		while (shadowApp.getNextStartedService() != null) ;
		new ATAlarmReceiver().onReceive(app, alarm);
		Intent started = shadowApp.getNextStartedService();
		assertNotNull("service started", started);
		assertEquals(ATNotificationService.class.getName(), started.getComponent().getClassName());
		// Runs the notification service once, with flags 0 and start id 1, as Android would.
		Robolectric.buildService(ATNotificationService.class, started).create().startCommand(0, 1);
	}

	/**
	 * The saved intents of all scheduled alarms, in the shadow alarm manager's order.
	 */
	List<Intent> alarms()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<Intent> intents = new ArrayList<Intent>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			intents.add(shadowOf(alarm.operation).getSavedIntent());
		return intents;
	}

	/**
	 * The last alarm whose ID extra equals id, or null; intents without an ID read as -1 and match
	 * no id used here.
	 */
	Intent alarm(int id)
	{
		Intent found = null;
		for (Intent intent : alarms())
			if (intent.getIntExtra("ID", -1) == id) found = intent;
		return found;
	}
}
