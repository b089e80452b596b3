/*
 * Caches five on/off settings in static fields backed by user preferences. initialize seeds the
 * defaults on first run and then loads the cache, so the getters show stored values only after it
 * has run. The setters change the cache and the preference only when the value differs. The music
 * and sound setters also pause or resume the matching audio.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.util.Utility;

public class UserGameSettings
{
	private static boolean isMusicOn;
	private static boolean isSoundOn;
	private static boolean isSocialNotificationsOn;
	private static boolean isHarvestNotificationsOn;
	private static boolean isReminderNotificationsOn;

	public static void initialize()
	{
		// A missing APP_CREATION_TIME is the first-run marker, so the defaults are written once
		// and later runs keep the player's choices.
		if (User.getPreference(Config.APP_CREATION_TIME) == null)
		{
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));
			User.setPreference(Config.MUSIC_SETTING, true); // Default settings
			User.setPreference(Config.SOUND_SETTING, true);
			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);
		}
		loadUserGameSettings();
	}

	private static void loadUserGameSettings()
	{
		isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
	}

	public static void setMusic(boolean value)
	{
		// The guard stops a repeated value from rewriting the preference or calling SoundManager
		// again.
		if (isMusicOn != value)
		{
			isMusicOn = value;
			User.setPreference(Config.MUSIC_SETTING, value);
			if (value)
			{
				SoundManager.resumeBackgroundSound();
			}
			else
			{
				SoundManager.pauseBackgroundSound();
			}
		}
	}

	public static void setSound(boolean value)
	{
		// Sound controls ambient sounds, while music controls background sound.
		if (isSoundOn != value)
		{
			isSoundOn = value;
			User.setPreference(Config.SOUND_SETTING, value);
			if (value)
			{
				SoundManager.resumeAmbientSounds();
			}
			else
			{
				SoundManager.pauseAmbientSounds();
			}
		}
	}

	public static void setSocialNotifications(boolean value)
	{
		if (isSocialNotificationsOn != value)
		{
			isSocialNotificationsOn = value;
			User.setPreference("isSocialNotificationsOn", value);
		}
	}

	public static void setHarvestNotifications(boolean value)
	{
		if (isHarvestNotificationsOn != value)
		{
			isHarvestNotificationsOn = value;
			User.setPreference("isHarvestNotificationsOn", value);
		}
	}

	public static void setReminderNotifications(boolean value)
	{
		if (isReminderNotificationsOn != value)
		{
			isReminderNotificationsOn = value;
			User.setPreference("isReminderNotificationsOn", value);
		}
	}

	public static boolean getMusic()
	{
		return isMusicOn;
	}

	public static boolean getSound()
	{
		return isSoundOn;
	}

	public static boolean getSocialNotifications()
	{
		return isSocialNotificationsOn;
	}

	public static boolean getHarvestNotifications()
	{
		return isHarvestNotificationsOn;
	}

	public static boolean getReminderNotifications()
	{
		return isReminderNotificationsOn;
	}

}
