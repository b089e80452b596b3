/*
 * Declares the calls quest code makes to its UI: intro, task, outro and completion popups, a
 * progress animation, the quest icon, and filling the quest queue.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

public interface IQuestUI {

	public boolean hasQuestPopuup(boolean showPopup);

	public void showProgressAnimation();
	
	public void showQuestOutroPopup();

	public void showQuestCompletePopup(int level);
	
	public QuestIcon getQuestIconUI();

	public void showQuestIntroPopup();

	public void showQuestTaskPopup();
	
	public void populateQuestQueueUI();
}
