/*
 * Shows the player's visible quests as a vertical, step-scrolled column of quest icons in the HUD.
 * The constructor sizes the box to three icon backgrounds plus the two scroll buttons and starts
 * it deactivated. rePopulateQuestHud records the quest count, refills the column in
 * QuestHUDComparator order and activates the box; if there are no quests it deactivates it
 * instead. The overridden activate reads that stored count to decide whether the scroll buttons
 * appear. restartAnimation walks the icon cells and restarts each icon's arrow animation.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestQueue extends StepScrollBox {

    /**
     * Exactly three icon backgrounds plus the two 15-unit gaps that rePopulateQuestHud puts
     * between icons; for example, if the background is 100 high and Config.scale(15) gives 15,
     * this is 330.
     */
    public static final int QUEST_HUD_HEIGHT= UiAsset.QUEST_ICON_BG.getHeight() * 3 + Config.scale(15) * 2 - Config.scale(0);
    public static final int QUEST_HUD_WIDTH=UiAsset.QUEST_ICON_BG.getWidth() + Config.scale(98)*3/2;
    public VerticalContainer questIconList;
    private int numOfVisibleQuests = 0;

    public QuestQueue()
    {
        super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT);
        getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).padBottom(Config.scale(0)).left().padLeft(Config.scale(0));
        getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).padTop(Config.scale(0)).left().padLeft(Config.scale(0));
        width = QUEST_HUD_WIDTH;
        // The whole widget adds both scroll button heights to the three-icon viewport.
        height = QUEST_HUD_HEIGHT+ UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight()+ UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + Config.scale(0)*2;

        questIconList = getScrollBox();
        questIconList.align(2);
        this.deactivate();
    }

    public void rePopulateQuestHud(List<Quest> visibleQuests) {
        // The count is stored before branching because activate reads it to decide on scroll
        // buttons. When it is zero the old icons are not cleared, only hidden by deactivating.
        numOfVisibleQuests = visibleQuests.size();

        if(numOfVisibleQuests==0)
        {
            this.deactivate();
        }
        else
        {
            questIconList.clear();
            // Sorts the caller's list in place.
            Collections.sort(visibleQuests, new QuestHUDComparator());

            List<Quest> orderedQuests = visibleQuests;
            int index = 0;
            for(Quest quest : orderedQuests) {
                // Only the last icon gets extra bottom padding, so the final row keeps a 5-unit
                // gap under it.
                if(index == numOfVisibleQuests - 1) {
                    questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.scale(15)).padBottom(Config.scale(5)).left().padLeft(Config.scale(-111));
                } else {
                    questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.scale(15)).left().padLeft(Config.scale(-111));
                }
                index++;
            }

            if(numOfVisibleQuests>0) {
                this.activate();
            } else {
                this.deactivate();
            }
        }
    }

    private class QuestHUDComparator implements Comparator<Quest> {
        @Override
        public int compare(Quest o1, Quest o2) {
            // The -1 default covers the cases where o1 ranks in a higher tier than o2: o1 special
            // and o2 not, or o1 bundled and o2 plain. Tiers run special, bundled, plain, and ties
            // within a tier go to compareSeenStatus.
            int result = -1;
            if(o1.isSpecialQuest()) {
                if(o2.isSpecialQuest())
                    result = compareSeenStatus(o1, o2);
            } else if(o1.isBundledQuest()) {
                if(o2.isSpecialQuest())
                    result = 1;
                else if(o2.isBundledQuest())
                    result = compareSeenStatus(o1, o2);
            } else {
                result = (o2.isSpecialQuest() || o2.isBundledQuest()) ?1 : compareSeenStatus(o1, o2);
            }
            return result;
        }
        /**
         * Orders unseen before seen: -1 when only o2 is seen, 1 when only o1 is seen, 0 when both
         * match.
         */
        private int compareSeenStatus(Quest o1, Quest o2) {
            int result = 0;
            if(o1.isSeen()) {
                if(!o2.isSeen()) {
                    result = 1;
                }
            } else {
                if(o2.isSeen()) {
                    result = -1;
                }
            }
            return result;
        }
    }

    private List<Quest> sortVisibleQuests(List<Quest> visibleQuests) {
        List<Quest> orderedQuests = new ArrayList<Quest>();
        int questIndex = 0;
        for(Quest quest: visibleQuests) {
            if(quest.isSpecialQuest()) {
                orderedQuests.add(0 , quest);
                questIndex++;
            } else if(!quest.isSeen()) {
                orderedQuests.add(questIndex, quest);
            } else {
                orderedQuests.add(quest);
            }
        }
        return orderedQuests;
    }

    @Override
    public boolean activate() {
        // Three is the number of icons QUEST_HUD_HEIGHT fits, so scrolling is offered only when a
        // fourth quest would overflow the viewport.
        if(numOfVisibleQuests > 3) {
            showScrollButtons(true);
        } else {
            showScrollButtons(false);
        }
        return super.activate();
    }

    public void restartAnimation()
    {
        for(Cell cell: questIconList.getAllCells())
        {
            // Every cell's widget must be a Container. Only containers that have children are cast
            // to QuestIcon, so empty cells are skipped.
            Container container = (Container)cell.getWidget();
            if(container.getActors()!=null && container.getActors().size()>0)
            {
                QuestIcon questIcon = (QuestIcon)container;
                questIcon.restartArrowAnimation();
            }
        }
    }

    /**
     * Sets both visible and touchable so that hidden buttons also stop taking input.
     */
    private void showScrollButtons(boolean activate) {
        Button upButton = (Button) getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
        upButton.visible = activate;
        upButton.touchable = activate;

        Button downButton = (Button) getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
        downButton.visible = activate;
        downButton.touchable = activate;
    }

}
