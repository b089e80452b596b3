/*
 * Connects one Quest to its on-screen pieces: intro, outro and completion popups, the task-list
 * popup, the HUD icon, and the user's persisted set of seen quests. The intro leads to the task
 * list when no intro dialog exists. The outro falls back to the completion popup after 500 ms, and
 * without rewards, completion activates the game and the dependent quest instead. While the
 * helper's celebration animation runs, popups are put in a wait queue rather than shown.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestUI implements IQuestUI {
    public Quest quest;
    public QuestTaskListUI questTaskUI;
    public QuestIntroPopup questIntroUI;
    public QuestIntroPopup questOutroUI;
    public QuestIcon questIconUI;
    private CustomSkin skin;

    public QuestUI(Quest quest, CustomSkin skin) {
        this.quest = quest;
        this.skin = skin;
    }

    @Override
    public void populateQuestQueueUI() {
        // Sorts the shared active list in place, keeps its visible quests, then appends visible
        // conditional quests in their stored order and rebuilds the HUD queue from that list. Null
        // entries are skipped.
        Collections.sort(Quest.activeQuests, Quest.questComparator);
        int visibleQuestNum = Quest.activeQuests.size();
        List<Quest> activeVisibleQuests = new ArrayList<Quest>();
        for (int i = 0; i < visibleQuestNum; i++) {
            Quest quest = Quest.activeQuests.get(i);
            if (quest != null) {
                if (quest.isVisible()) {
                    activeVisibleQuests.add(quest);
                }
            }
        }

        visibleQuestNum = Quest.conditionalActiveQuests.size();
        for (int i = 0; i < visibleQuestNum; i++) {
            Quest quest = Quest.conditionalActiveQuests.get(i);
            if (quest != null) {
                if (quest.isVisible()) {
                    activeVisibleQuests.add(quest);
                }
            }
        }
        KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(activeVisibleQuests);

    }

    @Override
    public void showQuestOutroPopup() {
        // With outro dialogs, the popup waits behind the celebration, is delayed 500 ms when
        // doobers are on screen, or is shown at once. Without them, the completion popup follows
        // after 500 ms. The task list is hidden in both cases.
        if (hasQuestPopuup(false)) {
            questOutroUI = new QuestIntroPopup(quest, false);
            if (KiwiGame.gameStage.helperInCelebrationAnimation)
                PopupGroup.getInstance().addPopUpToWaitQ(questOutroUI);
            else if(KiwiGame.uiStage.hasDoobers()) {
            	PopupGroup.getInstance().schedulePopUp(questOutroUI, System.currentTimeMillis() + 500);
            }else {
                PopupGroup.addPopUp(questOutroUI);
            }

        } else {
            showQuestCompletePopup(500);
        }

        if (questTaskUI != null) {
            questTaskUI.hideOnQuestCompletion();
        }

    }

    @Override
    public void showQuestCompletePopup(int delayTime) {
        // Shown only when the quest has rewards, and a positive delayTime schedules it that many
        // milliseconds ahead. Without rewards, the game is activated if no guided tasks are
        // pending and the next quest is not guided, and the dependent quest is activated here.
        if (hasQuestCompletePopup()) {
            QuestCompletePopup questCompletePopup = new QuestCompletePopup(quest);
            if (KiwiGame.gameStage.helperInCelebrationAnimation)
                PopupGroup.getInstance().addPopUpToWaitQ(questCompletePopup);
            else if (delayTime > 0) {
                PopupGroup.getInstance().schedulePopUp(questCompletePopup, System.currentTimeMillis() + delayTime);
            } else {
                PopupGroup.addPopUp(questCompletePopup);
            }
        } else {
            if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
                GuidedTaskGroup.activateGame();
            }
            quest.activateDependentQuest();
        }
        // The id match ignores case and adds this popup whether or not rewards exist; the quest is
        // then dropped from the seen set on every path.
        if (Utility.toLowerCase(quest.id).equals("fue_08")) {
            PopupGroup.addPopUp(new FUEOutroPopUp());
        }
        removeFromSeenQuest(quest);
    }

    @Override
    public void showProgressAnimation() {
        // Quests expired by the user or ready for actual expiry get no progress animation, and
        // neither does a quest whose icon was never created.
        if (questIconUI != null && !quest.getStatus().equals(QuestStatus.USER_EXPIRED)
                && !quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY))
            questIconUI.startProgressAnimation();

    }

    public static boolean isDelayedQuestCompletePopup(String questId) {
        // True only for this one quest id, compared ignoring case.
        if (questId.equalsIgnoreCase("FUE_FINAL_FUEFQ07")) {
            return true;
        }
        return false;
    }

    @Override
    public void showQuestTaskPopup() {
        // An invisible quest gets no task list, and questTaskUI keeps its previous value.
        if (quest.isVisible()) {
            questTaskUI = new QuestTaskListUI(quest, skin);
            PopupGroup.addPopUp(questTaskUI);
        }
    }

    @Override
    public void showQuestIntroPopup() {
        if (hasQuestPopuup(true)) {
            questIntroUI = new QuestIntroPopup(quest, true);
            if (KiwiGame.gameStage.helperInCelebrationAnimation) {
                PopupGroup.getInstance().addPopUpToWaitQ(questIntroUI);
            } else {
                PopupGroup.addPopUp(questIntroUI);
            }
        } else {
            showQuestTaskPopup();
        }
    }

    @Override
    public boolean hasQuestPopuup(boolean isIntro) {
        boolean hasPopup = false;
        Collection<QuestDialog> questDialogs = quest.questDialogs;
        if (questDialogs != null) {
            for (QuestDialog qd : questDialogs) {
                if (hasPopup || qd.isIntro == isIntro) {
                    hasPopup = true;
                    continue;
                }
                hasPopup = false;
            }
        }
        return hasPopup;
    }

    @Override
    public QuestIcon getQuestIconUI() {
        // Created on first request and cached, so repeated calls return the same icon.
        if (questIconUI == null) {
            questIconUI = new QuestIcon(quest, skin);
        }
        return questIconUI;
    }

    public boolean hasQuestCompletePopup() {
        return quest.getRewards() != null && quest.getRewards().size() > 0;
    }

    /**
     * Adds the id to the user's seen set and persists it; adding an id that is already present
     * leaves the set unchanged.
     */
    public static void putInSeenQuest(Quest quest) {
        User.getSeenQuests().add(quest.id);
        User.updateSeenQuestPreference();
    }

    /**
     * Builds a new set without this quest's id instead of removing from the user's set in place,
     * then stores and persists it. Removing an id that is not present still rewrites the
     * preference.
     */
    public static void removeFromSeenQuest(Quest quest) {
        Set<String> newSeenQuests = new HashSet<String>();
        for (String squest : User.getSeenQuests()) {
            if (!squest.equals(quest.id)) {
                newSeenQuests.add(squest);
            }
        }
        User.setSeenQuests(newSeenQuests);
        User.updateSeenQuestPreference();
    }
}
