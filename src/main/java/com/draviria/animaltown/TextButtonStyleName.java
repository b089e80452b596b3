/*
 * Names text button styles. getName gives each constant's name in lowercase, or the name of
 * another constant that backs it.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName {

    EVERYONE_BUSY_POPUP_BUTTON,
    EXPAND_POPUP_BUTTON,
    ABANDON_TASK_POPUP_BUTTON,
    SPEEDUP_POPUP_CONFIRM_BUTTON,
    SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
    JAM_POPUP_OPTION_BUTTON,
    RATE_APP_POPUP_BUTTON,
    LOST_CONNECTION_BUTTON,
    SELL_ITEM_POPUP_CONFIRM_BUTTON,
    NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON,
    SELL_HOUSE_OKAY_BUTTON_TEXT,
    COMPLETE_ASSET_SUB_BUTTON_LABEL,
    GAME_UPDATE_FORCED_POPUP_BUTTON,
    GAME_UPDATE_OPTIONAL_POPUP_BUTTON,
    FUE_OKAY_BUTTON,
    XPROMO_BUTTON,
	BOLD_18_WHITE,
	BOLD_24_WHITE,
    SALE_TO_SHOP,

	BOLD_20_BLACK,
	BOLD_22_BLACK,
	BOLD_16_WHITE,
	BOLD_16_BLACK,
	NORMAL_16_WHITE,
	BOLD_14_WHITE,
	BOLD_18_BLACK,
	BOLD_14_BLACK,
	BOLD_24_BLACK,
	;
	private TextButtonStyleName backedStyle = null;

	TextButtonStyleName(){

	}

	/**
	 * Lets a constant reuse another constant's style name.
	 */
	TextButtonStyleName(TextButtonStyleName backingStyle)
	{
		this.backedStyle = backingStyle;
	}

	/**
	 * Follows backing links to a constant that has none, then lowercases that constant's enum name
	 * through Utility.
	 */
	public String getName() {
		return  backedStyle!=null? backedStyle.getName(): Utility.toLowerCase(name());
	}
}
