/*
 * Exercises the settings popup, the exit question, the version gates set through gameParams, and
 * the connection-error popup. Each test launches the game under Robolectric against
 * GameServerStandIn and reads the name of the top popup through host.topPopup. Pages opened
 * outside the game are checked through the next activity that Robolectric's shadow recorded,
 * written as action plus data string. Tests that need a working town go through loadTown, which
 * also closes the welcome popup so the first popup checked is one the test opened. finish removes
 * gameParams and clears ORMLite's caches, because both outlive a single test in the JVM.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import gameserver.GameServerStandIn;

/** Settings, exit, the update gate and the connection-error popup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
		// Any update gate a test put into gameParams would otherwise block the next test's launch.
		GameServerStandIn.content.remove("gameParams");
		// the DAOs share one object cache in the JVM, which would hand the next test this test's rows
		com.j256.ormlite.dao.BaseDaoImpl.clearAllInternalObjectCaches();
	}

	/** Loads the town and closes the welcome popup a new player sees. */
	void loadTown() throws Exception
	{
		host.launch();
		// runUntilLoaded returns false if the town has not loaded within 180 s.
		assertTrue("town loaded", host.runUntilLoaded(180000));
		// the first renders of the town (which close an exit question) and the welcome come first
		host.run(3000);
		host.key(KeyEvent.KEYCODE_BACK);
		// "none" means no popup is on top.
		assertEquals("none", host.topPopup());
	}

	/** The ON/OFF toggle of a settings row. */
	TextButton toggle(WidgetId row)
	{
		// Every row is found by its own name, and its toggle is always the child named
		// SETTINGS_BUTTON.
		return (TextButton) ((Group) host.find(row.getName())).findActor(WidgetId.SETTINGS_BUTTON.getName());
	}

	String nextPage()
	{
		// Robolectric removes the started activity from its queue, so each call returns the next
		// page. It returns null when nothing was started.
		Intent intent = shadowOf(host.game).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void settingsToggleAndOpenPages() throws Exception
	{
		loadTown();
		SharedPreferences prefs = host.game.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE);
		// the menu key opens the settings
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(WidgetId.SETTINGS_POPUP.getName(), host.topPopup());

		// Each toggle starts on, so one tap turns it off.
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_MUSIC_BUTTON)));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_SOUND_BUTTON)));
		assertEquals("OFF", toggle(WidgetId.SETTINGS_MUSIC_BUTTON).getLabel().getText().toString());
		// A default of true is passed, so a missing key would fail the check just as an unchanged
		// one would.
		assertFalse(prefs.getBoolean(Config.MUSIC_SETTING, true));
		assertFalse(prefs.getBoolean(Config.SOUND_SETTING, true));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_SOCIAL_BUTTON)));
		// The swipe scrolls the list so that the lower rows can be reached.
		host.swipe(400, 400, 400, 100);
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_HARVEST_BUTTON)));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_REMINDERS_BUTTON)));
		assertFalse(prefs.getBoolean("isSocialNotificationsOn", true));
		assertFalse(prefs.getBoolean("isHarvestNotificationsOn", true));
		assertFalse(prefs.getBoolean("isReminderNotificationsOn", true));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_HARVEST_BUTTON)));
		// A default of false here proves that the second tap wrote true back.
		assertTrue(prefs.getBoolean("isHarvestNotificationsOn", false));

		// about: the terms and the privacy pages
		assertTrue(host.tap(host.find(WidgetId.ABOUT_KIWI_BUTTON.getName())));
		host.run(500);
		assertEquals(WidgetId.ABOUT_KIWI_POPUP.getName(), host.topPopup());
		assertTrue(host.tap(host.find(WidgetId.TERMS_WIDGET.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://www.gamestudio.example/tos", nextPage());
		// The menu key reopens the settings, and the swipe scrolls back to the about button.
		host.key(KeyEvent.KEYCODE_MENU);
		host.swipe(400, 400, 400, 100);
		assertTrue(host.tap(host.find(WidgetId.ABOUT_KIWI_BUTTON.getName())));
		host.run(500);
		assertTrue(host.tap(host.find(WidgetId.POLICY_WIDGET.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://www.gamestudio.example/privacy", nextPage());
		// the community button opens the support page
		host.key(KeyEvent.KEYCODE_MENU);
		host.swipe(400, 400, 400, 100);
		assertTrue(host.tap(host.find(WidgetId.TERMS_BUTTON.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://support.example", nextPage());
	}

	@Test
	public void backAsksToExitAndYesEndsTheGame() throws Exception
	{
		loadTown();
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(WidgetId.GAME_EXIT_POPUP.getName(), host.topPopup());
		// The loop waits up to 20 × 50 ms for PopupGroup to accept touches, because a tap sent
		// earlier would be lost.
		for (int i = 0; i < 20 && !PopupGroup.getInstance().touchable; i++)
			host.run(50);
		assertTrue(host.tap(host.find(WidgetId.YES_BUTTON.getName())));
		// The loop waits up to 5 s for the activity to start finishing.
		for (int i = 0; i < 50 && !host.game.isFinishing(); i++)
			host.run(100);
		assertTrue("the activity ends", host.game.isFinishing());
	}

	@Test
	public void newerVersionRequiredBlocksTheTownAndOptionalCanBeClosed() throws Exception
	{
		GameServerStandIn.content.put("gameParams", new JSONArray()
				.put(new JSONObject().put("id", "game_update_force_min_version").put("value", "1.1")));
		host.launch();
		// The town must not load within 20 s while the forced popup is up.
		assertFalse(host.runUntilLoaded(20000));
		assertEquals(WidgetId.GAME_UPDATE_POPUP_FORCED.getName(), host.topPopup());
		Group forced = (Group) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED);
		// The popup's action button has the same name as the popup itself, so it is found inside
		// the popup.
		assertTrue(host.tap(forced.findActor(WidgetId.GAME_UPDATE_POPUP_FORCED.getName())));
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + host.game.getPackageName(), nextPage());
		host.run(2000);
		assertFalse("the town does not load", host.isLoaded());
		// The host is ended so the second launch in this test starts fresh.
		host.finish();

		// The build meets the forced minimum of 1.0, and the expected optional popup shows it is
		// below 1.0.5.
		GameServerStandIn.content.put("gameParams", new JSONArray()
				.put(new JSONObject().put("id", "game_update_force_min_version").put("value", "1.0"))
				.put(new JSONObject().put("id", "game_update_optional_min_version").put("value", "1.0.5")));
		host.launch();
		// Loading waits while the optional popup is open and goes on only after it is closed.
		assertFalse(host.runUntilLoaded(20000));
		assertEquals(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName(), host.topPopup());
		Group optional = (Group) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		assertTrue(host.tap(optional.findActor(WidgetId.CLOSE_BUTTON.getName())));
		assertTrue("the town loads once the update is declined", host.runUntilLoaded(60000));
	}

	@Test
	public void lostConnectionShowsErrorAndRetryResumes() throws Exception
	{
		loadTown();
		GameServerStandIn.stop();
		// the player leaves the game for a moment; the resources it sends find no server
		host.controller.pause();
		host.controller.resume();
		// The loop waits up to 20 s of wall-clock time for the connection-error popup to reach the
		// top.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !host.topPopup().equals(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName());)
			host.run(100);
		assertEquals(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), host.topPopup());
		// The list is cleared before the server restarts, so the search below finds only requests
		// sent after the retry.
		GameServerStandIn.requests.clear();
		GameServerStandIn.start();
		assertTrue(host.tap(host.find(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName())));
		// The retry must close the popup within 100 × 100 ms.
		for (int i = 0; i < 100 && !host.topPopup().equals("none"); i++)
			host.run(100);
		assertEquals("none", host.topPopup());
		// the sync service sends what waited from a thread of its own
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/resources/set_resources"); i++)
			host.run(100);
		// The message prints the requests that were seen, so a failure shows what did go out.
		assertTrue(GameServerStandIn.requests.toString(), GameServerStandIn.requests.toString().contains("/resources/set_resources"));
		// The town is still loaded after recovering, with no reload needed.
		assertTrue(host.isLoaded());
	}
}
