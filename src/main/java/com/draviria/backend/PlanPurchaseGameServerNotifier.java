package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

/**
 * Hears the answers to plan purchases; a purchase the server refused is reported to the crash
 * logger, since the player has paid for it already.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier
{
	public static GameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		Log.d("PLAN_PURCHASE", "Plan purchase recorded by the server: " + response);
	}

	@Override
	public void onGameServerRequestFailure()
	{
		AndroidCustomLogger.getInstance().handleException(new Exception("Plan purchase not recorded by the server"), LogEventType.PLAN_PURCHASE_ERROR);
	}

	@Override
	public String updateUserAssetIdInUrl(String url)
	{
		return url;
	}
}
