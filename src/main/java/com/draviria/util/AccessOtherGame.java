/*
 * Static helpers that share a JSON state file between games. initialize sets the file name, writes
 * go to this app's own folder, and reads come from the named package's folder. Until initialize
 * has run, or while external storage is not mounted, getStateFile returns null, so reads give null
 * and writes give false.
 */
package com.draviria.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.draviria.Log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each game of the family keeps its state file under its own folder
 * Android/data/<package>/files/ on external storage, where the other games read it.
 */
public class AccessOtherGame
{
	private static final String TAG = "ACCESS_OTHER_GAME";
	private static String stateFileName = null;

	public static void initialize(String fileName)
	{
		stateFileName = fileName;
	}

	/**
	 * The context must be an Android Context or the cast throws; only a missing package gives
	 * false.
	 */
	public static boolean isPackageInstalled(Object context, String packageName)
	{
		try {
			((Context) context).getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The state the game packageName wrote, or null when there is none.
	 */
	public static String getGameStateJsonData(Object context, String packageName)
	{
		// A null path or a missing file both give null, so a game that never wrote its state looks
		// the same as an unreadable one.
		File file = getStateFile(packageName);
		if(file == null || !file.exists())
			return null;
		try {
			return Utilities.readFile(file);
		} catch (IOException e) {
			Log.e(TAG, "Could not read " + file, e);
			return null;
		}
	}

	public static boolean writeGameStateJsonData(Object context, String json)
	{
		// Always writes under this app's own package name, never another game's.
		File file = getStateFile(((Context) context).getPackageName());
		if(file == null)
			return false;
		try {
			// The folder may not exist yet; the result of mkdirs is ignored, so a failure shows up
			// as an IOException from the stream.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Encoded as UTF-8 to match Utilities.readFile, which the reader uses.
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Could not write " + file, e);
			return false;
		}
	}

	private static File getStateFile(String packageName)
	{
		if(stateFileName == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		// For example, a stateFileName of "state.json" and a package "com.example.game" give
		// <external>/Android/data/com.example.game/files/state.json.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files/" + stateFileName);
	}
}
