package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import gameserver.GameServerStandIn;

/** Jobs 8-10: activities on the town's buildings, started by a tap (a helper walks over), finished by the clock, sped up or abandoned. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	GameHost host = new GameHost();

	@Before
	public void start() throws Exception
	{
		host.launch();
		assertTrue("town loaded", host.runUntilLoaded(180000));
		host.run(3000);
		assertTrue(host.tap(host.find("fue_okay_button")));
		host.run(3000);
	}

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void tapStartsActivityWithHelperAndFinishedOneGivesRewards() throws Exception
	{
		PlaceableActor wheat = actor(41);
		assertTrue(tapInView(wheat));
		waitUntil(wheat, true);
		assertEquals("the helper reached the wheat and planting started", 41, wheat.userAsset.getState().id);
		waitUntil(wheat, false);
		assertEquals("planted", 42, wheat.userAsset.getState().id);
		host.run(1500);
		assertTrue("the xp doober is collected", host.tap(host.find(WidgetId.DOOBER.setSuffix("xp").getName())));
		host.run(2000);
		assertEquals(1, User.getResourceCount(Resource.XP));
		assertEquals("the server has the new state", 42, serverAsset(wheat).getInt("assetStateId"));
		assertEquals(1, serverResource("xp"));

		assertTrue(tapInView(wheat));
		waitUntil(wheat, true);
		assertEquals("watering costs 5 silver", 495, User.getResourceCount(Resource.SILVER));
		host.run(2000);
		assertEquals(495, serverResource("silver"));
		assertTrue(serverAsset(wheat).getLong("activityStartTime") > 0);
	}

	@Test
	public void busyHelpersAbandonAndSpeedUpForGold() throws Exception
	{
		PlaceableActor first = actor(41);
		assertTrue(tapInView(first));
		PlaceableActor second = actor(41, first);
		assertTrue(tapInView(second));
		assertTrue(tapInView(actor(22)));
		assertTrue("no helper is free: the busy popup opens",
				shown(WidgetId.BUY_NEW_HELPER_POPUP) != null || shown(WidgetId.EVERYONE_BUSY_POPUP) != null);
		host.key(KeyEvent.KEYCODE_BACK);

		waitUntil(first, true);
		assertTrue(tapInView(first));
		assertNotNull(shown(WidgetId.SPEED_UP_POPUP));
		assertTrue(host.tap(child(shown(WidgetId.SPEED_UP_POPUP), WidgetId.SPEED_POPUP_FINISH_BUTTON.getName())));
		assertEquals("finished at once", 42, first.userAsset.getState().id);
		assertEquals("for a gold", 9, User.getResourceCount(Resource.GOLD));

		PlaceableActor cottage = actor(22);
		assertTrue("the freed helper goes", tapInView(cottage));
		waitUntil(cottage, true);
		assertTrue(tapInView(cottage));
		assertNotNull(shown(WidgetId.SPEED_UP_POPUP));
		assertTrue(host.tap(child(shown(WidgetId.SPEED_UP_POPUP), WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON.getName())));
		assertNotNull(shown(WidgetId.ABANDON_TASK_POPUP));
		assertTrue(host.tap(child(shown(WidgetId.ABANDON_TASK_POPUP), WidgetId.ABANDON_TASK_POPUP_FINISH.getName())));
		assertFalse("abandoned", cottage.isTransitioning);
		assertEquals(22, cottage.userAsset.getState().id);
		host.run(2000);
		assertEquals(9, serverResource("gold"));
		assertEquals(42, serverAsset(first).getInt("assetStateId"));
		assertEquals(0, serverAsset(cottage).getLong("activityStartTime"));
	}

	/** The popup when it shows (popups sit in a group of their own while they open). */
	PopUp shown(WidgetId id)
	{
		PopUp popup = PopupGroup.findPopUp(id);
		return popup != null && popup.visible && popup.parent != null && popup.parent.visible ? popup : null;
	}

	static Actor child(Actor actor, String name)
	{
		if (name.equals(actor.name))
			return actor;
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors())
				if (child(child, name) != null)
					return child(child, name);
		return null;
	}

	PlaceableActor actor(int stateId, PlaceableActor... not)
	{
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.getState() != null && actor.userAsset.getState().id == stateId
					&& (not.length == 0 || actor != not[0]))
				return actor;
		return null;
	}

	/** Runs the clock until the actor's activity runs (or no longer runs), at most a minute and a half. */
	void waitUntil(PlaceableActor actor, boolean transitioning) throws InterruptedException
	{
		for (int i = 0; i < 180 && actor.isTransitioning != transitioning; i++)
			host.run(500);
		assertEquals(transitioning, actor.isTransitioning);
	}

	JSONObject serverAsset(PlaceableActor actor) throws Exception
	{
		JSONArray assets = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userAssets");
		for (int i = 0; i < assets.length(); i++)
			if (assets.getJSONObject(i).getLong("id") == actor.userAsset.id)
				return assets.getJSONObject(i);
		return null;
	}

	int serverResource(String id) throws Exception
	{
		JSONArray resources = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userResources");
		for (int i = 0; i < resources.length(); i++)
			if (resources.getJSONObject(i).getString("id").equals(id))
				return resources.getJSONObject(i).getInt("quantity");
		return -1;
	}

	/** Drags the town with a finger until the actor is in the middle of the screen, then taps it. */
	boolean tapInView(Actor actor) throws InterruptedException
	{
		OrthographicCamera camera = KiwiGame.gameStage.camera;
		int dx = (int) ((actor.x + actor.width / 2 - camera.position.x) / camera.zoom);
		int dy = (int) ((actor.y + actor.height / 2 - camera.position.y) / camera.zoom);
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		int x = 400, y = 240, steps = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		host.run(32);
		for (int i = 1; i <= steps; i++)
		{
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x - dx * i / steps, y + dy * i / steps, 0));
			host.run(16);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * steps, MotionEvent.ACTION_UP, x - dx, y + dy, 0));
		host.run(200);
		return host.tap(actor);
	}
}
