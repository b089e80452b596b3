/*
 * Plays a returning player's town through GameHost taps and swipes, and checks both the local
 * state in the KiwiGame stages and User and the town that GameServerStandIn keeps. One test moves,
 * flips, stores and sells in edit mode; one sells, buys a slot and places from the storage popup;
 * one buys a warehouse, upgrades it and sells it. The helpers build waits into every step: tap
 * first waits for a spot where a touch reaches the actor, popupButton waits until the popup can
 * draw, and waitFor polls the count of server requests on a path, including those inside batches.
 * Counts are cumulative from the clear in start, so callers read a count before acting and wait
 * for one more.
 */
package com.velvivia.monsterworld;

import static com.velvivia.monsterworld.GameHost.serverAsset;
import static com.velvivia.monsterworld.GameHost.serverResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryAssetItem;
import com.draviria.animaltown.ui.popups.WarehouseInventoryPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import gameserver.GameServerStandIn;

/** Edit mode (move, flip, sell, store), the storage and a warehouse from the Shop, from the HUD and the town. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void moveFlipSellAndStoreInEditMode() throws Exception
	{
		load();
		// The first placed actor with that asset id.
		DraggableActor bed = actor("flowerbed");
		host.show(bed);
		startEditMode();
		tap(bed);
		TileActor from = bed.getBasePrimaryTile();
		// Two hops along the first axis from its base tile; the target must be free for this bed,
		// or the drag cannot land there.
		TileActor to = from.getNextTileActorByHops(2, 0);
		assertTrue(to.isAvailable(bed));
		drag(bed, to);
		// The drag is done: the base tile moved before edit mode is left.
		assertEquals(to, bed.getBasePrimaryTile());
		tap(bed);
		tap(contextButton(WidgetId.EDIT_FLIP_BUTTON));
		// One more bulk_drag on leaving edit mode must carry both the move and the flip, checked
		// on the server's copy below.
		int drags = requests("/assets/bulk_drag");
		tap(host.find(WidgetId.EDIT_COMPLETE_BUTTON.getName()));
		waitFor("/assets/bulk_drag", drags + 1);
		assertFalse(KiwiGame.gameStage.editMode);
		JSONObject kept = serverAsset(bed.userAsset.id);
		assertEquals(to.isoX, kept.getInt("xpos"));
		assertEquals(to.isoY, kept.getInt("ypos"));
		assertTrue(kept.getBoolean("flipStatus"));

		// store the flower bed in the inventory's last free slot
		startEditMode();
		tap(bed);
		tap(contextButton(WidgetId.EDIT_STORE_BUTTON));
		tap(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.MOVE_MAIN_BUTTON));
		// The first inventory request since start; the stored bed then has no actor on the map.
		waitFor("/assets/inventory", 1);
		assertNull(actor("flowerbed"));
		assertTrue(serverAsset(bed.userAsset.id).getBoolean("isInventoryItem"));

		// with no free slot left, storing the cottage opens the slot-buy popup
		DraggableActor cottage = actor("cottage");
		tap(cottage);
		tap(contextButton(WidgetId.EDIT_STORE_BUTTON));
		tap(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.MOVE_MAIN_BUTTON));
		// With no slot free, the buy popup opens and the server's cottage stays out of the
		// inventory.
		assertTrue(shows(WidgetId.INVENTORY_BUY_POPUP));
		assertFalse(serverAsset(cottage.userAsset.id).getBoolean("isInventoryItem"));
		// Closes the buy popup and then the move popup; the cottage stays selected, so the sell
		// button below acts on it.
		tap(popupButton(WidgetId.INVENTORY_BUY_POPUP, WidgetId.CLOSE_BUTTON));
		tap(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.CLOSE_BUTTON));

		// sell the cottage: its resale value in silver, the building gone
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(contextButton(WidgetId.EDIT_SELL_BUTTON));
		// its price sits on the silver cost bars that the asset servers hand on: the popup asks for them, and they
		// show once loaded (each asked every time, hence &), as the popup's next opening finds them
		Actor sale = waitForPopup(WidgetId.SELL_ITEM_POPUP);
		// Waits up to 10000 ms, with services running, for both cost bars.
		host.runWithServicesUntil(() -> UiAsset.SILVER_COST_CHANNEL.isLoaded() & UiAsset.SILVER_COST_CHANNEL_H.isLoaded(), 10000);
		assertEquals(Collections.emptyList(), QuestTest.withoutArt(sale));
		tap(popupButton(WidgetId.SELL_ITEM_POPUP, WidgetId.SELL_MAIN_BUTTON));
		waitFor("/assets/sell", 1);
		// The resale value is read from the asset's definition after the sale, when the actor is
		// already gone.
		int resale = cottage.userAsset.getAsset().getResaleVaule();
		assertTrue(resale > 0);
		assertEquals(silver + resale, User.getResourceCount(DbResource.Resource.SILVER));
		assertNull(actor("cottage"));
		assertNull(serverAsset(cottage.userAsset.id));
		assertEquals(silver + resale, serverResource("silver"));
	}

	@Test
	public void placeSellAndBuySlotsInTheStorage() throws Exception
	{
		load();
		// the town's flower bed picked in edit mode: a stored one comes out with its picture loaded
		DraggableActor bed = actor("flowerbed");
		// Brings the bed into view before it is tapped.
		host.show(bed);
		startEditMode();
		tap(bed);
		// Edit mode is left again right after the pick, before the storage is opened from the HUD.
		tap(host.find(WidgetId.EDIT_COMPLETE_BUTTON.getName()));
		tap(host.find(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()));
		tap(host.find(WidgetId.HUD_STORAGE_BUTTON.getName()));
		assertTrue(shows(WidgetId.INVENTORY_COMBINED_POPUP));
		// At least two stored items: one to sell and one to place later.
		int count = stored().size();
		assertTrue(count >= 2);

		// sell one stored flower bed
		waitForPopup(WidgetId.INVENTORY_COMBINED_POPUP);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		InventoryAssetItem item = stored().get(0);
		// The first stored user asset of that item's kind; its id must be gone from the server
		// after the sale.
		UserAsset sold = UserAsset.getInventoryUserAssetList(item.getAssociatedAsset()).get(0);
		// the start prints each item's sell and place buttons by their names, though their row bears the place button's
		int[] spot = spotOnceShown(item.findActor(WidgetId.INVENTORY_SELL_BUTTON.getName()));
		// describe lists every actor with its name and spot, so the sell button must be listed at
		// exactly the spot found.
		String shown = host.describe();
		assertTrue(shown, shown.contains(" inventory_sell_button@(" + spot[0] + "," + spot[1] + ")") && shown.contains(" inventory_place_button@("));
		// A raw tap at that spot, then one frame for the sell popup to start opening.
		host.tap(spot[0], spot[1]);
		host.run(100);
		tap(popupButton(WidgetId.SELL_ITEM_POPUP, WidgetId.SELL_MAIN_BUTTON));
		waitFor("/assets/sell", 1);
		int resale = sold.getAsset().getResaleVaule();
		assertEquals(silver + resale, User.getResourceCount(DbResource.Resource.SILVER));
		assertNull(serverAsset(sold.id));
		assertEquals(silver + resale, serverResource("silver"));
		// The filtered list of tiles with an item is one shorter.
		assertEquals(count - 1, stored().size());

		// buy a slot with gold
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		// Slot count before buying; both local and server counts must be one higher after.
		int slots = User.getCollectableCount("inventorycollectable");
		// The loop keeps overwriting buySlot, so the last tile with a buy-slot button wins.
		InventoryAssetItem buySlot = null;
		for (InventoryAssetItem slot : items())
			if (slot.findActor(WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON.getName()) != null) buySlot = slot;
		assertNotNull(buySlot);
		Actor buyButton = buySlot.findActor(WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON.getName());
		// the slot to buy comes last in the row of tiles: swipe the row along until it shows
		for (int i = 0; i < 10 && GameHost.spot(buyButton.stage, buyButton) == null; i++)
			swipeAlong(buyButton, FlickScrollPane.class);
		tap(buyButton);
		int updates = requests("/collectables/update");
		// Option one pays in gold; the check below only needs gold to fall and the server to
		// match.
		tap(popupButton(WidgetId.INVENTORY_BUY_POPUP, WidgetId.REFILL_OPTION_BUTTON_ONE));
		waitFor("/collectables/update", updates + 1);
		assertEquals(slots + 1, User.getCollectableCount("inventorycollectable"));
		// Gold fell locally, and the server's count equals the local one.
		assertTrue(gold > User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(User.getResourceCount(DbResource.Resource.GOLD), serverResource("gold"));
		assertEquals(slots + 1, serverCollectable("inventorycollectable"));

		// place the other one back on the map
		waitForPopup(WidgetId.INVENTORY_COMBINED_POPUP);
		// Re-read after the popup reopens, as the sale changed its tiles.
		item = stored().get(0);
		// the place button sits in a row of buttons that bears the same name
		Group buttons = (Group) item.findActor(WidgetId.INVENTORY_PLACE_BUTTON.getName());
		tap(buttons == null ? null : buttons.findActor(WidgetId.INVENTORY_PLACE_BUTTON.getName()));
		// Placing enters purchase mode with the stored asset as the selected actor.
		assertTrue(KiwiGame.gameStage.purchaseMode);
		UserAsset placed = KiwiGame.gameStage.contextSelectedActor.userAsset;
		assertTrue(placed.isInventoryItem);
		// Flipped before confirming, so the server's copy must show the flip as well as the
		// position.
		tap(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_FLIP_BUTTON.getName()));
		Actor confirm = KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName());
		int drags = requests("/assets/bulk_drag");
		tap(confirm);
		waitFor("/assets/bulk_drag", drags + 1);
		assertFalse(KiwiGame.gameStage.editMode);
		// Back among the placed actors, and no longer an inventory item on the server.
		assertTrue(KiwiGame.gameStage.placeableActorsList.contains(placed.associatedActor));
		JSONObject kept = serverAsset(placed.id);
		assertFalse(kept.getBoolean("isInventoryItem"));
		TileActor tile = placed.associatedActor.getBasePrimaryTile();
		assertEquals(tile.isoX, kept.getInt("xpos"));
		assertEquals(tile.isoY, kept.getInt("ypos"));
		assertTrue(kept.getBoolean("flipStatus"));
	}

	@Test
	public void aWarehouseFromTheShopUpgradesAndSells() throws Exception
	{
		// a player past the tutorial buys a warehouse in the Shop: a tap on it shows the goods it keeps
		load();
		// Bought through host.buy from the shop's buildings section.
		host.buy("buildings", "warehouse");
		DraggableActor warehouse = actor("warehouse");
		host.show(warehouse);
		tap(warehouse);
		// The tap opens the storage popup, which for a warehouse is a WarehouseInventoryPopup.
		assertTrue(waitForPopup(WidgetId.INVENTORY_COMBINED_POPUP) instanceof WarehouseInventoryPopup);

		// its upgrade, from there, raises its level when its time is up
		tap(popupButton(WidgetId.INVENTORY_COMBINED_POPUP, WidgetId.UPGRADE_BUTTON));
		// Confirming the upgrade closes the storage popup.
		tap(popupButton(WidgetId.UPGRADE_BUILDING_POPUP, WidgetId.UPGRADE_CONFIRM_BUTTON));
		assertFalse(shows(WidgetId.INVENTORY_COMBINED_POPUP));
		long id = warehouse.userAsset.id;
		// Up to 300 rounds of 500 ms, until both the local and the server level reach 2.
		for (int i = 0; i < 300 && (warehouse.userAsset.level < 2 || serverAsset(id).getInt("level") < 2); i++)
			host.run(500);
		assertEquals(2, warehouse.userAsset.level);
		assertEquals(2, serverAsset(id).getInt("level"));
		// its level-2 art comes from the asset servers and takes the place of the level-1 art it shows meanwhile
		assertEquals("warehouses/warehouse_last_2.png", warehouse.getAsset().getPath());
		// Waits up to 30000 ms, with services running, until the shown region is the asset's own
		// texture region.
		host.runWithServicesUntil(() -> warehouse.getRegion() == warehouse.getAsset().getTextureRegion(), 30000);
		assertNotNull(warehouse.getRegion());
		assertSame(warehouse.getAsset().getTextureRegion(), warehouse.getRegion());

		// sold in edit mode: its resale value in silver, the building gone
		startEditMode();
		// Picked in edit mode, then sold through the warehouse sell popup.
		tap(warehouse);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(contextButton(WidgetId.EDIT_SELL_BUTTON));
		tap(popupButton(WidgetId.SELL_WAREHOUSE_POPUP, WidgetId.CRAFT_LIMIT_REACHED_POPUP));
		waitFor("/assets/sellwarehouse", 1);
		// The resale value comes from the asset's definition, which stays readable after the sale.
		int resale = warehouse.userAsset.getAsset().getResaleVaule();
		assertTrue(resale > 0);
		assertEquals(silver + resale, User.getResourceCount(DbResource.Resource.SILVER));
		assertNull(actor("warehouse"));
		assertNull(serverAsset(id));
		assertEquals(silver + resale, serverResource("silver"));
	}

	/** The storage's tiles that hold a stored item. */
	List<InventoryAssetItem> stored()
	{
		List<InventoryAssetItem> stored = new ArrayList<InventoryAssetItem>();
		// Tiles whose associated asset is null are dropped; the tests' counts and index 0 refer to
		// this filtered list.
		for (InventoryAssetItem item : items())
			if (item.getAssociatedAsset() != null) stored.add(item);
		return stored;
	}

	/**
	 * Every InventoryAssetItem under the storage popup in tree order; empty when the popup is not
	 * found, because collect adds nothing for null.
	 */
	List<InventoryAssetItem> items()
	{
		List<InventoryAssetItem> items = new ArrayList<InventoryAssetItem>();
		collect(host.find(WidgetId.INVENTORY_COMBINED_POPUP.getName()), items);
		return items;
	}

	/**
	 * Depth-first; a found item is not searched further, so items nested inside an item are never
	 * collected.
	 */
	static void collect(Actor actor, List<InventoryAssetItem> items)
	{
		if (actor instanceof InventoryAssetItem) items.add((InventoryAssetItem) actor);
		else if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors()) collect(child, items);
	}

	/**
	 * The collectable's count in the server's town, or -1 when the town has no such entry.
	 */
	static int serverCollectable(String id) throws Exception
	{
		JSONArray collectables = town().getJSONArray("userCollectables");
		for (int i = 0; i < collectables.length(); i++)
			if (collectables.getJSONObject(i).getString("collectableId").equals(id)) return collectables.getJSONObject(i).getInt("count");
		return -1;
	}

	boolean shows(WidgetId popup)
	{
		Actor found = host.find(popup.getName());
		// Found, visible and still attached: a removed actor keeps its object but its parent is
		// null.
		return found != null && found.visible && found.parent != null;
	}

	/** Loads the town of a player past the tutorial, whose forced task keeps a new player from the HUD. */
	void load() throws Exception
	{
		// A player past the tutorial, whose HUD is usable at once.
		GameHost.returningPlayer("1402");
		start();
		host.run(1000);
	}

	void start() throws Exception
	{
		// Same lock as requests() holds while counting, so the clear does not run in the middle of
		// a count.
		synchronized (GameServerStandIn.class)
		{
			GameServerStandIn.requests.clear();
		}
		host.launch();
		// Gives loading up to 180000 ms.
		assertTrue(host.runUntilLoaded(180000));
	}

	/** Taps the actor as a player would, on a spot of the screen where a touch reaches it. */
	void tap(Actor actor) throws Exception
	{
		// The result is not used: the call only waits for a reachable spot and asserts the actor
		// is not null.
		spotOnceShown(actor);
		assertTrue("tap " + actor.name, host.tap(actor));
		// One frame so that the tap takes effect before the next step.
		host.run(100);
	}

	/** A spot where a tap reaches the actor, or null: what has just opened or slid in takes a few frames before one does. */
	int[] spotOnceShown(Actor actor) throws Exception
	{
		assertNotNull(actor);
		// Polls up to 300 rounds of 100 ms; the result stays null if the actor never becomes
		// reachable.
		for (int i = 0; i < 300 && GameHost.spot(actor.stage, actor) == null; i++)
			host.run(100);
		return GameHost.spot(actor.stage, actor);
	}

	/**
	 * Edit is in the vertical HUD menu, opened by the toggle first; the editMode flag must be set
	 * afterwards.
	 */
	void startEditMode() throws Exception
	{
		tap(host.find(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()));
		tap(host.find(WidgetId.HUD_EDIT_BUTTON.getName()));
		assertTrue(KiwiGame.gameStage.editMode);
	}

	static DraggableActor actor(String assetId)
	{
		// Casting throws ClassCastException if a matching actor is not draggable; null when none
		// matches.
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId))
				return (DraggableActor) a;
		return null;
	}

	/**
	 * Looked up by name in the edit-mode context menu; null when absent, which the next tap's
	 * assertion catches.
	 */
	static Actor contextButton(WidgetId id)
	{
		return KiwiGame.uiStage.editModeContextMenu.findActor(id.getName());
	}

	Actor popupButton(WidgetId popup, WidgetId button) throws Exception
	{
		Actor found = waitForPopup(popup);
		assertNotNull(popup.getName(), found);
		// The cast needs the popup to be a Group, and the button is found by name anywhere inside
		// it.
		return ((Group) found).findActor(button.getName());
	}

	/** The popup once its images are loaded, it is laid out and its opening animation is over. */
	Actor waitForPopup(WidgetId popup) throws Exception
	{
		// Looked up again every round because the popup may not exist yet; after 300 rounds it is
		// returned as found, possibly null.
		Actor found = host.find(popup.getName());
		for (int i = 0; i < 300 && (found == null || !((Container) found).isDrawable()); i++)
		{
			host.run(100);
			found = host.find(popup.getName());
		}
		// 600 ms more once the popup can draw, run even when the loop gave up.
		host.run(600);
		return found;
	}

	/** A finger put down on the actor, moved by the distance to the tile and lifted there. */
	void drag(Actor actor, TileActor to) throws Exception
	{
		// The finger starts at a spot where a touch reaches the actor, not at the tile.
		int[] start = GameHost.spot(actor.stage, actor);
		assertNotNull(start);
		Stage stage = KiwiGame.gameStage;
		Vector2 a = new Vector2(), b = new Vector2();
		// Two screen points 100 pixels apart, mapped to stage coordinates: their difference over
		// 100 gives stage units per screen pixel on each axis.
		stage.toStageCoordinates(0, 0, a);
		stage.toStageCoordinates(100, 100, b);
		// For example, if screen 100 maps to stage 200, scaleX is 2 and a tile 40 stage units to
		// the right needs a 20-pixel move; scaleY carries the sign of the flipped y axis.
		float scaleX = (b.x - a.x) / 100, scaleY = (b.y - a.y) / 100;
		TileActor from = ((DraggableActor) actor).getBasePrimaryTile();
		// The move is the tile offset divided by the scale, added to the start spot.
		host.swipe(start[0], start[1], start[0] + Math.round((to.x - from.x) / scaleX), start[1] + Math.round((to.y - from.y) / scaleY));
	}

	/** A finger swiped leftwards across the middle of the actor's enclosing pane of this kind. */
	void swipeAlong(Actor actor, Class<?> kind) throws Exception
	{
		while (!kind.isInstance(actor)) actor = actor.parent;
		// Climbs to the first enclosing actor of that kind; if there is none, the climb reaches
		// null and throws.
		float midX = actor.width / 2, midY = actor.height / 2;
		// Adds the x and y of the pane and each ancestor to its half size, which places its centre
		// correctly only with no scaling or rotation on the way.
		for (Actor a = actor; a != null; a = a.parent)
		{
			midX += a.x;
			midY += a.y;
		}
		// Screen y runs down, so it is the screen height minus stage y.
		int x = Math.round(midX), y = Gdx.graphics.getHeight() - Math.round(midY);
		// From a quarter width right of centre to a quarter left, so the move is half the pane's
		// width: a 400-wide pane gives a swipe from x+100 to x-100.
		host.swipe(x + (int) actor.width / 4, y, x - (int) actor.width / 4, y);
	}

	/**
	 * The server's town for the current user, keyed by User.getUserId.
	 */
	static JSONObject town() throws Exception
	{
		return GameServerStandIn.towns.get(User.getUserId());
	}

	/** Runs the game until the server stand-in has applied this many requests on the path. */
	void waitFor(String path, int count) throws Exception
	{
		// Polls up to 300 rounds of 100 ms; the final assertEquals also fails if more requests
		// arrived than expected.
		for (int i = 0; i < 300 && requests(path) < count; i++)
			host.run(100);
		assertEquals(path, count, requests(path));
	}

	/** How many requests on this path reached the server stand-in, alone or in a batch. */
	static int requests(String path)
	{
		// Each recorded request lists its paths separated by spaces, several for a batch, and each
		// exact match counts once.
		int count = 0;
		synchronized (GameServerStandIn.class)
		{
			for (String request : GameServerStandIn.requests)
				for (String one : request.split(" "))
					if (one.equals(path)) count++;
		}
		return count;
	}
}
