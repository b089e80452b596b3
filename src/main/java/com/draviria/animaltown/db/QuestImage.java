/*
 * An ORMLite row that pairs a category name with the checksum of its image zip, under an integer
 * key.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The image zip of a quest image category; a changed imageZipMd5 has it downloaded again.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer> {

	@DatabaseField(columnName = "quest_image_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;

	/**
	 * No column name is given, so the column is named imageZipMd5 after the field.
	 */
	@DatabaseField
	public String imageZipMd5;

	public QuestImage() {
	}
}
