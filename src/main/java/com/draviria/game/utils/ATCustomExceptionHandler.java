/*
 * Implements the crash-report hook with two entry points that share one diagnostic dump. Both log
 * the last five server requests, the game state history, the database init events and the user id
 * to the error log. In production both also report the throwable with the player's XP level. Only
 * uncaughtException flags the report as fatal and then records a crash-mode game close.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

import java.util.List;

public class ATCustomExceptionHandler implements ICustomExceptionHandler{

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		logHandleException(e);
		if(ServerConfig.isProduction()){
			// The true flag marks an uncaught crash; handleException passes false for a handled
			// one.
			EventManager.logExceptionEvent(e, true, User.getLevel(DbResource.Resource.XP));
		}
		// Runs in every environment, after the report has been sent.
		registerGameClosed();
	}
	
	@Override
	public void handleException(Throwable e) {
		logHandleException(e);

		if(ServerConfig.isProduction()){
			EventManager.logExceptionEvent(e, false, User.getLevel(DbResource.Resource.XP));
		}
	}
	
	private void logHandleException(Throwable e){
		if(e == null){
			new Exception("Rquest from developer");
		}
		String TAG = "CRASH-DEBUG";
		Log.e(TAG, "Server Requests History:");
		// Only the five most recent entries of the serial executor's history are printed.
		List<String> serialExecutorHistory = SerialExecutor.getExecutor().getExecutedHistory(5);
		for (String val : serialExecutorHistory) {
			Log.e(TAG, val);
		}
		Log.e(TAG, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
		Log.e(TAG, "Database Init History");
		// The list mixes Throwables with other objects: Throwables go to printStackTrace,
		// everything else goes through toString to the tagged log.
		for (Object event : FileDbHelper.dbEventList) {
			if (event instanceof Throwable) {
				Throwable throwable = (Throwable) event;
				throwable.printStackTrace();
			} else
				Log.e(TAG, event.toString());
		}
		// Wrapped so that a failure to read the user id is logged and does not abort the rest of
		// the handler; getUserId is called with false here.
		try {
			Log.e(TAG, "User id : " + User.getUserId(false));
		} catch (Exception userIdException) {
			Log.e(TAG, "Unable to get User ID");
			userIdException.printStackTrace();
		}
	}
	
	public void registerGameClosed(){
		// The notification manager may be absent, and any exception from it is swallowed so the
		// crash path continues.
		if (KiwiGame.atNotificationManager != null) {
			try {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
			} catch (Exception exp) {
			};
		}
	}
}
