/*
 * Records connection errors in one static field of KiwiGame that all three methods share:
 * blockOnConnectionError sets it, hideConnectionErrorPopup resets it to NO_ERROR, and
 * isConnectionError compares it with NO_ERROR.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;

/**
 * Keeps the connection error in KiwiGame.connectionErrorType, where the UI stage reads it to show
 * or remove the connection error popup.
 */
public class NetworkMonitorImpl implements NetworkMonitor
{
	@Override
	public void blockOnConnectionError(ConnectionErrorType type)
	{
		// Stored before the type check, so every error type is recorded, not only NETWORK.
		KiwiGame.connectionErrorType = type;
		// Without a network the sync resumes by itself once the device connects again.
		if(type == ConnectionErrorType.NETWORK && KiwiGame.deviceApp != null)
			KiwiGame.deviceApp.retryNetworkConnection();
	}

	@Override
	public void hideConnectionErrorPopup()
	{
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
	}

	@Override
	public boolean isConnectionError()
	{
		// Called on NO_ERROR rather than on the field, so a null field counts as an error instead
		// of throwing.
		return !ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType);
	}
}
