/*
 * An Intent addressed to DownloadManager that carries one download request as extras, stored under
 * the key constants DownloadManager reads back.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {
	public static String DOWNLOAD_ID = "downloadId";
	public static String DOWNLOAD_URL = "urlPath";
	public static String DOWNLOAD_BACKUP_URL = "urlBackupPath";
	public static String LOCAL_ABSOLUTE_TEMP_FILEPATH = "localFilePath";
	public static String LOCAL_ABSOLUTE_UNZIP_PATH = "unzipLocation";
	public static String LOCAL_FINAL_FILE_NAME = "finalFileName";
	public static String SUB_FOLDER = "subFolder";
	public static String URL_TAIL = "subUrl";
	public static String STORAGE_MANAGER_CLASS = "storageManagerClass";
	
	/**
	 * Same as the full constructor with no backup URL, so the download never falls back to another
	 * server.
	 */
	public DownloadTask(Context ctx, int downloadId, String downloadUrl, String tempFilePath, String unZipLocation,
						String finalFileName, String subFolder, String urlTail, int priority, Class<?> storageManagerClass,DownloadTaskType downloadTaskType) {
		this (ctx, downloadId, downloadUrl, null, tempFilePath, unZipLocation, finalFileName, subFolder, urlTail, priority, storageManagerClass,downloadTaskType);
	}
	
	
	public DownloadTask(Context ctx, int downloadId, String downloadUrl, String downloadBackupUrl, String tempFilePath, String unZipLocation,
						String finalFileName, String subFolder, String urlTail, int priority, Class<?> storageManagerClass,DownloadTaskType downloadTaskType) {
		super(ctx, DownloadManager.class);
		putExtra(DOWNLOAD_ID, downloadId);
		putExtra(DOWNLOAD_URL, downloadUrl);
		putExtra(DOWNLOAD_BACKUP_URL, downloadBackupUrl);		
		putExtra(LOCAL_ABSOLUTE_TEMP_FILEPATH, tempFilePath);
		putExtra(LOCAL_ABSOLUTE_UNZIP_PATH, unZipLocation);
		putExtra(LOCAL_FINAL_FILE_NAME, finalFileName);
		putExtra(SUB_FOLDER, subFolder);
		putExtra(URL_TAIL, urlTail);
		// Stored under a literal key that DownloadManager reads with a default of 0.
		putExtra("kiwi_intent_priority", priority);
		// A Class object is Serializable, so it is stored as a serializable extra and read back
		// with getSerializableExtra.
		putExtra(STORAGE_MANAGER_CLASS, storageManagerClass);
		// The task type travels as the enum constant's name string, not as the enum value.
		putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
	}

	public enum DownloadTaskType{
		DOWNLOAD_REQUEST,PAUSE,RESUME
	}
}
