/*
 * Downloads a file over HTTP to a local temp path, retrying and falling back to a backup URL, and
 * can then have CommonStorageManager move or unzip it. downloadAndUnzip deletes any old temp file,
 * calls downloadFile, and post-processes only when the download succeeded. downloadFile calls
 * itself on failure, first on the same server and then on the backup. Static per-server counters,
 * guarded by locking the requestCount array, collect metrics that are reported in batches through
 * EventManager. A static flag shared by all callers makes later downloads start on the backup
 * server for a limited time after repeated primary failures.
 */
package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CommonDownloadManager {
	private static CommonStorageManager mStorageManager;
	private static CommonDownloadManager downloadManager;
	private boolean desktopMode = false;
	/**
	 * Read buffer kept on the instance. Each download reads into its own local buffer instead,
	 * so threads downloading through the one instance do not share it.
	 */
	byte[] dataArr;
	
	
	/**
	 * Index 0 of this array and the next four counts the primary server and index 1 the backup,
	 * matching serverIndex in downloadFile. The requestCount array object is also the lock for
	 * these counters and for the switch-back check, so it must not be reassigned.
	 */
	private static volatile int[] downloadCount = new int[2];
	private static volatile int[] failureCount = new int[2];
	private static volatile long[] downloadedFilesSize = new long[2];
	private static volatile long[] timeTaken = new long[2];
	private static volatile int[] requestCount = new int[2];
	/**
	 * When true, downloads that have a backup URL start on the backup server. It is set once
	 * consecutiveFailuresOnPrimaryServer reaches Config.maxConsecutiveFailuresOnPrimaryServer, and
	 * cleared by the first backup attempt made more than Config.maxTimeOnSecondaryServer ms after
	 * cloudFrontUsageStartTime.
	 */
	private static volatile boolean useCloudFront = false;
	/**
	 * Counts downloads that used up every primary attempt and fell back to the backup; any
	 * successful primary download resets it to 0.
	 */
	private static volatile int consecutiveFailuresOnPrimaryServer = 0;
	private static volatile long cloudFrontUsageStartTime = 0;
	
	
	private CommonDownloadManager(boolean desktopMode){
		this.desktopMode = desktopMode;
		dataArr = new byte[4096];
	}
	
	/**
	 * Synchronized so that concurrent first calls build one instance. The desktopMode of the first
	 * call wins, and later calls get the existing instance whatever they pass.
	 */
	public static synchronized CommonDownloadManager getDownloadManager(boolean desktopMode){
		if (downloadManager==null){
			downloadManager = new CommonDownloadManager(desktopMode);
			mStorageManager = CommonStorageManager.getStorageManager(desktopMode);
		}
		return downloadManager;
	}
	
	public boolean downloadAndUnzip(int id,String urlPath,String filePath, String unzipPath,String finalFileName,boolean postProcess) {
		return downloadAndUnzip(id, urlPath, null, filePath, unzipPath, finalFileName, postProcess);
	}
	
	/**
	 * Returns true only when the download succeeded and, if postProcess is true, the move or unzip
	 * succeeded too. With postProcess false the result is just the download result. Deleting first
	 * means nothing from an earlier run is left at filePath when the download starts.
	 */
	public boolean downloadAndUnzip(int id, String urlPath, String backupUrlPath, String filePath, String unzipPath,String finalFileName,boolean postProcess){

		CommonStorageManager.deleteExistingFile(filePath);
		boolean fileDownloaded = downloadFile(urlPath, backupUrlPath, filePath);
		boolean postProcessStatus = false;
		if (fileDownloaded && postProcess) {
				postProcessStatus = postProcessDownload(id, filePath, unzipPath, finalFileName, urlPath);			
		}
		if (!postProcess) {
			postProcessStatus = true;
		}
		return fileDownloaded && postProcessStatus;
	}

	private boolean downloadFile(String urlPath, String backupUrlPath, String filePath) {
		// Starting with two retries gives each server up to three attempts. Without a backup URL
		// the primary is always used; with one, the shared useCloudFront flag decides which server
		// is tried first.
		return downloadFile(urlPath, backupUrlPath, filePath, 2, backupUrlPath == null? false : useCloudFront);
	}

	/**
	 * Example with a backup URL and the flag off: attempts run on the primary with retriesLeft 2,
	 * 1, 0, then on the backup with 2, 1, 0, so there are at most six requests before it returns
	 * false.
	 */
	private boolean downloadFile(String urlPath, String backupUrlPath, String filePath, int retriesLeft, boolean useBackupServer) {
		int serverIndex = (useBackupServer)?1:0;
		boolean downloaded = true;
		HttpURLConnection con = null;
		InputStream input = null;
		OutputStream output = null;
		try  {

	    	 // Thread.interrupted() clears the flag; the catch block sets it again and returns
	    	 // false without retrying, so a cancelled worker stops at once.
	    	 if (Thread.interrupted()) {
	            throw new InterruptedException();
		     }
	    	 URL url = null;
			if (useBackupServer) {
				url = new URL(backupUrlPath);
				synchronized (requestCount) {
					// The switch back to the primary is only checked here, so it affects later
					// downloads; this attempt still uses the backup URL.
					if (useCloudFront && System.currentTimeMillis() - cloudFrontUsageStartTime > Config.maxTimeOnSecondaryServer) {
						useCloudFront = false;
						consecutiveFailuresOnPrimaryServer = 0;
					}
				}
			} else {
				url = new URL(urlPath);
			}
		     // Timing starts before connecting, so timeTaken covers connection setup as well as
		     // the transfer.
		     long startTime = System.currentTimeMillis();


			con = (HttpURLConnection) url.openConnection();
			// A read timeout of 10 s and a connect timeout of 15 s; if either expires, the call
			// throws and the attempt counts as a failure.
			con.setReadTimeout(10000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");
			// For HTTP error statuses, getInputStream throws an IOException, so those responses
			// also reach the catch block as failed attempts.
			con.connect();

			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			// The body is read from the same connection, con.
			input = new BufferedInputStream(con.getInputStream());

		    new File(filePath).getParentFile().mkdirs();
		    // FileOutputStream truncates, so a retry overwrites whatever a failed attempt wrote.
		    output = new FileOutputStream(filePath);
		    long fileSize = 0;
		    int count;
		    byte[] buffer = new byte[4096];
		    while ((count = input.read(buffer)) != -1) {
		       output.write(buffer, 0, count);
		       fileSize += count;
		    }
	     
		    Log.i(Config.DOWNLOAD_TAG, "Download finished for "+filePath);
		    long endTime = System.currentTimeMillis();
	     
		    synchronized (requestCount) {
			    downloadedFilesSize[serverIndex] += fileSize;
			    timeTaken[serverIndex] += endTime - startTime;
			    downloadCount[serverIndex]++;
			    requestCount[serverIndex]++;
			    // Only a primary success resets the failure streak; a backup success leaves it
			    // unchanged.
			    if (!useBackupServer) {
				    consecutiveFailuresOnPrimaryServer = 0;
			    }
			    // Once a server's request count (successes plus failures) reaches
			    // Config.requestCountToSendCDNBiEvent, its totals are reported and all five of its
			    // counters go back to 0. Failures do not run this check, so a batch is only sent
			    // after a success.
			    if (requestCount[serverIndex] >= Config.requestCountToSendCDNBiEvent) {
			    	Log.i("BI EVENT", "logging cdn_metrics BI event; request count: " + requestCount[serverIndex] +
		     		 " download count:" + downloadCount[serverIndex] + "failure count:" +
		     		 failureCount[serverIndex] + "  downloaded files size: " + downloadedFilesSize[serverIndex] + 
		     		 " time taken: " + timeTaken[serverIndex] + (useBackupServer?" on secondary ":" on primary") + "server");
					Map<String, String> extraParams = new HashMap<String, String>();
					extraParams.put("request_count", "" + requestCount[serverIndex]);
					extraParams.put("download_count", "" + downloadCount[serverIndex]);
					extraParams.put("failure_count", "" + failureCount[serverIndex]);
					extraParams.put("secondary_flag", useBackupServer?"1":"0");
					EventManager.logCDNMetricsEvent(downloadedFilesSize[serverIndex], timeTaken[serverIndex], extraParams);
		     	 	requestCount[serverIndex] = 0;
		     	 	timeTaken[serverIndex] = 0;
		     	 	downloadCount[serverIndex] = 0;
		     	 	failureCount[serverIndex] = 0;
		     	 	downloadedFilesSize[serverIndex] = 0;
			     }
		    }

		    output.flush();
		    output.close();
		    input.close();
		    con.disconnect();
		    Log.d(Config.DOWNLOAD_TAG,"DOWNLOAD SUCCESSFUL : "+ url.toExternalForm());
		}catch (Exception e) {
			// Cleanup runs before the retry decision, so each recursive attempt opens its own
			// connection and streams.
			closeQuietly(output);
			closeQuietly(input);
			if (con != null) {
				con.disconnect();
			}
			// An interrupt, whether thrown here or left set during I/O, ends the download as a
			// failure, with no retry and no failure counted.
			if (e instanceof InterruptedException || Thread.currentThread().isInterrupted()) {
				Thread.currentThread().interrupt();
				return false;
			}
			String path;
			synchronized (requestCount) {
				if (useBackupServer) {
					path = backupUrlPath;
				} else {
					path = urlPath;
				}
				failureCount[serverIndex]++;
				requestCount[serverIndex]++;
			}
			if (retriesLeft>0){
				Log.i(Config.DOWNLOAD_TAG,"DOWNLOAD FAILED : "+ path + " ::: Retry Counts Left - "+ retriesLeft);
				downloaded = downloadFile(urlPath, backupUrlPath, filePath, retriesLeft-1, useBackupServer);
			} else if (retriesLeft == 0 && backupUrlPath != null && !useBackupServer) {
				consecutiveFailuresOnPrimaryServer++;
				if(consecutiveFailuresOnPrimaryServer >= Config.maxConsecutiveFailuresOnPrimaryServer){
					cloudFrontUsageStartTime = System.currentTimeMillis();
					useCloudFront = true;				
				}
				Log.i(Config.DOWNLOAD_TAG,"DOWNLOAD FAILED : "+ urlPath + " TRYING BACKUP : " + backupUrlPath);
				downloaded = downloadFile(urlPath, backupUrlPath, filePath, 2, true);
			} else {
				Log.d(Config.DOWNLOAD_TAG,"DOWNLOAD FAILED FOREVER : "+ path);
				e.printStackTrace();
				downloaded = false;
			}
		}
		return downloaded;
	}

	/**
	 * Swallowing IOException keeps cleanup in the catch block from throwing over the original
	 * failure.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
	
	/**
	 * The choice goes by the URL's suffix, not the local path. Images, text, .cim, .json and names
	 * ending in layout are moved to destDir as finalFileName; .zip archives are unzipped into
	 * destDir; anything else returns false. In the first two cases the pending entry for
	 * downloadId is removed whatever the file work returns.
	 */
	private boolean postProcessDownload (int downloadId,String filePath, String destDir,String finalFileName,String urlPath){
		boolean processed;
		if (urlPath.endsWith(".png") || urlPath.endsWith(".txt") || urlPath.endsWith(".jpg") || urlPath.endsWith(".cim") || urlPath.endsWith(".jpeg") || urlPath.endsWith(".json") || urlPath.endsWith("layout")) 
		{	
			processed = mStorageManager.copyFileAndRemoveEntry(filePath, destDir,finalFileName, downloadId, true);
		}
		else if(urlPath.endsWith(".zip")){
			processed = mStorageManager.unzipFileAndRemoveEntry(filePath, destDir,downloadId,true);
		}
		else
		{	
			processed = false;
			Log.d(Config.DOWNLOAD_TAG,"UNSUPPORTED FILE DOWNLOAD : " + filePath);
		}
		return processed;
	}
}
