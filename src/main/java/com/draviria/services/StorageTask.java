package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Intent preset with the extras that StorageManager reads for each operation.
 */
public class StorageTask extends Intent {

	public enum STORAGE_OPERATION {
		UNZIP_OP, INITIALIZE_ASSETS_FOLDER, COPY_ALL_ASSETS_TO_EXTERNAL, COPY_OP, FLUSH_REMOVING_DOWNLOADED_ENTRIES, FAILED_DOWNLOAD
	}

	private static String TAG = "StorageTask";

	public static String DOWNLOAD_ID = "downloadId";
	public static String OPERATION_NAME = "operation";
	public static String ZIPPED_FILE_PATH = "unzipFilePath";
	public static String UNZIP_DIR_LOCATION = "unzipDirLocation";
	public static String NORMAL_FILE_PATH = "normalFilePath";
	public static String COPY_DIR_LOCATION = "finalDir";
	public static String FINAL_FILE_NAME = "finalFileName";

	/**
	 * This constructor helps initialize a storage task for the unzip, copy
	 * and failed download operations
	 * 
	 * @param ctx
	 *            - application context from which the intent will be
	 *            initialized
	 * @param downloadId
	 *            - download Id from the whose completion this is initialized
	 * @param op
	 *            - operation type (may be UnZip, a Normal Copy or a failed
	 *            download operation)
	 * @param absoluteTempFilePath
	 *            - the path of the downloaded file (may be a zipped file or a
	 *            normal asset file)
	 * @param unZipDirLocation
	 *            - the location where to copy the un-zipped artifacts. In case
	 *            of Normal asset file, the location where to copy the artifact)
	 * @param finalFileName
	 *            - the name of the copied file (Normal Copy operation only)
	 * @param cl
	 *            - Class to which the intent has to be initialized
	 */
	public StorageTask(Context ctx, int downloadId, STORAGE_OPERATION op,
			String absoluteTempFilePath, String unZipDirLocation, String finalFileName,
			Class<?> cl) {
		super(ctx, cl);
		// Initialize the intent with the following params :
		if (op.equals(STORAGE_OPERATION.UNZIP_OP)) {
			Log.i(TAG, "Initializing the UnZip Task Intent for : " + op.name());
			this.putExtra(DOWNLOAD_ID, downloadId);
			this.putExtra(OPERATION_NAME, op.name());
			this.putExtra(ZIPPED_FILE_PATH, absoluteTempFilePath);
			this.putExtra(UNZIP_DIR_LOCATION, unZipDirLocation);
		} else if (op.equals(STORAGE_OPERATION.COPY_OP)) {
			this.putExtra(DOWNLOAD_ID, downloadId);
			this.putExtra(OPERATION_NAME, op.name());
			this.putExtra(NORMAL_FILE_PATH, absoluteTempFilePath);
			this.putExtra(COPY_DIR_LOCATION, unZipDirLocation);
			this.putExtra(FINAL_FILE_NAME, finalFileName);
		} else if (op.equals(STORAGE_OPERATION.FAILED_DOWNLOAD)) {
			this.putExtra(OPERATION_NAME, op.name());
			this.putExtra(DOWNLOAD_ID, downloadId);
		}

	}

	/**
	 * For operations that need only their name, such as flush or asset copy.
	 */
	public StorageTask(Context ctx, STORAGE_OPERATION op, Class<?> cl) {
		super(ctx, cl);
		this.putExtra(OPERATION_NAME, op.name());
	}

}
