/*
 * A lazily created singleton that writes and reads byte arrays as files in one cache directory
 * named "ppy_cross", deriving each file name from its key string through CrossUtils.fileNameFor.
 * The directory is chosen once in the constructor from StorageConfig.useExternalStorage, so
 * changing that flag later does not move an existing instance. CrossPromotion.ctx must be set
 * before the first getInstance call, because the constructor uses that context.
 */
package com.jalvedex.cross.cache;

import android.content.Context;
import android.os.Environment;

import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.utils.StorageConfig;
import com.jalvedex.cross.utils.CrossUtils;

import java.io.File;

public final class FileCache {
	private static FileCache instance = null;
	private Context context = null;
	private String dirName = null;
	private File cacheDir = null;

	public static FileCache getInstance() {
		// The instance is created only on the first call; later calls return the same object and
		// ignore any new context.
		if (instance == null) {
			instance = new FileCache("ppy_cross", CrossPromotion.ctx);
		}
		return instance;
	}

	private FileCache(String name, Context context) {
		this.dirName = name;
		this.context = context;
		if (!StorageConfig.useExternalStorage) {
			// getDir gives an app-private directory and creates it if it is missing; the external
			// branch below has to create its own with mkdirs.
			cacheDir = this.context.getDir(dirName, Context.MODE_PRIVATE);
			CrossUtils.logInfo("cache dir in phone storage");
		} else {
			cacheDir = new File(Environment.getExternalStorageDirectory(), dirName);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			CrossUtils.logInfo("cache dir in external storage");
		}
		// A directory that still does not exist is only logged, and construction continues.
		if (!cacheDir.exists()) {
			CrossUtils.logError(null, "cache dir " + cacheDir.getAbsolutePath()
					+ " doesn't exist");
		}
		CrossUtils.prepareDir(cacheDir);
	}

	private File fileFor(String string) {
		return new File(cacheDir, CrossUtils.fileNameFor(string));
	}

	public final boolean write(String uri, byte[] data) {
		return CrossUtils.writeBytes(fileFor(uri), data);
	}

	public final byte[] read(String string) {
		return CrossUtils.readBytes(fileFor(string));
	}

	/**
	 * Checks only that the mapped file exists, not what it contains.
	 */
	public final boolean exists(String string) {
		File file = fileFor(string);
		if (file == null) {
			return false;
		}
		return file.exists();
	}
}
