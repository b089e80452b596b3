/*
 * Runs the game activity under Robolectric against GameServerStandIn and drives it the way a
 * player's phone would, for end-to-end tests. launch sets up the shadowed device, binds a real
 * ServerSyncService and builds the activity. After that, every helper advances the game only
 * through run, which idles the main looper in 16 ms frames and can start the services the game
 * queued. Touches and keys go through the game view's own dispatch path. The static helpers read
 * the two KiwiGame stages or GameServerStandIn.towns, keyed by the user id the game holds, so they
 * only work between launch and finish.
 */
package com.velvivia.monsterworld;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.common.ClickLabel;
import com.draviria.animaltown.ui.common.DImageButton;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerSyncService;
import com.draviria.services.DownloadManager;

import gameserver.GameServerStandIn;

/** The host's part: runs AndroidGame under Robolectric against the server stand-in, drives its frames and input. */
public class GameHost
{
	/**
	 * Set by launch and used by finish and by tests to pause or stop the activity; null until
	 * launch.
	 */
	public ActivityController<AndroidGame> controller;
	public AndroidGame game;
	/** Whether each frame starts the services the game asked for (the start's downloads), as Android would. */
	public boolean runsServices;
	/** The SD card's free 4 KB blocks (the data partition has none). */
	public int freeBlocks = 1 << 19;

	/** Starts the server stand-in, binds the sync service and launches the activity. */
	public AndroidGame launch() throws Exception
	{
		// The server must be listening before the activity is built, because setup runs the game's
		// startup, which talks to it.
		GameServerStandIn.start();
		// Exceptions on the game's background threads are printed so they show in the test output.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread thread, Throwable e)
			{
				System.err.println("uncaught in " + thread.getName());
				e.printStackTrace();
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		// the device has a mounted SD card with room, and is on Wi-Fi, as a phone reports it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// freeBlocks is read here, so a test must set it before launch; with the defaults, 1 << 19
		// = 524288 of 1 << 20 = 1048576 blocks are free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeBlocks, freeBlocks);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// Makes the network info report the type name WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		Intent intent = new Intent(app, ServerSyncService.class);
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		// Any bindService for this intent gets the binder of the real service built just above, so
		// the game syncs through an actual ServerSyncService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, ServerSyncService.class), service.onBind(intent));
		// setup takes the activity through its creation and resume, which starts the game.
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		game = controller.get();
		return game;
	}

	/** Runs the frame loop for the given time of the game's clock, letting background threads work between frames. */
	public void run(long millis) throws InterruptedException
	{
		// Time moves in whole 16 ms frames and rounds up: run(50) runs 4 frames (t = 0, 16, 32,
		// 48), 64 ms in all, and run(250) runs 16 frames, 256 ms.
		for (long t = 0; t < millis; t += 16)
		{
			// Moves the main looper's clock forward and runs whatever falls due, which drives the
			// game's frames.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (runsServices) startServices();
			// One real millisecond per frame, so threads that live outside the looper's clock can
			// make progress.
			Thread.sleep(1);
		}
	}

	/** Runs the frame loop, starting the services the game asked for every 250 ms, until done or the given game time is over. */
	public void runWithServicesUntil(BooleanSupplier done, long millis) throws InterruptedException
	{
		// done is checked before each slice, so the loop stops within one slice (about 256 ms of
		// frames) after it turns true.
		for (long t = 0; t < millis && !done.getAsBoolean(); t += 250)
		{
			startServices();
			run(250);
		}
	}

	/** Starts the download and storage services the game asked for, as Android would; false when it asked for none. */
	public boolean startServices()
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean started = false;
		// Drains every queued start request. started turns true after each pass, so one request is
		// enough, even for a service that is not handled below.
		for (Intent next; (next = app.getNextStartedService()) != null; started = true)
		{
			// An intent without a component gets an empty name and matches neither service.
			String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
			// Each request gets a fresh service instance, created and given one start command with
			// flags 0 and start id 1.
			if (name.equals(DownloadManager.class.getName()))
				Robolectric.buildService(DownloadManager.class, next).create().startCommand(0, 1);
			else if (name.equals(ATStorageManager.class.getName()))
				Robolectric.buildService(ATStorageManager.class, next).create().startCommand(0, 1);
		}
		return started;
	}

	/** Launches the game as a new player, loads the town and closes the welcome popup at its button, as the player does. */
	public void startAsNewPlayer() throws Exception
	{
		start();
		// The welcome popup's button is looked up by name only after start has run the town for
		// three seconds.
		Actor okay = find("fue_okay_button");
		if (okay == null || !tap(okay)) throw new AssertionError("the welcome popup's button takes a tap");
	}

	/** Launches the game as the returning player with this id, past the tutorial (see returningPlayer), and loads the town. */
	public void startAsReturningPlayer(String userId) throws Exception
	{
		// The server town and the stored id must be in place before launch, because the game reads
		// them on startup.
		returningPlayer(userId);
		start();
	}

	/**
	 * Launches the game and waits up to three real minutes for the town; the last three seconds of
	 * frames let it settle before the test acts.
	 */
	void start() throws Exception
	{
		launch();
		if (!runUntilLoaded(180000)) throw new AssertionError("town loaded");
		run(3000);
	}

	/** Buys the item in the Shop as a player does: the HUD's market button, its category, the item, and places it where it is offered. */
	public void buy(String category, String assetId) throws Exception
	{
		// Each step's actor is looked up only after the previous tap and 300 ms of frames, since
		// it may appear only once the step before it has been taken.
		for (String step : new String[] {"hud_market_button", "market_category_button:" + category, "market_item_panel:" + assetId, "edit_confirm_button"})
		{
			Actor actor = find(step);
			// A shop category is tapped through the widget in its button cell.
			if (actor instanceof ShopCategory) actor = ((ShopCategory) actor).getButtonCell().getWidget();
			if (actor == null || !tap(actor)) throw new AssertionError("tap " + step);
			run(300);
		}
		// Gives the purchase time to be placed and synced before the caller checks it.
		run(2000);
	}

	/** Runs frames until the town is loaded; false when it is not loaded within the given real time. */
	public boolean runUntilLoaded(long realMillis) throws InterruptedException
	{
		// The limit is in real time, not game time, so a slow machine gets the same wall-clock
		// budget.
		long end = System.currentTimeMillis() + realMillis;
		while (System.currentTimeMillis() < end)
		{
			// Each check comes after 10 frames (160 ms of game time).
			run(160);
			if (isLoaded()) return true;
		}
		return false;
	}

	/**
	 * Loaded only when the stages exist, the game data is in and the game itself reports its town
	 * as loaded.
	 */
	public boolean isLoaded()
	{
		// Stages are checked first, so the game's own check runs only after they exist.
		return KiwiGame.areStagesInitialized() && KiwiGame.isDataLoaded() && game.game.isLoaded();
	}

	/** A tap at (x, y) in screen pixels (y down), through the game view's touch path. */
	public void tap(int x, int y) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		// Both events have the same down time; the up comes 48 ms later, matching the 48 ms of
		// frames run between them, which reads as a short tap.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		run(48);
		MotionEvent up = MotionEvent.obtain(now, now + 48, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		run(48);
	}

	/** The actor with this name on the UI stage, else on the world stage; null when neither has it. */
	public Actor find(String name)
	{
		// The UI stage is searched first, so a UI actor hides a world actor of the same name.
		Actor actor = KiwiGame.uiStage.getRoot().findActor(name);
		return actor != null ? actor : KiwiGame.gameStage.getRoot().findActor(name);
	}

	/**
	 * Taps the actor where it shows on the screen, on a spot where a touch reaches it, once it has stopped moving (a popup
	 * grows in); false if no spot does within three seconds of the game's clock (a popup layer takes touches a few
	 * frames after it is shown).
	 */
	public boolean tap(Actor actor) throws InterruptedException
	{
		// Waits until two readings 64 ms apart match, for at most 20 rounds (about 1.3 s of game
		// time); if it never settles, it goes on and taps anyway.
		for (int i = 0; i < 20; i++)
		{
			// placement covers the parents too, so a popup scaling in still counts as moving even
			// when the button's own fields stay the same.
			String before = placement(actor);
			run(50);
			if (before.equals(placement(actor))) break;
		}
		// An actor not yet on a stage is treated as a UI actor.
		Stage stage = actor.stage != null ? actor.stage : KiwiGame.uiStage;
		// run(100) runs between rounds only, as 7 frames (112 ms), so a popup layer that starts
		// taking touches a few frames late still gets its tap.
		for (int round = 0; round < 30; round++, run(100))
		{
			int[] spot = spot(stage, actor);
			if (spot != null)
			{
				tap(spot[0], spot[1]);
				return true;
			}
		}
		return false;
	}

	/** A screen spot (pixels, y down) where a touch on the stage reaches the actor, or null. */
	public static int[] spot(Stage stage, Actor actor)
	{
		// Uses a one-actor scan.
		return spots(stage, Collections.singleton(actor)).get(actor);
	}

	/**
	 * For each of the actors, a screen spot (pixels, y down) where a touch on the stage reaches it, found in one scan of
	 * the screen: on the UI stage the actor itself takes the touch; a touch reaches the world stage only where the UI
	 * stage takes none (its HUD's own ground hands touches on).
	 */
	public static Map<Actor, int[]> spots(Stage stage, Collection<? extends Actor> actors)
	{
		// Duplicates in actors fold into one entry, so the scan stops once each distinct actor has
		// a spot.
		Set<Actor> wanted = new HashSet<Actor>(actors);
		Map<Actor, int[]> spots = new HashMap<Actor, int[]>();
		Vector2 point = new Vector2();
		// The grid starts 2 pixels in and steps by 4, so it samples (2,2), (6,2), …; each actor
		// keeps the first spot in row order, which is its top-most, then left-most, sampled pixel.
		for (int y = 2; y < Gdx.graphics.getHeight() && spots.size() < wanted.size(); y += 4)
			for (int x = 2; x < Gdx.graphics.getWidth(); x += 4)
			{
				// The UI stage is asked at every point, even for the world stage, because it
				// covers the world and takes touches first.
				Actor ui = KiwiGame.uiStage == null ? null : taker(KiwiGame.uiStage, x, y);
				if (stage == KiwiGame.uiStage)
				{
					if (wanted.contains(ui) && !spots.containsKey(ui)) spots.put(ui, new int[] {x, y});
					continue;
				}
				// A point is skipped when some UI actor other than the HUDs' ground would take the
				// touch there.
				if (ui != null && !(ui instanceof ActiveModeHud || ui instanceof EditModeHud)) continue;
				stage.toStageCoordinates(x, y, point);
				// The hit actor and all its parents count as reached, since a touch on a child
				// also reaches its ancestors' listeners.
				for (Actor hit = stage.getRoot().hit(point.x, point.y); hit != null; hit = hit.parent)
					if (wanted.contains(hit) && !spots.containsKey(hit)) spots.put(hit, new int[] {x, y});
			}
		return spots;
	}

	/** The actor that takes a touch at the screen spot (x, y) on the stage, as its touchDown hands the touch on, or null. */
	static Actor taker(Stage stage, int x, int y)
	{
		Group root = stage.getRoot();
		// A hidden or untouchable root takes nothing, so no spot on this stage is found.
		if (!root.visible || !root.touchable) return null;
		Vector2 point = new Vector2();
		stage.toStageCoordinates(x, y, point);
		// Screen pixels become stage coordinates and then the root's local coordinates, which the
		// recursive taker expects.
		Group.toChildCoordinates(root, point.x, point.y, point);
		return taker(root, point.x, point.y);
	}

	/**
	 * The actor that takes a touch at (x, y), in the actor's coordinates: a visible, touchable child under the point,
	 * topmost first, else the actor itself when its touchDown takes it. Images don't, so a button below one does.
	 */
	static Actor taker(Actor actor, float x, float y)
	{
		if (actor instanceof Group)
		{
			// A copy of the children list, so a change to the group during the walk does not
			// disturb the loop.
			List<Actor> children = new ArrayList<Actor>(((Group) actor).getActors());
			Vector2 point = new Vector2();
			// Later children draw on top, so the walk runs from the end of the list.
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Actor child = children.get(i);
				if (!child.visible || !child.touchable) continue;
				Group.toChildCoordinates(child, x, y, point);
				float childX = point.x, childY = point.y;
				// Children the point misses are skipped; a child that is hit but takes nothing
				// passes the touch on to the next child below.
				if (child.hit(childX, childY) == null) continue;
				Actor taken = taker(child, childX, childY);
				if (taken != null) return taken;
			}
		}
		// the popups' dim layer, doobers, scroll panes, clickable labels and a deactivated button take every touch; a
		// table takes one when it has a click listener
		if (actor instanceof Doober || actor instanceof FlickScrollPane || actor instanceof ClickLabel
				|| WidgetId.FADED_POPUP_GROUP.getName().equals(actor.name)
				|| actor instanceof DImageButton && ((DImageButton) actor).isDeactivated)
			return actor;
		// Anything else, a Button included, takes the touch only through a child that does, or not
		// at all.
		return actor instanceof Table && ((Table) actor).getClickListener() != null ? actor : null;
	}

	/** Drags the town with a finger until the actor sits in the middle of the screen. */
	public void show(Actor actor) throws InterruptedException
	{
		OrthographicCamera camera = KiwiGame.gameStage.camera;
		// The world offset of the actor's centre from the camera, divided by zoom, gives screen
		// pixels: a centre 100 units right of the camera at zoom 2 gives dx = 50.
		int dx = Math.round((actor.x + actor.width / 2 - camera.position.x) / camera.zoom);
		int dy = Math.round((actor.y + actor.height / 2 - camera.position.y) / camera.zoom);
		// The finger moves the opposite way from the offset; y is added because screen y grows
		// downward while world y grows upward, so dx = 50 drags from x 400 to 350.
		swipe(400, 240, 400 - dx, 240 + dy);
	}

	/** A finger put down at one screen spot, moved in steps to another, held there and lifted. */
	public void swipe(int x, int y, int toX, int toY) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		run(48);
		for (int i = 1; i <= 10; i++)
		{
			// Ten even steps, each given 16 ms: going from (400,240) to (350,240), the first lands
			// at (395,240) and the tenth at (350,240).
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10f, y + (toY - y) * i / 10f, 0));
			run(16);
		}
		// A final move at the target, held for 20 ms before the lift, so the drag ends there
		// rather than flinging on.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, toX, toY, 0));
		run(16);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, toX, toY, 0));
		// 200 ms of frames after the lift let the camera come to rest.
		run(200);
	}

	/**
	 * The town on the server stand-in of a returning player with this id: a new town past the tutorial (its first quest
	 * and fue_08 done, town_02 on), which the test may change before launch.
	 */
	public static JSONObject returningPlayer(String userId) throws Exception
	{
		// newTown is private, so it is reached by reflection and called with the numeric id and
		// the current time in seconds.
		Method newTown = GameServerStandIn.class.getDeclaredMethod("newTown", long.class, long.class);
		newTown.setAccessible(true);
		// The id must parse as a long, or Long.parseLong throws a NumberFormatException.
		JSONObject town = (JSONObject) newTown.invoke(null, Long.parseLong(userId), System.currentTimeMillis() / 1000);
		// Replaces the new town's quests with a single activated town_02 quest.
		town.put("userQuests", new JSONArray("[{questId:'town_02', dependsonCompletedCount:1, questStatus:'activated', actualExpiryTime:0}]"));
		// Stored under the string id, the same key serverAsset and serverResource look up through
		// User.getUserId().
		GameServerStandIn.towns.put(userId, town);
		// commit writes the preference before returning, so the game finds this id when it
		// launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit().putString("kiwi_user_id_007", userId).commit();
		// Clears the game's cached id so that it reads the stored one instead.
		ReflectionHelpers.setStaticField(User.class, "userId", null);
		return town;
	}

	/** The player's asset with this id in the server stand-in's town, or null. */
	public static JSONObject serverAsset(long id) throws Exception
	{
		// A linear scan that returns the first asset with the id; a town with no userAssets array
		// makes getJSONArray throw.
		JSONArray assets = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userAssets");
		for (int i = 0; i < assets.length(); i++)
			if (assets.getJSONObject(i).getLong("id") == id) return assets.getJSONObject(i);
		return null;
	}

	/** The player's count of the resource in the server stand-in's town, or -1. */
	public static int serverResource(String id) throws Exception
	{
		JSONArray resources = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userResources");
		// Quantities are matched by exact resource id; the first match wins.
		for (int i = 0; i < resources.length(); i++)
			if (resources.getJSONObject(i).getString("id").equals(id)) return resources.getJSONObject(i).getInt("quantity");
		return -1;
	}

	/** Where the actor and its parents stand and how they are scaled. */
	static String placement(Actor actor)
	{
		StringBuilder out = new StringBuilder();
		// Walks up to the root, one entry per actor; two equal strings mean nothing in the chain
		// moved or rescaled.
		for (; actor != null; actor = actor.parent)
			out.append(actor.x).append(',').append(actor.y).append(',').append(actor.scaleX).append(',').append(actor.scaleY).append(';');
		return out.toString();
	}

	/** A key pressed and released on the game view. */
	public void key(int keyCode) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		// Down and up go out back to back with no frame between, then 48 ms of frames let the game
		// act on the key.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(48);
	}

	/** Closes with Back, as a player does, the sale and themed-content popups that a player past level 2 gets at the start. */
	public void closeSales() throws InterruptedException
	{
		// topPopup is read again after each Back and half a second of frames, so popups that open
		// one after another are all closed.
		while (topPopup().endsWith("sale_popup") || topPopup().equals("themed_content_popup"))
		{
			key(KeyEvent.KEYCODE_BACK);
			run(500);
		}
	}

	/**
	 * What a player would see: level, resources, the HUD's buttons, the top popup with its buttons and the town's buildings
	 * on the screen, each with a screen spot where a tap reaches it.
	 */
	public String describe()
	{
		StringBuilder out = new StringBuilder();
		// Before loading, only the progress is reported, since the user and stages may not be
		// ready.
		if (!isLoaded())
			return "loading " + KiwiGame.getProgress() + "%";
		out.append("level ").append(User.getLevel(DbResource.Resource.XP));
		out.append(" | resources");
		for (DbResource.Resource resource : DbResource.Resource.values())
			out.append(' ').append(resource.name().toLowerCase()).append('=').append(User.getResourceCount(resource));
		List<Actor> hud = new ArrayList<Actor>(), popupButtons = new ArrayList<Actor>();
		// Popup layers are left out of the HUD list; the popup's buttons are collected apart
		// below.
		for (Actor layer : new ArrayList<Actor>(KiwiGame.uiStage.getRoot().getActors()))
			if (!(layer instanceof PopupGroup)) collectButtons(layer, hud);
		Actor popup = popUp();
		if (popup != null) collectButtons(popup, popupButtons);
		// The popup itself is dropped when it counts as a clickable table, so only its buttons are
		// listed.
		popupButtons.remove(popup);
		List<Actor> buttons = new ArrayList<Actor>(hud);
		buttons.addAll(popupButtons);
		// One scan finds spots for the HUD and popup buttons together; a button with no reachable
		// spot prints without an @ part.
		Map<Actor, int[]> spots = spots(KiwiGame.uiStage, buttons);
		out.append("\nhud");
		for (Actor button : hud) out.append(' ').append(label(button, hud)).append(at(spots.get(button)));
		out.append("\npopup ").append(popup == null ? "none" : popup.name);
		for (Actor button : popupButtons) out.append(' ').append(label(button, popupButtons)).append(at(spots.get(button)));
		// Copied so the scan and the listing walk the same buildings.
		List<PlaceableActor> town = new ArrayList<PlaceableActor>(KiwiGame.gameStage.placeableActorsList);
		spots = spots(KiwiGame.gameStage, town);
		out.append("\ntown");
		for (PlaceableActor building : town)
			if (building.userAsset != null && spots.containsKey(building))
				out.append(' ').append(building.userAsset.getAsset().id).append(':').append(building.userAsset.getState().state)
						.append(building.isTransitioning ? "(busy)" : "").append(at(spots.get(building)));
		return out.toString();
	}

	static String at(int[] spot)
	{
		// An empty string for no spot, so callers can append it without a check.
		return spot == null ? "" : "@(" + spot[0] + "," + spot[1] + ")";
	}

	/**
	 * The top popup's name, or "none" when there is none.
	 */
	public String topPopup()
	{
		Actor popup = popUp();
		return popup == null ? "none" : popup.name;
	}

	/** The popup on top, or null. */
	public Actor popUp()
	{
		Actor group = KiwiGame.uiStage.getRoot().findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
		// Without the popup group there is no popup.
		if (!(group instanceof Group)) return null;
		// the sync thread may change the popups while this looks
		List<Actor> actors = new ArrayList<Actor>(((Group) group).getActors());
		// Later children are on top, so the search runs from the end.
		for (int i = actors.size() - 1; i >= 0; i--)
		{
			Actor actor = actors.get(i);
			// each popup shows inside its own unnamed group
			if (actor.visible && actor instanceof Group)
				for (Actor child : new ArrayList<Actor>(((Group) actor).getActors()))
					if (child instanceof PopUp && child.visible) return child;
		}
		return null;
	}

	/** The visible named actors under this one that take a tap: buttons and tables with a click listener. */
	static void collectButtons(Actor actor, List<Actor> buttons)
	{
		// A hidden actor hides its whole subtree.
		if (!actor.visible) return;
		// Where this actor's entry goes, so it can be taken out after its children are added.
		int at = buttons.size();
		boolean button = actor.name != null && (actor instanceof Button || actor instanceof Table && ((Table) actor).getClickListener() != null);
		if (button) buttons.add(actor);
		if (actor instanceof Group)
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors())) collectButtons(child, buttons);
		// a holder that bears the name of a button inside it goes by that button
		boolean holder = false;
		// Only entries added after this one, that is its descendants, are compared; for a
		// clickable table named "x" that holds a button named "x", the table is removed and the
		// button stays.
		for (int i = at + 1; button && i < buttons.size(); i++)
			holder |= actor.name.equals(buttons.get(i).name);
		if (holder) buttons.remove(at);
	}

	/**
	 * The button's name, or the nearest ancestor's named otherwise when another button bears the same name, unless
	 * another button bears the ancestor's name.
	 */
	static String label(Actor button, List<Actor> buttons)
	{
		// same also counts the button itself, so more than 1 means a second button has its name.
		int same = 0;
		Actor named = button.parent;
		while (named != null && (named.name == null || named.name.equals(button.name))) named = named.parent;
		boolean borne = false;
		for (Actor other : buttons)
		{
			if (button.name.equals(other.name)) same++;
			// borne turns true when some other button has the ancestor's name.
			borne |= named != null && other != named && named.name.equals(other.name);
		}
		// With two "ok" buttons under "popup_a" and "popup_b", each is labelled by its parent; the
		// name stays "ok" if a button were itself named "popup_a".
		return same > 1 && named != null && !borne ? named.name : button.name;
	}

	/**
	 * Undoes launch and returningPlayer; it can run after a failed launch, since controller may
	 * still be null.
	 */
	public void finish()
	{
		// The activity goes through pause, stop and destroy in the order Android uses.
		if (controller != null) controller.pause().stop().destroy();
		GameServerStandIn.stop();
		// the process ends with the test: the next test starts as a new install
		ReflectionHelpers.setStaticField(User.class, "userId", null);
	}
}
