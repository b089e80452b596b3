/*
 * Rebuilds the save arrays inherited from UserDataWrapper from the live game state, so they can be
 * written out after a location switch. onInitialization takes the fields that do not change per
 * location from a loaded wrapper. onLocationSwitch calls each update method to snapshot assets,
 * level, quests with their tasks, resources, collectables and helpers, then records the next asset
 * id and the server time. Entries held in the two other-location lists are appended to every asset
 * and helper snapshot.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class UserData extends UserDataWrapper 
{
	/**
	 * Appended unchanged after the live entries on each updateUserAssets call; nothing in this
	 * class fills it.
	 */
	public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
	public List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();
	
	public void onInitialization(UserDataWrapper userDataWrapper)
	{
		this.version = userDataWrapper.version;
		this.userShard = userDataWrapper.userShard;
		this.userDetail = userDataWrapper.userDetail;
		this.userDailyBonus = userDataWrapper.userDailyBonus;
	}
	
	public void onLocationSwitch()
	{
		updateUserAssets();
		updateUserLevels();
		updateUserQuests();
		updateUserResources();
		updateUserCollectables();
		updateUserAnimalHelpers();
		
		updateMaxUserAssetIdOnServer();
		updateServerEpochTimeAtSessionStart();
	}

	public void updateUserAssets()
	{
		Collection<List<UserAsset>> uaList = UserAsset.getAssetStateMap().values();
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		// Each asset state maps to a list, so the lists are flattened into one before the array is
		// built.
		for(List<UserAsset> list : uaList)
			userAssetList.addAll(list);
		
		userAssetList.addAll(otherLocationUserAssets);
		userAssets = new UserAsset[userAssetList.size()];
		// toArray fills the presized array and returns it, so the field ends up holding the
		// flattened list.
		userAssets = userAssetList.toArray(userAssets);
	}
	
	public void updateUserLevels()
	{
		// Happiness is always stored as 1, so a level of 7 gives the string 1,7.
		int happiness = 1;
		int level = User.getLevel(DbResource.Resource.XP);
		
		userLevels = happiness + "," + level;
	}

	public void updateUserQuests()
	{
		List<Quest> allQuests = new ArrayList<Quest>(); 
		allQuests.addAll(Quest.activeQuests);
		allQuests.addAll(Quest.conditionalActiveQuests);
		// Active, conditionally active and initialized quests are joined in that order, and index
		// i of userQuests follows it.
		allQuests.addAll(Quest.getInitializedQuestMap().values());
		
		userQuests = new UserQuest[allQuests.size()];
		for(int i=0; i<allQuests.size(); ++i) 
		{
			Quest quest = allQuests.get(i);
			UserQuest userQuest = new UserQuest(quest.id, quest.getNumDependsOnQuestCompleted(), quest.getStatus().getName(), quest.actualExpiryTime);
			userQuests[i] = userQuest;
		}
		
		// Task entries are built from the same quest list, so the saved tasks match the saved
		// quests.
		updateUserQuestTasks(allQuests);
	}
	
	public void updateUserQuestTasks(List<Quest> allQuests)
	{
		List<UserQuestTask> userQuestTaskList = new ArrayList<UserQuestTask>();
		for(Quest quest : allQuests)
		{
			List<QuestTask> questTasks = quest.getQuestTasks();
			// Tasks from all quests go into one flat array that holds only each task id and its
			// current quantity.
			for(QuestTask questTask : questTasks) 
			{
				UserQuestTask userQuestTask = new UserQuestTask(questTask.getId(), questTask.currentQuantity);
				userQuestTaskList.add(userQuestTask);
			}
		}
		
		this.userQuestTasks = new UserQuestTask[userQuestTaskList.size()];
		this.userQuestTasks = userQuestTaskList.toArray(userQuestTasks);
	}
	
	public void updateUserResources()
	{
		java.util.Set<java.util.Map.Entry<DbResource.Resource, Integer>> entrySet = User.getResources().entrySet();
		this.userResources = new UserResource[entrySet.size()];
		int i = 0;
		// Entries are written in the map's iteration order; the array was sized to the entry set,
		// so every slot gets filled.
		for(java.util.Map.Entry<DbResource.Resource, Integer> entry : entrySet)
		{
			UserResource ur = new UserResource(entry.getKey(), entry.getValue());
			this.userResources[i++] = ur;
		}
	}
	
	public void updateUserCollectables()
	{
		java.util.Set<java.util.Map.Entry<String, Integer>> entrySet = User.getCollectables().entrySet();
		this.userCollectables = new UserCollectable[entrySet.size()];
		int i = 0;
		for(java.util.Map.Entry<String, Integer> entry : entrySet)
		{
			UserCollectable ur = new UserCollectable(entry.getKey(), entry.getValue());
			this.userCollectables[i++] = ur;
		}
	}
	
	public void updateUserAnimalHelpers()
	{
		Set<HelperActor> helperActorList = Helper.getAllHelpers();
		List<UserAnimalHelper> userAnimalHelperList = new ArrayList<UserAnimalHelper>();
		for(HelperActor helper: helperActorList)
		{
			userAnimalHelperList.add(helper.getUserAnimalHelper());
		}
		
		// Live helpers come first, followed by the other-location entries.
		userAnimalHelperList.addAll(otherLocationUserAnimalHelpers);
		userAnimalHelpers = new UserAnimalHelper[userAnimalHelperList.size()];
		userAnimalHelpers = userAnimalHelperList.toArray(userAnimalHelpers);
	}
	
	public void updateMaxUserAssetIdOnServer()
	{
		maxUserAssetIdOnServer = User.getNextUserAssetIdForSaving();
	}
	
	public void updateServerEpochTimeAtSessionStart()
	{
		serverEpochTimeAtSessionStart = Utility.getCurrentEpochTimeOnServer();
	}
}
