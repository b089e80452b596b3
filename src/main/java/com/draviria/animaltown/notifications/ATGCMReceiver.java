/*
 * Handles push-messaging broadcasts, sending registration results to the server and incoming
 * messages to the game's notification manager. Both paths do nothing while Config.GCM_ENABLED is
 * false.
 */
package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

public class ATGCMReceiver extends BroadcastReceiver 
{
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();

		// Any other action is ignored.
		if (REGISTRATION.equals(action))
			handleRegistration(context, intent);
		else if (RECEIVE.equals(action))
			handleMessage(context, intent);
	}

	public void handleRegistration (Context context, Intent intent)
	{
		if(!Config.GCM_ENABLED)
			return ;
		
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		// Only a successful registration is handled: no error, not an unregistration, and an id
		// present.
		if ((error == null) && (unregistered == null) && (registrationId != null))
		{
			String current_id = User.userPreferences.getString(Config.GCM_ID);
			// The id is sent to the server and stored only when it differs from the stored one and
			// a user id is known. With no user id nothing is stored, so a later registration
			// result sends it again.
			if((current_id == null || !current_id.equals(registrationId)) && User.getUserId() != null)
			{
				ServerApi.takeAction(ServerAction.GCM_REGISTERATION,registrationId);
				User.userPreferences.put(Config.GCM_ID, registrationId);
			}
		}
	}
	
	public void handleMessage(Context context, Intent intent)
	{
		if (!Config.GCM_ENABLED)
			return;
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		String notificationDelay = intent.getStringExtra("notificationDelay");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		// Messages without text or title are dropped; a missing delay defaults to 15 and a missing
		// subtype to empty.
		if (notificationString == null || notificationTitle == null)
			return;
			
		if (notificationDelay == null)
			notificationDelay = "15";
		
		if(notificationSubType == null)
			notificationSubType = "";
		
		boolean userNotificationSettingOn = UserGameSettings.getReminderNotifications();
		if (userNotificationSettingOn && KiwiGame.atNotificationManager != null)
		{
			int currentTime = (int) Utility.getCurrentEpochTime();
			// Integer.parseInt throws NumberFormatException if the delay extra is not a whole
			// number.
			KiwiGame.atNotificationManager.schedulePushNotification(currentTime, notificationTitle, notificationString, notificationSubType, Integer.parseInt(notificationDelay));
		}
	}
}
