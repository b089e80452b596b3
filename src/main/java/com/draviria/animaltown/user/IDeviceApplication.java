/*
 * Declares the services the game needs from the host platform: exception logging and crash
 * metadata, network and storage checks, database setup, naming and recovery, asset downloads,
 * native context and handler objects, location switching, lifecycle hooks, and social,
 * notification, push and offer-wall setup. It holds no state, so each implementation decides how
 * every call behaves.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.location.GameLocation;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.social.NativeSocialHandler;

import java.sql.SQLException;

public interface IDeviceApplication {

    // Handles exceptions which need to be logged
    public void logHandledExceptions(Exception exception);

    public boolean handleMarketVersionError();

    public boolean isNetworkConnected();

    public void getTempHelper(Class arg);

    public void releaseTempHelper(Class arg);

    public void afterInitialize();

    public void afterFirstRender();

    public ICustomLogger getCustomLogger();

    /**
     * Receives the asset count, the target path, the payload, the asset type and the expected file
     * length as separate arguments.
     */
    public void downloadAssets(int assets, String path, String data, String assetType, int lengthOfFile);

    // Platform specific initializations to run the game
    public boolean initializeGame(boolean load);

    // Get the Activity / UIViewController / MainActivity
    public Object getContextObject();

    /**
     * Returned as Object, like getContextObject, so callers must cast it to the platform's own
     * type.
     */
    public Object getHandlerObject();

    public String getAppName();

    public String getAppVersionName();

    public long getElapsedTime();

    public void releaseConnectionSource();

    public void getConnectionSource();

    /**
     * Database setup may fail with SQLException, which callers must either handle or declare.
     */
    public void initDb() throws SQLException;

    public void setCrittercismMetadata(String metaString, String value);

    /**
     * Receives the exception that revealed the corruption, so the implementation can decide how to
     * recover.
     */
    public void onDbCorruption(Exception exception);

    public boolean clearApplicationDataBase();

    public boolean isFirstTimePlay();

    public void switchLocation(GameLocation gameLocation);

    public String getDatabaseName();

    public String getNewDatabaseName();

    public String getDatabasePath();

    public int getNotificationIcon();

    public NativeSocialHandler getSocialHandler();

    public boolean isStorageAvailable();

    public boolean retryNetworkConnection();

    public void initializeAssetsFolder();

    public void exit();

    public void registerToGCM();

    public void sendInstalledAppData();

    public void initializeTapjoy();

    public void onHomePressed();

    public void onPowerButtonPressed();
}
