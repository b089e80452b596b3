/*
 * Names the two widget actions a WidgetActivityTask can target.
 */
package com.draviria.animaltown.db.quests;

public enum WidgetActivity {
	CLICK, COLLECT
}
