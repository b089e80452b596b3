/*
 * Keeps support data as files under debug/ in the app storage folder and posts the session's diff
 * to a URL the caller supplies. Every file path goes through getFile, so while the storage path is
 * unset, writes are skipped and reads give "". The diff file is replaced on each save. The
 * expansion trail is restarted by refreshExpansionDebugFile and then grown by
 * saveExpansionDebugData.
 */
package com.draviria.crashreport;

import com.draviria.Log.Log;
import com.draviria.animaltown.user.User;
import com.draviria.backend.Utility;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Debug data kept for support: the last /diff answer of each user and the trail of land
 * expansions, as files in the debug folder of the app's storage (Config.EXTERNAL_STORAGE_APP_DATA),
 * and the diff sent to the server's diff logger when the server asks for it.
 */
public class DiffDataSender
{
	private static final String TAG = "DIFF_DATA_SENDER";
	private static final String EXPANSION_DEBUG_FILE = "expansion_debug.txt";

	public static void saveDiffDataLocal(String userId, String diffData)
	{
		// A null diff leaves the earlier file untouched; otherwise the file is overwritten, so
		// user 42 always has one file, debug/diff_42.json.
		if(diffData != null)
			writeFile("diff_" + userId + ".json", diffData, false);
	}

	/**
	 * Posts the diff the game read this session to url, with the user id.
	 */
	public static void sendDiffDataToServer(final String url)
	{
		// Both values are read on the calling thread, so the post carries the diff and id as they
		// were at this call.
		final String diffData = User.diffData;
		final String userId = User.getUserId(false);
		if(url == null || diffData == null)
			return;
		new Thread(new Runnable()
		{
			public void run()
			{
				try {
					// A null user id becomes the text "null" through the concatenation before
					// encoding; the server's answer is not used.
					Utility.readFromUrl(url, "user_id=" + URLEncoder.encode("" + userId, "UTF-8") + "&diff_data=" + URLEncoder.encode(diffData, "UTF-8"), false);
				} catch (IOException e) {
					Log.e(TAG, "Could not send the diff data", e);
				}
			}
		}, "diff data sender").start();
	}

	/**
	 * Starts the expansion trail again from data.
	 */
	public static void refreshExpansionDebugFile(String data)
	{
		writeFile(EXPANSION_DEBUG_FILE, data, false);
	}

	public static void saveExpansionDebugData(String data)
	{
		// Appends with no separator, so callers supply their own line breaks.
		writeFile(EXPANSION_DEBUG_FILE, data, true);
	}

	/**
	 * The expansion trail so far, "" when there is none.
	 */
	public static String getExpansionDebugData()
	{
		File file = getFile(EXPANSION_DEBUG_FILE);
		if(file == null || !file.exists())
			return "";
		try {
			return Utilities.readFile(file);
		} catch (IOException e) {
			Log.e(TAG, "Could not read " + file, e);
			return "";
		}
	}

	private static void writeFile(String name, String data, boolean append)
	{
		File file = getFile(name);
		if(file == null)
			return;
		try {
			// Creates the debug folder on the first write.
			file.getParentFile().mkdirs();
			// append false truncates the file, true adds to its end.
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not write " + file, e);
		}
	}

	private static File getFile(String name)
	{
		// Without a storage path every caller silently does nothing, or reads "".
		if(Config.EXTERNAL_STORAGE_APP_DATA == null)
			return null;
		return new File(Config.EXTERNAL_STORAGE_APP_DATA, "debug/" + name);
	}
}
