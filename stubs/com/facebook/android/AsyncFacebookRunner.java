// Stand-in for the old Facebook Android SDK AsyncFacebookRunner: runs Facebook.request on a background thread and hands the answer to a RequestListener.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner
{
	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	/** The raw answer goes to onComplete, error answers included, as the SDK does; the listener parses it. */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onComplete(fb.request(graphPath, parameters, httpMethod), state);
				}
				catch (FileNotFoundException e)
				{
					listener.onFileNotFoundException(e, state);
				}
				catch (MalformedURLException e)
				{
					listener.onMalformedURLException(e, state);
				}
				catch (IOException e)
				{
					listener.onIOException(e, state);
				}
			}
		}.start();
	}

	/** Ends the session on a background thread; the listener gets "true", as Facebook answers a logout. */
	public void logout(Context context, final RequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				fb.setAccessToken(null);
				fb.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}
}
