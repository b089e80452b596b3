/*
 * Sets the single flag useExternalStorage from the device; it stays false until init runs with a
 * Context, and both the mount state and the write permission must hold.
 */
package com.jalvedex.cross.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Storage settings read from the device when the promotion starts.
 */
public final class StorageConfig {
	/**
	 * The image cache goes to external storage only when it is mounted and the app may write there.
	 */
	public static boolean useExternalStorage = false;

	public static void init(Context context) {
		useExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}
}
