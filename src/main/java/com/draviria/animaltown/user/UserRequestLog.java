/*
 * Carries per-user request flags received with the user data. By default it sends nothing, copies
 * nothing, has a duration of 0 and uses user expansion. afterDiffRequest reads the flags from
 * User.userDataWrapper and acts on each one in turn.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.DiffDataSender;

public class UserRequestLog
{

	private int     duration = 0;
	private boolean sendDiffDataToServer = false;
	private boolean copyDatabaseToSdcard = false;
	private boolean useUserExpansion     = true;

	public int getDuration()
	{
		return duration;
	}

	public boolean sendDiffDataToServer()
	{
		return sendDiffDataToServer;
	}

	public boolean copyDatabaseToSdcard()
	{
		return copyDatabaseToSdcard;
	}
	public boolean useUserExpansion()
	{
		return useUserExpansion;
	}

	public static void afterDiffRequest()
	{
		// Only the wrapper is null-checked; userRequestLog is dereferenced directly.
		if (User.userDataWrapper != null)
		{

			if(User.userDataWrapper.userRequestLog.sendDiffDataToServer())
			{
				DiffDataSender.sendDiffDataToServer(ServerConfig.DIFF_LOGGER_URL);
			}
			if(User.userDataWrapper.userRequestLog.copyDatabaseToSdcard())
			{
				Utility.copyDataBaseDBToSDCard(true);
			}
			// The duration is passed to the custom logger only when it is positive.
			if(User.userDataWrapper.userRequestLog.getDuration() > 0)
			{
				KiwiGame.deviceApp.getCustomLogger().handleException(null,User.userDataWrapper.userRequestLog.getDuration());
			}
			// This assignment runs on every call that has user data, so a log built with defaults
			// turns user expansion back on.
			Config.USE_USER_EXPANSION = User.userDataWrapper.userRequestLog.useUserExpansion();
		}

	}
}
