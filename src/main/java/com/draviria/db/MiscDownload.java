/*
 * ORMLite row of the misc_downloads table with an assigned key. Columns take the field names.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An extra file the market lists for download; a changed dummyVersion has it downloaded again.
 */
@DatabaseTable(tableName = "misc_downloads")
public class MiscDownload extends BaseDaoEnabled<MiscDownload, Integer> {

	/**
	 * The key is assigned, not generated, so a listing with the same id replaces the row rather
	 * than adding one.
	 */
	@DatabaseField(id = true)
	public int id;

	@DatabaseField
	public int dummyVersion;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public String finalFileName;

	@DatabaseField
	public String urlTail;

	@DatabaseField
	public int minLevel;

	public MiscDownload() {
	}
}
