/*
 * Carries out the Tapjoy tasks through the TapjoyConnect singleton, which is null until a
 * connection exists. The offer wall takes its currency from TapjoyConfig. The featured app is
 * fetched asynchronously and shown from its callback. Level changes are matched against a
 * level-to-action text map, and each match is reported as a completed action.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;

/**
 * Tapjoy calls on Android. They do nothing until AndroidGame has connected to Tapjoy.
 */
public class AndroidTapjoyTasks implements ITapjoyTasks {

	private static final String TAG = "TAPJOY";

	/**
	 * Tapjoy credits the player on the server, so the offer wall is opened under the game's user
	 * id; a resource with no currency id opens nothing.
	 */
	@Override
	public void displayTapjoyOfferWall(DbResource.Resource resource, String devPayload) {
		// A null instance and a null currency id both skip the call, but the request is still
		// logged.
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		String currencyId = TapjoyConfig.getCurrencyId(resource);
		Log.d(TAG, "Offer wall for " + resource + ", currency " + currencyId + ", payload " + devPayload);
		if (tapjoy != null && currencyId != null) {
			tapjoy.setUserID(User.getUserId());
			tapjoy.showOffersWithCurrencyID(currencyId, false);
		}
	}

	/**
	 * Asks for the featured app and shows it full screen once Tapjoy has one.
	 */
	@Override
	public void displayTapjoyFeatureWall(String questId) {
		final TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		Log.d(TAG, "Featured app after quest " + questId);
		if (tapjoy != null) {
			// The answer comes later through this notifier; tapjoy is final so the anonymous
			// callback can use it.
			tapjoy.getFeaturedApp(new TapjoyFeaturedAppNotifier() {
				@Override
				public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp) {
					// The returned object is not read; its arrival only triggers the full-screen
					// display.
					tapjoy.showFeaturedAppFullScreenAd();
				}

				@Override
				public void getFeaturedAppResponseFailed(String error) {
					Log.d(TAG, "No featured app : " + error);
				}
			});
		}
	}

	/**
	 * The level to action map is the game parameter that TAPJOY_LEVEL_PPA_MAP names, such as
	 * "5:actionId1,10:actionId2"; only the action of exactly this level is reported.
	 */
	@Override
	public void notifyOnLevelChange(int level) {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		// TAPJOY_LEVEL_PPA_MAP only gates the work here; the map text itself comes from
		// AssetHelper.
		if (tapjoy == null || TapjoyConfig.TAPJOY_LEVEL_PPA_MAP == null) {
			return;
		}
		// With "5:a,10:b" and level 10, this gives "5:a" and "10:b"; the second splits into "10"
		// and "b", matches, and reports action "b".
		String[] entries = AssetHelper.getTapjoyLevelPpaMapString().split(",");
		for (String entry : entries) {
			String[] levelAction = entry.split(":");
			// Entries without exactly one colon are skipped. Both sides are trimmed and compared
			// as text, so " 10 : b" still matches level 10. The loop never breaks, so each entry
			// for the same level is reported.
			if (levelAction.length == 2 && levelAction[0].trim().equals("" + level)) {
				Log.d(TAG, "Pay per action for level " + level + " : " + levelAction[1].trim());
				tapjoy.actionComplete(levelAction[1].trim());
			}
		}
	}
}
