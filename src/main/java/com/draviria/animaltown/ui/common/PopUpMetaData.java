/*
 * Holds per-popup priority and override flags, keyed by constant name. Both lookups resolve a
 * WidgetId through valueOf on its name, so an entry takes effect only when WidgetId has a constant
 * with the same name; any other popup gets priority 1 and can be overridden.
 */
package com.draviria.animaltown.ui.common;

/**
 * Priority and override metadata for popups, looked up by widget id name.
 */
public enum PopUpMetaData {
	FADED_POPUP(0, false),
	/**
	 * The one-argument constructor defaults canOverride to true, so this constant is (0, true)
	 * while FADED_POPUP is (0, false).
	 */
	TOP_FADED_POPUP(0),
	
	SELL_ITEM_POPUP(6),
	COMPLETE_BUILDING_POPUP(6, false), 
	GENERATOR_COLLECTABLE_POPUP(3, true),

    BONUS_POPUP(5, false),
    BONUS_SUMMARY_POPUP(5, false),
	
	NEWS_POPUP(6, false),

	SETTINGS_POPUP(3, false),
	MORE_GAMES_POPUP(3, false),
	ABOUT_KIWI_POPUP(3, false),
	TERMS_POPUP(3, false),
	
	SPEED_UP_POPUP(6, false),

	QUEST_TASKS_POPUP(6, false),
	QUEST_INTRO_POPUP(6, false),
	QUEST_OUTRO_POPUP(6, false),
	SKIP_QUEST_TASK_POPUP(2),
	FORCE_SKIP_QUEST_TASK_POPUP(2),
	QUEST_COMPLETE_POPUP(4, false),
	FORCE_COMPLETE_QUEST_POPUP(2),
	
	HAPPINESS_POPUP(5, false),
	XP_POPUP(5, false),

	INVENTORY_POPUP(3),
	SHOP_POPUP(3),
	GAME_EXIT_POPUP(6),

	GUIDED_TASK_NARRATION_POPUP(7, false),
	NEW_ANIMAL_CITIZEN_POPUP(6, true),
	XPROMO_NEW_GAME_POPUP(1, false),
	XPROMO_THANKS_POPUP(1, false),
	TAPJOY_SALE_POPUP(1, true),
    BUNDLE_SALE_POPUP(1, true),
	
	;
	
	private static final int DEFAULT_PRIORITY = 1;
	private static final boolean DEFAULT_CAN_OVERRIDE = true;

	private int priority;
	private boolean canOverride;
	
	private PopUpMetaData (int priority, boolean value) {
		this.priority = priority;
		this.canOverride = value; 
	}
	
	private PopUpMetaData (int priority) {
		this(priority, DEFAULT_CAN_OVERRIDE);
	}

	public static int getPriority(WidgetId widgetId) {
		int priority = DEFAULT_PRIORITY;
		// valueOf throws IllegalArgumentException when no constant matches, for example JAM_POPUP,
		// and catching it leaves the priority at 1.
		try {
			PopUpMetaData metaData = PopUpMetaData.valueOf(widgetId.name());
			priority = metaData.priority;
		}
		catch(IllegalArgumentException iae) {
			// priority remains default
		}
		return priority;
	}
	
	public static boolean getCanOverride(WidgetId widgetId) {
		boolean overridable = DEFAULT_CAN_OVERRIDE;
		try {
			// Same fallback as getPriority: an unmatched name keeps overridable at true.
			PopUpMetaData metaData = PopUpMetaData.valueOf(widgetId.name());
			overridable = metaData.canOverride;
		}
		catch(IllegalArgumentException iae) {
			// overridable remains default
		}
		return overridable;
	}
}
