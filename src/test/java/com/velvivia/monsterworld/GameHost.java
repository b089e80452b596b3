package com.velvivia.monsterworld;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerSyncService;

import gameserver.GameServerStandIn;

/** The host's part: runs AndroidGame under Robolectric against the server stand-in, drives its frames and input. */
public class GameHost
{
	public ActivityController<AndroidGame> controller;
	public AndroidGame game;

	/** Starts the server stand-in, binds the sync service and launches the activity. */
	public AndroidGame launch() throws Exception
	{
		GameServerStandIn.start();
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
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		Intent intent = new Intent(app, ServerSyncService.class);
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, ServerSyncService.class), service.onBind(intent));
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		game = controller.get();
		return game;
	}

	/** Runs the frame loop for the given time of the game's clock, letting background threads work between frames. */
	public void run(long millis) throws InterruptedException
	{
		for (long t = 0; t < millis; t += 16)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(1);
		}
	}

	/** Launches the game as a new player, loads the town and closes the welcome popup at its button, as the player does. */
	public void startAsNewPlayer() throws Exception
	{
		start();
		Actor okay = find("fue_okay_button");
		if (okay == null || !tap(okay)) throw new AssertionError("the welcome popup's button takes a tap");
	}

	/** Launches the game as the returning player with this id, past the tutorial (see returningPlayer), and loads the town. */
	public void startAsReturningPlayer(String userId) throws Exception
	{
		returningPlayer(userId);
		start();
	}

	void start() throws Exception
	{
		launch();
		if (!runUntilLoaded(180000)) throw new AssertionError("town loaded");
		run(3000);
	}

	/** Runs frames until the town is loaded; false when it is not loaded within the given real time. */
	public boolean runUntilLoaded(long realMillis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + realMillis;
		while (System.currentTimeMillis() < end)
		{
			run(160);
			if (isLoaded()) return true;
		}
		return false;
	}

	public boolean isLoaded()
	{
		return KiwiGame.areStagesInitialized() && KiwiGame.isDataLoaded() && game.game.isLoaded();
	}

	/** A tap at (x, y) in screen pixels (y down), through the game view's touch path. */
	public void tap(int x, int y) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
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
		for (int i = 0; i < 20; i++)
		{
			String before = placement(actor);
			run(50);
			if (before.equals(placement(actor))) break;
		}
		Stage stage = actor.stage != null ? actor.stage : KiwiGame.uiStage;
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
		Vector2 point = new Vector2();
		for (int y = 2; y < Gdx.graphics.getHeight(); y += 4)
			for (int x = 2; x < Gdx.graphics.getWidth(); x += 4)
			{
				stage.toStageCoordinates(x, y, point);
				for (Actor hit = stage.getRoot().hit(point.x, point.y); hit != null; hit = hit.parent)
					if (hit == actor) return new int[] {x, y};
			}
		return null;
	}

	/** Drags the town with a finger until the actor sits in the middle of the screen. */
	public void show(Actor actor) throws InterruptedException
	{
		OrthographicCamera camera = KiwiGame.gameStage.camera;
		int dx = Math.round((actor.x + actor.width / 2 - camera.position.x) / camera.zoom);
		int dy = Math.round((actor.y + actor.height / 2 - camera.position.y) / camera.zoom);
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
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10f, y + (toY - y) * i / 10f, 0));
			run(16);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, toX, toY, 0));
		run(16);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, toX, toY, 0));
		run(200);
	}

	/**
	 * The town on the server stand-in of a returning player with this id: a new town past the tutorial (its first quest
	 * and fue_08 done, town_02 on), which the test may change before launch.
	 */
	public static JSONObject returningPlayer(String userId) throws Exception
	{
		Method newTown = GameServerStandIn.class.getDeclaredMethod("newTown", long.class, long.class);
		newTown.setAccessible(true);
		JSONObject town = (JSONObject) newTown.invoke(null, Long.parseLong(userId), System.currentTimeMillis() / 1000);
		town.put("userQuests", new JSONArray("[{questId:'town_02', dependsonCompletedCount:1, questStatus:'activated', actualExpiryTime:0}]"));
		GameServerStandIn.towns.put(userId, town);
		RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit().putString("kiwi_user_id_007", userId).commit();
		ReflectionHelpers.setStaticField(User.class, "userId", null);
		return town;
	}

	/** The player's asset with this id in the server stand-in's town, or null. */
	public static JSONObject serverAsset(long id) throws Exception
	{
		JSONArray assets = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userAssets");
		for (int i = 0; i < assets.length(); i++)
			if (assets.getJSONObject(i).getLong("id") == id) return assets.getJSONObject(i);
		return null;
	}

	/** The player's count of the resource in the server stand-in's town, or -1. */
	public static int serverResource(String id) throws Exception
	{
		JSONArray resources = GameServerStandIn.towns.get(User.getUserId()).getJSONArray("userResources");
		for (int i = 0; i < resources.length(); i++)
			if (resources.getJSONObject(i).getString("id").equals(id)) return resources.getJSONObject(i).getInt("quantity");
		return -1;
	}

	/** Where the actor and its parents stand and how they are scaled. */
	static String placement(Actor actor)
	{
		StringBuilder out = new StringBuilder();
		for (; actor != null; actor = actor.parent)
			out.append(actor.x).append(',').append(actor.y).append(',').append(actor.scaleX).append(',').append(actor.scaleY).append(';');
		return out.toString();
	}

	/** A key pressed and released on the game view. */
	public void key(int keyCode) throws InterruptedException
	{
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(48);
	}

	/** What a player would see: level, resources, the HUD's buttons and the top popup. */
	public String describe()
	{
		StringBuilder out = new StringBuilder();
		if (!isLoaded())
			return "loading " + KiwiGame.getProgress() + "%";
		out.append("level ").append(User.getLevel(DbResource.Resource.XP));
		out.append(" | resources");
		for (DbResource.Resource resource : DbResource.Resource.values())
			out.append(' ').append(resource.name().toLowerCase()).append('=').append(User.getResourceCount(resource));
		List<String> buttons = new ArrayList<String>();
		if (KiwiGame.uiStage.activeModeHud != null) collectButtons(KiwiGame.uiStage.activeModeHud, buttons);
		out.append("\nhud ").append(buttons);
		out.append("\npopup ").append(topPopup());
		return out.toString();
	}

	public String topPopup()
	{
		Actor group = KiwiGame.uiStage.getRoot().findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
		if (!(group instanceof Group)) return "none";
		// the sync thread may change the popups while this looks
		List<Actor> actors = new ArrayList<Actor>(((Group) group).getActors());
		for (int i = actors.size() - 1; i >= 0; i--)
		{
			Actor actor = actors.get(i);
			// each popup shows inside its own unnamed group
			if (actor.visible && actor instanceof Group)
				for (Actor child : new ArrayList<Actor>(((Group) actor).getActors()))
					if (child instanceof PopUp && child.visible) return child.name;
		}
		return "none";
	}

	static void collectButtons(Actor actor, List<String> names)
	{
		if (!actor.visible) return;
		if (actor instanceof Button && actor.name != null) names.add(actor.name);
		if (actor instanceof Group)
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors())) collectButtons(child, names);
	}

	public void finish()
	{
		if (controller != null) controller.pause().stop().destroy();
		GameServerStandIn.stop();
		// the process ends with the test: the next test starts as a new install
		ReflectionHelpers.setStaticField(User.class, "userId", null);
	}
}
