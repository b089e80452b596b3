/*
 * Checks quests end to end by running the game under Robolectric against GameServerStandIn. Before
 * each launch the test edits the player's town JSON, then it taps through quest popups and town
 * assets and checks both the in-game quest lists and the town the server stored. The helpers share
 * one pattern: they advance game time with host.run in fixed steps up to a bound and then assert,
 * so an animation or background request that never finishes fails the test rather than hanging it.
 * Tests clear GameServerStandIn.requests just before the step they check, so serverAfter waits for
 * a request made by that step. Assets are identified by their id modulo one million, both on the
 * stage and in the server's JSON.
 */
package com.velvivia.monsterworld;

import static com.velvivia.monsterworld.GameHost.returningPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;

import gameserver.GameServerStandIn;

/** Quests from the town, their tasks, skips, limited-time quests, the first-run tutorial, inspecting. */
@RunWith(RobolectricTestRunner.class)
public class QuestTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void harvestingCountsTheTaskUpAndCompletesTheQuest() throws Exception
	{
		// The JSON returned here is edited before launch(), so these edits decide the state the
		// town loads with.
		JSONObject town = returningPlayer("7001");
		// The quest list is replaced, which leaves town_02 as the only quest.
		town.put("userQuests", new JSONArray("[{questId:'town_02', dependsonCompletedCount:1, questStatus:'activated', actualExpiryTime:0}]"));
		// one wheat field is growing, the other ripe
		find(town.getJSONArray("userAssets"), 3).put("assetStateId", 42);
		find(town.getJSONArray("userAssets"), 4).put("assetStateId", 43);
		launch();

		openQuest("town_02");
		assertNotNull(host.find("town_02_t1"));
		// The task list is closed so that the following taps reach the town's assets.
		assertTrue(host.tap(in("quest_tasks_popup", "close_button")));

		// water the growing wheat, then harvest both fields
		assertTrue(host.tap(shown(3)));
		// The first tap on asset 3 waters it. Once that activity ends, task index 1 is complete
		// while the harvest task is still untouched.
		finishActivity(find(3));
		assertTrue(quest("town_02").getQuestTasks().get(1).isCompleted());
		// The list is cleared here so the progress request checked next comes from this harvest.
		GameServerStandIn.requests.clear();
		assertTrue(host.tap(shown(3)));
		finishActivity(find(3));
		assertEquals(1, quest("town_02").getQuestTasks().get(0).currentQuantity);
		assertEquals(1, find(serverAfter("/questtasks/progress").getJSONArray("userQuestTasks"), "town_02_t1").getInt("currentCount"));
		// Silver is read before the final harvest, so the quest's reward is measured from this
		// point.
		int silver = User.getResourceCount(DbResource.Resource.SILVER);

		GameServerStandIn.requests.clear();
		assertTrue(host.tap(shown(4)));
		finishActivity(find(4));
		// quest() searches only activeQuests, so null means town_02 has left that list.
		assertNull("completed", quest("town_02"));
		assertNotNull(waitFor("quest_complete_popup:town_02"));
		// The check uses >= so that other silver gained in this step does not fail it.
		assertTrue(User.getResourceCount(DbResource.Resource.SILVER) >= silver + 150);
		assertEquals(5, User.getCollectableCount("woodcollectable"));
		// After completion the server's town holds no user quests at all.
		assertEquals(0, serverAfter("/quests/progress_complete").getJSONArray("userQuests").length());
	}

	@Test
	public void skippingATaskAndAQuestForGold() throws Exception
	{
		returningPlayer("7002").put("userQuests", new JSONArray("[{questId:'town_01', dependsonCompletedCount:0, questStatus:'activated', actualExpiryTime:0}]"));
		launch();

		// town_01's one task skipped for 5 gold completes it; town_02, which depends on it, starts
		openQuest("town_01");
		GameServerStandIn.requests.clear();
		// The gold button sits inside the task's own row, which is found by the task id.
		assertTrue(host.tap(in("town_01_t1", "gold_buy_button")));
		assertEquals(5, User.getResourceCount(DbResource.Resource.GOLD));
		// waitFor returns the popup, and its name is then used to find the popup's close button.
		assertTrue(host.tap(in(waitFor("quest_complete_popup:town_01").name, "close_button")));
		host.run(1500);
		assertNull("completed", quest("town_01"));
		// The server receiving town_02 as activated shows that completing town_01 unlocked it.
		assertEquals("activated", find(serverAfter("/quests/progress_complete").getJSONArray("userQuests"), "town_02").getString("questStatus"));
		assertEquals("the skipped task is complete", 1, find(serverAfter("/questtasks/progress").getJSONArray("userQuestTasks"), "town_01_t1").getInt("currentCount"));

		// the whole of town_02 skipped for its two tasks' 3 + 2 gold
		openQuest("town_02");
		// Gold is read just before the whole-quest skip, so the following check is relative: the 3
		// + 2 spent and the 1 returned by the level-up give gold - 5 + 1.
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		GameServerStandIn.requests.clear();
		assertTrue(host.tap(in("quest_tasks_popup", "quest_task_main_button")));
		// its 30 xp make 50: level 2 gives 1 gold back
		assertEquals(gold - 5 + 1, User.getResourceCount(DbResource.Resource.GOLD));
		assertNull("completed", quest("town_02"));
		// find returns null when nothing matches, so this asserts that town_02 no longer appears
		// among the server's quests after the skip.
		assertNull(find(serverAfter("/quests/skip").getJSONArray("userQuests"), "town_02"));
	}

	@Test
	public void limitedTimeAndExpiredQuestsShowTheirPopups() throws Exception
	{
		JSONObject town = returningPlayer("7003");
		// fair_01 begins pre_activated and fair_02 begins user_expired, and each state leads to
		// its own popup.
		town.put("userQuests", new JSONArray("[{questId:'fair_01', dependsonCompletedCount:0, questStatus:'pre_activated', actualExpiryTime:0},"
				+ "{questId:'fair_02', dependsonCompletedCount:0, questStatus:'user_expired', actualExpiryTime:0}]"));
		launch();
		// fair_01 is not active, so it is reached through conditionalActiveQuests, of which it is
		// the only entry here. Its banner must show all its art within the wait.
		assertEquals("the limited-time banner", Collections.emptyList(), withoutArt(host, Quest.conditionalActiveQuests.get(0).getQuestUI().getQuestIconUI()));
		assertEquals("the expired banner", Collections.emptyList(), withoutArt(host, quest("fair_02").getQuestUI().getQuestIconUI()));

		// Quest icons are on the UI stage, so they are tapped through tapUi rather than host.tap.
		assertTrue(tapUi(Quest.conditionalActiveQuests.get(0).getQuestUI().getQuestIconUI().findActor("quest_icon")));
		host.run(1500);
		assertTrue(host.tap(in("limited_time_quest_popup", "close_button")));
		host.run(1000);

		assertTrue(tapUi(quest("fair_02").getQuestUI().getQuestIconUI().findActor("quest_icon")));
		host.run(1500);
		GameServerStandIn.requests.clear();
		assertTrue(host.tap(in("expired_quest_popup", "quest_restore_button")));
		host.run(1000);
		// Restoring the expired quest leaves the player with 7 gold.
		assertEquals(7, User.getResourceCount(DbResource.Resource.GOLD));
		// The restored quest reaches the server as force_activated, not as activated.
		assertEquals("force_activated", find(serverAfter("/quests/force_update_state").getJSONArray("userQuests"), "fair_02").getString("questStatus"));
	}

	@Test
	public void aNewPlayerIsLedThroughTheTutorialByAForcedTaskToItsOutro() throws Exception
	{
		// the first quest's guided task is a forced one
		host.startAsNewPlayer();
		host.run(1000);

		openQuest("town_01");
		assertTrue(host.tap(in("quest_tasks_popup", "close_button")));
		host.run(2000);
		assertTrue("the narrator tells what to do", KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible);
		// the town's cottage is the target: the arrow is at its right, and only it takes a touch
		PlaceableActor cottage = find(1), wheat = find(3);
		List<Actor> pointers = GuidedTaskGroup.mainGroup.getActors();
		// The last actor in the guided task's main group is taken as the current arrow.
		Actor pointer = pointers.get(pointers.size() - 1);
		assertTrue(pointer.visible);
		// The arrow's x must be within 1 unit of the cottage's right-centre point, converted to UI
		// stage coordinates.
		assertEquals(KiwiGame.uiStage.toStageCoordinates(cottage, RelativePosition.RIGHTCENTER).x, pointer.x, 1);
		assertFalse(wheat.touchable);
		// host.tap returns false when the actor takes no touch, which shows that the forced task
		// blocks the wheat.
		assertFalse(host.tap(wheat));
		assertTrue(host.tap(cottage));
		finishActivity(cottage);

		assertTrue(host.tap(in(waitFor("quest_complete_popup:town_01").name, "close_button")));
		host.run(1500);
		assertTrue("the town takes touches again", wheat.touchable);
		assertNotNull("the next quest starts", quest("town_02"));

		// the tutorial's last quest: a look at the flower bed ends it with the outro
		openQuest("fue_08");
		assertTrue(host.tap(in("quest_tasks_popup", "close_button")));
		host.run(1500);
		assertTrue(host.tap(shown(5)));
		host.run(1500);
		// The inspect popup of the last tutorial quest must have all its art, including the
		// narrator.
		assertEquals("the story's narrator", Collections.emptyList(), withoutArt(host.find("inspectable_asset_popup")));
		assertTrue(host.tap(in("inspectable_asset_popup", "close_button")));
		assertNotNull(waitFor("fue_outro_popup"));
	}

	@Test
	public void inspectingTheFinishedFlowerBedShowsItsStoryAndCountsTheTask() throws Exception
	{
		JSONObject town = returningPlayer("7004");
		town.put("userQuests", new JSONArray("[{questId:'look_01', dependsonCompletedCount:0, questStatus:'activated', actualExpiryTime:0}]"));
		launch();

		// The list is cleared so that the progress request checked below comes from this
		// inspection.
		GameServerStandIn.requests.clear();
		assertTrue(host.tap(shown(5)));
		host.run(1500);
		assertTrue(host.tap(in("inspectable_asset_popup", "close_button")));
		host.run(1500);
		assertEquals(1, find(serverAfter("/questtasks/progress").getJSONArray("userQuestTasks"), "look_01_t1").getInt("currentCount"));
	}

	/** Runs the clock until the asset's helper has walked there and its activity is done. */
	void finishActivity(Actor actor) throws Exception
	{
		// The loop waits for isTransitioning to turn on and then off again, for at most 240 × 500
		// ms, 120 s of game time. started latches once a step sees the transition, so the loop
		// cannot end before the activity has begun.
		PlaceableActor asset = (PlaceableActor) actor;
		boolean started = false;
		for (int i = 0; i < 240 && !(started && !asset.isTransitioning); i++)
		{
			host.run(500);
			started |= asset.isTransitioning;
		}
		assertTrue(started);
		assertFalse(asset.isTransitioning);
		// The extra 500 ms lets what follows a finished activity, such as quest progress, take
		// effect before the caller checks it.
		host.run(500);
	}

	Quest quest(String questId)
	{
		// Only activeQuests is searched, so a completed quest or one held elsewhere gives null.
		for (Quest active : Quest.activeQuests)
			if (active.id.equals(questId)) return active;
		return null;
	}

	void launch() throws Exception
	{
		// the town counts as loaded once this launch has fetched it (flags of an earlier launch may still be set)
		GameServerStandIn.requests.clear();
		host.launch();
		// The deadline is three minutes of wall-clock time, while each step advances 160 ms of
		// game time.
		long end = System.currentTimeMillis() + 180000;
		// Both conditions are needed: a /diff request made since the clear, and host.isLoaded().
		while (!(GameServerStandIn.requests.contains("/diff") && host.isLoaded()))
		{
			assertTrue("town loaded", System.currentTimeMillis() < end);
			host.run(160);
		}
		// the HUD and the quest queue slide in
		host.run(3000);
	}

	JSONObject server() throws Exception
	{
		// The server's town is keyed by the current user id.
		return GameServerStandIn.towns.get(User.getUserId());
	}

	/** The town on the server stand-in once a request to this path has reached it since the test cleared the list (requests go out in the background). */
	JSONObject serverAfter(String path) throws Exception
	{
		// The path is found as a substring of the whole list's text, so a request carrying
		// parameters also matches. The wait is up to 300 × 100 ms.
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains(path); i++)
			host.run(100);
		// The read holds the class lock, so it is ordered with any code that synchronizes on
		// GameServerStandIn.class.
		synchronized (GameServerStandIn.class)
		{
			return server();
		}
	}

	/** Taps the quest's icon in the quest queue and goes through its intro to its task list. */
	void openQuest(String questId) throws Exception
	{
		Quest quest = quest(questId);
		assertNotNull(questId + " is active", quest);
		assertTrue(tapUi(quest.getQuestUI().getQuestIconUI().findActor("quest_icon")));
		host.run(1500);
		assertNotNull(host.find("quest_intro_popup:" + questId));
		// The intro popup's name carries the quest id, and its next button leads on to the task
		// list.
		assertTrue(host.tap(in("quest_intro_popup:" + questId, "quest_intro_next_button")));
		host.run(1500);
		assertNotNull(host.find("quest_tasks_popup"));
	}

	/** The popup with this name once it shows (the game shows it after a delay, or after the helpers' celebration) and has stopped growing in. */
	Actor waitFor(String name) throws Exception
	{
		// The loop checks for up to 40 × 250 ms, 10 s, until the popup is both found and visible.
		for (int i = 0; i < 40 && (host.find(name) == null || !host.find(name).visible); i++)
			host.run(250);
		host.run(500);
		// This can still be null if the popup never appeared, so callers assert on the result.
		return host.find(name);
	}

	/** Taps a HUD actor where it shows on this launch's UI stage (a quest's icon is cached with its quest). */
	boolean tapUi(Actor actor) throws Exception
	{
		// GameHost.spot gives the actor's position on the screen, or null when it cannot. In that
		// case nothing is tapped and the method returns false.
		int[] spot = GameHost.spot(KiwiGame.uiStage, actor);
		if (spot != null) host.tap(spot[0], spot[1]);
		return spot != null;
	}

	/** The actor with this name inside the popup (or other actor) with that name. */
	Actor in(String parent, String name)
	{
		Actor group = host.find(parent);
		assertNotNull(parent, group);
		// The parent must be a Group, otherwise this cast throws.
		Actor actor = ((Group) group).findActor(name);
		assertNotNull(name, actor);
		return actor;
	}

	/** The town's asset with this number (its id in newtown.json). */
	PlaceableActor find(long n)
	{
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset.id % 1000000 == n) return actor;
		return null;
	}

	/** The town's asset with this number (its id in newtown.json), dragged into the middle of the screen as a player would. */
	Actor shown(long n) throws Exception
	{
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset.id % 1000000 == n)
			{
				// host.show brings the actor into view before it is returned for tapping.
				host.show(actor);
				return actor;
			}
		return null;
	}

	static JSONObject find(JSONArray array, Object id) throws Exception
	{
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);
			// For a String id, the item's questTaskId is matched, or its questId when there is no
			// task id. For any other id, the item's id modulo one million is matched. Both sides
			// pass through String.valueOf, so a Long key matches an int argument such as 3.
			Object key = id instanceof String ? item.optString("questTaskId", item.optString("questId")) : (Object) (item.getLong("id") % 1000000);
			if (String.valueOf(id).equals(String.valueOf(key))) return item;
		}
		return null;
	}

	/** The files that the shown images under the actor ask for and show no art of, and the buttons there without their background. */
	static List<String> withoutArt(Actor actor)
	{
		List<String> missing = new ArrayList<String>();
		// A hidden actor counts as complete, together with everything under it.
		if (!actor.visible) return missing;
		// An image whose region is still null has not received its texture, so its asset path is
		// reported.
		if (actor instanceof TextureAssetImage && ((TextureAssetImage) actor).getRegion() == null)
			missing.add(((TextureAssetImage) actor).getAsset().getPath());
		if (actor instanceof Button)
			for (NinePatch patch : new NinePatch[] { ((Button) actor).getStyle().up, ((Button) actor).getStyle().down })
				if (patch != null && patch.getPatches()[4] == null) missing.add(actor.name + "'s background");
		if (actor instanceof Group)
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors())) missing.addAll(withoutArt(child));
		return missing;
	}

	/** The same once the art had up to 30 s of game time to come (an image asks again every 20 s), the downloads running as on Android. */
	static List<String> withoutArt(GameHost host, Actor actor) throws InterruptedException
	{
		// The loop polls until nothing is missing or 30000 ms pass. The list is then built again,
		// so the caller sees the final state either way.
		host.runWithServicesUntil(() -> withoutArt(actor).isEmpty(), 30000);
		return withoutArt(actor);
	}
}
