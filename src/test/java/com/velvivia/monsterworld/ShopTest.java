/*
 * Buys from the Shop by tapping through a loaded town of a returning player, then checks both the
 * client's state (resources, placed actors, helpers) and what GameServerStandIn recorded. Each
 * test calls start() before any tap. tap and category fail with the widget's name when it is
 * missing or refuses the tap, and then run the host 300 ms so the tap takes effect. Counts and
 * balances are read before buying, so each check is relative to the loaded town. finish() clears
 * User's static userId so the next test does not reuse this player.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;

import gameserver.GameServerStandIn;

/** Buying from the Shop, from the HUD's market button. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own GameHost.
	 */
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
		// the next test is a new install: its player is not this one
		ReflectionHelpers.setStaticField(User.class, "userId", null);
	}

	/** Loads the town of a player past the tutorial, which keeps the Shop's button from a new player until its first quest is done. */
	void start() throws Exception
	{
		host.startAsReturningPlayer("1601");
		// Runs the host for 1000 ms so the town is on screen before the first find.
		host.run(1000);
	}

	void tap(String name) throws Exception
	{
		// The name is the assertion message, so a missing widget is named in the failure.
		Actor actor = host.find(name);
		assertNotNull(name, actor);
		assertTrue("tap " + name, host.tap(actor));
		host.run(300);
	}

	/** Taps a category's button in the Shop. */
	void category(String name) throws Exception
	{
		// Category buttons are found by the "market_category_button:" prefix plus the category
		// name. The tap goes to the widget in the button cell, not to the ShopCategory itself.
		ShopCategory category = (ShopCategory) host.find("market_category_button:" + name);
		assertNotNull(name, category);
		assertTrue("tap " + name, host.tap(category.getButtonCell().getWidget()));
		host.run(300);
	}

	int count(String assetId)
	{
		// Placed actors with no userAsset never count.
		int n = 0;
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId)) n++;
		return n;
	}

	@Test
	public void buyAndPlaceACottage() throws Exception
	{
		start();
		// Read before buying, so the checks hold whatever the town started with.
		int cottages = count("cottage"), silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap("hud_market_button");
		category("houses");
		tap("market_item_panel:cottage");
		// Picking a building does not pay for it: it enters purchase mode, where the building is
		// placed and must be confirmed.
		assertTrue("purchase mode", KiwiGame.gameStage.purchaseMode);
		tap("edit_confirm_button");
		host.run(2000);
		// The silver is taken only after the confirm, at 100 for a cottage.
		assertEquals(silver - 100, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(cottages + 1, count("cottage"));
		// Takes the last actor in placeableActorsList as the new cottage, so this relies on
		// placement appending to the end of the list.
		PlaceableActor cottage = KiwiGame.gameStage.placeableActorsList.get(KiwiGame.gameStage.placeableActorsList.size() - 1);
		// A newly bought building starts in the "construct" activity.
		assertEquals("construct", cottage.userAsset.getState().getActivity().id);
		JSONObject bought = GameHost.serverAsset(cottage.userAsset.id);
		assertNotNull("the server keeps the cottage", bought);
		assertEquals(21, bought.getInt("assetStateId"));
		// The server's balance must match the client's.
		assertEquals(silver - 100, GameHost.serverResource("silver"));
	}

	@Test
	public void lockedItemStaysLocked() throws Exception
	{
		start();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap("hud_market_button");
		category("decorations");
		ShopItem fountain = (ShopItem) host.find("market_item_panel:fountain");
		// Checked before the tap, so a change to the item's level fails here and not with a
		// confusing later assert.
		assertTrue("above the player's level", fountain.isLocked());
		tap("market_item_panel:fountain");
		// A locked item's tap leaves the Shop open, starts no purchase mode and takes no silver.
		assertTrue(KiwiGame.uiStage.market.visible);
		assertFalse(KiwiGame.gameStage.purchaseMode);
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
	}

	@Test
	public void buyAHelper() throws Exception
	{
		start();
		int helpers = Helper.getAllHelpers().size(), gold = User.getResourceCount(DbResource.Resource.GOLD);
		tap("hud_market_button");
		category("boundhelpers");
		tap("market_item_panel:mira");
		// Unlike a building, a helper is bought on the tap itself, with no placing or confirm
		// step.
		host.run(2000);
		assertEquals(helpers + 1, Helper.getAllHelpers().size());
		assertEquals(gold - 5, User.getResourceCount(DbResource.Resource.GOLD));
		JSONObject town = GameServerStandIn.towns.get(User.getUserId());
		// Searches the JSON text of userAnimalHelpers, so the check holds wherever the helper sits
		// in the array and whatever other fields it has.
		assertTrue("the server keeps the helper", town.getJSONArray("userAnimalHelpers").toString().contains("\"helperId\":\"mira\""));
		assertEquals(gold - 5, GameHost.serverResource("gold"));
	}
}
