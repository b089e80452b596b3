/*
 * Orders quests by ascending priority; lower priority values sort first.
 */
package com.draviria.animaltown.db.quests;

import java.util.Comparator;

public class QuestComparator implements Comparator<Quest> {
    @Override
    public int compare(Quest q1, Quest q2) {
        return q1.getPriority() - q2.getPriority();
    }

}
