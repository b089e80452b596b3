/*
 * Builds a query-string URL that reports whether the user accepted or cancelled a cross-promotion
 * popup, and queues the request to the promotion server on a background thread. It then logs an
 * internal impression event and raises the game's impression count on the calling thread. The host
 * comes from XpromoUtil according to promotionMode. Only the HTTP request is deferred, so the
 * logging and the count change happen whatever the server later answers.
 */
package com.bradetro.promotion;

import com.draviria.backend.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.CrossPromoGame;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class XpromoServerApi {
	/**
	 * A single worker thread is shared by the whole class, so impression requests go out one at a
	 * time in the order they were queued.
	 */
	private static Executor xpromoServerCallExecutor = Executors.newSingleThreadExecutor();
	/*
	 * gameId - SourceGameId : the game from which the cross promo was served
	 */
	public static void xpromoAfterPopupShown(String gameId,
			CrossPromoGame xpromoGame, String userId, String emailId,
			String deviceId, long userLevel, int payerFlag,
			String xpromoUserLocale, boolean okClicked, boolean promotionMode) {
		// A null locale falls back to "en"; any other value is kept unchanged.
		String xpromoUserLocaleKey = (xpromoUserLocale == null) ? "en"
				: "" + xpromoUserLocale;
		String userResponse = "";
		if (okClicked) {
			userResponse = "ok";
		} else {
			userResponse = "cancel";
		}
		// Parameters are joined in a fixed order, and Java string concatenation writes any null
		// argument as the text "null".
		String paramString = "user_id=" + userId + "&email_id=" + emailId
				+ "&device_id=" + deviceId + "&deal_id=" + xpromoGame.dealId
				+ "&target_game_id=" + xpromoGame.id + "&action="
				+ xpromoGame.action + "&resources=" + xpromoGame.encodedRewards
				+ "&level=" + userLevel + "&payer_flag=" + payerFlag
				+ "&package_name=" + xpromoGame.packageName + "&user_response="
				+ userResponse + "&source_game_id=" + gameId + "&locale_code="
				+ xpromoUserLocaleKey;

		String urlStr = XpromoUtil.getXpromoAfterPopupShownUrl(promotionMode)
				+ "?" + paramString;

		System.out.println("DANA: Xpromo Popup click url shown - " + urlStr);

		// The request runs later on the executor, so this method returns before the server replies
		// and request failures never reach the caller.
		xpromoServerCallExecutor.execute(new XpromoServerTask(urlStr));
		EventManager.logInternalXpromoImpression("" + userId, "" + userLevel,
				"" + payerFlag, userResponse, xpromoGame);
		CrossPromoGame.increaseImpressionCount(xpromoGame);
	}

	/**
	 * Holds one URL per request; the response is only printed and an IOException only prints its
	 * stack trace, so nothing is retried.
	 */
	private static class XpromoServerTask implements Runnable {
		String url = "";

		public XpromoServerTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				String result = Utility.readFromUrl(url, null, false);
				System.out.println("DANA:" + result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
