/*
 * ORMLite row of the download queue. The table's dao is kept in a static field set once by
 * initialize. Rows are created through pushDownloadIntoDb, stamped by update(long) on each attempt
 * and deleted by id once done. Those calls need initialize to have run first.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * One file waiting to be downloaded into subFolderName as finalFileName from the asset server's
 * urlTail. The row is removed once the file is stored; minLevel -100 marks an immediate request.
 * Column names are the field names, which the download queries name directly.
 */
@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {

	/**
	 * Shared by every row. It stays null until initialize, and pushDownloadIntoDb checks for that.
	 */
	private static Dao<PendingDownload, Integer> downloadDao;

	/**
	 * Stays 0 until create() stores the row, so a download skipped by pushDownloadIntoDb keeps id
	 * 0.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public String finalFileName;

	@DatabaseField
	public String urlTail;

	@DatabaseField
	public int minLevel;

	/**
	 * Epoch seconds of the last start; 0 until the first one.
	 */
	@DatabaseField
	public long updateTime;

	@DatabaseField
	public int downloadAttempts;

	public PendingDownload() {
	}

	public PendingDownload(String subFolderName, String finalFileName, String urlTail, int minLevel) {
		this.subFolderName = subFolderName;
		this.finalFileName = finalFileName;
		this.urlTail = urlTail;
		this.minLevel = minLevel;
	}

	public static void initialize(Dao<PendingDownload, Integer> dao) {
		downloadDao = dao;
	}

	/**
	 * Records that a download of this row has just started.
	 */
	public void update(long time) throws SQLException {
		updateTime = time;
		// downloadAttempts counts starts, including the one being recorded now.
		downloadAttempts++;
		// Writes through the dao attached to this object, so the row must have been stored or
		// loaded through a dao first.
		update();
	}

	/**
	 * Stores the row, which gives it its id. Before the game's database is open (textures the
	 * loading screen asks for) there is no table yet: the download then goes without a row.
	 */
	public static void pushDownloadIntoDb(PendingDownload download) {
		if (downloadDao == null) {
			return;
		}
		try {
			// Attaching the dao here lets create(), and later update(long), work on this same
			// object.
			download.setDao(downloadDao);
			download.create();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void removeDownloadFromDb(int downloadId) {
		try {
			// Takes the id that create() gave the row; an id with no row deletes nothing.
			downloadDao.deleteById(downloadId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
