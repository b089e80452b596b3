package com.bradetro.promotion;

/**
 * Shared preferences that other apps of the promotion read, such as the deal data and the ids of
 * the player.
 */
public interface XpromoPreferences {
	public void putSharedPreferences(String key, String value);
}
