/*
 * Hosts the game in an Android activity and ties it to platform services. onCreate reads
 * build-environment properties into static configuration in ServerConfig, TapjoyConfig,
 * SocialConfig and others, sets up billing, creates the KiwiGame, starts libGDX through the
 * overridden initialize, and chooses an asset storage location. The game later calls back through
 * IDeviceApplication: initializeGame migrates and opens the database, loads preferences and
 * registers for connectivity changes, and afterInitialize attaches an in-app purchase client and
 * starts Tapjoy. Lifecycle callbacks forward to billing, analytics, the notification manager and
 * the social handler. Static fields such as isWindowFocused, isUserDataInitialized and
 * Config.ASSET_STORAGE are state shared with the rest of the game.
 */
package com.velvivia.monsterworld;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.draviria.Log.Log;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.android.AndroidSocialHandler;
import com.bradetro.promotion.XpromoUtil;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.bradetro.promotion.KiwiPromotion;
import com.bradetro.promotion.XpromoInterface;
import com.bradetro.promotion.XpromoPreferences;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.sql.SQLException;

import org.json.JSONObject;

public class AndroidGame extends AndroidApplication implements IDeviceApplication , XpromoInterface, XpromoPreferences {
    /**
     * Set true by focus gain and onResume, and false by focus loss, onPause and onDestroy; the
     * no-space dialog is only shown while this is true.
     */
    public static boolean isWindowFocused = false;
    public static int notificationIcon = R.drawable.ic_launcher;

    /**
     * Cleared in onCreate and onDestroy and set in afterInitialize, so it reports whether the
     * current activity instance has finished loading user data.
     */
    private static boolean isUserDataInitialized = false;



    /**
     * Guards initializeTapjoy so the Tapjoy connect request is made once per activity instance;
     * onDestroy resets it.
     */
    boolean isTapjoyInitialized = false;

    private GameNotificationManager androidNotificationManager = null;

    private AndroidAnalyticsTracker analyticsTracker = null;

    AndroidIntentSender intentSender = null;
    int[] cachedMemUsage = {0,0,0};
    KiwiGame game = null;
    private ServerSyncManager serverSyncManager;
    private BuildEnvHelper buildEnvHelper;
    String sampleText = "firstplay";
    public BaseAppBillingManager appBillingManager = null;

    private AndroidUserPreference preferences = null;
    private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();

    private AlertDialog noSpaceErrorDialog = null;

    private WifiManager wifiManager;
    private NetworkInfo.State connectivityState;
    private Handler mHandler;

    private AndroidSocialHandler socialHandler;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any running ATStorageManager or ATNotificationService is stopped before setup; the
        // storage tasks later started by initializePreferences and downloadAssets start
        // ATStorageManager again.
        this.stopService(new Intent( this, ATStorageManager.class ) );
        this.stopService(new Intent( this, ATNotificationService.class) );
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON CREATE");
        // Reset here because the flag is static and may still be true from an earlier activity
        // instance in the same process.
        isUserDataInitialized = false;

        if(Config.START_METHOD_PROFILING)
            Debug.startMethodTracing("brightwood");

        Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
        Config.GAME_NAME = getAppName();


        buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", getApplicationContext());

        // Runs before any other configuration so the Config notification fields are set from the
        // launching intent before the game is created.
        handleLaunchIntent(getIntent());
        // The appstore build type chosen here is later passed as a string to
        // InAppPurchaseClientFactory in afterInitialize and onActivityResult.
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());



        // The server choice comes from the build environment type; the base, asset and backup
        // asset URLs below are then read from the same properties file.
        ServerConfig.usedServer = ServerConfig.IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
        ServerConfig.SERVER_BASE_URL = buildEnvHelper.getServerBaseUrl();
        ServerConfig.ASSET_SERVER_URL = buildEnvHelper.getEnvProperty("asset_server_url");
        ServerConfig.ASSET_BACKUP_SERVER_URL = buildEnvHelper.getEnvProperty("asset_backup_server_url");
        XpromoUtil.XPROMO_BASE_PROD_URL = XpromoUtil.XPROMO_BASE_QA_URL = buildEnvHelper.getEnvProperty("xpromo_base_url");
        XpromoUtil.XPROMO_ASSET_PROD_URL = XpromoUtil.XPROMO_ASSET_QA_URL = buildEnvHelper.getEnvProperty("xpromo_asset_url");
        com.jalvedex.cross.internal.AppConfig.HOST = buildEnvHelper.getEnvProperty("promo_host_url");

        // Check if directly pointing to PROD Server, set the other Prod related properties.
        if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD
                || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
            // Runs after ASSET_SERVER_URL and its backup have been read, so anything it sets there
            // is applied last.
            ServerConfig.updateAssetURLForProd();
        }

        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
        SocialConfig.FacebookConfig.APP_KEY = buildEnvHelper.getEnvProperty("facebook_app_key");
        SocialConfig.NEWS_FEED_DEFAULT_LINK_URL = buildEnvHelper.getProperty("newsfeed_link_url");

        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");

        TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
        TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
        TapjoyConfig.TAPJOY_LEVEL_PPA_MAP = buildEnvHelper.getProperty(TapjoyConfig.TAPJOY_PARAM_LEVEL_PPA_MAP);

        // The four currency ids are looked up by the enum names of GOLD, SILVER, CRYSTAL and
        // BINOCULARS, in that order.
        TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.CRYSTAL.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.BINOCULARS.toString()));

        // Called after every URL property above has been assigned, so the derived server URLs see
        // the final values.
        ServerConfig.updateServerUrls();


        // This handler belongs to the activity and is passed to the in-app purchase client; the
        // libGDX handler field is a separate one, created in initialize.
        mHandler = new Handler();

        BaseInAppPurchaseClient.setMarketPublicKey("YOUR_BASE64_MARKET_PUBLIC_KEY");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        // The singleton billing manager is linked into the static BaseInAppPurchaseClient field
        // before the game exists, so the purchase client can reach it.
        appBillingManager = ApplicationBillingManager.getInstance();
        BaseInAppPurchaseClient.appBillingManager = appBillingManager;


        // The game must exist before initialize, which installs it as the libGDX application
        // listener.
        game = new KiwiGame(this);

        Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey());

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        // With useWakelock set, createWakeLock at the end of initialize acquires a wake lock for
        // the activity.
        config.useWakelock = true;
        config.useGL20 = true;

        // The overridden initialize below assigns the handler field, which the analytics tracker
        // on the next line receives; swapping these two lines would pass a null handler.
        initialize(game, config);

        analyticsTracker = new AndroidAnalyticsTracker(getApplicationContext(), buildEnvHelper, handler);
        // The custom crash logger is installed only when the production server is selected.
        if(ServerConfig.isProduction())
            AndroidCustomLogger.init(getApplication(), ServerConfig.ACRA_LOGGER_URL, new ATCustomExceptionHandler());

        // Runs after initialize because it may post the no-space dialog to the handler and logs
        // through Gdx.app, both of which initialize sets up.
        initStorage();

        EventLogger.DEVICE_APP.debug("onCreate()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocused = hasFocus;
        // The game may still be null if onCreate failed before constructing it, hence the check.
        if (game != null) game.onWindowFocusChanged(hasFocus);
        EventLogger.DEVICE_APP.debug("onWindowFocusChanged()");
    }

    @Override
    public boolean initializeGame(boolean locationSwitch) {
        intentSender = new AndroidIntentSender(this);
        serverSyncManager = new AndroidServerSyncManager(this);
		/* When applied from swtich location ignore this.*/
        if(!locationSwitch) {
            // On a location switch the database and preferences are already set up, so this whole
            // step and the game's preference hookup are skipped.
            initializePreferences();
            game.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
        }
        // The receiver is registered on every call, including location switches; onDestroy
        // unregisters it.
        registerReceiver(connectivityReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        if(ServerConfig.isProduction()){
            analyticsTracker.initializeAdNetworks();
            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            // A Fiksu integration error is ignored so it cannot stop the game from starting.
            try {
                FiksuTrackingManager.initialize(getApplication());
            } catch (FiksuIntegrationError e) {

            }
        }


        // The game receives every collaborator created above, so this call has to come last.
        game.initialize(appBillingManager,serverSyncManager,tapjoyInstance,intentSender,analyticsTracker);
        return true;
    }

    public AndroidAnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public void trackLevelUpgrade(int level) {
        analyticsTracker.trackLevelUpgrade(level);
    }

    /**
     * Order matters: the database files are migrated before FileDbHelper opens them, the
     * first-time flag is computed before setAndroidMode reads it, and the notification manager is
     * built from the preferences loaded just before.
     */
    private void initializePreferences() {

        beforeDbHelperInit();
        FileDbHelper.init(this);
        afterDbHelperInit();
        // The game is told about a schema upgrade only after the helper has initialized and the
        // connection source has been opened in afterDbHelperInit.
        if(FileDbHelper.dbUpgraded) {
            game.onDbUpgrade();
        }
        flushAndRemoveDownloadedEntries();

        // The preferences object read here is the one that setFirstTimePlay, isFirstTimePlay and
        // the notification manager all rely on.
        preferences = AndroidUserPreference.getInstance(true,this);
        Log.d("Intent Receiver: Reading from Shared Prefs file ",getPreferenceIdentifier());
        setFirstTimePlay();
        androidNotificationManager = new GameNotificationManager(this, preferences);
        //here we set our application mode
        Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
        preferences.initializeUserPreferences(this);
        // Download parameters are only set when initStorage found space; with no storage chosen
        // this step is skipped.
        if (Config.ASSET_STORAGE != null) Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath, Config.ASSET_DIRECTORIES);
    }

    /**
     * Records the event, then removes the older database file unless the version found by
     * beforeDbHelperInit is 1, and finally opens the connection source.
     */
    private void afterDbHelperInit() {
        FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.AFTER_DB_HELPER_INIT);
        // With newDbVersion fixed at 1 in beforeDbHelperInit, this branch deletes a file whenever
        // no version 1 file was found, including when OLD_DATABASE_VERSION was left at its initial
        // value.
        if(FileDbHelper.OLD_DATABASE_VERSION != 1){
            boolean isOldVersionDeleted = deleteDatabase(FileDbHelper.OLD_GAME_DATABASE_NAME);
            EventLogger.DATABASE.info("Old Database "+FileDbHelper.OLD_GAME_DATABASE_NAME+" deleted : "+isOldVersionDeleted);
        }
        getConnectionSource();
    }

    /**
     * Migrates legacy database files to the version 0 file name, then records which versioned
     * database file already exists so afterDbHelperInit and FileDbHelper can act on it.
     */
    private void beforeDbHelperInit() {
        FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.BEFORE_DB_HELPER_INIT);

        for (int i = 0; i < FileDbHelper.OLD_GAME_DATABASE_NAMES.length; i++) {
            // The target path is the same for every legacy name, so once one legacy file has been
            // copied the exists check skips the rest.
            String newDbPath = getActualDatabasePath(FileDbHelper.getDbVersionFileName(0));
            String oldDbPath = getActualDatabasePath(FileDbHelper.OLD_GAME_DATABASE_NAMES[i]);

            try {
                File newDbFile = new File(newDbPath);
                if (!newDbFile.exists()) {
                    File oldDbFile = new File(oldDbPath);
                    if (oldDbFile.exists()) {
                        Utility.copyDataBaseAbsoluteToAbsolute(oldDbPath, newDbPath);
                        // The legacy file is deleted only after the copy returns; if the copy
                        // throws, the catch below records the exception and the legacy file stays.
                        oldDbFile.delete();
                        EventLogger.DATABASE.info("Old db file " + oldDbPath + " copied to new db file " + newDbPath);
                    }
                }
            } catch (Exception e) {
                // The exception is kept in the event list next to the before and after markers, so
                // the sequence of database steps can be inspected later.
                FileDbHelper.dbEventList.add(e);
                EventLogger.DATABASE.error("Failed to copy the old db file to new db file", e);
            }
        }
        int newDbVersion = 1;
        // Searches from the newest version down and stops at the first existing file; with
        // newDbVersion 1 this checks only version 1, and if its file exists OLD_DATABASE_VERSION
        // becomes 1.
        for(int dbVersion=newDbVersion;dbVersion>0;dbVersion--){
            String dbFileName = FileDbHelper.getDbVersionFileName(dbVersion);
            String dbAbsoluteFileName = getActualDatabasePath(dbFileName);
            File dbFile = new File(dbAbsoluteFileName);
            if(dbFile.exists()){
                FileDbHelper.OLD_DATABASE_VERSION = dbVersion;
                break;
            }
        }
        // If no versioned file was found, OLD_GAME_DATABASE_NAME keeps whatever value it had
        // before.
        if(FileDbHelper.OLD_DATABASE_VERSION>0){
            FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.getDbVersionFileName(FileDbHelper.OLD_DATABASE_VERSION);
            EventLogger.DATABASE.info("Old db found : "+FileDbHelper.OLD_GAME_DATABASE_NAME);
        }
    }

    /**
     * Left empty, so the back key does not close the game.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appBillingManager != null) appBillingManager.onActivityStart();
        EventLogger.DEVICE_APP.debug("onStart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON PAUSE");
        isWindowFocused = false;
        // Prevent the atNotificationManager to be null in case there was an exception raised in onCreate()
        if (!this.isFinishing() && KiwiGame.atNotificationManager != null && KiwiGame.isDataLoaded()) {
            Gdx.app.log("PRES_TEST", "Game on pause");
            KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        }
        // analyticsTracker is created in onCreate, so this assumes onCreate reached that point.
        analyticsTracker.onPauseEvents();
        EventLogger.DEVICE_APP.debug("onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("IAP_V3 - AndroidGame", "----- ON RESUME");
        // Keeps the screen on until afterInitialize clears the flag once user data has loaded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isWindowFocused = true;

        // If the static notification manager has gone, a new one is built from the current
        // preferences and handed to the game.
        if (KiwiGame.atNotificationManager == null) {
            this.androidNotificationManager = new GameNotificationManager(this, this.preferences);
            game.restartNotificationManager(androidNotificationManager, notificationIcon);
        }

        // Recomputed on every resume, so the first-time flag follows any user id stored while the
        // activity was paused.
        setFirstTimePlay();

        analyticsTracker.onResumeEvents();
        if (appBillingManager != null) appBillingManager.onActivityResume();
        getSocialHandler().onResume();
        EventLogger.DEVICE_APP.debug("onResume()");
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first; the static flags are cleared after it so code reading them
        // sees the activity as gone.
        super.onDestroy();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON DESTROY");
        isUserDataInitialized = false;
        isWindowFocused = false;
        isTapjoyInitialized = false;
        if (serverSyncManager != null) serverSyncManager.onDestroy();
        if (appBillingManager != null) appBillingManager.onActivityDestroy();
        // Goes through KiwiGame's static deviceApp reference, which releases the FileDbHelper
        // entry held under AndroidGame.class.
        KiwiGame.deviceApp.releaseConnectionSource();
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, which
            // happens when initializeGame never ran; that case is caught and printed.
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();
        EventLogger.DEVICE_APP.debug("onDestroy()");
    }

    @Override
    public long getElapsedTime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and is not
        // affected by wall clock changes.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void afterInitialize() {
        isUserDataInitialized = true;
        // Plan purchase transactions get their DAO here, after the database has been set up by
        // initializePreferences.
        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        appBillingManager = ApplicationBillingManager.getInstance();
        // A purchase client is created only if the billing manager has none, so repeated calls
        // keep the first client.
        if(appBillingManager.getBaseInAppPurchaseClient()==null) {
            BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(),
                    this,mHandler,"YOUR_BASE64_MARKET_PUBLIC_KEY");
            appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
        }
        initializeTapjoy();
        // Window flags are changed on the UI thread; this clears the keep-screen-on flag that
        // onResume added.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static boolean isUserDataInitialized() {
        return isUserDataInitialized;
    }

    @Override
    public void initializeTapjoy() {
        // Logging is enabled and the connect request made only on the first call for this activity
        // instance.
        if(!isTapjoyInitialized){
            TapjoyLog.enableLogging(true);
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
                    TapjoyConfig.APP_ID,TapjoyConfig.APP_SECRET_KEY);
            TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(TapjoyConfig.FEATURED_APP_DISPLAY_COUNT);
            isTapjoyInitialized = true;
        }
    }

    @Override
    public void onHomePressed() {
    }

    @Override
    public void onPowerButtonPressed() {
    }

    private String getPreferenceIdentifier() {
        // Only used in a debug log; for a package p it yields "p.app_data".
        return getPackageName() + ".app_data";
    }

    @Override
    public void initializeAssetsFolder() {
        // Depends on preferences, so it must not be called before initializePreferences has run.
        if(isFirstTimePlay()){
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
            this.startService(task);
        }
    }


    /**
     * Starts ATStorageManager with a flush operation; the service runs it apart from the caller,
     * which does not wait.
     */
    private void flushAndRemoveDownloadedEntries(){
        StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES, ATStorageManager.class);
        this.startService(task);
    }

    /**
     * External storage is preferred, internal storage is the fallback; if neither has space the
     * dialog is shown and Config.ASSET_STORAGE is not assigned here.
     */
    private void initStorage() {
        if(CommonStorageManager.isSpaceAvailableOnMedia()){
            Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath() , "Android/data", true);
        }
        else if(CommonStorageManager.isSpaceAvailableOnMemory()){
            Config.ASSET_STORAGE = new AssetStorage(Environment.getDataDirectory().getAbsolutePath() , "data", false);
        }
        else{
            showNoSpaceErrorDialog();
        }
        if(Config.ASSET_STORAGE!=null) {
            Gdx.app.log(AndroidGame.class.getSimpleName() , Config.ASSET_STORAGE.toString());
        }
    }

    public void showNoSpaceErrorDialog() {
        // The dialog is always posted, and it is shown only if the window is focused when the
        // runnable runs. The dialog is built once and reused, and OK exits the app.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if(noSpaceErrorDialog==null){
                        noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this)
                        .setTitle("Oh oh!")
                        .setMessage(UiText.NO_SPACE.getText())
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AndroidGame.this.exit();
                            }
                        })
                        .create();
                    }
                    // If the window is unfocused when the runnable runs, nothing is shown, and a
                    // later call reuses the dialog built here.
                    if(isWindowFocused)	noSpaceErrorDialog.show();
                }
            });
    }

    @Override
    public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority) {
        // Slashes are stripped from urlTail to form a flat temporary file name. For example,
        // "a/b.png" becomes "ab.png" under the asset path, while the final file goes under
        // subFolder. With no asset storage (no free space) nothing is downloaded.
        if (Config.ASSET_STORAGE == null) return;
        // The primary and backup URLs are both the urlTail appended to the asset server bases set
        // in onCreate; the final directory is the asset path of subFolder with a trailing slash.
        DownloadTask task = new DownloadTask(this, downloadId, ServerConfig.ASSET_SERVER_URL + urlTail, ServerConfig.ASSET_BACKUP_SERVER_URL+urlTail,
                Config.ASSET_STORAGE.getAbsoluteAssetPath(urlTail.replaceAll("/", "")), Config.ASSET_STORAGE.getAbsoluteAssetPath(subFolder+"/"), finalFileName, subFolder, urlTail, priority, ATStorageManager.class,
                DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
        this.startService(task);
    }

    @Override
    public void initDb() throws SQLException{
    }

    @Override
    public boolean retryNetworkConnection() {
        // Only sets the flag; the connectivity receiver resumes syncing on the next connected
        // broadcast, and this method always returns false.
        retryConnection = true;
        return false;
    }

    @Override
    public boolean isNetworkConnected() {
        boolean connected = false;
        try {
            ConnectivityManager conMgr =  (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // All three conditions must hold; an exception while checking leaves the result false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                connected = true;
            }
        } catch (Exception ex) {
            Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", ex);
        }
        return connected;
    }
    /**
     * Acts only when a network is active and connected and a retry was requested; it resumes the
     * static sync manager at most once per request by clearing the flag.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo active_network = connectivityManager.getActiveNetworkInfo();

            if (active_network != null) {
                if (active_network.isConnected() && retryConnection) {
                    if(KiwiGame.serverSyncManager != null) {
                        KiwiGame.serverSyncManager.resume(true);
                    }
                    retryConnection = false;
                    System.out.println(" INTERNET Connected !!!!");
                }
            }

        }
    };

    private boolean retryConnection = false;


    /**
     * A stored user id that is not blank marks the user as returning; a null, empty or
     * whitespace-only id such as "  " marks first play. Nothing is written while preferences is
     * null.
     */
    public void setFirstTimePlay() {
        if (preferences != null) {
        	String userId = preferences.getString("kiwi_user_id_007");
            if (userId != null && !userId.trim().equals("")) {
                preferences.put("kiwi_first_time_007", false);
            } else {
                preferences.put("kiwi_first_time_007", true);
            }
        }
    }

    @Override
    public boolean isFirstTimePlay() {
        // Throws if preferences has not been loaded yet, since it is dereferenced without a check.
        return preferences.getBoolean("kiwi_first_time_007");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Object getContextObject() {
        return this;
    }

    @Override
    public Object getHandlerObject() {
        // Returns the libGDX handler created in initialize, not the activity's own mHandler.
        return handler;
    }

    @Override
    public String getDatabaseName() {
        return FileDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getNewDatabaseName() {
        return FileDbHelper.NEW_GAME_DATABASE_NAME;
    }

    @Override
    public String getDatabasePath() {
        // Resolves through getActualDatabasePath, so the result is the absolute path of the new
        // game database in the app's database directory.
        return getActualDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME);
    }

    public String getActualDatabasePath(String dbName){
        return getApplication().getDatabasePath(dbName).getAbsolutePath();
    }

    public AssetManager getAndroidAssetManager(){
        return getApplication().getAssets();
    }

    @Override
    public int getNotificationIcon() {
        return notificationIcon;
    }

    @Override
    public String getAppVersionName(){
        // Returns null if the package info cannot be read, since the exception is swallowed.
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private void updateBuildConfigParams(){
    }


    /**
     * Sets up graphics, input, audio and files as the libGDX Android backend does, assigns the Gdx
     * static fields, then configures a full-screen window without a title.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // A FillResolutionStrategy is used when the configuration has no resolution strategy.
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
        input = new AndroidInput(this, graphics.getView(), config);
        audio = new AndroidAudio(this);

        // With no files directory the file handler is built from the assets alone.
        if(getFilesDir() != null)	this.files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
        else this.files = new AndroidFiles(this.getAssets());

        this.listener = listener;
        // This handler is the one used by the analytics tracker, the no-space dialog and
        // getHandlerObject.
        handler = new Handler();

        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();

        try {
            // Title features must be requested before content is set; if content is already
            // showing, the exception is logged and setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The content view is set only after the window flags above, so the surface is laid out
        // full screen.
        setContentView(graphics.getView(), createLayoutParams());

        createWakeLock(config);
    }

    @Override
    public void setCrittercismMetadata(String userId, String deviceModel) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("user_id", userId);
            metadata.put("device", deviceModel);
            // The email is added only when preferences exist; any failure while building or
            // sending the metadata is caught and printed.
            if(preferences!=null)	metadata.put("email", preferences.getPrimaryEmail());
            Crittercism.setMetadata(metadata);
        } catch (Exception e) {
            System.out.println("Unable to Set user_id for Crittercism");
        }
    }

    @Override
    public boolean isStorageAvailable() {
        // Counts storage as available only in the mounted state; read-only and other states count
        // as unavailable.
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
        // For this request code, billing and preferences are rebuilt if they were lost while the
        // other activity was showing, so the billing manager can handle the result.
        if(requestCode == 10001){
            // Re-initializes the IAP instance if it has become null
            if (appBillingManager == null) {
                appBillingManager = ApplicationBillingManager.getInstance();
                BaseInAppPurchaseClient.appBillingManager = appBillingManager;
            }

            if (appBillingManager.getBaseInAppPurchaseClient() == null) {
                BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                        "YOUR_BASE64_MARKET_PUBLIC_KEY");
                appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
            }

            // Re-initializes the preferences if they have become null
            if (preferences == null || User.userPreferences == null) {
                preferences = AndroidUserPreference.getInstance(true, this);
                User.userPreferences = preferences;
                preferences.initializeUserPreferences(this);
            }
            // When billing handles the result the method returns; otherwise the result falls
            // through to the social handler.
            if (appBillingManager.handleActivityResult(requestCode, resultCode, data))
                return;
        }
        getSocialHandler().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AndroidSocialHandler getSocialHandler()
    {
        // Created lazily on first use; SocialNetwork is initialized with null just before the
        // handler is constructed, and later calls return the same instance.
        if(socialHandler == null)
        {
            SocialNetwork.initialize(null);

            socialHandler = new AndroidSocialHandler(this);
        }
        return socialHandler;
    }

    @Override
    public ICustomLogger getCustomLogger() {
        return AndroidCustomLogger.getInstance();
    }

    @Override
    public void onDbCorruption(Exception e) {
        FileDbHelper.onCorruption(this, e);
    }

    @Override
    public void switchLocation(GameLocation newLocation) {
        game.switchLocation(newLocation);
    }

    @Override
    public void getConnectionSource(){
        // Takes a helper reference keyed by AndroidGame.class and opens its connection source;
        // releaseConnectionSource releases the same key.
        FileDbHelper.getHelper(this, AndroidGame.class).getConnectionSource();
    }

    @Override
    public void releaseConnectionSource(){
        FileDbHelper.releaseHelper(AndroidGame.class);
    }

    @Override
    public void afterFirstRender() {
        // Stops the method tracing that onCreate started under the same flag.
        if(Config.START_METHOD_PROFILING)
            Debug.stopMethodTracing();
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public boolean handleMarketVersionError() {
        // Return true if you want to go to play store check update link
        // else false
        return !ServerConfig.COPY_DATABASE_TO_SDCARD;
    }



    @Override
    public void registerToGCM() {
        // Registration is requested only when the feature is enabled and no registration id is
        // stored yet; User.userPreferences must already be set.
        if(Config.GCM_ENABLED){
            Gdx.app.log("GCMRegister", "registerToGCM called");
            String regId = User.userPreferences.getString(Config.GCM_ID);
            if(regId == null || regId.equals("")) {
                Gdx.app.log("GCMRegister", "registerToGCM called as regId is null");
                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
                // The "app" extra is a PendingIntent for this app, and "sender" carries the
                // project id from Config.
                intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                intent.putExtra("sender", Config.GCM_PROJECT_ID);
                // Service intents must name the package that serves them (Android 5 and later).
                intent.setPackage("com.google.android.gms");
                this.startService(intent);
            }
        }
    }

    public void handleLaunchIntent(Intent intent) {
        // With notifications disabled the Config notification fields are left untouched; otherwise
        // the flag and details come from the intent, with ID defaulting to -1.
        if(Config.GCM_ENABLED){
            if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                Config.notificationId = intent.getIntExtra("ID", -1);
                Config.notificationString = intent.getStringExtra("notificationString");
                Config.notificationTitle = intent.getStringExtra("notificationTitle");
                Config.fromNotification = true;
            }
            else{
                Config.fromNotification = false;
            }
        }

    }

    @Override
    public boolean clearApplicationDataBase() {
        // The parent of the new database file is the app's database directory; each entry whose
        // name contains "sqlite" is removed, and the method always returns true.
        File db = this.getApplication().getDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME);
        File appDir  = new File(db.getParent());
        if(appDir.exists()){
            String [] children = appDir.list();
            for(String childName : children){
                if(childName.contains("sqlite")) {
                    deleteDir(new File(appDir, childName));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + childName + " DELETED *******************");
                }
            }
        }
        return true;
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false; a
     * plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private void setAppCrashedOnLastLoad(boolean value) {
        String key = AndroidUserPreference.APP_CRASHED;
        // Writes to the named preferences file used by AndroidUserPreference, with commit saving
        // to disk before returning.
        SharedPreferences sharedPreferences = getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed on both down and up, so the framework never sees it.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void sendInstalledAppData() {
        // Sends installed app data to the game server for the current user id, passing 24*60*60
        // (86400) as the last argument.
        KiwiPromotion.sendInstalledApps(this, ServerConfig.SERVER_BASE_URL, User.getUserId(), 24*60*60);
    }

    @Override
    public void logHandledExceptions(Exception e) {
        Crittercism.logHandledException(e);
    }

    @Override
    public void getTempHelper(Class askingClass) {
        // Each asking class holds its own FileDbHelper reference, released through
        // releaseTempHelper with the same class.
        FileDbHelper.getHelper(this, askingClass);
    }

    @Override
    public void releaseTempHelper(Class askingClass) {
        FileDbHelper.releaseHelper(askingClass);
    }

    @Override
    public void downloadXpromoImage(String gameStoragePath,int downloadId,String url, String relativePath, String subFolder, String finalFileName) {
        System.out.println("CentralXpromo - Downloading images -" + finalFileName);
        // No backup URL is given and priority is 0; the temporary name drops the slashes from
        // relativePath, so "img/a.png" becomes gameStoragePath plus "imga.png".
        DownloadTask task = new DownloadTask(this, downloadId , url+relativePath, gameStoragePath+new String(relativePath).replaceAll("/", ""), gameStoragePath+subFolder+"/", finalFileName, subFolder, relativePath, 0, ATStorageManager.class,DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
        this.startService(task);
    }

    @Override
    public void putSharedPreferences(String key, String value) {
        System.out.println("CentralXpromo - adding key-" + key + ", and value-" + value);
        SharedPreferences prefs;
        try {
            // Uses the default shared preferences, not the named file that setAppCrashedOnLastLoad
            // writes; commit saves synchronously and the value is read back only for the log.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(key, value);
            e.commit();
            System.out.println("CentralXpromo - value fetched is "+prefs.getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("CentralXpromo - Exception caught in putting data in sharedPreferences");
        }
    }

}
