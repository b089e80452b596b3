/*
 * Launches the real start-up path and checks it against GameServerStandIn. Each test has its own
 * GameHost and waits up to 180 s for the town. A relaunch first takes the activity controller
 * through pause, stop and destroy, then launches again on the same host, so the second load reads
 * what the first one saved. The tests check that a new player is registered and reloaded
 * unchanged, that an odd-width town places each asset once, and that a relaunch with no free
 * storage shows a dialog whose button finishes the activity.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.user.User;

import gameserver.GameServerStandIn;

/** Starting the game registers a new player and loads the town from the server; a relaunch loads it again. */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void newPlayerTownLoadsAndLoadsAgainOnRelaunch() throws Exception
	{
		host.launch();
		assertTrue("town loaded", host.runUntilLoaded(180000));
		String userId = User.getUserId();
		assertNotNull(userId);
		// GameServerStandIn.towns is keyed by user id, so an entry here means the server
		// registered this player.
		JSONObject town = GameServerStandIn.towns.get(userId);
		assertNotNull("the server knows the new player", town);
		// The new-game database file must exist on disk after the first load.
		assertTrue(new File(host.game.getDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath()).exists());
		// A new player starts with 500 silver.
		assertEquals(500, User.getResourceCount(DbResource.Resource.SILVER));
		assertTrue(host.describe().contains("hud_market_button"));
		int placed = KiwiGame.gameStage.placeableActorsList.size();
		assertTrue(placed > 0);

		// Takes the first activity through pause, stop and destroy before the second launch.
		host.controller.pause().stop().destroy();
		host.launch();
		assertTrue("town loaded again", host.runUntilLoaded(180000));
		// The same user id shows that the relaunch found the saved player instead of registering a
		// new one.
		assertEquals(userId, User.getUserId());
		// The same count shows that the reload neither lost nor duplicated a placed actor.
		assertEquals(placed, KiwiGame.gameStage.placeableActorsList.size());
	}

	@Test
	public void aTownOfOddWidthHasEachBuildingOnce() throws Exception
	{
		JSONArray assets = GameHost.returningPlayer("7005").getJSONArray("userAssets");
		// a wheat field past the border's last column makes the town 17 columns wide; the flower bed stands in the middle one
		QuestTest.find(assets, 4).put("xpos", 16);
		// put returns the same JSONObject, so the flower bed's id is read after the move.
		// Seventeen columns run from 0 to 16, which leaves 8 columns on each side of column 8.
		long flowerbed = QuestTest.find(assets, 5).put("xpos", 8).getLong("id");
		host.launch();
		assertTrue(host.runUntilLoaded(180000));
		int placed = 0;
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.id == flowerbed) placed++;
		assertEquals(1, placed);
	}

	@Test
	public void relaunchedWithNoRoomForTheArtTheGameSaysSoAndOkCloses() throws Exception
	{
		host.launch();
		assertTrue(host.runUntilLoaded(180000));
		host.controller.pause().stop().destroy();
		// The first launch must succeed before freeBlocks is set to 0, so that only the relaunch
		// runs short of room.
		host.freeBlocks = 0;
		host.launch();
		host.run(1000);
		// Robolectric's shadow returns the last AlertDialog shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the no-space dialog", dialog);
		assertTrue(dialog.isShowing());
		// The neutral button is the dialog's only way out, and it must finish the activity.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.run(100);
		assertTrue(host.game.isFinishing());
	}
}
