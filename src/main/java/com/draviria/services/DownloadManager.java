/*
 * Handles each queued download intent on a PriorityIntentService worker. It reads the request from
 * the DownloadTask extras, has the shared CommonDownloadManager fetch the file without
 * post-processing, then hands follow-up work to StorageTask services. A success starts a copy or
 * unzip StorageTask chosen by the URL suffix, then pauses the worker. A failure notifies
 * Config.downloadListener if one is set and starts a FAILED_DOWNLOAD StorageTask.
 */
package com.draviria.services;

import android.content.Intent;
import android.util.Log;

import com.draviria.util.Config;

public class DownloadManager extends  PriorityIntentService{
	
	
	/**
	 * Created when the class loads, with desktopMode false unless another caller created the
	 * singleton first.
	 */
	private static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	private static String TAG = DownloadManager.class.getName();
	public DownloadManager() {
		super("DownloadManager");
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) {
		
		Log.i("PriorityIntentService", "Handling download intent...");
		
		// -1 when the extra is absent.
		int id = workIntent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
		String urlPath = workIntent.getStringExtra(DownloadTask.DOWNLOAD_URL);
		String backupUrlPath = workIntent.getStringExtra(DownloadTask.DOWNLOAD_BACKUP_URL);
		String filePath = workIntent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
		String unzipPath = workIntent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
		String finalFileName = workIntent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
		
		Log.i(TAG,"File to download " + filePath);
		
		int priority = workIntent.getIntExtra("kiwi_intent_priority", 0);
		
		Log.i(TAG,"Priority:"+priority);
		
		Class<?> storageManagerClass = (Class<?>)workIntent.getSerializableExtra(DownloadTask.STORAGE_MANAGER_CLASS);
		
		workIntent.getStringExtra(DownloadTask.URL_TAIL);
		// postProcess is false, so this call only downloads; the move or unzip is done by the
		// StorageTask started below.
		boolean downloaded = downloadManager.downloadAndUnzip(id, urlPath, backupUrlPath, filePath, unzipPath, finalFileName,false);
		if (downloaded) {
			postProcessDownload(id,filePath,unzipPath,finalFileName,urlPath,storageManagerClass);
			try {
				// Pauses this worker for Config.DOWNLOAD_RETRY_INTERVAL ms before it takes the
				// next intent; an interrupt during the pause is ignored.
				Thread.sleep(Config.DOWNLOAD_RETRY_INTERVAL);
			} catch (InterruptedException e) {			
			}
		} else {
			if(Config.downloadListener != null){
				String serverURL = Config.downloadListener.getDownloadServerUrlPrefix(); 
				// The listener's prefix is stripped by length alone, so urlPath is expected to
				// begin with it: a 10-character prefix leaves urlPath from index 10 on.
				Config.downloadListener.onDownloadFailed(urlPath.substring(serverURL.length()));
			}
			StorageTask task = new StorageTask(this,id,StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD,filePath,unzipPath,finalFileName,storageManagerClass);
			startService(task);			
		}
		
	}
	
	private void postProcessDownload(int downloadId,String filePath, String destDir,String finalFileName,String urlPath,Class<?> storageManagerClass){
		// Uses the same suffix rules as CommonDownloadManager.postProcessDownload, so keep the two
		// lists in step. Unsupported suffixes are only logged, and no StorageTask runs for them.
		if (urlPath.endsWith(".png") || urlPath.endsWith(".txt") || urlPath.endsWith(".jpg") || urlPath.endsWith(".jpeg") || urlPath.endsWith(".cim")  || urlPath.endsWith(".json") || urlPath.endsWith("layout"))
		{
			StorageTask task = new StorageTask(this,downloadId,StorageTask.STORAGE_OPERATION.COPY_OP,filePath,destDir,finalFileName,storageManagerClass);
			startService(task);
		}
		else if(urlPath.endsWith(".zip")){
			StorageTask task = new StorageTask(this,downloadId,StorageTask.STORAGE_OPERATION.UNZIP_OP,filePath,destDir,finalFileName,storageManagerClass);
			startService(task);
		}
		else
		{			
			Log.i(TAG,"UNSUPPORTED FILE DOWNLOAD : "+filePath);
		}
	}
}
