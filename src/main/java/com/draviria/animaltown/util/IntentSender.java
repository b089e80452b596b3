/*
 * Five outward actions, each taking only strings; implementations decide how to open them.
 */
package com.draviria.animaltown.util;

/**
 * Opens things outside the game: the store page, links, the mail client and other apps.
 */
public interface IntentSender {
	void rateApp();

	void launchUri(String uri);

	void goToGame(String packageName);

	void launchEmailClient(String email, String subject, String body);

	void launchPackage(String packageName);
}
