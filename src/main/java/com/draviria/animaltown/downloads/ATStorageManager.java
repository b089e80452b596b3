/*
 * Download service for the game that keeps the pending-download table in step with finished
 * downloads and starts further batches. Each successful download deletes its pending entry and
 * bumps a shared counter; once a third of a batch has finished, the next batch is queued and the
 * counter resets. Entries whose deletion failed are remembered and deleted again when the base
 * class calls the flush hook.
 */
package com.draviria.animaltown.downloads;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager 
{
	/**
	 * Static, so the count carries over between service instances until it reaches the batch
	 * threshold.
	 */
	public static int successfulDownloadCount = 0;
	private FileDbHelper helper;
	/**
	 * Ids whose database removal threw; they are retried by the flush hook.
	 */
	private List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>();
	public void onCreate() 
	{
		// The helper is obtained before the base class starts so its connection source is ready
		// for the recovery path.
		helper = FileDbHelper.getHelper(this,ATStorageManager.class);
		super.onCreate();
	}
	
	public void onDestroy() 
	{
		FileDbHelper.releaseHelper(ATStorageManager.class);
		super.onDestroy();
	}
	@Override
	protected void checkAndInitiateNextDownloadBatch(int batchSize) {
	}
	
	private void removePendingDownloadsAndStartNextBatch(int downloadId)
	{
		EventLogger.DOWNLOADS.debug("Removing pending download entry after successful download : "+downloadId);
		PendingDownload.removeDownloadFromDb(downloadId);
		/**
		 * Only Config.DOWNLOAD_BATCH_SIZE files are queued for download at a time.
		 * Once a third of them have been downloaded, a new batch is added to the queue.
		 */
		if((++successfulDownloadCount) >= (Config.DOWNLOAD_BATCH_SIZE/3))
		{
			UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			successfulDownloadCount = 0;
		}
	}
	
	@Override
	protected void removePendingDownloadEntry(int downloadId) 
	{
		try 
		{
			removePendingDownloadsAndStartNextBatch(downloadId);
		} 
		catch (Exception e) 
		{
			EventLogger.DOWNLOADS.error("Error while removing pending download entry", e);
			// Recorded before any retry, so the id stays in the list even if the retry below
			// succeeds and the flush will delete it again.
			if(!downloadEntriesRemovalList.contains(downloadId))
				downloadEntriesRemovalList.add(downloadId);
			
			/**
			 * The dao instance may be missing here; on such an exception,
			 * reset the connection source and dao and retry.
			 */
			if(e instanceof NullPointerException || e instanceof IllegalStateException)
			{
				try 
				{
					// Rebinds the DAOs to this service's connection source before retrying the
					// same removal once.
					AssetHelper.setConnectionSource(helper.getConnectionSource());
					PendingDownload.initialize(AssetHelper.getDownloadDao());
					removePendingDownloadsAndStartNextBatch(downloadId);
				} 
				catch (Exception ex) 
				{
					if(!downloadEntriesRemovalList.contains(downloadId))
						downloadEntriesRemovalList.add(downloadId);
					
					EventLogger.DOWNLOADS.error("Error while removing pending download entry", ex);
				}
			}
			
		}
	}
	@Override
	protected void flushAndRemoveDownloadedEntries() 
	{
		try 
		{
			// If a removal throws partway through, clear is skipped and the whole list is kept for
			// the next flush.
			if(!downloadEntriesRemovalList.isEmpty())
			{
				for(Integer dwEntryId : downloadEntriesRemovalList)
					PendingDownload.removeDownloadFromDb(dwEntryId);
				downloadEntriesRemovalList.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
