/*
 * Plays the town through GameHost under Robolectric. returningPlayer sets up the server's town for
 * a player id, start launches the game and waits for the town, and each test then taps buildings
 * and runs the clock until activities start or end. Checks read the client through User and the
 * actors' userAsset, and the server's copy through serverAsset and serverResource. The helpers
 * poll the server's copy, which can lag behind the client, and finish ends the host after every
 * test.
 */
package com.velvivia.monsterworld;

import static com.velvivia.monsterworld.GameHost.returningPlayer;
import static com.velvivia.monsterworld.GameHost.serverAsset;
import static com.velvivia.monsterworld.GameHost.serverResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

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

/**
 * Activities on the town's buildings, started by a tap (a helper walks over), finished by the clock,
 * sped up or abandoned; contracts and upgrades at the workshop, missing collectables bought for gold, a cave and an axe
 * generator from the Shop explored and used up.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	/**
	 * A new host per test, since JUnit makes a new instance for each test method.
	 */
	GameHost host = new GameHost();

	/** Launches the game and loads the town (of a player past the tutorial, whose forced task keeps a new player's taps on the cottage). */
	void start() throws Exception
	{
		host.launch();
		// Up to 180000 for the town to load, then 3000 more before the first tap.
		assertTrue("town loaded", host.runUntilLoaded(180000));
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
		returningPlayer("1505");
		start();
		PlaceableActor wheat = actor(41);
		// While the activity runs the state id stays 41; it becomes 42 only when the clock ends
		// the activity.
		assertTrue(tapInView(wheat));
		waitUntil(wheat, true);
		assertEquals("the helper reached the wheat and planting started", 41, wheat.userAsset.getState().id);
		waitUntil(wheat, false);
		assertEquals("planted", 42, wheat.userAsset.getState().id);
		host.run(1500);
		// Collecting the doober named with the "xp" suffix is what raises XP to 1.
		assertTrue("the xp doober is collected", host.tap(host.find(WidgetId.DOOBER.setSuffix("xp").getName())));
		host.run(2000);
		assertEquals(1, User.getResourceCount(Resource.XP));
		awaitServerAsset(wheat, "assetStateId", 42);
		// Read right after the asset has synced, without a wait of its own.
		assertEquals(1, serverResource("xp"));

		assertTrue(tapInView(wheat));
		waitUntil(wheat, true);
		// From 500 silver, watering leaves 500 - 5 = 495.
		assertEquals("watering costs 5 silver", 495, User.getResourceCount(Resource.SILVER));
		awaitServerResource("silver", 495);
		assertTrue(serverAsset(wheat.userAsset.id).getLong("activityStartTime") > 0);
	}

	@Test
	public void busyHelpersAbandonAndSpeedUpForGold() throws Exception
	{
		returningPlayer("1506");
		start();
		PlaceableActor first = actor(41);
		assertTrue(tapInView(first));
		// actor(41, first) skips the first wheat, so the second tap goes to another field in the
		// same state.
		PlaceableActor second = actor(41, first);
		assertTrue(tapInView(second));
		assertTrue(tapInView(actor(22)));
		// Either popup counts, as long as one of them shows.
		assertTrue("no helper is free: the busy popup opens",
				shown(WidgetId.BUY_NEW_HELPER_POPUP) != null || shown(WidgetId.EVERYONE_BUSY_POPUP) != null);
		// Back closes that popup before the next tap.
		host.key(KeyEvent.KEYCODE_BACK);

		waitUntil(first, true);
		assertTrue(tapInView(first));
		assertNotNull(shown(WidgetId.SPEED_UP_POPUP));
		assertTrue(host.tap(child(shown(WidgetId.SPEED_UP_POPUP), WidgetId.SPEED_POPUP_FINISH_BUTTON.getName())));
		assertEquals("finished at once", 42, first.userAsset.getState().id);
		// Finishing at once skips the clock and costs one gold: 10 - 1 = 9.
		assertEquals("for a gold", 9, User.getResourceCount(Resource.GOLD));

		PlaceableActor cottage = actor(22);
		assertTrue("the freed helper goes", tapInView(cottage));
		waitUntil(cottage, true);
		assertTrue(tapInView(cottage));
		assertNotNull(shown(WidgetId.SPEED_UP_POPUP));
		assertTrue(host.tap(child(shown(WidgetId.SPEED_UP_POPUP), WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON.getName())));
		assertNotNull(shown(WidgetId.ABANDON_TASK_POPUP));
		// Cleared so that the loop below waits only for the cancel request this tap sends.
		GameServerStandIn.requests.clear();
		assertTrue(host.tap(child(shown(WidgetId.ABANDON_TASK_POPUP), WidgetId.ABANDON_TASK_POPUP_FINISH.getName())));
		assertFalse("abandoned", cottage.isTransitioning);
		assertEquals(22, cottage.userAsset.getState().id);
		// Up to 300 runs of 100 until a /assets/cancel_activity request is seen, and only then are
		// the server values checked.
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/assets/cancel_activity"); i++)
			host.run(100);
		assertEquals(9, serverResource("gold"));
		assertEquals(42, serverAsset(first.userAsset.id).getInt("assetStateId"));
		assertEquals(0, serverAsset(cottage.userAsset.id).getLong("activityStartTime"));
	}

	@Test
	public void upgradeRaisesTheWorkshopsLevelWhenItEnds() throws Exception
	{
		// a returning player at level 2, where the workshop's next level opens
		JSONObject town = returningPlayer("1501");
		town.put("userLevels", "1,2");
		town.getJSONArray("userResources").getJSONObject(4).put("quantity", 60);
		start();
		PlaceableActor workshop = actor(32);
		assertTrue(tapInView(workshop));
		assertTrue(tapOn(WidgetId.CONTRACT_POPUP, WidgetId.UPGRADE_BUTTON.getName()));
		assertTrue(tapOn(WidgetId.UPGRADE_BUILDING_POPUP, WidgetId.UPGRADE_CONFIRM_BUTTON.getName()));
		waitUntil(workshop, true);
		// 500 - 150 = 350 silver; the level still reads 1 while the upgrade runs and rises only
		// when it ends.
		assertEquals("the upgrade costs 150 silver", 350, User.getResourceCount(Resource.SILVER));
		assertEquals(1, workshop.userAsset.level);
		waitUntil(workshop, false);
		assertEquals("level 2 when the upgrade ends", 2, workshop.userAsset.level);
		assertEquals(32, workshop.userAsset.getState().id);
		awaitServerAsset(workshop, "level", 2);
	}

	@Test
	public void contractAtTheWorkshopSpendsSilverAndWoodAndTheItemIsReadyWhenItsTimeIsUp() throws Exception
	{
		returningPlayer("1507");
		start();
		PlaceableActor workshop = actor(32);
		assertTrue(tapInView(workshop));
		assertTrue(tapOn(WidgetId.CONTRACT_POPUP, WidgetId.CONTRACT_ITEM.setSuffix("plank").getName()));
		waitUntil(workshop, true);
		// 500 - 20 = 480 silver, and one wood leaves 3 - 1 = 2.
		assertEquals("20 silver", 480, User.getResourceCount(Resource.SILVER));
		assertEquals("and a wood", 2, User.getCollectableCount("woodcollectable"));
		waitUntil(workshop, false);
		// When the time is up the state moves from 32 to 33, and the server records craftitem
		// "plank".
		assertEquals("the planks are ready", 33, workshop.userAsset.getState().id);
		awaitServerAsset(workshop, "assetStateId", 33);
		assertEquals("plank", serverAsset(workshop.userAsset.id).getString("craftitem"));
		assertEquals(480, serverResource("silver"));
	}

	@Test
	public void missingWoodOpensTheRequiredCollectablesPopupAndWoodBoughtForGoldLetsTheContractStart() throws Exception
	{
		// a returning player without wood
		returningPlayer("1502").getJSONArray("userCollectables").getJSONObject(0).put("count", 0);
		start();
		PlaceableActor workshop = actor(32);
		assertTrue(tapInView(workshop));
		assertTrue(tapOn(WidgetId.CONTRACT_POPUP, WidgetId.CONTRACT_ITEM.setSuffix("plank").getName()));
		assertTrue("a plank needs a wood", tapOn(WidgetId.GENERATOR_COLLECTABLE_POPUP, WidgetId.GOLD_BUY_BUTTON.getName()));
		// 10 - 2 = 8 gold; the bought wood stays at 1 until COMPLETE_ASSET_BUTTON starts the
		// contract and spends it.
		assertEquals("a wood for 2 gold", 8, User.getResourceCount(Resource.GOLD));
		assertEquals(1, User.getCollectableCount("woodcollectable"));
		assertTrue(tapOn(WidgetId.GENERATOR_COLLECTABLE_POPUP, WidgetId.COMPLETE_ASSET_BUTTON.getName()));
		waitUntil(workshop, true);
		assertEquals(0, User.getCollectableCount("woodcollectable"));
		assertEquals(480, User.getResourceCount(Resource.SILVER));
		// the wood spent goes before the silver
		awaitServerResource("silver", 480);
		// Once silver has synced, gold and the town's collectable count are read without waiting.
		assertEquals(8, serverResource("gold"));
		assertEquals(0, GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userCollectables").getJSONObject(0).getInt("count"));
	}

	@Test
	public void exploringTheCaveCostsItsSilverAndGivesItsRewardsWhenItsTimeIsUp() throws Exception
	{
		// a player past the tutorial buys a cave in the Shop for 50 silver
		returningPlayer("1508");
		start();
		host.buy("buildings", "cave");
		// After host.buy, the cave is looked up by its state id, 501.
		PlaceableActor cave = actor(501);
		assertTrue(tapInView(cave));
		assertTrue(tapOn(WidgetId.EXPLORE_SINKER_POPUP, WidgetId.YES_BUTTON.getName()));
		assertTrue("exploring", cave.isTransitioning);
		// 500 - 50 for the cave - 50 to explore = 400.
		assertEquals("for 50 silver", 400, User.getResourceCount(Resource.SILVER));
		waitUntil(cave, false);
		host.run(1500);
		assertTrue("the gold doober is collected", host.tap(host.find(WidgetId.DOOBER.setSuffix("gold").getName())));
		host.run(2000);
		// 10 gold + 1 from the doober = 11.
		assertEquals(11, User.getResourceCount(Resource.GOLD));
		awaitServerResource("gold", 11);
	}

	@Test
	public void aUsedUpLimitedHarvestOpensItsRefillPopupAndARefillBoughtForGoldLetsItHarvestAgain() throws Exception
	{
		// the axe generator of a player past the tutorial, from the Shop, used for its two harvests
		returningPlayer("1509");
		start();
		host.buy("buildings", "axegenerator");
		PlaceableActor axes = actor(601);
		// Each harvest is waited from its start to its end, so the next tap starts a new one.
		for (int harvest = 0; harvest < 2; harvest++)
		{
			assertTrue(tapInView(axes));
			waitUntil(axes, true);
			waitUntil(axes, false);
		}
		assertEquals("used up", 2, axes.userAsset.regenerateCount);
		assertTrue(tapInView(axes));
		// With no harvest left the tap opens REFILL_POPUP instead of starting; option one costs 2
		// gold (10 - 2 = 8), raises maxRegenerateCount to 3 and resets regenerateCount to 0.
		assertTrue("the refill popup opens", tapOn(WidgetId.REFILL_POPUP, WidgetId.REFILL_OPTION_BUTTON_ONE.getName()));
		assertFalse(axes.isTransitioning);
		assertEquals("three axes for 2 gold", 8, User.getResourceCount(Resource.GOLD));
		assertEquals(3, axes.userAsset.maxRegenerateCount);
		assertEquals(0, axes.userAsset.regenerateCount);
		assertTrue(tapInView(axes));
		waitUntil(axes, true);
		// Once maxRegenerateCount is 3 on the server, the count and gold are read without waiting.
		awaitServerAsset(axes, "maxRegenerateCount", 3);
		assertEquals(0, serverAsset(axes.userAsset.id).getInt("regenerateCount"));
		assertEquals(8, serverResource("gold"));
	}

	/** Taps the named control on the popup once the popup has opened. */
	boolean tapOn(WidgetId popup, String control) throws InterruptedException
	{
		// Runs 1000 first so the popup can open; the chain stops at the first null, so host.tap
		// never gets a missing popup or control.
		host.run(1000);
		return shown(popup) != null && child(shown(popup), control) != null && host.tap(child(shown(popup), control));
	}

	/** The popup when it shows (popups sit in a group of their own while they open). */
	PopUp shown(WidgetId id)
	{
		PopUp popup = PopupGroup.findPopUp(id);
		// Any other case gives null, which tapOn and the asserts treat as not shown.
		return popup != null && popup.visible && popup.parent != null && popup.parent.visible ? popup : null;
	}

	static Actor child(Actor actor, String name)
	{
		// Depth first: the actor itself, then each child subtree in order; the first match wins,
		// and null means no match.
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
		// Searches gameStage.placeableActorsList in order for the first actor in that state; only
		// not[0] is excluded, and null means there is no such actor.
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.getState() != null && actor.userAsset.getState().id == stateId
					&& (not.length == 0 || actor != not[0]))
				return actor;
		return null;
	}

	/** Runs the clock until the actor's activity runs (or no longer runs), at most a minute and a half. */
	void waitUntil(PlaceableActor actor, boolean transitioning) throws InterruptedException
	{
		// Each round runs 500; the assert after the loop fails the test if the state never came.
		for (int i = 0; i < 180 && actor.isTransitioning != transitioning; i++)
			host.run(500);
		assertEquals(transitioning, actor.isTransitioning);
	}

	/** Runs the clock until the server's copy of the actor's asset has this value (the sync service sends from a thread of its own). */
	void awaitServerAsset(PlaceableActor actor, String field, Object value) throws Exception
	{
		// opt is null for a missing field, so a missing field keeps the loop going; up to 300 runs
		// of 100, compared with equals.
		for (int i = 0; i < 300 && !value.equals(serverAsset(actor.userAsset.id).opt(field)); i++)
			host.run(100);
		assertEquals(value, serverAsset(actor.userAsset.id).opt(field));
	}

	void awaitServerResource(String id, int quantity) throws Exception
	{
		// Same polling as awaitServerAsset, on serverResource's count.
		for (int i = 0; i < 300 && serverResource(id) != quantity; i++)
			host.run(100);
		assertEquals(quantity, serverResource(id));
	}

	/** Drags the town with a finger until the actor is in the middle of the screen, then taps it. */
	boolean tapInView(Actor actor) throws InterruptedException
	{
		// Returns host.tap's result, so callers can assert that the tap landed.
		host.show(actor);
		return host.tap(actor);
	}
}
