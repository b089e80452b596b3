/*
 * Queues game-art downloads as PendingDownload rows and later starts them. Each
 * checkAndGetNewImages overload queues a row when the item has no local copy, when its image MD5
 * differs from the local one, or when compareLocal is false. populatePendingDownloadsDB clears the
 * pending table and queues every catalog item without comparing. initPendingDownloads reads
 * pending rows, limited by getMaxLevelForCurrentDownloadSet, and passes each one to
 * KiwiGame.downloadGameAssets. Every path writes its rows through pushIntoPendingDownloadTable.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDownloads
{
	/**
	 * Holds the most recent thread started by asyncInitPendingDownloads; each call replaces it,
	 * and no method here joins it.
	 */
	private static Thread        pendingDownloadThread              = null;
	private static List<PendingDownload> pendingDownloadsRequestAlreadyMade = new ArrayList<PendingDownload>();

	public static void initPendingDownloads(final long limit) 
	{
		if (!Config.DISABLE_DM) 
		{
			try 
			{
				// Passes the current epoch time minus 300 (five minutes' worth of seconds), the
				// caller's row limit, and the priority cap for the player's current level tier.
				final List<PendingDownload> pDownloads = AssetHelper.getAllPendingDownloads(Utility.getCurrentEpochTime() - 5 *60, limit, getMaxLevelForCurrentDownloadSet());
				if (pDownloads != null) 
				{
					for (PendingDownload pDownload : pDownloads) 
					{
						// A positive updateTime means the row was attempted before; it changes
						// only the log text, not how the download is started.
						String s = (pDownload.updateTime > 0) ? "Reinitiating failed download" : "Initiating first time download";
						EventLogger.DOWNLOADS.debug(s + " for :"+pDownload.finalFileName+" from url-tail "+pDownload.urlTail);
						KiwiGame.downloadGameAssets(pDownload.subFolderName, pDownload.finalFileName, pDownload.urlTail,0,pDownload.id);
						// Stamps the row with the current time after it has been handed to the
						// downloader.
						pDownload.update(Utility.getCurrentEpochTime());
					}
				}
			}
			catch (Exception ex) 
			{
				// One catch wraps the whole loop, so a failure on one row skips the rows after it
				// but never reaches the caller or the background thread.
				ex.printStackTrace();
				EventLogger.DOWNLOADS.error("Unable to init pending downloads", ex);
			}
		}
	}

	/**
	 * Runs initPendingDownloads on a new named thread so the caller does not wait on database
	 * reads or download starts.
	 */
	public static void asyncInitPendingDownloads(final long limit) 
	{
		Runnable initAllPendingDownloads = new Runnable() 
		{
			@Override
			public void run() 
			{
				initPendingDownloads(limit);
			}
		};
		pendingDownloadThread = new Thread(initAllPendingDownloads, "Pending-Downloads-Thread");
		pendingDownloadThread.start();
	}

	/**
	 * Each non-BGS asset can queue two rows: a market PNG with minLevel max(1, asset.minLevel-5),
	 * so minLevel 12 gives 7 and minLevel 3 gives 1, and the full zip at asset.minLevel. A null
	 * asset or a null category is logged as inconsistent data and then throws
	 * NullPointerException, which stops the loop.
	 */
	public static void checkAndGetNewImages(Asset[] assets, boolean compareLocal) 
	{
		if (assets != null) 
		{
			for (Asset asset : assets) {
				boolean inconsistentData = false;
				if (asset == null) {
					inconsistentData = true;
				}
				AssetCategory category = asset != null ? asset.getAssetCategory() : null;
				if (category == null) {
					inconsistentData = true;
				}
				
				// A BGS asset is skipped on its own; the loop goes on with the assets after it.
				if (category != null && category.equals(Config.AssetCategoryName.BGS)) {
					continue;
				}
				
				if (inconsistentData) {
					AndroidCustomLogger.getInstance().log("Asset :" + asset + "AssetCategory :" + category);
					AndroidCustomLogger.getInstance().handleException(null, LogEventType.INCONSISTENT_DATA_ERROR);
					throw new NullPointerException();
				}
				
				Asset localAsset = AssetHelper.getAsset(asset.id);
				if (localAsset == null || !localAsset.getImageMd5().equals(asset.imageZipMd5) || !compareLocal){
					pushIntoPendingDownloadTable(category.id, asset.id + "_market.png",	category.id + "/" + asset.id	+ "_market.png", 
							Math.max(1,asset.minLevel-5));

					// The empty final file name marks the zip row, unlike the market PNG row
					// above, which names its file.
					pushIntoPendingDownloadTable(category.id, "", category.id + "/"	+ asset.id + ".zip", asset.minLevel);
				}
			}
		}
	}
	
	
	/**
	 * Helper zips go under HELPERS_DIR and use the helper's own minLevel; the array is
	 * null-checked but its elements are not.
	 */
	public static void checkAndGetNewImages(Helper[] helpers, boolean compareLocal) 
	{
		if (helpers != null) 
		{
			final String dir = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");
			for (Helper helper : helpers) {
				Helper localHelper = AssetHelper.getHelper(helper.id);
				if (localHelper == null || !localHelper.getImageMd5().equals(helper.imageZipMd5) || !compareLocal){
					pushIntoPendingDownloadTable(dir, "", dir + "/" + helper.id + ".zip", helper.minLevel);
				}
			}
		}
	}
	
	public static void checkAndGetNewImages(Citizen[] citizens, boolean compareLocal) 
	{
		if (citizens != null)
		{
			final String dir = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");
			for (Citizen citizen : citizens)
			{
				if (citizen != null)
				{
					Citizen localcitizen = AssetHelper.getCitizen(citizen.id);
					if (localcitizen == null || !localcitizen.getImageMd5().equals(citizen.imageZipMd5)	|| !compareLocal) 
					{
						// minLevel is 0 when the citizen has no producer asset, the local producer
						// asset's minLevel when that asset is stored, and 1 when it is not.
						int minLevel = 0;
						if(citizen != null && citizen.getProducerAsset() != null){
							Asset prevAsset = AssetHelper.getAsset(citizen.getProducerAsset().id);
							if(prevAsset != null){
								minLevel = prevAsset.minLevel;
							}else{
								minLevel = 1;
							}
						}
						
						pushIntoPendingDownloadTable(dir, "", dir + "/"+ citizen.id + ".zip",minLevel);
					}
				}
			}
		}
	}
	
	/**
	 * Every collectable row uses MARKET_ASSET_VISIBILITY_LEVEL as its minLevel, whatever the item.
	 */
	public static void checkAndGetNewImages(Collectable[] collectables, boolean compareLocal) 
	{
		if (collectables != null) {
			final String dir = Config.ASSET_DIRECTORIES.get("COLLECTABLES");
			for (Collectable collectable : collectables) {
				Collectable local = AssetHelper.getCollectableById(collectable.id);
				if (local == null || !local.getImageMd5().equals(collectable.imageZipMd5) || !compareLocal){ 
					pushIntoPendingDownloadTable(dir, "",dir + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL);
				}
			}
		}
	}

	/**
	 * Clearing first makes this a full rebuild. Citizens come from the same asset list, so they
	 * match the assets just queued. The MiscDownload table is cleared only after its rows have
	 * been copied into pending downloads.
	 */
	public static void populatePendingDownloadsDB()
	{
		GenericDbHelper.clearTable(PendingDownload.class);
		final List<Asset> assetsList = AssetHelper.getAssetsAboveLevel(Config.MARKET_ASSET_VISIBILITY_LEVEL);
		checkAndGetNewImages(assetsList.toArray(new Asset[0]),false);
		final List<Helper> helpersList = AssetHelper.getHelpersAboveLevel(Config.MARKET_HELPER_VISIBILITY_LEVEL);
		checkAndGetNewImages(helpersList.toArray(new Helper[0]),false);
		final Set<Citizen> citizensList = AssetHelper.getCitizensForAssets(assetsList);
		checkAndGetNewImages(citizensList.toArray(new Citizen[0]),false);
		List<MiscDownload> miscDownloads  = AssetHelper.getMiscDownload();
		checkAndInitMiscDownloads(miscDownloads.toArray(new MiscDownload[0]), false);
		GenericDbHelper.clearTable(MiscDownload.class);
	}

	private static int getCurrentXpLevel() 
	{
		// Reads the second comma-separated entry of userLevels as a level id, so "3,14" looks up
		// level 14, and returns that level's number. It returns 1 when there is no user data or no
		// matching level.
		int i =1;
		if(User.userDataWrapper != null && User.userDataWrapper.userLevels != null)
		{

			String[] levels = User.userDataWrapper.userLevels.split(",");
			Level level = AssetHelper.getLevel(Integer.parseInt(levels[1]));
			if (level != null) 
			{
				i = level.level;
			}
		}
		return i;
	}

	/**
	 * Quest images have no compareLocal switch: a row is queued only when the server MD5 is
	 * present and the local record is missing, has no MD5, or has a different one.
	 */
	public static void checkAndGetNewImages(QuestImage[] questImages)
	{
		if (questImages != null)
		{
			for(QuestImage questImage : questImages) 
			{
				EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
				final QuestImage local = AssetHelper.getInstance(QuestImage.class,questImage.id);
				if(questImage.imageZipMd5 != null && (local  == null || local.imageZipMd5 == null || !local.imageZipMd5.equals(questImage.imageZipMd5)))
				{
					downloadQuestImages(questImage);
				}
			}
		}
	}

	public static void checkAndInitMiscDownloads(MiscDownload[] miscDownloads, boolean compareLocal)
	{
		if (miscDownloads != null) 
		{
			for (MiscDownload miscDownload : miscDownloads) 
			{
				MiscDownload local = AssetHelper.getInstance(MiscDownload.class, miscDownload.id);
				// Misc downloads are compared by dummyVersion instead of an image MD5.
				if (local == null || (local.dummyVersion != miscDownload.dummyVersion) || !compareLocal) 
				{
					pushIntoPendingDownloadTable(miscDownload.subFolderName, miscDownload.finalFileName, miscDownload.urlTail, miscDownload.minLevel);
				}
			}
		}
	}

	private static void downloadQuestImages(QuestImage questImage)
	{
		// The zip is named after the image category, so several quest images in one category map
		// to the same file and URL.
		String fileName = questImage.questImageCategory +".zip";
		EventLogger.DOWNLOADS.debug("Download urlTail : quests/" + fileName);
		pushIntoPendingDownloadTable("ui/quests", fileName, "quests/" + fileName);
	}
	
	private static void pushIntoPendingDownloadTable(String subFolderName,String actualFileName, String urlTail)
	{
		// Rows queued without a level use minLevel 0.
		pushIntoPendingDownloadTable(subFolderName, actualFileName, urlTail, 0);
	}
	
	private static void pushIntoPendingDownloadTable(String subFolderName,String actualFileName, String urlTail, int minLevel)
	{
		EventLogger.DOWNLOADS.debug("Pushing into pending download - "+urlTail);
		PendingDownload.pushDownloadIntoDb(new PendingDownload(subFolderName, actualFileName, urlTail, minLevel));
	}


	/**
	 * Returns -1 below the first threshold and the first set's cap below the second threshold.
	 * Above that, the cap rises one increment for each full increment of levels. For example, if
	 * the second threshold were 10, the increment 5 and the second cap 20, then level 17 gives
	 * identifier (7/5)+2 = 3 and returns 20+5*1 = 25. Levels 10 to 14 all return 20 because of
	 * integer division.
	 */
	private static int getMaxLevelForCurrentDownloadSet()
	{
		int current_level = User.getLevel(DbResource.Resource.XP);
		if(current_level < Config.minLevelForFirstDownloadSet)
		{
			return -1;
		}
		else if(current_level < Config.minLevelForSecondDownloadSet )
		{
			return Config.maxPriorityForFirstDownloadSet;
		}
		else
		{
			int downloadSetIdentifier = (current_level - Config.minLevelForSecondDownloadSet)/Config.levelIncrementForADownloadSet + 2;
			return  Config.maxPriorityForSecondDownloadSet + Config.levelIncrementForADownloadSet*(downloadSetIdentifier - 2);

		}


	}
}
