package com.draviria.util;

/**
 * Maps game ids to stores: each store owns a band of GAME_ID_MULTIPLIER ids.
 */
public class MultiplePlatformGamesHelper {
	
	private static int GAME_ID_MULTIPLIER = 100000;
	
	//Game ids below this offset within a store's range are not cross promoted.
	private static int START_GAME_ID = 3;
	
	public static boolean isValidGameId(int gameId){
		
		switch(Config.APPSTORE_BUILDTYPE){
		
		case GOOGLE: 
			// Google accepts 3..100000 and from 300000 up.
			if(gameId < START_GAME_ID || (gameId > GAME_ID_MULTIPLIER && gameId < GAME_ID_MULTIPLIER * 3)){
				return false;
			}
			break;
		case AMAZON:
			//Amazon ids start above GAME_ID_MULTIPLIER; ids from GAME_ID_MULTIPLIER * 3 up are also accepted
			if(gameId < GAME_ID_MULTIPLIER + START_GAME_ID || (gameId > GAME_ID_MULTIPLIER * 2 && gameId < GAME_ID_MULTIPLIER * 3)){
				return false;
			}
			break;
		// Any other build type never cross-promotes.
		default:
			return false;
		}
		return true;
	}
}
