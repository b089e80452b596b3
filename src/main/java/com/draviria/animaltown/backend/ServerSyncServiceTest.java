/*
 * Holds one global mutable flag that starts false and changes only by direct assignment.
 */
package com.draviria.animaltown.backend;

/**
 * Switch for running the game code under a test harness, where some tables may have no DAO.
 */
public class ServerSyncServiceTest
{
	public static boolean performTest = false;
}
