package com.draviria.backend;

import android.os.AsyncTask;

import com.draviria.Log.Log;

import java.io.IOException;

/**
 * Tells a server about something in the background; the answer is only logged.
 */
public class ServerNotifier extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... urls)
	{
		try {
			return Utility.readFromUrl(urls[0], null);
		} catch (IOException e) {
			Log.e("SERVER_NOTIFIER", "Could not reach " + urls[0], e);
			return null;
		}
	}
}
