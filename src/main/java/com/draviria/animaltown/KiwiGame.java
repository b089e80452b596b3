/*
 * Runs the game's whole lifecycle on top of the libGDX Game class. create builds the UI stage and
 * shows a loading screen. Each later render call then advances one start-up step: game init, a
 * background database load, a blocking texture load, settings and sound, stage initialization and
 * the sprite cache. Once isLoaded holds, render draws the game and UI stages instead. Most state
 * is static flags shared by render, pause, resume, dispose and the DbThread, so clearing or
 * setting them in the wrong order stalls or repeats loading. A location switch and a refresh both
 * rebuild the game through pause, dispose and create, in that order.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.Config.StateAction;
import com.draviria.animaltown.LoadingScreen.ScreenState;
import com.draviria.animaltown.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.backend.ServerConfig.IntegratedServer;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.tapjoy.ITapjoyTasks;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

public class KiwiGame extends Game implements InputProcessor, IClickListener{
	/**
	 * Milliseconds; render measures it from timeLoadReqAssets, which resumeProcessing sets, before
	 * clearing the resume bookkeeping.
	 */
	private static final int MAX_TIME_LOADING_REQ_ASSETS = 10000;	//10 secs
	/**
	 * Holds epoch seconds when loading starts (create or a location switch), is moved forward by
	 * the paused time in resume, and logAppStartEvents turns it into the elapsed load duration.
	 */
	public static long loadTime;
	public static long pauseTime;
	/**
	 * One of the three parts averaged by getProgress; set to 100 after the blocking texture load
	 * and back to 0 by pause.
	 */
	public static int percentLoaded;

	public static final int SPRITE_CACHE_BUFFER_SIZE = 500;
	public static FluidStage gameStage;
	public static FixedStage uiStage;
	public static SpriteCache spriteCache;
	/**
	 * Ids drawn in list order every frame by renderStages between spriteCache.begin and end.
	 */
	public static List<Integer> spriteCacheIds;
	private static final Random rand = new Random();
	
	/**
	 * Set by DbThread after a successful load, or directly by initdb for a location switch with
	 * locally stored user data; cleared by resetAllFlags.
	 */
	private static boolean dataLoaded = false;
	private static boolean stagesInitialized = false;
	private static boolean assetsLoaded = false;
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
	public static boolean isPaused = false;
	public static boolean wasPaused = false;
	/**
	 * Counts render calls after a resume once stages exist: calls at 0 and 1 do nothing, the call
	 * at 2 runs resumeProcessing and moves it to 3, so that runs once.
	 */
	private static int afterResumeRenderIndex = 0;
	/**
	 * Set at the start of every render so that doPeriodicMaintanence uses one time per frame.
	 */
	public static long renderStartTimeInMillis = System.currentTimeMillis();
	
	public static IDeviceApplication deviceApp = null;
	public static NetworkMonitor networkMonitor = null;
	public static AnimalTownNotificationManager atNotificationManager = null;
	public static ServerSyncManager serverSyncManager = null;
	public static ITapjoyTasks tapjoyInstance = null;
	public static IntentSender intentSender = null;
	public static BaseAppBillingManager appBillingManager;
	public static IAnalyticsTracker analyticsTracker;
	/**
	 * Together with sessionPauseTime, compared in seconds against
	 * GameParameter.sessionResumeThreshold to decide whether a new session began; a
	 * sessionPauseTime of 0 counts as no recorded pause.
	 */
	public static long sessionStartTime = 0;
	public static long sessionPauseTime = 0;
	public static long sessionLengthCumulative = 0;
	private static Timer gameGenericTimer;
	public static LoadingScreen loadingScreen = null; 
	
	public static boolean isGameInitialized = false;
	/**
	 * The first render after create only draws the loading screen and returns, so the screen is
	 * visible before initializeGame runs.
	 */
	private static boolean firstRender = true;
	/**
	 * Set the first time isLoaded finds every load flag true; that single check can send stage
	 * initialization back to its start.
	 */
	private static boolean assetsRendered = false;
	
	/**
	 * Tasks added by setRunnable; renderStages runs at most one per frame, oldest first.
	 */
	public static List<Runnable> runnableQ = null;

	/**
	 * Time in milliseconds when resumeProcessing ran; render uses it for the
	 * MAX_TIME_LOADING_REQ_ASSETS window.
	 */
	private static long timeLoadReqAssets = 0;
	public static boolean cacheLoaded = false;
	
	private static boolean soundInitialized = false;
	/**
	 * Null means the update check has not run since the last create, pause or dispose; render only
	 * runs checkAndShowUpdatePopUp while it is null.
	 */
	private static String versionName=null;
	/**
	 * While true, render holds back stage initialization and touch events go only to uiStage, so
	 * the update popup keeps working.
	 */
	public static boolean isUpdateAvailable = false;
	public static boolean isFocused = true;
	/**
	 * Recent lifecycle actions as "millis: ACTION" strings; updateGameState caps the size.
	 */
	public static Queue <String> gameStateHistory; 
	
	private static CustomSkin skin = null;
	private static boolean isUiStageInitialized = false;
	private static boolean isGameStageInitialized = false;
	/**
	 * Number of StageInitializationThread passes since the last reset; each stage's
	 * afterInitialize receives it, and getProgress counts each pass as 20 percent.
	 */
	private static int initializationIndex = 0;

	private static long lastMaintanenceTime = renderStartTimeInMillis;
	
	FPSLogger fpsLog;

	/**
	 * Non-null only during a stage init pass; initializeStages calls run() directly, so the pass
	 * runs synchronously on the render thread and clears this field itself.
	 */
	private StageInitializationThread stageInitThread;

	/**
	 * pause clears appStartFired and sessionStartFired so the next load logs start events again;
	 * appLoadCompleteFired is never cleared, so that event fires at most once per KiwiGame
	 * instance.
	 */
	private boolean appStartFired = false;
	private boolean sessionStartFired = false;
	private boolean appLoadCompleteFired = false;
	/**
	 * 0 before the stages' first render, 1 before their second render, then 2; pause resets it to
	 * 0.
	 */
	private int stageRenderIndex = 0;
	/**
	 * Held true between CONTROL_LEFT down and up; keyDown only runs its zoom, location, refresh
	 * and power shortcuts while it is set.
	 */
	boolean controlKeyIsPressed = false;
	/**
	 * Set by switchLocation(GameLocation); checkPause carries out the switch on the next render
	 * and clears it. While it is set, pause skips alarms and the resource upload, and dispose
	 * keeps pause times and locations.
	 */
	public boolean isLocationSwitch = false;
	private GameLocation newLocation = GameLocation.DEFAULT;
	public boolean wasLocationSwitched = false;
	public static boolean isCreatedFirstTime = false;
	/**
	 * At most one database loader at a time; see initdb.
	 */
	private DbThread dbThread = null;
	
	/**
	 * Only stores the device application; services come through initialize and the game itself is
	 * built in create.
	 */
	public KiwiGame(IDeviceApplication _deviceApp) {
		super();
		deviceApp = _deviceApp;
	}
	
	/**
	 * Averages three parts of 0 to 100: percentLoaded, database progress (100 once dataLoaded),
	 * and 20 per stage init pass. Example: 100, 40 and two passes give (100 + 40 + 40) / 3 = 60.
	 */
	public static int getProgress() {
		int dbPercent = dataLoaded ? 100 : DatabaseLoader.getProgress();
		int totalProgress = (percentLoaded + dbPercent + (int) (initializationIndex * 100 / 5.0f))/3;
		
		return totalProgress;
	}
	
	/**
	 * Stores the platform services in static fields. The network monitor is created before
	 * initNetworkConfig because that call passes it on. ServerApi receives the same sync manager
	 * that pause and DbThread use.
	 */
	public void initialize(BaseAppBillingManager _appBillingManager, ServerSyncManager _serverSyncManager, 
			ITapjoyTasks _tapjoyInstance, IntentSender _intentSender,IAnalyticsTracker _analyticsTracker) {
		gameGenericTimer = new Timer();
		appBillingManager = _appBillingManager;
		tapjoyInstance = _tapjoyInstance;
		networkMonitor = new NetworkMonitorImpl();
		serverSyncManager = _serverSyncManager;
		intentSender = _intentSender;
		analyticsTracker = _analyticsTracker;
		ServerApi.setSyncManager(serverSyncManager);
		initNetworkConfig();
		initDownloadManagerConfig();
		
		// Only the production server settings read the asset URL from game parameters.
		if(ServerConfig.usedServer == IntegratedServer.PROD || ServerConfig.usedServer == IntegratedServer.PROD_NO_BI)
			ServerConfig.readAssetURLFromGameparamsForProd();
	}

	/**
	 * The preferences set here are read by pause, logAppStartEvents and the event logging, so this
	 * must run before the game loads.
	 */
	public void setPreferencesNotificationManager(UserPreference _userPreference,GameNotificationManager _gameNotificationManager, int notificationIcon) {
		User.userPreferences= _userPreference;
		atNotificationManager = new AnimalTownNotificationManager(_gameNotificationManager,notificationIcon);
	}

	private void initNetworkConfig() { 
		Utilities.initNetworkConfig(networkMonitor, 250, 9,
				ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
	}

	private void initDownloadManagerConfig(){
		Utilities.initDownloadManagerConfig(250, 9);
	}

	@Override
	public void create() {
		Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
		if(Config.LOADING_DEBUG)
			Gdx.app.debug("LOADING TAG", "start creating kiwigame: " + System.currentTimeMillis());
		EventLogger.LIFECYCLE.debug("Create at time " + System.currentTimeMillis());
		DisposeHandler.disposeBeforeCreate();
		
		Config.initialize();
		updateGameState(StateAction.CREATE);
		// Static flags outlive the game instance and a previous create, so they are cleared before
		// loading starts.
		resetAllFlags();
		loadTime = System.currentTimeMillis()/1000;
		
		TextureAsset.initialize();
		initializeFixedStage();
		loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
		setScreen(loadingScreen);
		firstRender = true;

		isCreatedFirstTime = true;
		// All key and touch input comes through this class's InputProcessor methods from here on.
		Gdx.input.setInputProcessor(this);
		
		Gdx.app.debug("TIMESTAMP (CREATE END) : ", ""+System.currentTimeMillis());
	}

	@Override
	public void render() {
		renderStartTimeInMillis = System.currentTimeMillis();
		// While paused, render only clears the screen and, when a switch is pending, performs the
		// location switch.
		if(checkPause()) return;

		if(isLoaded()) {
			clearScreen();
			
			// In LOADING or SWITCHING state the loading screen keeps being drawn through
			// super.render until its progress completes; any other active state is hidden at once.
			if(loadingScreen.currentState != ScreenState.INACTIVE)
			{
				if(loadingScreen.currentState == ScreenState.LOADING || loadingScreen.currentState == ScreenState.SWITCHING)
				{
					if(!loadingScreen.isProgressComplete())
					{
						super.render();
						return;
					}
				} 
				loadingScreen.hide();
			}
			
	        renderStages();
			renderUiStage();
			// Clears the resume bookkeeping so the next pause starts counting afresh and
			// renderStages resumes SoundManager.updateAll, which it skips while wasPaused is set.
			if(assetsLoaded || (System.currentTimeMillis()-timeLoadReqAssets) > MAX_TIME_LOADING_REQ_ASSETS)
			{
				wasPaused=false;
				afterResumeRenderIndex=0;
				timeLoadReqAssets=0;
			}
		} else {
			// The database load starts only after initializeGame ran on an earlier frame; initdb
			// starts at most one DbThread.
			if(isGameInitialized && !dataLoaded)
			{
				Utilities.recordIfUserIsRoot(User.userPreferences, deviceApp.getContextObject());
				initdb();
			}
			
			// Checked again because initdb can set dataLoaded directly during a location switch.
			if(!isLoaded())
			{
				super.render();		//Must be called here just for super call...
				
				if(firstRender)
				{
					firstRender = false;
					return;
				}
				
				if(!isGameInitialized)
				{
					initializeGame();
				}
				
				// pause leaves stagesInitialized set, so this resume path applies only when the
				// stages were already built before the pause.
				if(areStagesInitialized())
				{
					if(wasPaused)
					{
						if(afterResumeRenderIndex<2)	//We will not allow this process to render atleast the first 2 renders after resume.
						{
							if(Config.DEBUG) Gdx.app.debug("Resume", "RESUME : first render, do nothing : " + System.currentTimeMillis());
							afterResumeRenderIndex++;
							return;
						}
						else
						{
							if(afterResumeRenderIndex==2)
							{
								if(Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "RESUME : second render, resume processing : " + System.currentTimeMillis());
								afterResumeRenderIndex++;
								resumeProcessing();
							}
						}
						if(afterResumeRenderIndex>=2)
						{
							if(!assetsLoaded)
							{
								if(Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading start(resume)....Queue size : " + TextureAsset.getAssetManager().getQueuedAssets());
								// finishLoading blocks until every queued texture is loaded;
								// update then reports whether the manager has finished.
								TextureAsset.getAssetManager().finishLoading();
								assetsLoaded = TextureAsset.getAssetManager().update();
								if(Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading end(resume)....Queue size : " + TextureAsset.getAssetManager().getQueuedAssets());
							}
						}
					}
				}
				// While the loading screen shows its logo, no other load step advances.
				if(loadingScreen.currentState == ScreenState.LOGO)
				{
					return;
				}
			}
			// The update check reads game parameters from the database, so it waits for
			// dataLoaded, and it runs once per load because it sets versionName.
			if(dataLoaded && versionName == null && loadingScreen.currentState!=ScreenState.INACTIVE)
			{
				if(ServerConfig.UPDATE_MARKET){
					checkAndShowUpdatePopUp();}
			}
			// Each frame advances at most one step of this chain, in order: blocking textures,
			// settings and sound, stage initialization (which also needs data and no pending
			// update), then the sprite cache.
			if(!assetsLoaded)
			{
				TextureAsset.initBlockingAssetsLoading();
				
				assetsLoaded = true;
				if(percentLoaded != 100) {
					percentLoaded  = 100;
				}
			}
			else if(!soundInitialized)
			{
				initializeSettings();
				SoundManager.initialize();
				soundInitialized = true;
			}
			else if(stagesInitialized == false && dataLoaded && assetsLoaded && soundInitialized && isUpdateAvailable==false){
				initializeStages();
			}
			
			else if(stagesInitialized==true && cacheLoaded == false)
			{
				// initCache may need several frames; render retries until it returns true.
				cacheLoaded = gameStage.initCache();
			}
		}
	}

	@Override
	public void pause() {
		EventLogger.LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
		updateGameState(StateAction.PAUSE);
		// Read before assetsLoaded is cleared, since clearing it makes isLoaded false.
		boolean wasLoaded = isLoaded();
		assetsLoaded = false;
		percentLoaded = 0;
		stageRenderIndex = 0;
		pauseTime = Utility.getCurrentEpochTime();
		versionName = null;
		isUpdateAvailable = false;
		appStartFired = false;
		sessionStartFired = false;
		
		// Stages that were never finished are dropped from the pending pass instead, so
		// initializeStages creates a new one.
		if(stagesInitialized) {
			gameStage.pause();
			uiStage.pause();
		} else {
			stageInitThread = null;
		}
		SoundManager.pauseAll();
		// Reminder alarms are only scheduled for a real pause with loaded data, not for a location
		// switch.
		if(isLocationSwitch == false && atNotificationManager!= null && dataLoaded) 
		{
			atNotificationManager.scheduleGameReminderAlarm(-1);
			atNotificationManager.scheduleLimitedReminderAlarm();
		}
		isPaused = true;
		wasPaused = true;
		// Resources go to the server only if the game was fully loaded before this pause and the
		// network reports no connection error.
		if(!isLocationSwitch && networkMonitor != null && !networkMonitor.isConnectionError() &&
				wasLoaded && networkMonitor != null)
		{
			ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
		// Runs on every pause so queued server actions are sent before the app goes to the
		// background.
		if(serverSyncManager!=null) serverSyncManager.forceSync();
		if(User.userPreferences != null) {
			User.userPreferences.put("session_end_time", ""+System.currentTimeMillis());
		}
		// A database load thread that ended without loading the data is forgotten here, so the next
		// render starts a new DbThread.
		if(!dataLoaded && dbThread != null && !dbThread.isAlive()) {
			dbThread = null;
		}
		super.pause();
	}

	/**
	 * isFocused is also what shouldPlaySound returns, so losing focus both pauses and mutes new
	 * sound.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		EventLogger.LIFECYCLE.debug("Window Focus changed to " + hasFocus + " at time " + System.currentTimeMillis());
		isFocused = hasFocus;
		if(hasFocus)
			SoundManager.resumeAll();
		else
			SoundManager.pauseAll();
		
	}
	
	@Override
	public void resume() {
		EventLogger.LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
		updateGameState(StateAction.RESUME);
		isPaused = false;
		// Moves loadTime forward by the paused time so the logged load time leaves it out;
		// pauseTime 0 means no pause was recorded, as after dispose.
		if(pauseTime > 0)
			loadTime += Utility.getCurrentEpochTime() - pauseTime;
		pauseTime = 0;
		super.resume();
		// A connection error popup shown before the pause is hidden and server sync restarts.
		if(!ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType)) {
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);
		}
		//Update the contentBundle for the live bundles
		ContentBundle.updateLiveBundles();
	}

	/**
	 * Called once from render on the third frame after resume. It cancels the notifications that
	 * pause scheduled and resumes the stages only if both they and the data exist. It resets
	 * session length and events when the gap in seconds exceeds the threshold, stashes any exit
	 * popup, and starts the MAX_TIME_LOADING_REQ_ASSETS window.
	 */
	private void resumeProcessing() {
		Gdx.app.debug("Resume Processing" , "Time " + System.currentTimeMillis());
		if(atNotificationManager!= null) atNotificationManager.cancelAllNotifications();
		
		if(stagesInitialized && dataLoaded) {
			gameStage.resume();
			uiStage.resume();
		}
		
		isPaused = false;
		long currentTime = System.currentTimeMillis() / 1000;
		if (currentTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
			sessionLengthCumulative = 0;
			EventManager.reset();
		}
		PopUp exitGamePopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		if(exitGamePopup != null) {
			exitGamePopup.stash(false);
		}
		timeLoadReqAssets = System.currentTimeMillis();
		Gdx.app.debug("Resume Processing" , "END Time " + System.currentTimeMillis());
	}
	
	/**
	 * Built in create, before the loading screen, which draws with this stage's sprite batch;
	 * PopupGroup is initialized right after it.
	 */
	private void initializeFixedStage() {
		EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, !Config.UPSCALED);
		PopupGroup.initialize();
	}
	
	/**
	 * Does nothing while a pass is pending. Otherwise one synchronous pass runs per call, and
	 * render calls it on later frames until both stages report they are done.
	 */
	public void initializeStages() {
		if(stageInitThread == null) {
			getSkin();		//Calling this first after Assets are loaded...
			
			EventLogger.KIWI_GAME.debug("CREATE : Loading stages start " + System.currentTimeMillis());
			stageInitThread = new StageInitializationThread();
			stageInitThread.run();
			EventLogger.KIWI_GAME.debug("CREATE : Loading stages end "+ System.currentTimeMillis());
		}
	}
	
	/**
	 * afterInitialize gets the pass index and returns true when finished, so the UI stage may take
	 * several passes.
	 */
	private void afterInitializeUiStage() {
		if(!isUiStageInitialized) {
			isUiStageInitialized = uiStage.afterInitialize(initializationIndex);
		}
	}
	
	/**
	 * The game stage only continues once the UI stage has finished initializing.
	 */
	private void afterInitializeGameStage() {
		if(isUiStageInitialized && !isGameStageInitialized) {
			isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		}
	}
	
	/**
	 * Every PERIODIC_MAINTANANCE_TIME milliseconds of render time, frees unused textures, clears
	 * the pending download cache and logs the frame rate.
	 */
	private void doPeriodicMaintanence() {
		long currentTime = renderStartTimeInMillis;
		if (currentTime - lastMaintanenceTime >= Config.PERIODIC_MAINTANANCE_TIME) {
			lastMaintanenceTime = renderStartTimeInMillis;
			if(Config.DEBUG) Gdx.app.debug(TextureAsset.class.getName(), "Disposing unused Assets......");
			TextureAsset.disposeUnusedTextures();
			GameFileHandleResolver.pendingDownloadCache.clear();
			Gdx.app.log("FPS", Gdx.graphics.getFramesPerSecond() + "");
		}
	}
	
	/**
	 * The stages' first render happens on one frame and the second render on the next. Index 1 is
	 * checked before index 0, so both steps never fall in the same call. Every frame then updates
	 * sound, runs maintenance, runs one queued task, draws the sprite cache and acts and draws the
	 * game stage.
	 */
	public void renderStages() {
		if(stageRenderIndex == 1) {
			if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) UserExpansion.debugThings();
			deviceApp.afterFirstRender();
			gameStage.secondRender();
			uiStage.secondRender();
			
			if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
				DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
			}
			
			// The user data wrapper is dropped only after the second render, once both stages have
			// had two frames to use it.
			User.userDataWrapper = null;
			
			SoundManager.resumeAll();
			stageRenderIndex++;
		}

		if(stageRenderIndex == 0)
		{
			gameStage.firstRender();
			uiStage.firstRender();
			stageRenderIndex++;
			
			// Computed before logAppStartEvents, which turns loadTime into a duration.
			int gameLoadTime = (int)((System.currentTimeMillis() / 1000) - loadTime);
			logAppStartEvents();
			// The location start and metrics events are logged only for a fresh load into a
			// location that differs from the previous one.
			if (!wasPaused && Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {
				EventManager.logLocationStartEvent(User.userPreferences, gameLoadTime, User.getLevel(Resource.XP), (int) sessionStartTime, 
						Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
				EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(),
						new ServerResponseData(), 0, -1, -1, gameLoadTime, -1);
			}
		} 
		if(!wasPaused) {
			SoundManager.updateAll();
		}
		doPeriodicMaintanence();
		
		if(KiwiGame.runnableQ!=null && KiwiGame.runnableQ.size()>0)
		{
			Runnable r = KiwiGame.runnableQ.remove(0);
			r.run();
		}


		// The cached sprites are drawn before the game stage, so stage actors appear on top of
		// them.
		spriteCache.begin();
		Gdx.gl.glEnable(GL10.GL_BLEND);
		for (int i = 0 ; i < spriteCacheIds.size(); i++) {
			spriteCache.draw(spriteCacheIds.get(i));
		}
		Gdx.gl.glDisable(GL10.GL_BLEND);
		spriteCache.end();

		// Batch mode is forced during act. Once the common library is ready, rand.nextInt(10) > 8
		// holds only for 9, so about one frame in ten turns batch mode off.
		serverSyncManager.setForcedBatchMode(true);
		gameStage.act(Gdx.graphics.getDeltaTime());
		if(gameStage.commonLibInitialized && rand.nextInt(10)>8) {
			serverSyncManager.setForcedBatchMode(false);
		}
		gameStage.draw();
	}
	
	private void renderUiStage() {
		serverSyncManager.setForcedBatchMode(true);
		uiStage.act(Gdx.graphics.getDeltaTime());
		if(gameStage.commonLibInitialized && rand.nextInt(10)>8) {
			serverSyncManager.setForcedBatchMode(false);
		}
		uiStage.draw();
		
		if(Config.DEBUG)
			Table.drawDebug(uiStage);
		if(Config.SHOW_STATS)
			uiStage.drawStats();
	}
	
	/**
	 * Clears to the current location's background colour, also used while paused.
	 */
	private void clearScreen() {
		Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g,
				Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Runs once per create, since resetAllFlags clears isGameInitialized; the next render then
	 * starts the database load.
	 */
	private void initializeGame() {
		deviceApp.initializeGame(wasLocationSwitched);
		UiAsset.initialize();
		Config.disableSoundPoolForUnsupportedDevices();

		if(atNotificationManager!= null) atNotificationManager.cancelAllNotifications();
		
		isGameInitialized = true;
	}
	
	private void initializeSettings() {
		UserGameSettings.initialize();
	}
	
	/**
	 * Has a side effect the first time all five flags hold: if the game stage has no placeable
	 * actors, the stage init state is reset so render builds the stages again. assetsRendered is
	 * set either way, so that check runs once per load.
	 */
	public boolean isLoaded() {
		boolean isLoaded = stagesInitialized && assetsLoaded && dataLoaded && cacheLoaded && soundInitialized;
		boolean result = true;
		if(isLoaded && !assetsRendered)
		{
			 if(gameStage.placeableActorsList.size() <= 0)
			 {
				 //Re initialize everything
				 stagesInitialized = false;
				isUiStageInitialized = false;
				isGameStageInitialized = false;
				initializationIndex = 0;
				stageInitThread = null;
			 }
			 assetsRendered = true;
		}
		result = (isLoaded && assetsRendered);
		return result;
	}
	
	public static boolean areStagesInitialized()
	{
		return stagesInitialized;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
		case Keys.BACK:
		case Keys.DEL:
			if(stagesInitialized) {
				if(!PopupGroup.getInstance().onBackPressed()) { 
					uiStage.showExitPopUp(this);
				}
			}
			break;
		case Keys.HOME:
			deviceApp.onHomePressed();
			break;
		case Keys.CONTROL_LEFT:
			controlKeyIsPressed = true;
			break;
		case Keys.UP:
			if (controlKeyIsPressed)
				gameStage.deltaZoomIn();
			break;
		case Keys.DOWN:
			if (controlKeyIsPressed)
				gameStage.deltaZoomOut();
			break;
		case 245:
			// Keycodes 245 and 244 with control held switch to the DEFAULT and SNOW locations.
			if (controlKeyIsPressed) switchLocation(GameLocation.DEFAULT);
			break;
		case 244:
			if (controlKeyIsPressed) switchLocation(GameLocation.SNOW);
			break;
		case Keys.R:
			if (controlKeyIsPressed) refresh();
			break;
		case Keys.S:
			if (controlKeyIsPressed) deviceApp.onPowerButtonPressed();
			break;
		}
		return false;
	}
	

	/**
	 * A requested location switch happens here, on the render thread, because
	 * switchLocation(GameLocation) only sets flags.
	 */
	private boolean checkPause() {
		if(isPaused) {
			clearScreen();
			if(isLocationSwitch) {
				switchLocation();
				isLocationSwitch=false;
			}
		}
		return isPaused;
	}
	
	/**
	 * Rebuilds the game through pause, dispose and create while isLocationSwitch is still set, so
	 * the steps keep pause times and locations. The new location and SWITCHING state are set after
	 * create, because create replaces the loading screen and resets the flags.
	 */
	private void switchLocation() {
		updateGameState(StateAction.SWITCH_LOCATION);
		deviceApp.getCustomLogger().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true":"false");
		loadTime = System.currentTimeMillis()/1000;
		if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.onLocationSwitch();
		}
		pause();
		dispose();
		create();
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;
		loadingScreen.currentState = ScreenState.SWITCHING;
		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
	}
	
	/**
	 * Setting isPaused makes the next render go to checkPause, which performs the switch.
	 */
	public void switchLocation(GameLocation newLocation) {
		this.newLocation = newLocation;
		isLocationSwitch = true;
		isPaused = true;
	}
	
	/**
	 * Clears both stages, then rebuilds through pause, dispose and create in the same location.
	 */
	private void refresh() {
		uiStage.clear();
		gameStage.clear();
		pause();
		dispose();
		stagesInitialized = false;
		isUiStageInitialized = false;
		isGameStageInitialized = false;
		initializationIndex = 0;
		create();
	}

	@Override
	public boolean keyUp(int keycode) {
		switch (keycode) {
		case Keys.MENU:
			if (stagesInitialized) {
				if(!PopUpCallOuts.isSettingsActive()) {
					PopUpCallOuts.showSettings();	
				} else {
					PopUpCallOuts.stashSettings();
				}
			}
			break;
		case Keys.CONTROL_LEFT:
			controlKeyIsPressed = false;
			break;
		}
		return false;
	}


	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if(((networkMonitor != null && networkMonitor.isConnectionError()) || isUpdateAvailable) && uiStage != null)
		{
			return uiStage.touchDown(x, y, pointer, button);
		}
		
		if(!isLoaded())
			return false;
		
		boolean result = uiStage.touchDown(x, y, pointer, button);
		if(!result) {
			result = gameStage.touchDown(x, y, pointer, button);
		}
		return result;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if(((networkMonitor != null && networkMonitor.isConnectionError()) || isUpdateAvailable) && uiStage != null)
		{
			return uiStage.touchUp(x, y, pointer, button);
		}
		
		if(!isLoaded())
			return false;
		
		boolean result = uiStage.touchUp(x, y, pointer, button);
		if(!result) {
			result = gameStage.touchUp(x, y, pointer, button);
		}
		return result;
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if(!isLoaded())
			return false;
		
		boolean result = uiStage.touchDragged(x ,y ,pointer);
		if(!result) {
			result = gameStage.touchDragged(x, y, pointer);
		}
		return result;
	}
	
	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		EventLogger.LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
		updateGameState(StateAction.DISPOSE);
		super.dispose();
		dbThread = null;
		versionName=null;
		if(!isLocationSwitch) {
			pauseTime = 0;
			sessionPauseTime = 0;
		}
		disposeOnFinish(isLocationSwitch);
	}

	/**
	 * Clears the static load-progress flags so render repeats the whole start-up sequence.
	 */
	private static void resetAllFlags() {
		assetsLoaded = false;
		cacheLoaded = false;
		soundInitialized = false;
		percentLoaded = 0;
		dataLoaded = false;
		isPaused = false;
		wasPaused = false;
		stagesInitialized = false;
		isUiStageInitialized = false;
		isGameStageInitialized = false;
		initializationIndex = 0;
		isGameInitialized = false;
		isUpdateAvailable = false;
		assetsRendered = false;
		versionName = null;
		isUpdateAvailable=false;
	}

	/**
	 * Loads or upgrades the database off the render thread. It then flushes and resumes server
	 * sync before the optional market update. dataLoaded is only set when updateMarket's result
	 * does not report a failure. With COPY_DATABASE_TO_SDCARD on a non-QA server it throws, so the
	 * thread ends with dataLoaded unset.
	 */
	private class DbThread extends Thread{
		public void run(){
			try {
				if(ServerConfig.LOAD_DB_LOCAL){
					deviceApp.initDb();
				}else{
					GenericDbHelper.updateSchema();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// dataLoaded stays unset, as when the market update fails below.
				return;
			}
			Gdx.app.log("REQUEST_SYNC", "Flushing pending requests from Server Sync Manager");
			serverSyncManager.flushPendingActions(true);
			serverSyncManager.resume(true);
			boolean marketUpdateFailed = false;
			if(ServerConfig.UPDATE_MARKET) marketUpdateFailed = DatabaseLoader.updateMarket();
			if(marketUpdateFailed == false) {
				if(ServerConfig.COPY_DATABASE_TO_SDCARD) {
					if(!ServerConfig.isQA()){
						throw new RuntimeException("Copying database from non QA server");
					}else{
						UserDownloads.populatePendingDownloadsDB();
						Utility.copyDataBaseDBToSDCard();
					}
				}
				if(User.userDataWrapper != null && User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
					Utility.copyDataBaseDBToSDCard(true);
				}
				dataLoaded = true;
			}
			// initdb turned the market update off for a location switch; it is turned back on here
			// once the loader finishes.
			if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
				if(loadingScreen.isSwitchingLocation()) {
					ServerConfig.UPDATE_MARKET=true;
				}
			}
		}
	}
	
	/**
	 * One initialization pass: the game stage is created only on the first pass, then each stage
	 * continues its work and queued textures are loaded before the pass is counted.
	 * stagesInitialized becomes true only when both stages report done.
	 */
	private class StageInitializationThread extends Thread {
		@Override
		public void run() {
			boolean allInitialized = true;
			if(initializationIndex == 0 && !isGameStageInitialized) {
				gameStage = new FluidStage(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, true);
			}

			//STAGE 1
			afterInitializeUiStage();
			
			//STAGE 2
			afterInitializeGameStage();

			if (Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG", "start texture asset finish loading " + initializationIndex
						+ ": " + System.currentTimeMillis());
			}
			EventLogger.KIWI_GAME.debug("CREATE : Asset Manager loading start(after initialization of stages)....Queue size : " + TextureAsset.getAssetManager().getQueuedAssets());
			TextureAsset.getAssetManager().finishLoading();
			if (Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG",
						"end texture asset finish loading " + initializationIndex + ": "
								+ System.currentTimeMillis());
			}
			initializationIndex++;
			
			//Final check
			allInitialized = isUiStageInitialized && isGameStageInitialized;
			stagesInitialized = allInitialized;
			stageInitThread = null;
		}
	}
	
	/**
	 * Exits the app after a 100 ms sleep on its own thread; an interrupt only prints the trace and
	 * exits at once.
	 */
	private static class ExitThread extends Thread{
		public void run(){
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			deviceApp.exit();
		}
	}

	/**
	 * Looks up version parameters prefixed with the lowercase build type and "_", and falls back
	 * to the unprefixed names when the forced one is missing. A forced update wins over an
	 * optional one, and each popup is added only once. versionName is set before comparing, so a
	 * thrown exception still stops render from retrying. Example: app "2.3", forced "2.1",
	 * optional "2.4" gives the optional popup.
	 */
	private void checkAndShowUpdatePopUp() {
		String appStore = Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name()) + "_";
		GameParameter forceUpdateMinVersion = null, optionalUpdateMinVersion = null;
		  
		try {
			forceUpdateMinVersion = AssetHelper.getGameParameter(appStore +"game_update_force_min_version");
			optionalUpdateMinVersion =AssetHelper.getGameParameter(appStore +"game_update_optional_min_version"); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(forceUpdateMinVersion == null)
		{
			forceUpdateMinVersion = AssetHelper.getGameParameter("game_update_force_min_version");
			optionalUpdateMinVersion = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		
		versionName = deviceApp.getAppVersionName();
		Gdx.app.debug(getClass().getName(), "version of the app is : " + versionName);
		
		try {
			if(!isUpdateNotRequired(versionName, forceUpdateMinVersion.value))
			{
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null)
					PopupGroup.addPopUp(new GameUpdateForcedPopup(versionName,forceUpdateMinVersion.value));
				isUpdateAvailable =true;
			}
			else if (!isUpdateNotRequired(versionName, optionalUpdateMinVersion.value))
			{
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null)
					PopupGroup.addPopUp(new GameUpdateOptionalPopup(versionName,optionalUpdateMinVersion.value));
				isUpdateAvailable =true;
			}
			else 
			{
				isUpdateAvailable =false;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * True when versionName is at least minVersionName. Example: "2.10" against "2.9" compares 2
	 * with 2, then 10 with 9, and returns true.
	 */
	private boolean isUpdateNotRequired(String versionName,String minVersionName) {
		
	boolean isUpdateNotRequired = true;	 	
	String[] version = versionName.split("\\."); 
	String[] minVersion = minVersionName.split("\\.");
	
	// Parts are compared up to the longer version, a missing part counting as 0, and parsing stops
	// at the first part that differs: "1.0" against "1.0.5" needs an update. Parts that are not
	// digits throw NumberFormatException, which checkAndShowUpdatePopUp catches.
	for(int i=0 ; i< Math.max(version.length, minVersion.length) ; i++) {
		int part = i < version.length ? Integer.parseInt(version[i]) : 0, minPart = i < minVersion.length ? Integer.parseInt(minVersion[i]) : 0;
		if(part < minPart)
		{
		isUpdateNotRequired = false;
		break;
		}
		else if(part > minPart)
		{
		break;
		}
	}
	return isUpdateNotRequired;
	}

	/**
	 * With locally stored user data, a location switch reuses the in-memory user data and sets
	 * dataLoaded at once, turning the market update off; any other load turns it on.
	 */
	private void initdb() {
		if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
			if(loadingScreen.isSwitchingLocation()) {
				ServerConfig.UPDATE_MARKET=false;
				User.userDataWrapper = User.userData;
				dataLoaded = true;
			} else {
				ServerConfig.UPDATE_MARKET=true;
			}
		}
		
		// Only one DbThread is started at a time. dispose, and pause once the thread has ended
		// without loading the data, clear the reference so that a later render can start a new one.
		if(dbThread == null) {
			dbThread = new DbThread();
			dbThread.setName("db loader thread");
			dbThread.start();
		}
	}

	/**
	 * Only acts between create and dispose, while isCreatedFirstTime is set.
	 */
	public static void handleUnprocessedTransactions() {
		Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
		if (isCreatedFirstTime) {
			GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
			PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
		}

	}

	public static Timer getTimerObject() {
		return gameGenericTimer;
	}

	public  BaseAppBillingManager getAppBillingManager() {
		return appBillingManager;
	}

	/**
	 * YES hides the exit popup and exits after a short delay; CLOSE only hides it; the HUD button
	 * asks the device app to switch to the default location.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId)
		{
		case YES_BUTTON:
			uiStage.hideExitPopUp();
			startExitThread();
			break;
		case CLOSE_BUTTON:
			uiStage.hideExitPopUp();
			break;
		case HUD_SWITCH_LOCATION_BUTTON:
			deviceApp.switchLocation(GameLocation.DEFAULT);
			break;
		}
	}


	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}

	public static void startExitThread() {
		new ExitThread().start();
	}
	
	public static void downloadGameAssets(String subFolderName, String finalFileName, String urlTail, int priority, int downloadId) {
		deviceApp.downloadAssets(downloadId, subFolderName, finalFileName, urlTail, priority);
		
	}
	
	public void restartNotificationManager(GameNotificationManager notificationManager, int notificationIcon) {
		atNotificationManager = new AnimalTownNotificationManager(notificationManager,notificationIcon);
	}
	
	/**
	 * Created lazily on first use and kept until disposeOnFinish disposes it.
	 */
	public static CustomSkin getSkin() {
		if(skin == null) {
			skin = new CustomSkin(Gdx.files.internal(Config.SKIN_FILE), 
					Gdx.files.internal(Config.SKIN_IMAGE_FILE));
		}
		return skin;
	}
	
	/**
	 * When the list is over 10 entries the oldest is removed before adding, so it holds at most
	 * 11.
	 */
	private static void updateGameState(StateAction action) {
		if(gameStateHistory == null) {
			gameStateHistory = new LinkedList<String>();
		}
		if(gameStateHistory.size()>10) {
			gameStateHistory.remove();
		}
		gameStateHistory.add(System.currentTimeMillis()+": "+action.toString());
	}
	
	/**
	 * Outside a location switch both locations go back to DEFAULT, while a switch keeps them for
	 * the rebuild. Clearing isCreatedFirstTime stops handleUnprocessedTransactions until the next
	 * create.
	 */
	private static void disposeOnFinish(boolean islocationSwitch) {
		if(skin != null) {
			skin.dispose(); skin = null;
		}
		if(spriteCache != null)
			spriteCache.dispose();
		spriteCache = null;
		DisposeHandler.disposeOnFinish(islocationSwitch);
		if(!islocationSwitch) {
			Config.CURRENT_LOCATION = GameLocation.DEFAULT;
			Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
		}
		isCreatedFirstTime = false;
	}
	
	/**
	 * Runs once per load, since pause clears appStartFired. It turns loadTime into the load
	 * duration and resets cumulative session length after a long gap. A session start is logged
	 * when no pause is recorded or the gap exceeds the threshold. The load complete event is sent
	 * only if the duration is within MAXIMUM_ACCETABLE_LOADING_TIME.
	 */
	public void logAppStartEvents() {
		if (!appStartFired) {
			sessionStartTime = Utility.getCurrentEpochTimeOnServer();
			loadTime = Utility.getCurrentEpochTime() - loadTime;
			if (Config.DEBUG) System.out.println("Game Load Time: " + loadTime + " secs");

			if (sessionStartTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
				sessionLengthCumulative = 0;
			}
			if (sessionPauseTime == 0 || (sessionStartTime - sessionPauseTime > GameParameter.sessionResumeThreshold)) {
				logSessionStartEvents();
			}
			sessionPauseTime = 0;
			
			User.userPreferences.put("level", "" + User.getLevel(Resource.XP));
			EventManager.logAppStartEvent(User.userPreferences, (int)loadTime, User.getLevel(Resource.XP), (int)sessionStartTime);
			
			EventManager.logBalanceSheetEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), 
					User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.BINOCULARS),
					User.getResourceCount(Resource.CRYSTAL), User.getResourceCount(Resource.XP), 
					0, "");
			
			// The notification launch is logged once, and the flag is cleared so later loads do
			// not repeat it.
			if (Config.GCM_ENABLED && Config.fromNotification) {
				EventManager.logNotificationLaunchEvent(Config.notificationTitle, Config.notificationString, 
					Config.notificationId, User.getResourceCount(Resource.XP));
				Config.fromNotification = false;
			}
			
			if (loadTime <= Config.MAXIMUM_ACCETABLE_LOADING_TIME) {
				logAppLoadCompleteEvent(User.userPreferences, (int)loadTime, User.getLevel(Resource.XP), (int) sessionStartTime, null);
			}
			EventManager.reset();
			appStartFired = true;
		}
	}
	
	/**
	 * Sends installed app data and the load complete and metrics events once per instance.
	 */
	private void logAppLoadCompleteEvent(UserPreference userPreferences, int loadTime, int level,
			int startTime, Map<String, String> extraParams) {
		if (!appLoadCompleteFired) {
			deviceApp.sendInstalledAppData();
			EventManager.logAppLoadCompleteEvent(User.userPreferences, loadTime, level, startTime, extraParams);
			EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(), new ServerResponseData(), 
					-1, loadTime, -1, -1, -1, extraParams);
			appLoadCompleteFired = true;
		}
	}
	
	private void logSessionStartEvents() {
		if (!sessionStartFired) {
			EventManager.logSessionStartEvent(User.userPreferences, null);
			sessionStartFired = true;
		}
	}
	
	public static boolean isDataLoaded() {
		return dataLoaded;
	}

	public void onDbUpgrade() {
		loadingScreen.showLoadingDesc();
	}

	/**
	 * Creates the queue on first use; renderStages runs one task per frame.
	 */
	public static void setRunnable(Runnable run){
		if(KiwiGame.runnableQ == null){
			KiwiGame.runnableQ = new ArrayList<Runnable>();
		}
		KiwiGame.runnableQ.add(run);
	}
	
	public static boolean shouldPlaySound() {
		return isFocused;
	}
}
