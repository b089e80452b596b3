/*
 * Fixed English strings for popups, the settings screen and other labels, each held by an enum
 * constant and read through getText. Some values start or end with a space so that a runtime value
 * can be joined to them with getText(String). Values containing \n break the label into separate
 * lines.
 */
package com.draviria.animaltown.ui.common;

public enum UiText {
	/**
	 * Each constant's text is fixed when the enum loads, and the same instance is shared
	 * everywhere the constant is used.
	 */
	ERROR("Something's not right!!"),
	POPUP_EXIT_GAME_TITLE("EXIT GAME"),
	POPUP_EXIT_GAME_DESC("Do you want to exit the game?"),
	UNLOCK_ASSET_AT_LEVEL("UNLOCK AT XP LEVEL"),
	/**
	 * This has the same text as COMPLETE_ASSET_POPUP_BUY_ALL, but the two are separate constants,
	 * so changing one leaves the other as it is.
	 */
	POPUP_BUY_ALL("BUY ALL ITEMS"),

	//popups
	POPUP_NETWORK_ERROR_TITLE("INTERNET LOST!"),
	POPUP_NETWORK_ERROR_DESC("We've lost our magic connection to you. Please confirm you're online and try again."),
	POPUP_SERVER_ERROR_TITLE("UH OH..."),
	POPUP_SERVER_ERROR_DESC("Mino must be playing with the servers. Please try again!"),
	RETRY("RETRY"),
	EXIT("EXIT"),

	//Update Popup items
	GAME_UPDATE_OPTONAL_TITLE("UPDATE AVAILABLE!"),
	/**
	 * The line breaks are part of the value, so rewording may also mean moving the \n positions.
	 */
	GAME_UPDATE_OPTIONAL_DESC("New game content\navailable!\nUpdate Monster\nWorld for\nmore fun stuff!"),
	GAME_UPDATE_FORCED_TITLE("UPDATE NEEDED!"),
	GAME_UPDATE_FORCED_DESC("Please update\nMonster\nWorld to\nkeep playing!"),

	//Settings items
	
	SETTINGS_TITLE("SETTINGS"),
	SETTINGS_MUSIC_LABEL("Music"),
	SETTINGS_SOUND_LABEL("Sound FX"),
	/**
	 * Ends with a space for an appended value: getText("X") gives "Login to X".
	 */
	SETTINGS_SOCIAL_LOGOUT_LABEL("Login to "),
	SETTINGS_NOTIFICATIONS_LABEL("NOTIFICATIONS"),
	SETTINGS_SOCIAL_LABEL("Social"),
	SETTINGS_SOCIAL_LOGOUT_FB_LABEL("Logout of ") ,
	/**
	 * Starts and ends with a space. getText(String) only appends, so the leading space stays at
	 * the front of the result.
	 */
	SETTINGS_SOCIAL_LOGOUTSTATEMENT_FB_LABEL(" Are you sure you want to logout of "),
	SETTINGS_HARVEST_LABEL("Harvest"),
	SETTINGS_REMINDERS_LABEL("Game Reminders"),
	SETTINGS_MORE_GAMES("MORE GAMES"),
	SETTINGS_ABOUT_KIWI("ABOUT PLUMTREE"),
	SETTINGS_COMMUNITY("COMMUNITY SUPPORT"),
	
	/**
	 * Like the settings labels above, this ends with a space so an appended name is separated from
	 * it.
	 */
	SOCIAL_LOGGEDIN_LABEL("logged into "),
	SOCIAL_LOGGEDIN_MSG_LABEL("Share Monster World with your friends on "),
	BUNNY_GAME_NAME("Talking Sally Bunny"),
	INSTALL("INSTALL"),
	KIWI_WEB_ADDRESS("www.plumtree.example"),
	KIWI_INFO_ADDRESS("support-mw@plumtree.example"),
	KIWI_EMAIL_SUBJECT("Monster World"),
	TERMS("Terms of Service"),
	POLICY("Privacy Policy"),
	RIGHTS_RESERVED("Copyright Plumtree Inc. All rights reserved."),

	//Jam Popup
	JAM_POPUP_QUESTION("Would like to buy some more?"),
	/**
	 * Ends with a space so an appended value is separated from the title word.
	 */
	JAM_POPUP_TITLE("NOT ENOUGH "),
	
	// Complete Asset Popup
	COMPLETE_ASSET_POPUP_BUY_ALL("BUY ALL ITEMS"),
	COLLECTABLE_REQUIREMENT_POPUP_TITLE("YOU NEED THE FOLLOWING:"),
	COMPLETE_ASSET_POPUP_COMPLETE("LET'S GET STARTED!"),
	COMPLETE_ASSET_EPIC_POPUP_TITLE("EPIC ARTIFACT"),
	EPIC_ARTIFACT_POPUP_EXPLORE("SEARCH"),
	/**
	 * Also ends with a space for an appended value.
	 */
	COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON("BUILD "),

	// Move Popup
	MOVE_POPUP_TITLE("MOVE TO INVENTORY"),
	MOVE_ITEM("MOVE ITEM"),

	//Inventory full popup
	INVENTORY_BUY_POPUP_TITLE("NO MORE SLOTS"),
	GO_TO_INVENTORY("Go to Inventory"),

	// Complete Quest Popup
	COMPLETE_QUEST("COMPLETE QUEST"),
	SKIP_TASK("Skip Task"),
	COMPLETE_QUEST_GOLD_DESC("Use Gold to complete this quest?"),
	SKIP_TASK_GOLD_DESC("Use Gold to skip this task?"),
	QUEST_COMPLETE("QUEST COMPLETE!"),
	/**
	 * The spaces around the second segment give that line a leading and a trailing space.
	 */
	QUEST_COMPLETE_REWARD_TEXT("Great job!\n You have \nearned:"),

	// Welcome Bonus Popup
	DAILY_BONUS("DAILY BONUS"),
	BONUS_SPEECH("Welcome back!\nCome back tomorrow for a new gift!"),

	// Aquisition Popup
	SPECIAL_ITEMS("SPECIAL ITEMS"),
	OFFER_END("Offer ends in:"),

	// Sell Item Popup
	SELL_ITEM("SELL ITEM"),
	SELL_HOUSE("SELL HOUSE"),
	HELPER_BUSY("HELPER IS BUSY"),
	SELL("SELL"),

	// XP Level Popup;
	CONTINUE("CONTINUE"),
	CONGRATULATIONS("CONGRATULATIONS!"),
	LEVEL_UP("LEVEL UP!"),

	// New Citizen Unlocked Popup;
	NEW_ANIMAL_CITIZEN_ANNOUNCEMENT("NEW MONSTER!"),
	NEW_ANIMAL_CITIZEN_INFORMATION("has moved into Monster World!"),

	// New Animal Helper Unlocked Popup;
	NEW_ANIMAL_HELPER_ANNOUNCEMENT("NEW HELPER IN TOWN"),
	NEW_ANIMAL_HELPER_INFORMATION("has now been unlocked!"),

	//Expansion Text
	EXPAND_TOWN("EXPLORE"),
	/**
	 * EXPAND_TOWN and EXPAND_BUTTON hold the same word, and EXPAND_OKAY matches OKAY below, but
	 * each can still be changed on its own.
	 */
	EXPAND_BUTTON("EXPLORE"),
	EXPAND_OKAY("OKAY"),

	// Please BUY more helper pop up.
	EVERYONE_BUSY_TITLE("EVERYONE'S BUSY"),
	BUY_MORE_HELPER_TITLE("BUY MORE HELPERS!"),
	NOT_ENOUGH_COOLNESS_TITLE("NOT ENOUGH COOLNESS"),
	EVERYONE_BUSY_TEXT("Would you like to\nbuy an additional\nAnimal Helper?"),
	EVERYONE_BUSY_GO_TO_MARKET("GO TO MARKET"),
	NOT_ENOUGH_HAPPINESS_TITLE("NOT ENOUGH\nHAPPINESS"),
	NOT_ENOUGH_HAPPINESS_TEXT("HOUSES PLACED\nYou need more Happiness to build more houses"),
	NOT_ENOUGH_HAPPINESS_BUTTON_TEXT("BUY SOME\nDECORATIONS"),

	//Abandon Task
	ABANDON_TASK_TITLE("ABANDON TASK?"),
	ABANDON_TASK_TEXT("Would you like to\nabandon this task?\nAll time invested in\nthis task will be lost."),
	ABANDON_TASK_CONFIRM_BUTTON_TEXT("ABANDON TASK"),
	SPEEDUP_POPUP_TITLE("Finish Task?"),
	GOLD_SPEEDUP_POPUP_TITLE("USE GOLD?"),
	/**
	 * SPEEDUP_POPUP_BUTTON1 repeats the text of ABANDON_TASK_CONFIRM_BUTTON_TEXT as a separate
	 * constant.
	 */
	SPEEDUP_POPUP_BUTTON1("ABANDON TASK"),
	SPEEDUP_POPUP_BUTTON2("FINISH"),

	// Rate app popup
	RATE_APP_POPUP_TITLE("HAVING FUN?"),
	RATE_APP_POPUP_DESC("Show us your support\nby leaving us a\nreview!"),

	// Exit game popup
	EXIT_GAME_POPUP_DESC("Would you like to\nexit Monster\nWorld?"),

	// FUE text
	FUE_WELCOME("Welcome to"),
	SPEED_UP("SPEED UP"),
	HAPPINESS_INCREASED("Our town is\nso cool!"),
	MORE_HOUSES("We can build\nmore Houses!"),
	/**
	 * The space after each \n indents every line except the first.
	 */
	SOCIAL_NEIGHBOR_VISIT_COMING_SOON("You will be able to\n visit your\n neighbors in an\n update coming\n very soon!"),

	// Recharge message
	RECHARGE_AXE_GENERATOR_POPUP_TITLE("RECHARGE THE AXE GENERATOR!"),

	//OUT OF MEMORY
	NO_SPACE("Your magic phone and SD Card are full. Please make space and try again."),

	//LTQ
	EXPIRED_QUEST_TEXT("Oh no! You ran out of time! Keep looking out for more limited time Quests!"),
	LTQ_INTRO_TITLE("LIMITED EDITION QUEST!"),
	LTQ_INTRO_QUEST_ENDS_IN("This quest ends in:"),
	LTQ_INTRO_DESC_TOTEM("Complete this Quest series to build my mighty Totem and unlock me as a special Citizen for your Village!"),
	MAX_ACCEPTS_DESC("You have accepted the maximum allowed gifts today. Please try again tomorrow."),
	MAX_GIFTS_DESC("You have gifted the maximum allowed gifts today. Please try again tomorrow."),

	//Buy Now Popup
	BUY_NOW("Buy Now"),
	NOW_ONLY("Now Only"),

	// Collectable generator options
	GENEROTOR("GENERATOR"),
	GENERATE("GENERATE"),
	UPGRADE_TO_LEVEL("UPGRADE TO LEVEL"),
	CRAFT_LIMIT_REACHED("LIMIT REACHED"),

	// Warehouses Info
	WAREHOUSES_NOT_AVAILABLE("More Warehouses coming up soon."),
	OKAY("OKAY"),
	COLLEC_LIMIT_REACHED_BOX_HEADING("Stores:"),
	SELL_WAREHOUSE_HEADING("Lose:"),
	UPGRADE("UPGRADE"),
	NO_CAPACITY("NO CAPACITY!"),
	/**
	 * BUY_BUTTON_TEXT, SELL_BUTTON_TEXT and WAREHOUSE_UPGRADE_BUTTON_TEXT repeat plain words that
	 * other constants also hold, such as SELL and UPGRADE.
	 */
	BUY_BUTTON_TEXT("BUY"),
	SELL_WAREHOUSE("SELL WAREHOUSE"),
	SELL_BUTTON_TEXT("SELL"),
	CAPACITY_INCREASE_STRING("Increase capacity to:"),
	REQUIRES_STRING("Requires:"),
	WAREHOUSE_UPGRADE_BUTTON_TEXT("UPGRADE"),
	/**
	 * The prefix and suffix go on either side of a level number: UPGRADE_TEXT_PREFIX.getText("5")
	 * gives "Reach Level 5", and adding the suffix's text gives "Reach Level 5 to upgrade " with a
	 * trailing space.
	 */
	UPGRADE_TEXT_PREFIX("Reach Level "),
	UPGRADE_TEXT_SUFFIX(" to upgrade "),
	NO_CAPACITY_IN_UPGRADE_MSG("Your warehouse is currently upgrading. Please wait\nfor the upgrade to finish or speed it up using crystals!"),
	/**
	 * These follow the same pattern, but the suffix holds a line break: the prefix's getText("5")
	 * plus the suffix gives "You must reach level 5 to upgrade", then a new line with "your
	 * warehouse.".
	 */
	NO_CAPACITY_OKAY_MSG_PREFIX("You must reach level "),
	NO_CAPACITY_OKAY_MSG_SUFFIX(" to upgrade\nyour warehouse."),
	NO_CAPACITY_UPGRADE_MSG("Upgrade your warehouse now\nto increase capacity!"),
	NO_CAPACITY_OKAY_MSG("Please go to warehouse to upgrade!"),
	/**
	 * The semicolon closes the constant list, so a new constant goes before it, with a comma after
	 * the entry above it.
	 */
	NOT_ENOUGH_COOLNESS_SUB_DESC("You need more coolness points before placing more houses,\nor buy a mansion cause they're cool enough on their own.");


	/**
	 * Assigned only in the constructor.
	 */
	private String text;

	UiText(String value) {
		this.text = value;
	}

	public String getText() {
		return text;
	}

	/**
	 * Appends the value with no separator. For example, JAM_POPUP_TITLE.getText("X") gives "NOT
	 * ENOUGH X", and a null value appends the text "null".
	 */
	public String getText(String value) {
		return text + value;
	}

}
