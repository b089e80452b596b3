/*
 * Shows a special quest before it starts. On top of the base special-quest layout it adds a
 * "Starts In" row with a countdown to the quest's userStartTime, followed by the first part of the
 * quest's special description. The pop-up stashes itself from endTimer. The Play Now button spends
 * the quest's completion cost in gold to activate the quest early and sends the change to the
 * server. If the player lacks the gold, it opens the jam pop-up instead.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter {

    /**
     * The countdown that reports to this pop-up as its timer listener.
     */
    private TimeCounter counter;

    public LimitedTimeQuestPopUp(Quest quest) {
        super(quest, "LIMITED TIME QUEST", WidgetId.LIMITED_TIME_QUEST_POPUP, "Play Now!", WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }
    
    @Override
    protected void initializeContent() {
    	// The base content is built first, so questTaskContainer exists and the timer and
    	// description rows are appended after it.
    	super.initializeContent();
    	Container timerTable = new Container((int)questTaskContainer.width, UiAsset.LIMITED_TIME_ICON.getHeight());
    	Label startsIn = new Label("Starts In", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
    	startsIn.x = 70;
    	startsIn.y = 5;
    	timerTable.addActor(startsIn);
    	TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
    	// The icon sits at half the width minus 50, and the counter 53 pixels to its right. For a
    	// 500-wide container, the icon is at x 200 and the counter at 253.
    	timerIcon.x = timerTable.width/2 - 50;
    	timerTable.addActor(timerIcon);
    	counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED),backedQuest.getSpecialTime("userStartTime"), this);
    	counter.x = timerIcon.x + 53;
    	counter.y = 20;
    	timerTable.addActor(counter);
    	questTaskContainer.add(timerTable).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight()+30);
    	
    	//Show only the part of the special description before the separator
    	String description = backedQuest.specialDescription;
    	// String.split treats the separator as a regular expression; for "Intro<sep>Details" only
    	// "Intro" is shown, and text without the separator is shown whole.
    	if(backedQuest.specialDescription.contains(DS_SEPERATOR)){
    		description = backedQuest.specialDescription.split(DS_SEPERATOR)[0];
    	}
    	Label desc = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
    	desc.setAlignment(1, 8);
    	desc.setWrap(true);
    	questTaskContainer.add(desc).top().padTop(5).left().padLeft(43).minWidth(420).expandX();
    }
    

	@Override
	public void endTimer() {
		// Stashes the pop-up when the countdown calls endTimer.
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {		
	}

	@Override
	public void click(WidgetId widgetId){
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case QUEST_PRE_ACTIVATE_BUTTON:
                //check if enough resource
                if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost){
                    JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id, "");
                    return;
                }
                // The difference map carries a negative gold entry; it is sent with the
                // force-update action and then applied locally.
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                resourcesDifference.put(DbResource.Resource.GOLD, -completionCost);
                // The icon's local state and the quest itself are switched to activated before the
                // server action is sent.
                backedQuest.getQuestUI().getQuestIconUI().changeLocalState(QuestStatus.ACTIVATED);
                backedQuest.activate();
                ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourcesDifference, true);
                User.updateResourceCount(resourcesDifference);

                // Reached only after activation; the close button stashes with true instead.
                stash(false);
                break;
            default:
                break;
        }

	}
    
}
