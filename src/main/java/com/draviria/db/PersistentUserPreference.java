/*
 * ORMLite row keyed by preference name. value holds string preferences and bvalue boolean ones,
 * and no column says which of the two is meant.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A preference kept in the database, read when shared preferences do not hold the key.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {

	/**
	 * The name is the primary key, so each preference has at most one row.
	 */
	@DatabaseField(id = true)
	public String key;

	@DatabaseField
	public String value;

	@DatabaseField
	public boolean bvalue;

	public PersistentUserPreference() {
	}
}
