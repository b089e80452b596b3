// Stand-in for the old Facebook Android SDK DialogError: a Facebook dialog that failed to load.
package com.facebook.android;

public class DialogError extends Throwable
{
	public DialogError(String message)
	{
		super(message);
	}
}
