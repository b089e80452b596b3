/*
 * One end-to-end test of moving between locations: a returning player buys the snow portal, taps
 * it and, once the game has asked GameServerStandIn for the snow town, checks which assets show
 * there. It then goes back through the HUD and checks that the first town's assets match the list
 * taken before leaving. Each move is confirmed in GameServerStandIn.kept and by waiting for the
 * town to load.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.location.GameLocation;

import gameserver.GameServerStandIn;

/** The portal, bought in the Shop, takes the player to the snow town, the HUD's switch button back to the first town as it was. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	/**
	 * A fresh host for each test, torn down in finish.
	 */
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void portalGoesToTheSnowTownAndTheHudButtonBackToTheFirstTown() throws Exception
	{
		// a player past the tutorial buys the snow portal in the Shop
		host.startAsReturningPlayer("2401");
		host.buy("buildings", "portal_snow");
		// Taken right after the purchase, so the portal is part of the home list that must come
		// back unchanged.
		List<String> home = assets();
		assertNull("the way back shows only away from home", host.find("hud_switch_location_button"));

		PortalActor portal = null;
		// The last portal on the list is the one used.
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor instanceof PortalActor) portal = (PortalActor) actor;
		assertNotNull(portal);
		// The portal is dragged to the middle first, so that a spot on the screen reaches it.
		host.show(portal);
		assertTrue(host.tap(portal));
		switchedTo("snow", "default");
		assertEquals(GameLocation.SNOW, Config.CURRENT_LOCATION);
		String snow = assets().toString();
		assertTrue(snow, snow.contains("loc_snow_snowman") && !snow.contains("cottage") && !snow.contains("portal_snow"));

		// The switch button is looked up only after the toggle is tapped and a second of frames
		// has run.
		assertTrue(host.tap(host.find("hud_vertical_toggle_button")));
		host.run(1000);
		assertTrue(host.tap(host.find("hud_switch_location_button")));
		switchedTo("default", "snow");
		assertEquals(GameLocation.DEFAULT, Config.CURRENT_LOCATION);
		assertEquals(home, assets());
	}

	/** Runs the game until it has asked /diff for this location, coming from that one, and loaded the town. */
	void switchedTo(String location, String prevlocation) throws Exception
	{
		String diff = "location=" + location + "&prevlocation=" + prevlocation;
		// Polls up to 1000 times, 160 ms of game time each, until the request is logged and the
		// town is loaded.
		for (int i = 0; i < 1000 && !(GameServerStandIn.kept.toString().contains(diff) && host.isLoaded()); i++)
			host.run(160);
		assertTrue(GameServerStandIn.kept.toString().contains(diff));
		assertTrue("town loaded", host.isLoaded());
		host.run(3000);
	}

	/** The town's assets as the player sees them: id, asset, state, tile. */
	List<String> assets()
	{
		List<String> assets = new ArrayList<String>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null)
				assets.add(actor.userAsset.id + " " + actor.userAsset.getAsset().id + " " + actor.userAsset.getState().id + " "
						+ actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY);
		// Sorted so that the comparison ignores the order of the actors; the tile coordinates make
		// a moved building count as a change.
		Collections.sort(assets);
		return assets;
	}
}
