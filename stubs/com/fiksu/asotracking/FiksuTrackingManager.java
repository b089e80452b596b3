// Stand-in for Fiksu FiksuTrackingManager: takes the attribution calls and uploads nothing.
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;

public final class FiksuTrackingManager
{
	private FiksuTrackingManager()
	{
	}

	public static void initialize(Application application)
	{
	}

	public static void uploadRegistrationEvent(Context context, String username)
	{
	}

	public static void uploadPurchaseEvent(Context context, String username, double price, String currency)
	{
	}
}
