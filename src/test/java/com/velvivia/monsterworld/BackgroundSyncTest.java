/*
 * Drives a launched game through GameHost and checks how ServerApi actions reach the game server,
 * by reading the request paths that GameServerStandIn records. After loading, one frame's act
 * sends two flips, whose path the server is set to refuse, and a resources diff, which the server
 * answers with a queued credit of 7 gold. The test then pauses the controller and waits for the
 * resource save. JUnit makes a new instance for each test, so host is a fresh game every time and
 * finish releases it.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import gameserver.GameServerStandIn;

/** The player's actions go to the server in the background, batched, retried, flushed on pause. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void quickActionsGoInOneBatchAFailedOneAloneAndPauseFlushes() throws Exception
	{
		GameServerStandIn.kept.clear();
		host.launch();
		// runUntilLoaded gives up after 180000 ms. The polling loops below take at most 300 rounds
		// of host.run(100) each.
		assertTrue(host.runUntilLoaded(180000));
		// the start-up resources request goes out first, in the background
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/diff/resources"); i++)
			host.run(100);
		// One more second after the start-up resources request appears, so its effects are in
		// before the gold baseline is read and the request list is cleared.
		host.run(1000);
		final PlaceableActor cottage = placed("cottage"), workshop = placed("workshop");
		// Baseline for every later gold check, each of which expects exactly gold + 7.
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		// Cleared so that syncRequests and the expected string below see only what the frame
		// sends.
		GameServerStandIn.requests.clear();
		GameServerStandIn.refuse.add("/assets/flip");
		// A credit entry of 7 gold handed to GameServerStandIn.credits; the later checks expect it
		// both on the server and, through the resources answer, in User.
		GameServerStandIn.credits.add(new JSONObject().put("key", "tapjoy")
				.put("value", new JSONArray().put(new JSONObject().put("resourceId", "gold").put("quantity", 7))));
		// sent within one frame's act, as edit mode sends flips and the stage asks for free-currency credits
		KiwiGame.gameStage.activeModeGroup.addActor(new Actor()
		{
			// Runs once: all three takeAction calls happen inside a single act, and then the actor
			// removes itself so nothing is sent again on later frames.
			public void act(float delta)
			{
				// After remove the actor has no stage, so a further call does nothing.
				if (stage == null) return;
				for (PlaceableActor building : new PlaceableActor[] {cottage, workshop})
					ServerApi.takeAction(ServerAction.FLIP, building, null, true);
				ServerApi.takeAction(ServerAction.RESOURCES_DIFF, KiwiGame.gameStage, false, true);
				remove();
			}

			// draw paints nothing and hit returns null, so this helper actor is never seen and
			// never takes a touch.
			public void draw(SpriteBatch batch, float parentAlpha)
			{
			}

			public Actor hit(float x, float y)
			{
				return null;
			}
		});
		host.run(3000);
		// Waits until three sync requests are recorded and the credited gold shows locally,
		// whichever takes longer.
		for (int i = 0; i < 300 && (syncRequests().size() < 3 || User.getResourceCount(DbResource.Resource.GOLD) != gold + 7); i++)
			host.run(100);

		List<String> sent = syncRequests();
		// List.toString joins entries with commas, and each entry lists the paths of one request
		// separated by spaces: a batch with one flip, a flip sent by itself, then a batch with the
		// second flip and the resources diff.
		assertEquals("[/batch/process /assets/flip, /assets/flip, /batch/process /assets/flip /diff/resources]", sent.toString());
		assertEquals("the server's town has the credit", gold + 7, GameHost.serverResource("gold"));
		assertEquals("the resources answer reached the stage", gold + 7, User.getResourceCount(DbResource.Resource.GOLD));
		// kept is cleared only at the test's start, so unlike requests it still holds the
		// analytics events sent at launch.
		assertTrue("analytics events sent", GameServerStandIn.kept.toString().contains("/clientevents?event=app_start"));

		GameServerStandIn.requests.clear();
		// From here the game is not stepped: Thread.sleep waits, for at most 300 rounds of 100 ms,
		// for the save to be sent in the background.
		host.controller.pause();
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/resources/set_resources"); i++)
			Thread.sleep(100);
		// The message is the whole request list, so a failure shows what was sent instead.
		assertTrue(GameServerStandIn.requests.toString(), GameServerStandIn.requests.toString().contains("/resources/set_resources"));
		assertEquals(gold + 7, GameHost.serverResource("gold"));
	}

	/**
	 * The first placed actor whose user asset has this asset id, or null when none does; actors
	 * without a user asset are skipped.
	 */
	static PlaceableActor placed(String assetId)
	{
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && assetId.equals(actor.userAsset.getAsset().id)) return actor;
		return null;
	}

	/** The game-server requests, without the analytics events. */
	static List<String> syncRequests()
	{
		// Filters a copy of the recorded list, leaving the recorded list itself unchanged.
		List<String> sent = new ArrayList<String>();
		for (String request : new ArrayList<String>(GameServerStandIn.requests))
			if (!request.startsWith("/clientevents")) sent.add(request);
		return sent;
	}
}
