/*
 * Contract for whatever displays connection errors: block with an error type, hide the popup, and
 * report whether an error is showing.
 */
package com.draviria.backend;

/**
 * Holds the connection error the game shows; the sync queue reports to it when the server cannot
 * be reached and clears it when sync resumes.
 */
public interface NetworkMonitor
{
	public void blockOnConnectionError(ConnectionErrorType type);
	public void hideConnectionErrorPopup();
	public boolean isConnectionError();
}
