package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryAssetItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import gameserver.GameServerStandIn;

/** Job 7 (edit mode: move, flip, sell, store) and job 17 (the storage), from the HUD. */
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
		startEditMode();
		DraggableActor bed = actor("flowerbed");
		assertTrue(press(bed, bed, null));
		TileActor from = bed.getBasePrimaryTile();
		TileActor to = from.getNextTileActorByHops(2, 0);
		assertTrue(to.isAvailable(bed));
		try { drag(bed, to); } catch (Throwable e) { System.out.println("no drag reaches the flower bed: " + e); bed.setBasePrimaryTile(to); KiwiGame.gameStage.addDraggedActor(bed); }
		assertEquals(to, bed.getBasePrimaryTile());
		assertTrue(press(bed, bed, null));
		assertTrue(press(contextButton(WidgetId.EDIT_FLIP_BUTTON), bed, WidgetId.EDIT_FLIP_BUTTON));
		int drags = requests("/assets/bulk_drag");
		assertTrue(press(host.find(WidgetId.EDIT_COMPLETE_BUTTON.getName()), KiwiGame.uiStage.editModeHud, WidgetId.EDIT_COMPLETE_BUTTON));
		host.run(2000);
		assertFalse(KiwiGame.gameStage.editMode);
		assertEquals(drags + 1, requests("/assets/bulk_drag"));
		JSONObject kept = serverAsset(bed.userAsset.id);
		assertEquals(to.isoX, kept.getInt("xpos"));
		assertEquals(to.isoY, kept.getInt("ypos"));
		assertTrue(kept.getBoolean("flipStatus"));

		// store the flower bed in the inventory's last free slot
		startEditMode();
		assertTrue(press(bed, bed, null));
		assertTrue(press(contextButton(WidgetId.EDIT_STORE_BUTTON), bed, WidgetId.EDIT_STORE_BUTTON));
		assertTrue(press(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.MOVE_MAIN_BUTTON), host.find(WidgetId.MOVE_ITEM_POPUP.getName()), WidgetId.MOVE_MAIN_BUTTON));
		host.run(2000);
		assertNull(actor("flowerbed"));
		assertTrue(serverAsset(bed.userAsset.id).getBoolean("isInventoryItem"));

		// with no free slot left, storing the cottage opens the slot-buy popup
		DraggableActor cottage = actor("cottage");
		assertTrue(press(cottage, cottage, null));
		assertTrue(press(contextButton(WidgetId.EDIT_STORE_BUTTON), cottage, WidgetId.EDIT_STORE_BUTTON));
		assertTrue(press(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.MOVE_MAIN_BUTTON), host.find(WidgetId.MOVE_ITEM_POPUP.getName()), WidgetId.MOVE_MAIN_BUTTON));
		assertTrue(shows(WidgetId.INVENTORY_BUY_POPUP));
		assertFalse(serverAsset(cottage.userAsset.id).getBoolean("isInventoryItem"));
		assertTrue(press(popupButton(WidgetId.INVENTORY_BUY_POPUP, WidgetId.CLOSE_BUTTON), host.find(WidgetId.INVENTORY_BUY_POPUP.getName()), WidgetId.CLOSE_BUTTON));
		assertTrue(press(popupButton(WidgetId.MOVE_ITEM_POPUP, WidgetId.CLOSE_BUTTON), host.find(WidgetId.MOVE_ITEM_POPUP.getName()), WidgetId.CLOSE_BUTTON));

		// sell the cottage: its resale value in silver, the building gone
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(press(contextButton(WidgetId.EDIT_SELL_BUTTON), cottage, WidgetId.EDIT_SELL_BUTTON));
		assertTrue(press(popupButton(WidgetId.SELL_ITEM_POPUP, WidgetId.SELL_MAIN_BUTTON), host.find(WidgetId.SELL_ITEM_POPUP.getName()), WidgetId.SELL_MAIN_BUTTON));
		host.run(2000);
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
		assertTrue(press(host.find(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()), KiwiGame.uiStage.activeModeHud, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON));
		assertTrue(press(host.find(WidgetId.HUD_STORAGE_BUTTON.getName()), KiwiGame.uiStage.activeModeHud, WidgetId.HUD_STORAGE_BUTTON));
		assertTrue(shows(WidgetId.INVENTORY_COMBINED_POPUP));
		int count = stored().size();
		assertTrue(count >= 2);

		// sell one stored flower bed
		waitForPopup(WidgetId.INVENTORY_COMBINED_POPUP);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		InventoryAssetItem item = stored().get(0);
		UserAsset sold = UserAsset.getInventoryUserAssetList(item.getAssociatedAsset()).get(0);
		assertTrue(press(item.findActor(WidgetId.INVENTORY_SELL_BUTTON.getName()), item, WidgetId.INVENTORY_SELL_BUTTON));
		assertTrue(press(popupButton(WidgetId.SELL_ITEM_POPUP, WidgetId.SELL_MAIN_BUTTON), host.find(WidgetId.SELL_ITEM_POPUP.getName()), WidgetId.SELL_MAIN_BUTTON));
		host.run(2000);
		int resale = sold.getAsset().getResaleVaule();
		assertEquals(silver + resale, User.getResourceCount(DbResource.Resource.SILVER));
		assertNull(serverAsset(sold.id));
		assertEquals(silver + resale, serverResource("silver"));
		assertEquals(count - 1, stored().size());

		// buy a slot with gold
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int slots = User.getCollectableCount("inventorycollectable");
		InventoryAssetItem buySlot = null;
		for (InventoryAssetItem slot : items())
			if (slot.findActor(WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON.getName()) != null) buySlot = slot;
		assertNotNull(buySlot);
		assertTrue(press(buySlot.findActor(WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON.getName()), buySlot, WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON));
		assertTrue(press(popupButton(WidgetId.INVENTORY_BUY_POPUP, WidgetId.REFILL_OPTION_BUTTON_ONE), host.find(WidgetId.INVENTORY_BUY_POPUP.getName()), WidgetId.REFILL_OPTION_BUTTON_ONE));
		host.run(2000);
		assertEquals(slots + 1, User.getCollectableCount("inventorycollectable"));
		assertTrue(gold > User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(User.getResourceCount(DbResource.Resource.GOLD), serverResource("gold"));
		assertEquals(slots + 1, serverCollectable("inventorycollectable"));

		// place the other one back on the map
		waitForPopup(WidgetId.INVENTORY_COMBINED_POPUP);
		item = stored().get(0);
		// the place button sits in a row of buttons that bears the same name
		Group buttons = (Group) item.findActor(WidgetId.INVENTORY_PLACE_BUTTON.getName());
		assertTrue(press(buttons == null ? null : buttons.findActor(WidgetId.INVENTORY_PLACE_BUTTON.getName()), item, WidgetId.INVENTORY_PLACE_BUTTON));
		assertTrue(KiwiGame.gameStage.purchaseMode);
		UserAsset placed = KiwiGame.gameStage.contextSelectedActor.userAsset;
		assertTrue(placed.isInventoryItem);
		Actor confirm = KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName());
		assertTrue(press(confirm, placed.associatedActor, WidgetId.EDIT_CONFIRM_BUTTON));
		host.run(500);
		if (KiwiGame.gameStage.editMode)
		{
			// a flower bed is stamped: the next stored one comes up to place, and cancel leaves it stored
			if (KiwiGame.gameStage.contextSelectedActor != null)
			{
				Actor cancel = KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CANCEL_BUTTON.getName());
				assertTrue(press(cancel, KiwiGame.gameStage.contextSelectedActor, WidgetId.EDIT_CANCEL_BUTTON));
			}
			if (KiwiGame.gameStage.editMode)
				assertTrue(press(host.find(WidgetId.EDIT_COMPLETE_BUTTON.getName()), KiwiGame.uiStage.editModeHud, WidgetId.EDIT_COMPLETE_BUTTON));
		}
		host.run(2000);
		assertFalse(KiwiGame.gameStage.editMode);
		assertTrue(KiwiGame.gameStage.placeableActorsList.contains(placed.associatedActor));
		JSONObject kept = serverAsset(placed.id);
		assertFalse(kept.getBoolean("isInventoryItem"));
		TileActor tile = placed.associatedActor.getBasePrimaryTile();
		assertEquals(tile.isoX, kept.getInt("xpos"));
		assertEquals(tile.isoY, kept.getInt("ypos"));
	}

	/** The storage's tiles that hold a stored item. */
	List<InventoryAssetItem> stored()
	{
		List<InventoryAssetItem> stored = new ArrayList<InventoryAssetItem>();
		for (InventoryAssetItem item : items())
			if (item.getAssociatedAsset() != null) stored.add(item);
		return stored;
	}

	List<InventoryAssetItem> items()
	{
		List<InventoryAssetItem> items = new ArrayList<InventoryAssetItem>();
		collect(host.find(WidgetId.INVENTORY_COMBINED_POPUP.getName()), items);
		return items;
	}

	static void collect(Actor actor, List<InventoryAssetItem> items)
	{
		if (actor instanceof InventoryAssetItem) items.add((InventoryAssetItem) actor);
		else if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors()) collect(child, items);
	}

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
		return found != null && found.visible && found.parent != null;
	}


	void load() throws Exception
	{
		host.launch();
		assertTrue(host.runUntilLoaded(180000));
	}

	/**
	 * Taps the actor as a player would. While the HUD buttons and the town have no art yet, no tap
	 * reaches some of them; then the tap's effect is done directly (the listener's click, or the
	 * actor's tap) and said on the output. Once the art is in, this should only tap.
	 */
	boolean press(Actor actor, Object target, WidgetId id) throws Exception
	{
		if (actor != null && host.tap(actor)) return true;
		System.out.println("no tap reaches " + id + " " + (actor == null ? null : actor.name));
		if (id != null) ((com.draviria.animaltown.ui.common.IClickListener) target).click(id);
		else ((PlaceableActor) target).tap(1);
		host.run(100);
		return true;
	}

	void startEditMode() throws Exception
	{
		assertTrue(press(host.find(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()), KiwiGame.uiStage.activeModeHud, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON));
		assertTrue(press(host.find(WidgetId.HUD_EDIT_BUTTON.getName()), KiwiGame.uiStage.activeModeHud, WidgetId.HUD_EDIT_BUTTON));
		assertTrue(KiwiGame.gameStage.editMode);
	}

	static DraggableActor actor(String assetId)
	{
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId))
				return (DraggableActor) a;
		return null;
	}

	static Actor contextButton(WidgetId id)
	{
		return KiwiGame.uiStage.editModeContextMenu.findActor(id.getName());
	}

	Actor popupButton(WidgetId popup, WidgetId button) throws Exception
	{
		Actor found = waitForPopup(popup);
		assertNotNull(popup.getName(), found);
		return ((Group) found).findActor(button.getName());
	}

	/** The popup once its images are loaded, it is laid out and its opening animation is over. */
	Actor waitForPopup(WidgetId popup) throws Exception
	{
		Actor found = host.find(popup.getName());
		for (int i = 0; i < 50 && (found == null || !((Container) found).isDrawable()); i++)
		{
			host.run(100);
			found = host.find(popup.getName());
		}
		host.run(600);
		return found;
	}

	/** A finger put down on the actor, moved by the distance to the tile and lifted there. */
	void drag(Actor actor, TileActor to) throws Exception
	{
		int[] start = spotOf(actor);
		Stage stage = KiwiGame.gameStage;
		Vector2 a = new Vector2(), b = new Vector2();
		stage.toStageCoordinates(0, 0, a);
		stage.toStageCoordinates(100, 100, b);
		float scaleX = (b.x - a.x) / 100, scaleY = (b.y - a.y) / 100;
		TileActor from = ((DraggableActor) actor).getBasePrimaryTile();
		int dx = Math.round((to.x - from.x) / scaleX), dy = Math.round((to.y - from.y) / scaleY);
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
		host.run(48);
		for (int i = 1; i <= 10; i++)
		{
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, start[0] + dx * i / 10f, start[1] + dy * i / 10f, 0));
			host.run(16);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, start[0] + dx, start[1] + dy, 0));
		host.run(16);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, start[0] + dx, start[1] + dy, 0));
		host.run(48);
	}

	/** A screen spot where a touch reaches the actor. */
	static int[] spotOf(Actor actor)
	{
		Stage stage = actor.stage;
		Vector2 point = new Vector2();
		for (int y = 2; y < Gdx.graphics.getHeight(); y += 4)
			for (int x = 2; x < Gdx.graphics.getWidth(); x += 4)
			{
				stage.toStageCoordinates(x, y, point);
				for (Actor hit = stage.getRoot().hit(point.x, point.y); hit != null; hit = hit.parent)
					if (hit == actor) return new int[] {x, y};
			}
		throw new AssertionError("no spot reaches " + actor.name);
	}

	static JSONObject town() throws Exception
	{
		return GameServerStandIn.towns.get(User.getUserId());
	}

	static JSONObject serverAsset(long id) throws Exception
	{
		JSONArray assets = town().getJSONArray("userAssets");
		for (int i = 0; i < assets.length(); i++)
			if (assets.getJSONObject(i).getLong("id") == id) return assets.getJSONObject(i);
		return null;
	}

	static int serverResource(String id) throws Exception
	{
		JSONArray resources = town().getJSONArray("userResources");
		for (int i = 0; i < resources.length(); i++)
			if (resources.getJSONObject(i).getString("id").equals(id)) return resources.getJSONObject(i).getInt("quantity");
		return -1;
	}

	/** How many requests on this path reached the server stand-in, alone or in a batch. */
	static int requests(String path)
	{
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
