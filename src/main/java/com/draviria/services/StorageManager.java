/*
 * Runs storage jobs that arrive as intents on the IntentService worker thread. onHandleIntent
 * picks a branch by matching the operation extra against the StorageTask.STORAGE_OPERATION names.
 * Unzip and copy jobs pass the file to the shared CommonStorageManager. They then call the
 * subclass hooks to drop the pending download entry on success and to start the next download
 * batch. Copy jobs also report the outcome to Config.downloadListener. The asset jobs create the
 * top-level external folder and copy the bundled asset folders into it recursively.
 */
package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.draviria.util.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StorageManager extends IntentService {
	private CommonStorageManager storageManager;
	private static String TAG = StorageManager.class.getName();

	public StorageManager() {
		super("StorageManager");
		// Obtained once per service instance and used by every branch of onHandleIntent.
		storageManager = CommonStorageManager.getStorageManager(false);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String op = intent.getStringExtra(StorageTask.OPERATION_NAME);
			if (op.equals(StorageTask.STORAGE_OPERATION.UNZIP_OP.name())) {
				String zippedFilePath = intent
						.getStringExtra(StorageTask.ZIPPED_FILE_PATH);
				String destDir = intent
						.getStringExtra(StorageTask.UNZIP_DIR_LOCATION);
				// A missing id extra reads as 0.
				int downloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
				Log.i(TAG, "**UnZipping** : " + zippedFilePath
						+ " into destDir: " + destDir);
				// The pending entry is removed only when unzipping succeeds.
				if (storageManager.unzipFileAndRemoveEntry(zippedFilePath,
						destDir, downloadId, false)) {
					removePendingDownloadEntry(downloadId);
				}
				// The next batch is started even after a failed unzip, so one bad archive does not
				// stall the download queue.
				checkAndInitiateNextDownloadBatch(downloadId);
			} else if (op.equals(StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER
							.name())) {
				storageManager.checkAndCreateDirectory("",
						Config.EXTERNAL_STORAGE_PATH);
				Log.i(TAG, "**Top level folder has been created**");
			} else if (op.equals(StorageTask.STORAGE_OPERATION.COPY_ALL_ASSETS_TO_EXTERNAL
					.name())) {
				// The root folder is created first so the recursive copy below has a place to
				// write into.
				storageManager.checkAndCreateDirectory("",
						Config.EXTERNAL_STORAGE_PATH);
				copyAssetsToStorage("");
				Log.i(TAG,
						"**All the required Assets sub-folders are created and copied**");
			}else if (op.equals(StorageTask.STORAGE_OPERATION.COPY_OP
					.name())) {
				String filePath = intent
						.getStringExtra(StorageTask.NORMAL_FILE_PATH);
				String destDir = intent
						.getStringExtra(StorageTask.COPY_DIR_LOCATION);
				String fileName = intent.getStringExtra(
						StorageTask.FINAL_FILE_NAME);
				int downloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
				Log.i(TAG, "Request is NormalFilePath : " + filePath
						+ " moved to destDir: " + destDir);
				// Success removes the entry and reports completion, and failure reports a failed
				// download. Both report the same relative path.
				if (storageManager.copyFileAndRemoveEntry(
						filePath, destDir, fileName, downloadId, false)) {
					removePendingDownloadEntry(downloadId);
					//Notify the download listener about this download
					if(Config.downloadListener != null){
						Config.downloadListener.onDownloadComplete(getRelativePathName(filePath,destDir,fileName));
					}
				} else{
					if(Config.downloadListener != null){
						Config.downloadListener.onDownloadFailed(getRelativePathName(filePath,destDir, fileName));
					}
				}
				// As with unzip, the queue advances whatever the copy result.
				checkAndInitiateNextDownloadBatch(downloadId);
			} else if (op.equals(StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES
					.name())) {
				flushAndRemoveDownloadedEntries();
			} else if (op.equals(StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD
					.name())) {
				int downloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
				// A failed download removes no entry. It only lets the next batch start.
				checkAndInitiateNextDownloadBatch(downloadId);
			} 
		}
	}

	/**
	 * An empty path means the asset root, where only names listed in Config.ASSET_DIRECTORIES are
	 * followed. An entry whose own listing is non-empty is treated as a folder: it is created
	 * under EXTERNAL_STORAGE_PATH and copied recursively. Otherwise it is copied as a file.
	 * Example: root folder "img" holding "a.png" creates EXTERNAL_STORAGE_PATH+"img", recurses
	 * with "img", and copies "img/a.png" to EXTERNAL_STORAGE_PATH+"img/a.png".
	 */
	protected void copyAssetsToStorage(String path) {
		AssetManager assetManager = getAssets();
		String[] assets = null;
		try {
			assets = assetManager.list(path);
			for (int i = 0; i < assets.length; i++) {
				/*
				 * At the top level, only descend into the directories
				 * defined by the Config.ASSET_DIRECTORIES
				 */

				if (path != "" ? true : isAssetDirectory(assets[i])) {
					String[] temp = assetManager.list((path == "" ? ""
							: path + "/") + assets[i]);
					if (temp.length != 0) {
						storageManager
								.checkAndCreateDirectory(assets[i],
										Config.EXTERNAL_STORAGE_PATH
												+ (path == "" ? "" : path + "/"));
						copyAssetsToStorage((path == "" ? "" : path + "/")
								+ assets[i]);
					} else {
						copyFile((path == "" ? "" : path + "/") + assets[i],
								Config.EXTERNAL_STORAGE_PATH
										+ (path == "" ? "" : path + "/")
										+ assets[i]);
					}
				}

			}
		} catch (IOException ex) {
			// Each recursive call has its own catch, so an I/O failure inside one subfolder does
			// not stop its siblings at the parent level.
			Log.e(TAG, "I/O Exception", ex);
		}
	}

	/**
	 * Exact, case-sensitive match against every configured asset folder name.
	 */
	private boolean isAssetDirectory(String dir) {
		for (String d : Config.ASSET_DIRECTORIES.values()) {
			if (dir.equals(d))
				return true;
		}
		return false;
	}

	/**
	 * Copies in 1 KB chunks. Any exception is only logged, so callers cannot tell whether the copy
	 * happened.
	 */
	private void copyFile(String filename, String sdCardFilePath) {
		AssetManager assetManager = getAssets();
		Log.i(TAG, "Copying the file from : assets/"
				+ filename + " to " + sdCardFilePath);
		try {
			InputStream in = assetManager.open(filename);
			OutputStream out = new FileOutputStream(sdCardFilePath);
			byte buffer[] = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
	}
	
	/**
	 * Cuts the listener's assets root off the front of destDir by length and appends the file
	 * name. Example: root "/sd/game/", destDir "/sd/game/img/", name "a.png" gives "img/a.png".
	 * Callers invoke it only after checking that Config.downloadListener is set.
	 */
	private String getRelativePathName(String filePath, String destDir, String finalFileName){
		String assetsRootPath = Config.downloadListener.getAssetsRootPath();
	    String relativePathName = destDir.substring(assetsRootPath.length()) + finalFileName;
		return relativePathName;
	}
	
	
	/**
	 * Hook for the FLUSH_REMOVING_DOWNLOADED_ENTRIES operation.
	 */
	protected abstract void flushAndRemoveDownloadedEntries();
	
	/**
	 * Called after every unzip, copy or failed-download job.
	 */
	protected abstract void checkAndInitiateNextDownloadBatch(int downloadId);
	
	/**
	 * Called only after a successful unzip or copy.
	 */
	protected abstract void removePendingDownloadEntry(int downloadId);

}
