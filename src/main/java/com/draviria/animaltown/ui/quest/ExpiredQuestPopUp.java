/*
 * Popup for an expired quest. It shows a countdown to the quest's user end time, a description,
 * and a Restore Quest button whose gold cost comes from the base class. Restoring with too little
 * gold opens the gold shortfall popup. With enough gold, it deducts the cost, force-activates the
 * quest icon, sends the state change to the server, checks for completion, applies the gold change
 * locally and closes. Closing the popup starts the icon's real expiry timer, and the end of the
 * countdown also closes it.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter {

	/**
	 * Assigned only after the base constructor returns, so it is still null while
	 * initializeContent runs; it is only used from click handlers.
	 */
	private QuestIcon questHudIcon = null;
	
	public ExpiredQuestPopUp(Quest quest, QuestIcon icon) {
		super(quest, quest.name.toUpperCase() + " EXPIRED", WidgetId.EXPIRED_QUEST_POPUP, "Restore Quest", WidgetId.QUEST_RESTORE_BUTTON);
		questHudIcon = icon;
	}

	@Override
	protected void initializeContent() {
		super.initializeContent();
		String description = UiText.EXPIRED_QUEST_TEXT.getText();
		// A description that contains "//" is replaced by the segment between the first and second
		// separators, so "a//b//c" shows "b".
		if(backedQuest.specialDescription.contains(BaseSpecialQuestPopUp.DS_SEPERATOR)){
			description = backedQuest.specialDescription.split(BaseSpecialQuestPopUp.DS_SEPERATOR)[1];
		}
		// Counts down to the user end time and calls back this listener
		new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), backedQuest.getSpecialTime("userEndTime"),this);
		Label desc = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		desc.setAlignment(1, 1);
		desc.setWrap(true);
		questTaskContainer.add(desc).center().minWidth(400).maxWidth(400).expand();
	
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
			case CLOSE_BUTTON:
				questHudIcon.startActualExpiryTimer();
				stash(true);
				break;
			case QUEST_RESTORE_BUTTON:
				restoreQuest();
				break;
			default:
				break;
		}
	}
	
	private void restoreQuest() {
		// The restore is allowed only when current gold is at least completionCost.
		if (User.getResourceCount(Resource.GOLD) < completionCost) {
			JamPopup.show(null, Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
		} else {
			// A cost of 2 puts -2 under GOLD; the same map is sent to the server and then applied
			// to the local resource count.
			Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(Resource.GOLD, -completionCost);
			questHudIcon.changeLocalState(QuestStatus.FORCE_ACTIVATED);
			ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourcesDifference, true);
			backedQuest.checkAndComplete();
			User.updateResourceCount(resourcesDifference);
			stash(false);
		}
	}

	@Override
	public void endTimer() {
		// When the countdown finishes, the popup closes without starting the icon's expiry timer.
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
