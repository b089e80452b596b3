/*
 * Lets one object be installed as a thread's crash handler and also receive exceptions the game
 * catches.
 */
package com.draviria.crashreport;

/**
 * The game's own part of crash handling: handleException for problems the game survives,
 * uncaughtException for crashes.
 */
public interface ICustomExceptionHandler extends Thread.UncaughtExceptionHandler
{
	public void handleException(Throwable e);
}
