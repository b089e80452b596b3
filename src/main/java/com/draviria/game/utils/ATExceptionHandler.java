/*
 * A thread-level uncaught-exception handler that wraps whatever default handler existed when it
 * was built. For each uncaught exception it reports the throwable in production with the player's
 * XP level. It then logs the recent server requests, game state history, database init events and
 * user id. If exit is set, it records a crash-mode game close and hands the exception to the
 * captured handler. The whole body sits in one try, so an Exception thrown while gathering is
 * printed and ends the method before the delegation step.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

import java.util.List;

public class ATExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	private boolean exit;

	public ATExceptionHandler(boolean exit) { 
		this.exit = exit;
		// Captured once, so this is the default handler present at construction time; installing
		// this object as the default afterwards does not change it.
		defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			String TAG = "CRASH-DEBUG";
			if (ServerConfig.isProduction()) {
				EventManager.logExceptionEvent(e, true, User.getLevel(DbResource.Resource.XP));
			}
			Log.e(TAG, "Server Requests History:");
			List<String> serialExecutorHistory = SerialExecutor.getExecutor().getExecutedHistory(5);
			for (String val : serialExecutorHistory) {
				Log.e(TAG, val);
			}
			// Game state history is checked for null before it is printed.
			if(KiwiGame.gameStateHistory != null)
				Log.e(TAG, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
			Log.e(TAG, "Database Init History");
			for (Object event : FileDbHelper.dbEventList) {
				if (event instanceof Throwable) {
					Throwable throwable = (Throwable) event;
					throwable.printStackTrace();
				} else
					Log.e(TAG, event.toString());
			}
			try {
				Log.e(TAG, "User id : " + User.getUserId());
			} catch (Exception userIdException) {
				userIdException.printStackTrace();
				Log.e(TAG, "Not able to get UserId");
			}
			// With exit false only the logging happens, and the previous default handler is never
			// called.
			if (exit) {
				registerGameClosed();
				// The close is registered first because the previous default handler may end the
				// process.
				defaultUncaughtExceptionHandler.uncaughtException(t, e);
			}
		} catch (Exception serialExecutor) {
			serialExecutor.printStackTrace();
		}
	}

	public void registerGameClosed() {
		if (KiwiGame.atNotificationManager != null) {
			try {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
			} catch (Exception exp) {
			}
			;
		}
	}
}
