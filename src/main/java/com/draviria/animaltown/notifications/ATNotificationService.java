/*
 * Notification service that keeps the file database open for its lifetime. It schedules the
 * game-reminder alarm through the game's shared notification manager, building a temporary one
 * when none exists.
 */
package com.draviria.animaltown.notifications;

import android.content.Intent;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.util.UserPreference;

public class ATNotificationService extends NotificationService
{
	private FileDbHelper helper;

	@Override
	public void onCreate()
	{
		// The helper is obtained before the base onCreate runs and released in onDestroy, so the
		// connection is there for scheduling calls made while the service lives.
		helper = FileDbHelper.getHelper(this, ATStorageManager.class);
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		FileDbHelper.releaseHelper(ATStorageManager.class);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{		
		return super.onStartCommand(intent, flags, startId, AndroidUserPreference.getInstance(true, getApplicationContext()));
	}
	
	@Override
	public void scheduleNextGameReminderAlarm(int currentWeekHour, int iconID)
	{
		boolean createdManager = false;
		try
		{
			ConnectionSource source = helper.getConnectionSource();
			// AssetHelper is pointed at this service's database connection before the manager
			// schedules anything.
			AssetHelper.setConnectionSource(source);
			
			// A manager created here is built with the current preferences and the given icon id.
			if(KiwiGame.atNotificationManager == null)
			{
				UserPreference pref = AndroidUserPreference.getInstance(true, getApplicationContext());
				KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, pref), iconID);
				createdManager = true;
			}
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm(currentWeekHour);
		}
		finally
		{
			// The shared manager is cleared only when this call created it, so a manager the game
			// already holds is kept.
			if(createdManager)
			{
				KiwiGame.atNotificationManager = null;
			}
		}
	}
}
