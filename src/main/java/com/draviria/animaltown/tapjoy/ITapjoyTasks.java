package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

/**
 * The Tapjoy jobs the game asks of the device: the offer wall, the featured app and the
 * pay-per-action level events.
 */
public interface ITapjoyTasks {
	// opens the offer wall paying out the given resource; devPayload tells where the player came from
	public void displayTapjoyOfferWall(DbResource.Resource resource, String devPayload);
	// shows the featured app after the quest is completed
	public void displayTapjoyFeatureWall(String questId);
	// reports the pay-per-action tied to the new XP level, if any
	public void notifyOnLevelChange(int level);
}
