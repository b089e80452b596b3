/*
 * Wraps a list of DailyNewsItem rows and returns the same list; the list is stored as given, not
 * copied.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyNewsItem;

import java.util.List;

/**
 * The daily specials loaded for the player, shown by the news popup.
 */
public class UserDailyNews {

	private List<DailyNewsItem> newsItems;

	public UserDailyNews(List<DailyNewsItem> newsItems) {
		this.newsItems = newsItems;
	}

	public List<DailyNewsItem> getNewsItems() {
		return newsItems;
	}
}
