/*
 * Holds a player's saved state for one quest and applies it to the quest definition on startup.
 * populateQuest looks up the Quest, copies in the completed-dependency count, status and expiry,
 * and then routes the quest by status. Active states are activated and their task counts
 * reconciled with the saved UserQuestTask counts. PRE_ACTUAL_START is settled against server time,
 * and the remaining states go into the conditional or initialized lists.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;

public class UserQuest {

	private String questId;
	private int dependsonCompletedCount;
	private String questStatus;
	private long actualExpiryTime;

	public UserQuest() {
	}

	public UserQuest(String questId, int countCompleted, String questStatus, long actualExpiryTime) {
		this.questId = questId;
		dependsonCompletedCount = countCompleted;
		this.questStatus = questStatus;
		this.actualExpiryTime = actualExpiryTime;
	}

	public String getQuestId() {
		return questId;
	}

	public int getDependsOnQuestCompleted() {
		return dependsonCompletedCount;
	}

	public void populateQuest() {
		EventLogger.INIT_USER_DATA.info("Activating User Quest : " + getQuestId());
		Quest quest = AssetHelper.getQuest(getQuestId());
		// A missing quest definition is reported as inconsistent data and skipped rather than
		// thrown.
		if (quest == null) {
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception(getQuestId() + " missing for User: " + User.getUserId() + " marketversion: " + MarketVersion.getMarketVersion() + " appversion: " + User.userPreferences.getAppVersion()), LogEventType.INCONSISTENT_DATA_ERROR);
		} else {
			quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
			quest.setStatus(QuestStatus.getValue(questStatus), false);
			quest.actualExpiryTime = actualExpiryTime;
			switch (QuestStatus.getValue(questStatus)) {
			case ACTIVATED:
			case FORCE_ACTIVATED:
			case USER_EXPIRED:
			case READY_FOR_ACTUAL_EXPIRY:
				quest.activate(false);
				// Each task's stored count is moved toward the saved count by the difference. For
				// example, saved 7 against current 4 calls setQuantityOnStartup(3), and saved 2
				// against current 5 calls setQuantityOnStartup(3, true). A task with no saved
				// entry and a positive count passes its whole count with true. No task is touched
				// when the saved list is null or empty.
				if (User.userDataWrapper.userQuestTasks != null && User.userDataWrapper.userQuestTasks.length > 0) {
					for (QuestTask questTask : quest.getQuestTasks()) {
						boolean userQuestTaskExists = false;
						for (UserQuestTask userQuestTask : User.userDataWrapper.userQuestTasks) {
							if (questTask.getId().equals(userQuestTask.getQuestTaskId())) {
								int userQuestTaskQuantity = userQuestTask.getCurrentCount();
								if (userQuestTaskQuantity > questTask.currentQuantity) {
									questTask.setQuantityOnStartup(userQuestTaskQuantity - questTask.currentQuantity);
								} else if (userQuestTaskQuantity < questTask.currentQuantity) {
									questTask.setQuantityOnStartup(questTask.currentQuantity - userQuestTaskQuantity, true);
								}
								userQuestTaskExists = true;
							}
						}
						if (userQuestTaskExists == false && questTask.currentQuantity > 0) {
							questTask.setQuantityOnStartup(questTask.currentQuantity, true);
						}
					}
				}
				break;
			case PRE_ACTUAL_START:
				// Server time picks the state: PRE_ACTIVATED between actualStartTime and
				// userStartTime, ACTIVATED between userStartTime and userEndTime, and USER_EXPIRED
				// from userEndTime on. Any earlier time leaves the quest initialized.
				long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
				if (currentEpochTime - quest.getSpecialTime("actualStartTime") >= 0
						&& currentEpochTime - quest.getSpecialTime("userStartTime") < 0) {
					quest.setStatus(QuestStatus.PRE_ACTIVATED, true);
					Quest.addToConditionalQuest(quest);
				} else if (currentEpochTime - quest.getSpecialTime("userStartTime") >= 0
						&& currentEpochTime - quest.getSpecialTime("userEndTime") < 0) {
					quest.setStatus(QuestStatus.ACTIVATED, true);
					quest.activate();
				} else if (currentEpochTime - quest.getSpecialTime("userEndTime") >= 0) {
					quest.setStatus(QuestStatus.USER_EXPIRED, true);
					quest.activate();
				} else {
					Quest.addToInitializedQuest(quest);
				}
				break;
			case PRE_ACTIVATED:
				Quest.addToConditionalQuest(quest);
				break;
			case ACTUAL_EXPIRED:
			case COMPLETED:
				// Saved user quests must never hold these states; meeting one throws and stops
				// startup population.
				throw new IllegalStateException("User Quests Cannot Contain ACTUAL_EXPIRED OR COMPLETED QUESTS");
			default:
				Quest.addToInitializedQuest(quest);
			}
		}
	}
}
