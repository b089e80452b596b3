/*
 * One public String field holding the level, set by the constructor.
 */
package com.draviria.util;

/**
 * What this game shares with other games of the family: the player's level.
 */
public class UserGameState
{
	public String currentLevel;

	public UserGameState(String currentLevel)
	{
		this.currentLevel = currentLevel;
	}
}
