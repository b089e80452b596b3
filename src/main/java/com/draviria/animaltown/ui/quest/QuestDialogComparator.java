/*
 * Sorts quest dialogs in ascending dialogOrder by subtracting the two order values.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.db.quests.QuestDialog;

import java.util.Comparator;

public class QuestDialogComparator implements Comparator<QuestDialog> {
    @Override
    public int compare(QuestDialog dialog1, QuestDialog dialog2) {
        return dialog1.dialogOrder - dialog2.dialogOrder;
    }
}
