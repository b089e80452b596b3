/*
 * Handles the server's answer to a plan purchase. On success it marks the transaction named by the
 * answer's itemId as processed, either in the local transaction store or in the billing
 * preferences, depending on which the billing client uses. On failure it reports an exception to
 * the crash logger.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;

/**
 * Hears the answers to plan purchases; a purchase the server refused is reported to the crash
 * logger, since the player has paid for it already.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier
{
	public static GameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	/**
	 * The server answers a recorded purchase with its order id, which is then processed: the next
	 * start does not hand it to the billing manager again.
	 */
	@Override
	public void onGameServerResponse(GameResponse response)
	{
		Log.d("PLAN_PURCHASE", "Plan purchase recorded by the server: " + response);
		// An answer without an order id marks nothing.
		if (response.itemId == null || response.itemId.length() == 0)
			return;
		// The store is chosen on each call. When local logging is off and there are no
		// preferences, nothing is recorded.
		if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally())
			PlanPurchaseTransaction.setProcessed(response.itemId);
		else if (BaseInAppPurchaseClient.getPreferences() != null)
			BaseInAppPurchaseClient.getPreferences().updateProcessedTransactionIsProcessed(response.itemId, true);
	}

	@Override
	public void onGameServerRequestFailure()
	{
		AndroidCustomLogger.getInstance().handleException(new Exception("Plan purchase not recorded by the server"), LogEventType.PLAN_PURCHASE_ERROR);
	}

	@Override
	public String updateUserAssetIdInUrl(String url)
	{
		// The URL is sent unchanged.
		return url;
	}
}
