/*
 * Holds the user's own game data on top of the market data inherited from MarketWrapper, in a form
 * the cedarsoftware JsonWriter and JsonReader can turn into JSON and back. Its public fields carry
 * resources, placed assets, expansions, social lists, helpers, collectables and quest progress.
 * display adds debug printing of resources and assets after the parent's output. update runs the
 * parent's update, and if that throws a NullPointerException it logs database diagnostics, clears
 * the application database and rethrows the same exception.
 */
package com.draviria.animaltown.db;

import com.cedarsoftware.util.io.android.JsonReader;
import com.cedarsoftware.util.io.android.JsonWriter;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.UserDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;
import java.util.List;

public class UserDataWrapper extends MarketWrapper {
	public UserDetail userDetail;
	public UserDailyBonus userDailyBonus;
	public UserResource[] userResources;
	public UserAsset[] userAssets;
	public UserExpansion[] userExpansions;
	public SocialUser[] userSocialProfiles;
	public SocialNeighbor[] userNeighbors;
	public PendingSocialNeighbor[] pendingUserNeighbors;	
	public PendingSocialNeighbor[] pendingUserRequests;
	public TownVisit[] pendingAcknowledgedTownVisits;
	public PendingSocialGift[] pendingSocialGifts;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserRequestLog userRequestLog;
	public int version;
	public Long serverEpochTimeAtSessionStart;
	public String userAnimalCitizens;
	public long maxUserAssetIdOnServer;
	public String userShard;
	public String userExpansionCount;
	public String userLevels;
	public UserCollectable[] userCollectables;
	public UserQuest[] userQuests;
	public UserQuestTask[] userQuestTasks;

	public UserDataWrapper() {
		super();
	}

	/**
	 * Standalone check: serializes an empty wrapper and prints the JSON, then reads an empty JSON
	 * object back with Config.DEBUG as the reader's second argument.
	 */
	public static void main(String[] args) {
		UserDataWrapper m = new UserDataWrapper();
		String json_string = JsonWriter.toJson(m);
		System.out.println(json_string);
		System.out.println(" Another Example ");
		UserDataWrapper m3 = (UserDataWrapper)JsonReader.toJava("{}", Config.DEBUG);
		// A null result is only reported here; the method carries on rather than failing.
		if (m3 == null) {
			System.out.println("market wrapper is null"); 
		}
	}

	/**
	 * Runs the parent's display first; everything after that prints only when Config.DEBUG is set.
	 */
	@Override
	public void display() {
		  super.display();
		  if (Config.DEBUG) {
		   if (userResources != null) {
			   for (UserResource res : userResources) {
				   System.out.println("[UserResource: " +
					  "resource: " + res.id + "" +
					   ", quantity: " + res.quantity
					);
			   }
			   super.display();
			   // Asset lines are printed only inside the resources branch, so nothing about assets
			   // appears when userResources is null.
			   if (userAssets != null) {
				   for (UserAsset asset : userAssets) {
					   // Assets whose getAsset() returns null are skipped, because the printed
					   // line dereferences that asset's id.
					   if (asset.getAsset() != null) {
					   System.out.println("[UserAsset: " +
								  "asset: " + asset.getAsset().id + "" + 
								   ", state: " + asset.id + "" +
								   " , xpos:" + asset.xpos + ", ypos:" + asset.ypos +
								   " count::: " + asset.regenerateCount + " maxcount:: " + asset.maxRegenerateCount +
								   " ]"
							);
					   }
				   }				   
			   }			   
		   }
	 }	
	}

	/**
	 * Only a NullPointerException from the parent update is intercepted; any other exception
	 * passes straight to the caller.
	 */
	@Override
	public void update() {
		try {
			super.update();
		} catch (NullPointerException npe) {
			// Logs whether a database file exists at the device's database path, so the log
			// separates a missing file from a file with bad content.
			File db = new File(KiwiGame.deviceApp.getDatabasePath());
			if (db.exists()) {
				AndroidCustomLogger.getInstance().log("DB Exists : " + KiwiGame.deviceApp.getDatabasePath());
			} else {
				AndroidCustomLogger.getInstance().log("DB Doesn't Exists : " + KiwiGame.deviceApp.getDatabasePath());
			} 
			

			// Each category id is appended with a leading comma, so categories 3 and 7 log as
			// ",3,7". A null list is logged on its own line, with the still-empty string.
			List<AssetCategory> list = AssetHelper.getAllAssetCategories();
			
			String categories = "";
			if (list != null) {
				for (AssetCategory ac : list) {
					categories +=  ("," + ac.id);
				}
				AndroidCustomLogger.getInstance().log("Asset Categories : " + categories);
			} else {
				AndroidCustomLogger.getInstance().log("Asset Categories came as null : " + categories);
			} 

			// The database is cleared only after the diagnostics above have been read and logged,
			// and the original exception is then rethrown so the caller still sees the failure.
			KiwiGame.deviceApp.clearApplicationDataBase();
			
			throw npe;
			
		}
		
	}
}
