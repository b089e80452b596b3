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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import gameserver.GameServerStandIn;

/** Jobs 32, 40, 3 and 4: settings, exit, the update gate and the connection-error popup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
		GameServerStandIn.content.remove("gameParams");
		// the DAOs share one object cache in the JVM, which would hand the next test this test's rows
		com.j256.ormlite.dao.BaseDaoImpl.clearAllInternalObjectCaches();
	}

	/** Loads the town and closes the welcome popup a new player sees. */
	void loadTown() throws Exception
	{
		host.launch();
		assertTrue("town loaded", host.runUntilLoaded(180000));
		// the first renders of the town (which close an exit question) and the welcome come first
		host.run(3000);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("", popup());
	}

	/** The name of the popup in front, "" when none shows. */
	static String popup()
	{
		Group group = (Group) KiwiGame.uiStage.getRoot().findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
		for (int i = group.getActors().size() - 1; i >= 0; i--)
		{
			Actor wrapper = group.getActors().get(i);
			if (wrapper instanceof Group && !((Group) wrapper).getActors().isEmpty() && wrapper.visible)
				return ((Group) wrapper).getActors().get(0).name;
		}
		return "";
	}

	/** The ON/OFF toggle of a settings row. */
	TextButton toggle(WidgetId row)
	{
		return (TextButton) ((Group) host.find(row.getName())).findActor(WidgetId.SETTINGS_BUTTON.getName());
	}

	/** Drags a finger from (x, y) by dy screen pixels (y down), as a player scrolls. */
	void drag(int x, int y, int dy) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
		{
			host.run(16);
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
		host.run(1000);
	}

	String nextPage()
	{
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
		assertEquals(WidgetId.SETTINGS_POPUP.getName(), popup());

		assertTrue(host.tap(toggle(WidgetId.SETTINGS_MUSIC_BUTTON)));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_SOUND_BUTTON)));
		assertEquals("OFF", toggle(WidgetId.SETTINGS_MUSIC_BUTTON).getLabel().getText().toString());
		assertFalse(prefs.getBoolean(Config.MUSIC_SETTING, true));
		assertFalse(prefs.getBoolean(Config.SOUND_SETTING, true));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_SOCIAL_BUTTON)));
		drag(400, 400, -300);
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_HARVEST_BUTTON)));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_REMINDERS_BUTTON)));
		assertFalse(prefs.getBoolean("isSocialNotificationsOn", true));
		assertFalse(prefs.getBoolean("isHarvestNotificationsOn", true));
		assertFalse(prefs.getBoolean("isReminderNotificationsOn", true));
		assertTrue(host.tap(toggle(WidgetId.SETTINGS_HARVEST_BUTTON)));
		assertTrue(prefs.getBoolean("isHarvestNotificationsOn", false));

		// about: the terms and the privacy pages
		assertTrue(host.tap(host.find(WidgetId.ABOUT_KIWI_BUTTON.getName())));
		host.run(500);
		assertEquals(WidgetId.ABOUT_KIWI_POPUP.getName(), popup());
		assertTrue(host.tap(host.find(WidgetId.TERMS_WIDGET.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://www.gamestudio.example/tos", nextPage());
		host.key(KeyEvent.KEYCODE_MENU);
		drag(400, 400, -300);
		assertTrue(host.tap(host.find(WidgetId.ABOUT_KIWI_BUTTON.getName())));
		host.run(500);
		assertTrue(host.tap(host.find(WidgetId.POLICY_WIDGET.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://www.gamestudio.example/privacy", nextPage());
		// the community button opens the support page
		host.key(KeyEvent.KEYCODE_MENU);
		drag(400, 400, -300);
		assertTrue(host.tap(host.find(WidgetId.TERMS_BUTTON.getName())));
		assertEquals(Intent.ACTION_VIEW + " http://support.example", nextPage());
	}

	@Test
	public void backAsksToExitAndYesEndsTheGame() throws Exception
	{
		loadTown();
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(WidgetId.GAME_EXIT_POPUP.getName(), popup());
		for (int i = 0; i < 20 && !PopupGroup.getInstance().touchable; i++)
			host.run(50);
		assertTrue(host.tap(host.find(WidgetId.YES_BUTTON.getName())));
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
		assertFalse(host.runUntilLoaded(20000));
		assertEquals(WidgetId.GAME_UPDATE_POPUP_FORCED.getName(), popup());
		Group forced = (Group) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED);
		assertTrue(host.tap(forced.findActor(WidgetId.GAME_UPDATE_POPUP_FORCED.getName())));
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + host.game.getPackageName(), nextPage());
		host.run(2000);
		assertFalse("the town does not load", host.isLoaded());
		host.finish();

		GameServerStandIn.content.put("gameParams", new JSONArray()
				.put(new JSONObject().put("id", "game_update_force_min_version").put("value", "1.0"))
				.put(new JSONObject().put("id", "game_update_optional_min_version").put("value", "1.0.5")));
		host.launch();
		assertFalse(host.runUntilLoaded(20000));
		assertEquals(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName(), popup());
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
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !popup().equals(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName());)
			host.run(100);
		assertEquals(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), popup());
		GameServerStandIn.requests.clear();
		GameServerStandIn.start();
		assertTrue(host.tap(host.find(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName())));
		for (int i = 0; i < 100 && !popup().equals(""); i++)
			host.run(100);
		assertEquals("", popup());
		// the sync service sends what waited from a thread of its own
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/resources/set_resources"); i++)
			host.run(100);
		assertTrue(GameServerStandIn.requests.toString(), GameServerStandIn.requests.toString().contains("/resources/set_resources"));
		assertTrue(host.isLoaded());
	}
}
