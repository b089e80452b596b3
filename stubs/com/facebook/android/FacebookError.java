// Stand-in for the old Facebook Android SDK FacebookError: an error answered by Facebook.
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	public FacebookError(String message)
	{
		super(message);
	}
}
