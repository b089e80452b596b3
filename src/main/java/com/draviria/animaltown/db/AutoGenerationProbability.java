/*
 * An ORMLite row with an integer key that links an asset to a float weight; only the weight can be
 * read from outside.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The chance that an asset is picked when the town generates assets by itself.
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {

	@DatabaseField(columnName = "auto_generation_probability_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	/**
	 * No column name is given, so the column is named probability after the field.
	 */
	@DatabaseField
	private float probability;

	public AutoGenerationProbability() {
	}

	public float getProbability() {
		return probability;
	}
}
