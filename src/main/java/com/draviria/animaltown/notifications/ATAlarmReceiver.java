/*
 * Receives alarm broadcasts, logs them and hands them to the shared AlarmReceiver processing.
 */
package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.velvivia.monsterworld.AndroidGame;
import com.draviria.Log.Log;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;

public class ATAlarmReceiver extends AlarmReceiver 
{
	private static final String TAG = ATAlarmReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent dataIntent) 
	{
		Log.d(TAG, "Received notification intent. " + context + "," + dataIntent);
		// Passes this app's notification service class, its user preferences and whether the game
		// window currently has focus.
		processIntent(context, dataIntent, ATNotificationService.class, AndroidUserPreference.getInstance(true, context), AndroidGame.isWindowFocused);
	}	
}
