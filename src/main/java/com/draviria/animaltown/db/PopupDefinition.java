/*
 * An ORMLite row for popup texts whose primary key is the popup name, with a static lookup that
 * goes through AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Texts and announcer of a sale or limited-time popup, keyed by the popup's name.
 */
@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

	/**
	 * The name is the primary key, so a lookup by name matches at most one row.
	 */
	@DatabaseField(id = true)
	public String name;

	@DatabaseField
	public String title;

	/**
	 * LONG_STRING lets the description grow past ORMLite's default string column width.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	public String description;

	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;

	public PopupDefinition() {
	}

	/**
	 * Returns null when no definition has that name.
	 */
	public static PopupDefinition queryByName(String name) {
		// The same lookup that GeneralSalePopUp performs directly with the name "sale".
		return AssetHelper.getInstance(PopupDefinition.class, name);
	}
}
