/*
 * Holds social settings as static fields that are set when the class loads. They cover the app key
 * and permissions, the default link, icon and title for news feed posts, and the post messages,
 * several of which are built from Config.GAME_NAME.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {

	public static class FacebookConfig {
		public static String APP_KEY;
		public static String[] PERMISSIONS;
		
		static {
			if (ServerConfig.isProduction()) {
			}
			APP_KEY = "YOUR_FACEBOOK_APP_ID";
			PERMISSIONS = new String[] { "publish_actions" };
		}
	}
	
	/**
	 * SocialNetwork.initialize passes this array, not FacebookConfig.PERMISSIONS.
	 */
	public static String[] FACEBOOK_PERMISSIONS = { "publish_actions" };
	public static float SHARE_BUTTON_ICON_SCALE = .38f;
	public static String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!",
	NEWS_FEED_DEFAULT_LINK_URL = "https://play.google.com/store/apps/details?id=com.example.app",
	NEWS_FEED_DEFAULT_ICON_URL = ServerConfig.ASSET_SERVER_URL + "misc/icon.png";
	/**
	 * The level-up and quest messages hold Utility.PlaceholderMessage.PLACEHOLDER_TEXT where the
	 * level or the quest name goes.
	 */
	public static String NEWS_FEED_MESSAGE_INVITE_FRIENDS = "Oh no! The Creepies are entering the Lost Village! Help me, Wally and the rest of the gang in " + Config.GAME_NAME + "! ",
	NEWS_FEED_MESSAGE_XP_LEVELUP = "I have reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!",
	NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "My monster town in Monster World just got cooler!",
	NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I just completed the quest " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!",
	NEWS_FEED_DEFAULT_TITLE = "I'm playing the game Monster World! In this game, you get to build a Monster World on an alien planet!";
	
}
