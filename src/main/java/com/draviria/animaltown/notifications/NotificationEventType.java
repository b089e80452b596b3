/*
 * Five notification subjects; getName turns each constant name into its lower-case sub-type
 * string.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.util.Utility;

/**
 * What a game-play notification is about; its name is the notification's sub type.
 */
public enum NotificationEventType {
	ASSET_ACTIVITY,
	ASSET_STATE,
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	HELPER_ACTIVITY;

	public String getName() {
		// The lower-case constant name, so ASSET_STATE gives "asset_state".
		return Utility.toLowerCase(name());
	}
}
