/*
 * Prepares and shares the game's SQLite database through an ORMLite open helper. At startup, init
 * opens any existing database file at the new version number. If its stored version is lower,
 * onUpgrade snapshots the market version, preferences and pending downloads into static fields.
 * After an upgrade, or when no such file exists, the bundled database is copied from the app
 * assets into the versioned file. init then takes the shared helper, runs a sanity check and,
 * after an upgrade, writes the snapshot into the new database. The shared helper is
 * reference-counted through getHelper and releaseHelper. dbEventList collects lifecycle events,
 * exceptions and messages.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velvivia.monsterworld.AndroidGame;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDbHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Holds DbEvent values, exceptions and strings together; nothing here removes entries.
	 */
	public static List<Object> dbEventList = new ArrayList<Object>();
	public static String APK_DATABASE_NAME = "KiwiGame.db";
	public static int OLD_DATABASE_VERSION = 0;
	public static final int NEW_DATABASE_VERSION = 1;
	/**
	 * Version-1 file name built by getDbVersionFileName; the bundled copy and the shared helper
	 * both use it.
	 */
	public static String NEW_GAME_DATABASE_NAME = getDbVersionFileName(NEW_DATABASE_VERSION);
	/**
	 * Same name as the bundled asset file, so init looks for an existing database of that name.
	 */
	public static String OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
	public static String[] OLD_GAME_DATABASE_NAMES =  {"KiwiGame.db", "brightwood.sqlite"}; //when we change db name we should add old database name here

	/**
	 * Shared instance, set and cleared only inside the synchronized getHelper and releaseHelper.
	 */
	private static FileDbHelper openHelper = null;
	private final static AtomicInteger usageCounter = new AtomicInteger(0);
	/**
	 * Set in onUpgrade when a separate pending-download database file was found and deleted. Reset
	 * once user data has been copied.
	 */
	private static boolean separatePendingDownloadDbExists = false;
	/**
	 * Reset at the start of init and set by onUpgrade. It decides whether the bundled copy is made
	 * and whether the snapshot is written back.
	 */
	public static boolean dbUpgraded = false;
	private static int retryCount = 0;
	/**
	 * Snapshot lists read from the old database, kept in memory until populateUserDataIntoNewDb
	 * runs.
	 */
	private static List<PersistentUserPreference> preferenceList = null;
	private static List<PendingDownload> pendingDownloadList = null;
	private static int marketVersion = 0;
	
	public enum DbEvent {
		VERSION_UPDATE_CHECK, VERSION_UPDATED, USER_DATA_COPY_TO_NEW_DB, OPEN, UPGRADE, CREATE, BEFORE_DB_HELPER_INIT, AFTER_DB_HELPER_INIT, CLOSE
	}

	public static String getDbVersionFileName(int version) {
		return "brightwood" + version  + ".sqlite";
	}
	
	/**
	 * Opens any file name at a chosen version. SQLiteOpenHelper compares that version with the one
	 * stored in the file to decide between onCreate and onUpgrade.
	 */
	private FileDbHelper(Context context, String dbName, int version) {
		super(context, dbName, null, version);
	}

	public FileDbHelper(Context context) {
		super(context, NEW_GAME_DATABASE_NAME, null, NEW_DATABASE_VERSION);
	}

	/**
	 * Builds a new, uncounted helper on every call. The caller must close it itself.
	 */
	private static synchronized FileDbHelper getHelper(Context context, String dbName, int version) {
		EventLogger.DATABASE.info("Get helper called for db: " + dbName + "from init");
		FileDbHelper helper = new FileDbHelper(context, dbName, version);
		return helper;
	}

	/**
	 * The first call creates the helper for the new database and hands its connection source to
	 * AssetHelper. Every call adds one to the count, so each must be paired with releaseHelper.
	 * Example: two callers bring the count to 2, the first release leaves 1 and the helper open,
	 * and the second closes it.
	 */
	public static synchronized <T> FileDbHelper getHelper(Context context, Class<T> askingClass) {
					
			if(openHelper == null){		
				usageCounter.set(0);	
				openHelper = new FileDbHelper(context);
				if(openHelper.getConnectionSource() == null)
					EventLogger.DATABASE.info("Connection coming null");
				AssetHelper.setConnectionSource(openHelper.getConnectionSource());
			}else{
				EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: FiledbHelper not null");
			}
			int instC = usageCounter.incrementAndGet();
			EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: Getting the helper.." + openHelper + " usageCount: " + instC);
			return openHelper;
	}
	
	public static synchronized <T> void releaseHelper(Class<T> releasingClass){
		int instC = usageCounter.decrementAndGet(); 
		EventLogger.DATABASE.info(releasingClass.getSimpleName() + " :: Releasing filedbhelper .." + openHelper + " usageCount: " + instC);
		// The count reaches zero only here, and that also nulls openHelper. So a later negative
		// count is logged only, and the next getHelper resets the count to 0.
		if(instC == 0){
			if(openHelper != null){
				openHelper.close();
				AssetHelper.setConnectionSource(null);
				openHelper = null;
			}
		}else if(instC < 0)
			EventLogger.DATABASE.info(releasingClass.getSimpleName() + " Too many calls to release helper from usageCount: " + instC);
	}
	
	public void close(){
		EventLogger.DATABASE.info("closing the current helper.." + this);
		super.close();
		dbEventList.add(DbEvent.CLOSE);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		dbEventList.add(DbEvent.CREATE);
		try {
			EventLogger.DATABASE.info("onCreate of database name = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
			GenericDbHelper.createSchema(connectionSource);
		} catch (SQLException e) {
			dbEventList.add(e);
			EventLogger.DATABASE.error("Can't create database", e);
			throw new DbException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		dbEventList.add(DbEvent.UPGRADE);
		EventLogger.INIT_DATABASE.info("onUpgrade of the database = " +  db.getPath() + "  from oldVersion=" + oldVersion + "  to newVersion= " +  newVersion + " -- db.getVersion() = " + db.getVersion());
		dbUpgraded = newVersion > oldVersion;
		if(dbUpgraded){
			populateUserDataFromOldDb(); 
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		dbEventList.add(DbEvent.OPEN);
		EventLogger.DATABASE.info("onOpen of the database = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
	}

	/**
	 * Example: an old file at version 0 opened with version 1 fires onUpgrade(0, 1), which sets
	 * dbUpgraded and takes the snapshot. An old file already at version 1 skips both, so no copy
	 * is made.
	 */
	public static FileDbHelper init(AndroidGame context){
		dbUpgraded = false;
		try{
			/* if there are old game database, then first update the database version of the old one */
			boolean dbExist = checkDataBase(context, OLD_GAME_DATABASE_NAME); 
			if(dbExist) {
				dbEventList.add(DbEvent.VERSION_UPDATE_CHECK);
				FileDbHelper oldHelper = null;
				try {
					oldHelper = getHelper(context, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
					oldHelper.getWritableDatabase();
				}catch (Exception e) {
					e.printStackTrace();
				} finally {
					oldHelper.close();
				}
			}
			/* now copy the database file from assets if no old database or is current version is greater than old version */	
			if(dbUpgraded || !dbExist) {
				dbEventList.add(DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info("database version is updated..");
				// Opening the new file creates it, with onCreate building the schema if it is new.
				// copyDataBase then overwrites it with the bundled bytes.
				FileDbHelper tempHelperToCreateDB = FileDbHelper.getHelper(context, FileDbHelper.NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
				
				/*
				 * If the new db cannot be opened through the helper, try opening it directly and close it again.
				 */
				try {
					tempHelperToCreateDB.getReadableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
					SQLiteDatabase sqliteDB = null; 
					try {
						sqliteDB = SQLiteDatabase.openDatabase(context.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
					}catch (Exception ex){
						ex.printStackTrace();
					}finally {
						if (sqliteDB != null && sqliteDB.isOpen()) sqliteDB.close();
					}
				} finally {
					tempHelperToCreateDB.close();
				}
				
				// On a failed copy the database data is cleared and the exception rethrown. The
				// outer catch then wraps it in a RuntimeException.
				try {
					copyDataBase(context);
				} catch (IOException e) {
					dbEventList.add(e);
					context.clearApplicationDataBase();
					throw e;
				}
			}

			/* perform database sanity check */
			FileDbHelper.getHelper(context, FileDbHelper.class);
			try {
				DatabaseLoader.performDbSanity();
			
				/* once new game database is created and ready, copy existing user data */
				if(dbUpgraded){
					// Runs only after the sanity check passes, and reads
					// separatePendingDownloadDbExists before the flag is reset.
					populateUserDataIntoNewDb();
					separatePendingDownloadDbExists = false;
					dbEventList.add(DbEvent.USER_DATA_COPY_TO_NEW_DB);
				}
			} catch (DbException e){
				throw e;
			} finally {
				FileDbHelper.releaseHelper(FileDbHelper.class);
			}
		} catch (Exception e){
			// Every failure, DbException included, is recorded and rethrown as a RuntimeException.
			// On success init returns null; callers obtain the shared helper through getHelper.
			dbEventList.add(e);
			throw new RuntimeException(e);
		}
		return null;
	}
	
	/**
	 * Records the corruption, clears the database data through the game context and always ends by
	 * throwing DbException around e.
	 */
	public static void onCorruption(Context context, Exception e) {
		dbEventList.add("Db is corrupt");
		FileDbHelper.getHelper(context, FileDbHelper.NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		((AndroidGame) context).clearApplicationDataBase();
		throw new DbException(e);
	}
	
	/**
	 * Opens the file read-only and closes it at once. An SQLiteException, such as a missing file,
	 * counts as absent and is logged rather than thrown.
	 */
	public static synchronized boolean checkDataBase(Context context, String dbName) {
		SQLiteDatabase checkDB = null;
		try {
		 	checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch(SQLiteException e){ // database does't exist
		  	dbEventList.add(e);
		  	EventLogger.INIT_DATABASE.error("Unable to open the database", e);
		}
		if (checkDB != null){
		    	checkDB.close();
		}
		return checkDB == null ? false : true;
	}
	
    /**
     * Streams the bundled asset into the new database file in 1024-byte chunks; read returns -1 at
     * the end, which stops the loop.
     */
    private static void copyDataBase(AndroidGame gameContext) throws IOException {
    	try {
	    	//Open your local db as the input stream
	        InputStream myInput = gameContext.getAssets().open(Config.DATA_PATH + APK_DATABASE_NAME);
	        // Path to the just created empty db
	        String outFileName = gameContext.getDatabasePath(NEW_GAME_DATABASE_NAME).getAbsolutePath();
	        //Open the empty db as the output stream
	        OutputStream myOutput = new FileOutputStream(outFileName);
	        //transfer bytes from the input file to the output file
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = myInput.read(buffer))>0){
	                myOutput.write(buffer, 0, length);
	        }
	        //Close the streams
	        myOutput.flush();
	        myOutput.close();
	        myInput.close();
	        EventLogger.INIT_DATABASE.info("New db " + outFileName + " successfully copied....");
        } catch(Exception e){ 
        	e.printStackTrace();
        	// A failure whose message mentions no space left on device shows a dialog and returns
        	// normally, so init carries on. Any other failure, including one with a null message,
        	// becomes an IOException.
        	if(e.getMessage() == null || !e.getMessage().contains("No space left on device")) throw new IOException("ERROR while copying DB");
        	else gameContext.showNoSpaceErrorDialog();
        } 
 
    }
    
    /*
     * save imp data into memory from old db:
     * 1. Current market version of the user
     * 2. Preferences
     * 3. Pending downloads, unless ATStorage.db exists (it is deleted then)
     */
    private void populateUserDataFromOldDb() {
	    // Runs inside onUpgrade, so connectionSource here reads the old file. An SQLException is
	    // logged and swallowed, leaving the fields filled up to the failing step, and the upgrade
	    // still proceeds.
	    try {
	    	marketVersion = MarketVersion.getMarketVersion(connectionSource);
	    	
	    	Dao<PersistentUserPreference, String>  prefDao = AssetHelper.getDao(connectionSource, PersistentUserPreference.class);
	    	preferenceList = prefDao.queryForAll();
	    	
	    	boolean atStorageDbExist = checkDataBase((AndroidGame)KiwiGame.deviceApp.getContextObject(), "ATStorage.db");
	    	// When the separate file exists it is deleted and no pending downloads are kept. That
	    	// flag later also blocks restoring preferences.
	    	if(atStorageDbExist) {
	    		pendingDownloadList = null;
	    		separatePendingDownloadDbExists = true;
				boolean isATstorageDbdeleted = ((AndroidGame)KiwiGame.deviceApp.getContextObject()).deleteDatabase("ATStorage.db");
				EventLogger.DATABASE.info("ATStorage.db exists and deleted: " + isATstorageDbdeleted);
			} else {
				Dao<PendingDownload, String>  pdDao = AssetHelper.getDao(connectionSource, PendingDownload.class); 
	    		pendingDownloadList = pdDao.queryForAll();
	    		EventLogger.DATABASE.info("ATStorage.db does not exist");
			}
	    	
	    	EventLogger.INIT_DATABASE.info("User Data copied from the old database....");
	    } catch (SQLException e) {
	      	dbEventList.add(e);
	      	EventLogger.INIT_DATABASE.error("Failed to copy User Data from the old db", e);
	    } 
    }
    
    /*
     * copy the information of the user's preferences, market version and downloading assets from the old databases into the new one
     */
    private static void populateUserDataIntoNewDb() {
    	try {
    		int dbMarketVersion = MarketVersion.getMarketVersion();
			int minMarketVersion = Math.min(marketVersion, dbMarketVersion);
			
			minMarketVersion = (minMarketVersion != 0) ? minMarketVersion : dbMarketVersion; // the case when old db market version itself is 0
			minMarketVersion = (minMarketVersion != 0) ? minMarketVersion : marketVersion;   // the case when new db market version itself is 0
			if(minMarketVersion > 0) { // finally copy market version
				MarketVersion.updateMarketVersion(minMarketVersion);
				EventLogger.INIT_DATABASE.info("Current Market Version Copied : " + minMarketVersion);
				dbEventList.add("CURRENT MARKET VERSION : " + minMarketVersion);
			}

			// The preference table is emptied every time. It is refilled only when a snapshot
			// exists and no separate pending-download file was found.
			GenericDbHelper.clearTable(PersistentUserPreference.class);
	    	if(preferenceList != null && separatePendingDownloadDbExists == false) {
				for(PersistentUserPreference preference : preferenceList) {
		    		// Each record was loaded through the old connection, so it is given the new
		    		// database's DAO before create() inserts it.
		    		preference.setDao(AssetHelper.getDao(PersistentUserPreference.class));
		    		preference.create();
		    	}
	    		EventLogger.INIT_DATABASE.info("User Preferences copied into new db....");
	    	}
		
	    	if(pendingDownloadList != null) {
	    		// The pending-download table is cleared only when a snapshot list exists;
	    		// otherwise its bundled rows stay.
	    		GenericDbHelper.clearTable(PendingDownload.class);
	    		for(PendingDownload pendingDownload : pendingDownloadList) {
	    			pendingDownload.setDao(AssetHelper.getDao(PendingDownload.class));
	    			pendingDownload.create();
	    		}
	    		EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
	    	}
    	} catch (SQLException e) {
    		// An SQLException here is logged and swallowed, so rows written before the failure
    		// remain.
    		dbEventList.add(e);
    		EventLogger.INIT_DATABASE.error("Failed to copy User Preferences and Pending Downloads to the new db", e);
    	}
    }

	/**
	 * The private constructor sets only the cause through initCause, leaving the message null; the
	 * public one carries a message and no cause.
	 */
	public static class DbException extends RuntimeException {
		private DbException(Exception ex) {
			initCause(ex);
		}

		public DbException(String message) {
			super(message);
		}
	}

}
