/*
 * Builds and runs the fixed UI layer in two phases: afterInitialize(0) creates the layer groups,
 * guided-task layers, quest queue and active-mode HUD, and any later phase adds the edit HUD, both
 * context menus and the shop. On every act() frame it also polls the network monitor, so that one
 * connection error popup is shown, updated or stashed. Edit and purchase mode switches slide or
 * toggle the two HUDs and hide the active-mode group. Coordinate helpers convert between screen,
 * stage and actor-local positions. drawStats paints a debug line that is rebuilt at a throttled
 * rate, and addActor sends popups to PopupGroup instead of the root.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.Inventory;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.ICrossPromo;
import com.bradetro.promotion.XpromoAssetManager;

// Stage holding the fixed UI layer: huds, context menus, market and popups
public class FixedStage extends Stage implements IClickListener, IGameStage, ICrossPromo {
    
    /**
     * Milliseconds between rebuilds of the stats text; drawStats draws on every call but
     * recomputes the text at most once per interval.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000;
    
    /**
     * Exception event; when set, an error text is shown on the stats overlay
     */
    private static String exceptionEvent = null;
    
    
    /**
     * Holds in-world overlays including dooberGroup; startEditMode hides it and makes it
     * untouchable, and stopEditMode restores both.
     */
    private Group activeModeGroup;
    /**
     * Created inside activeModeGroup during phase 0; hasDoobers reads it, so that call needs the
     * phase-0 layout to have run.
     */
    private Group dooberGroup;
    /**
     * Parent of both context menus; it is added after activeModeGroup, so it draws above it.
     */
    private Group nonoverlayGroup;
    /**
     * Parent of the edit HUD, the active-mode HUD, its vertical HUD and the quest queue.
     */
    private Group hudGroup;
    
    private BitmapFont fpsFont;
    private GuidedTaskGroup guidedTaskGroup;
    
    // Hud Components
    public ActiveModeHud activeModeHud = null;
    public EditModeHud editModeHud ;
    
    // Menu
    public ContextMenu purchaseModeContextMenu;
    public ContextMenu editModeContextMenu;
    
    // Popups
    public Shop market;
    
    /**
     * Non-null only while a connection error is on screen: checkForNetworkError creates it and
     * sets it back to null once the monitor stops reporting an error.
     */
    public ConnectionErrorPopup connectionErrorPopup = null;
    
    private SpriteBatch spriteBatch;
    // variables to store the stats info to display and last modified time for
    // this string variable
    private String stats;
    /**
     * Cached "UID" and server prefix of the stats line, rebuilt only while it or userId is still
     * null.
     */
    private String staticStats;
    /**
     * Starts at construction time, so no stats text exists, and nothing is drawn, until the first
     * interval has passed.
     */
    private long lastStatsModifiedTime = System.currentTimeMillis();
	String userId;

	public QuestQueue questQueueUI;

	private boolean isConnectionErrorPopupInitialized = false;

    /**
     * The stage's own sprite batch is kept for drawStats, which opens and closes it itself.
     */
    public FixedStage(int viewportWidth, int viewportHeight, boolean stretch) {
        super(viewportWidth, viewportHeight,stretch);
        spriteBatch = getSpriteBatch();
        beforeInitialize();
    }
    
    private void initializeBlockingLayout() {
        
        // activeModeHud is the last thing this method creates, so a second phase-0 call returns
        // here and no groups are added twice.
        if (activeModeHud != null) {
            return;
        }
        
        // Actors added to the root draw in insertion order, so the active-mode group is lowest,
        // then the non-overlay menus, the guided tasks and the HUD group.
        this.activeModeGroup = new Group("ACTIVE_MODE_GROUP");
        this.addActor(this.activeModeGroup);
        this.dooberGroup = new Group("DOOBER_GROUP");
        this.activeModeGroup.addActor(this.dooberGroup);
        this.nonoverlayGroup = new Group("NONOVERLAY_GROUP");
        this.addActor(this.nonoverlayGroup);        
        this.guidedTaskGroup=new GuidedTaskGroup("GUIDED_TASK_GROUP",KiwiGame.getSkin());
        this.addActor(guidedTaskGroup);
        this.hudGroup = new Group("HUD_GROUP");
        this.addActor(this.hudGroup);
        
        this.addActor(GuidedTaskGroup.hudGroup);
        
        PopupGroup popupGroupTarget = PopupGroup.getInstance();
        // Places the popup group next to the guided-task HUD layer in the root's child order,
        // which decides which of the two draws on top.
        this.root.addActorAfter(GuidedTaskGroup.hudGroup, popupGroupTarget);
        
        // Runs only on first play, and before the guided-task popup group is added to the stage.
        showFUEIntroPopUp();
        
        this.addActor(GuidedTaskGroup.popupGroup);
        
        // Left Groups
        initializeQuestQueue();
        
        
        // Bottom Groups
        initializeActiveModeHud();
        
    }
    
    /**
     * Phase-1 work that puts the edit HUD into hudGroup and the menus into nonoverlayGroup, so
     * phase 0 must have created those groups first.
     */
    private void initializeNonBlockingLayout() {
        // Purchase Context menu initialize and add to stage
        
        initializeEditModeHud();
        initializePurchaseModeContextMenu();
        initializeEditModeContextMenu();
        initializeMarket();
        initializeTestPopUps();
    }

    public boolean hasDoobers() {
        return !this.dooberGroup.getActors().isEmpty();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The network check runs after all actors have acted for this frame.
        checkForNetworkError();
    }

    private void checkForNetworkError() {
        
        // While the monitor reports an error, the first frame creates and queues the popup. A
        // changed error type updates the popup in place, and otherwise its main button is
        // re-enabled once it is not retrying.
        if (KiwiGame.networkMonitor.isConnectionError()) {
            
            if (this.connectionErrorPopup == null) {
                this.connectionErrorPopup = new ConnectionErrorPopup(KiwiGame.connectionErrorType);
                PopupGroup.addPopUp(this.connectionErrorPopup);
            } else if (!this.connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)) {
                this.connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
            } else if(!connectionErrorPopup.isRetrying()){
                this.connectionErrorPopup.enableMainButton();
            }
            
        } else {
            if (this.connectionErrorPopup != null) {
                // Clearing the field after stashing means the next error builds a fresh popup
                // instead of reusing this one.
                this.connectionErrorPopup.stash(true);
                this.connectionErrorPopup = null;
            }
        }
    }

    
    private void showFUEIntroPopUp() {
        if (KiwiGame.deviceApp.isFirstTimePlay()) {
            PopUpCallOuts.showFueIntroPopUp();
        }
    }
    
    
    public void showExitPopUp(final IClickListener listener) {
        // The exit popup comes from its static accessor; the caller's listener is attached to it
        // on each call.
        ExitGamePopup exitViewPopUp = ExitGamePopup.get();
        exitViewPopUp.setListener(listener);
    }
    
    public void hideExitPopUp() {
        PopUp exitViewPopUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        // Does nothing when no popup with the exit id is open.
        if (exitViewPopUp != null) {
            exitViewPopUp.stash(false);
        }
    }
    
    public void initializeTestPopUps(){
    }
    
    private void toParentLocalCoordinates(Actor actor, Vector2 point) {
        // Recurses up to the root first and converts on the way back down, so the point ends in
        // the actor's own space; for root > hudGroup > hud it is mapped into hudGroup, then into
        // hud.
        if(actor == null) {return;}
        toParentLocalCoordinates(actor.parent, point);
        Group.toChildCoordinates(actor, point.x, point.y, point);
    }

    public void toLocalCoordinates(Actor actor, Vector2 point) {
        toParentLocalCoordinates(actor, point);
    }
    
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // After normal dispatch, if either HUD holds touch focus, that focus is dropped and false
        // returned, so the touch counts as unhandled.
        boolean wasTouchProcessed = super.touchDown(screenX, screenY, pointer, button);
        
        Actor focusedTouchActor = this.getTouchFocus(pointer);
        if(focusedTouchActor instanceof ActiveModeHud || focusedTouchActor instanceof EditModeHud) {
            unfocus(focusedTouchActor);
            wasTouchProcessed = false;
        }
        
        return wasTouchProcessed;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only the actor holding touch focus for this pointer gets the touch-up, with screen
        // coordinates converted to stage and then to that actor's local space; the result is true
        // only when such an actor existed.
        boolean retVal = false;
        Actor actor = this.getTouchFocus(pointer);
        if (actor != null) {
            Vector2 coords = new Vector2();
            toStageCoordinates(screenX, screenY, coords);
            toLocalCoordinates(actor, coords);
            actor.touchUp(coords.x, coords.y, pointer);
            /**
             * This is to take care of collectable required popup. The
             * collectable name should be hidden when the popup is touched up.
             * Since same popup is used for all the collectable notifications,
             * it is set to invisible
             */
            if (CollectableRequiredPopup.collectableDescription != null) {
                CollectableRequiredPopup.collectableDescription.visible = false;
            }
            // Focus is released after every delivered touch-up, so the next touch on this pointer
            // starts with no focused actor.
            unfocus(actor);
            retVal = true;
        }
        return retVal;
    }
    
    public void initializeMarket() {
        this.market = new Shop();
        // The shop is built and deactivated at once, so it exists but stays inactive until
        // something activates it.
        this.market.deactivate();
    }
    
    public void initializeInventory() {
        // Each call builds a new Inventory and queues it through PopupGroup; this method does not
        // look for one already open.
        Inventory inventoryScreen = new Inventory();
        PopupGroup.addPopUp(inventoryScreen);
    }
    
    public void initializeInventoryCombined(boolean isIntendedForCollectableUnlock) {
        InventoryCombinedPopup inventoryScreen = new InventoryCombinedPopup(isIntendedForCollectableUnlock);
        PopupGroup.addPopUp(inventoryScreen);
    }
    
    public void initializeEditModeHud() {
        editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
        // slideDown is called with 0 before the HUD is added; startEditMode later slides it up.
        editModeHud.slideDown(0);  
        hudGroup.addActor(editModeHud);
    }
    
    public void initializeEditModeContextMenu() {
        editModeContextMenu = new ContextMenu(WidgetId.EDIT_MODE_CONTEXT_MENU);
        // Flip sits top-left with side padding; sell is centered, with half the shadow correction
        // on each side.
        editModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D,
                WidgetId.EDIT_FLIP_BUTTON)
                .top().left().expand()
                .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                .padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
        editModeContextMenu.addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, UiAsset.EDIT_SELL_BUTTON_D,
                WidgetId.EDIT_SELL_BUTTON)
                .center().top().expand()
                .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                .padRight(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2)
                .padLeft(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2);
        // The store button is added only when inventory storage is enabled, giving three buttons
        // instead of two.
        if (Config.INVENTORY_STORAGE_ENABLED) {
            editModeContextMenu.addDImageButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_H, UiAsset.EDIT_STORE_BUTTON_D,
                    WidgetId.EDIT_STORE_BUTTON)
                    .center().top().right().expand()
                    .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                    .padRight(Config.CONTEXT_MENU_SIDE_PADDING + Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION);
            
        }
        // Both context menus start invisible.
        editModeContextMenu.visible = false;
        nonoverlayGroup.addActor(editModeContextMenu);
    }
    
    public void initializePurchaseModeContextMenu() {
        purchaseModeContextMenu = new ContextMenu(WidgetId.PURCHASE_MODE_CONTEXT_MENU);
        // Cancel sits left, flip center and confirm right; the right padding adds the shadow
        // correction to the side padding, as in the edit menu.
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_H, UiAsset.EDIT_CANCEL_BUTTON_D, WidgetId.EDIT_CANCEL_BUTTON)
                .top().left().expand()
                .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                .padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON)
                .top().expand()
                .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                .padRight(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2)
                .padLeft(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, UiAsset.EDIT_CONFIRM_BUTTON_D, WidgetId.EDIT_CONFIRM_BUTTON)
                .top().right().expand()
                .padTop(Config.CONTEXT_MENU_TOP_PADDING)
                .padRight(Config.CONTEXT_MENU_SIDE_PADDING + Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION);

        purchaseModeContextMenu.visible = false;
        nonoverlayGroup.addActor(purchaseModeContextMenu);
    }
    
    public void initializeActiveModeHud() {
        // The product is cast to int after multiplying, so a scale of 1.5 is kept in full.
        int height = (int) (Config.HUD_BOTTOM_HEIGHT * Config.RES_SCALE);
        activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, height, KiwiGame.getSkin());
        // The vertical HUD is added before the HUD itself, so it draws beneath it.
        hudGroup.addActor(activeModeHud.verticalHUD);
        hudGroup.addActor(activeModeHud);
    }

    public void initializeBundleSaleHud(Plan plan, long endTime) {
        // for extending in subclasses
    }
    
    public void removeBundleSaleHud() {
        // for extending in subclasses
    }
    
    public void initializeHelperSaleHud() {
        // for extending in subclasses
    }
    
    public void removeHelperSaleHud() {
        // for extending in subclasses
    }
    
    public void initializeThemedContentHud() {
        // for extending in subclasses
    }
    
    public void removeThemedContentHud(ContentBundle contentBundle) {
        // for extending in subclasses
    }
    
    private void initializeQuestQueue() {
        this.questQueueUI = new QuestQueue();
        this.questQueueUI.x = 0;
        // y is the bottom edge, so subtracting the height puts the top at HUD_LEFT_HEIGHT; with
        // 400 and a height of 150, y is 250.
        this.questQueueUI.y = Config.HUD_LEFT_HEIGHT - this.questQueueUI.height;
        this.hudGroup.addActor(this.questQueueUI);
    }
    
    public Vector2 toStageCoordinates(Actor actor, RelativePosition relPos) {
        Vector2 stageCoordinates=null;
        // A BaseActor gives its own screen position for relPos. Any other actor uses an anchor in
        // local space: RIGHTCENTER is (width, height/2), LEFTCENTER is (0, height/2), and every
        // other value gives top-center (width/2, height). For a 100x40 actor, RIGHTCENTER gives
        // (100, 20).
        if(actor instanceof BaseActor){
            BaseActor hitActor=(BaseActor)actor;
            stageCoordinates = hitActor.toScreenCoordinates(relPos);
            // y is flipped against VIEWPORT_HEIGHT because Stage.toStageCoordinates counts y from
            // the top; with a height of 480, y 100 becomes 380. The result is then mapped into
            // root space.
            toStageCoordinates((int)stageCoordinates.x, (int)(Config.VIEWPORT_HEIGHT - stageCoordinates.y), stageCoordinates);
            Group.toChildCoordinates(root, stageCoordinates.x, stageCoordinates.y, stageCoordinates);
        }else{
            switch (relPos) {
            case RIGHTCENTER:
                stageCoordinates =  Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2);
                break;
            case LEFTCENTER:
                stageCoordinates =  Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2);
                break;
            default:
                stageCoordinates =  Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height);
                break;
            }
        }
        
        return stageCoordinates;
    }

    public Vector2 toScreenCoordinates(Actor actor, RelativePosition relPos) {
        Vector2 vector = toStageCoordinates(actor, relPos);
        // Converts the stage point from toStageCoordinates back through the stage into screen
        // space.
        return Utility.ActorUtils.stageToScreenCoordinates(this, vector.x, vector.y);
    }
    
    /**
     * Hack need to see why we need to give a -1 for y
     *
     * @param point
     */
    public void getFixedStageCoordinatesFromScreenPos(Vector2 point) {
        // Same flip as in toStageCoordinates, minus one more; with a height of 480, y 100 becomes
        // 379. The point is overwritten and ends in root coordinates.
        toStageCoordinates((int)point.x, (int)(Config.VIEWPORT_HEIGHT - point.y - 1), point);
        Group.toChildCoordinates(root, point.x, point.y, point);

    }
    
    public void click(WidgetId widgetId) {
        // Every widget id falls to the default branch, so clicks routed here change nothing.
        switch (widgetId) {
        default:
            break;
        }
    }

    public void unfocus() {

    }
    
    public void updateResources() {
        // Each target is skipped while still null, so before the HUD or shop is built this updates
        // only what already exists.
        if (activeModeHud != null) {
            activeModeHud.updateResources();
        }
        if (this.market != null) {
            Shop.updateResources(this.market.resourceBar);
        }
    }

    public void focus() {

    }

    /**
     * Adjust the position of the popup or whatever view (that extends
     * EditViewGroup ) is coming up, inside the boundary of the screen.
     */
    private void adjustPositionInsideScreen(Container editViewGroup, int preferredXPosition, int preferredYPosition) {

        // Only the first matching edge is corrected per call; with a width of 800, x 750 and
        // preferred 100, 850 exceeds 800 and x becomes 700, and y is not checked.
        if (editViewGroup.x + preferredXPosition > Config.VIEWPORT_DEFAULT_WIDTH) {
            editViewGroup.x = Config.VIEWPORT_DEFAULT_WIDTH - preferredXPosition;
        } else if (editViewGroup.x - preferredXPosition < 0) {
            editViewGroup.x = preferredXPosition;
        } else if (editViewGroup.y + preferredYPosition > Config.VIEWPORT_DEFAULT_HEIGHT) {
            editViewGroup.y = Config.VIEWPORT_DEFAULT_HEIGHT - preferredYPosition;
        } else if (editViewGroup.y - preferredYPosition < 0) {
            editViewGroup.y = preferredYPosition;
        }
    }
    
    public Group getNonOverlayGroup() {
        return this.nonoverlayGroup;
    }
    
    public Group getActiveModeGroup() {
        return activeModeGroup;
    }
    
    public Group getDooberGroup() {
        return dooberGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }
    
    public Actor getWidget(WidgetId widgetId) {
        // Searches by the widget id's name under KiwiGame.uiStage's root rather than under this
        // instance's root.
        return KiwiGame.uiStage.root.findActor(widgetId.getName());
    }

    public Actor getWidget(Group parentWidget, WidgetId widgetId) {
        return parentWidget.findActor(widgetId.getName());
    }
    
    public Actor getWidget(String actorName) {
        return KiwiGame.uiStage.root.findActor(actorName);
    }

    @Override
    public void firstRender() {
        // close exit game popup
        PopUp exitViewPopUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        // Closes any open exit popup when the first frame renders.
        if (exitViewPopUp != null) {
            exitViewPopUp.stash(false);
        }

        // Scroll panes are loaded through KiwiGame.uiStage.market only while the static pane list
        // is empty, so this needs the phase-1 shop to exist.
        if (Shop.categoryScrollPanes.isEmpty()) {
            KiwiGame.uiStage.market.loadGameScrollPanes();
        }
    }
    
    @Override
    public void secondRender() {
        // The guided-task group is initialized on the calling thread before the background thread
        // starts.
        this.guidedTaskGroup.initialize();
        // The thread copies the assets folder on first play only, then starts pending downloads;
        // the rest of this method does not wait for it.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                // only on first time launch the assets folder is initialized
                if (KiwiGame.deviceApp.isFirstTimePlay()) {
                    KiwiGame.deviceApp.initializeAssetsFolder();
                }
                // init pending downloads
                UserDownloads.asyncInitPendingDownloads(2L * Config.DOWNLOAD_BATCH_SIZE);
            }
        });
        thread.start();
        
        // The cross-promo check is given the user's current XP level from the level map.
        LaunchXpromoPopUp.processXPromoCampaign(User.currentLevelMap.get(DbResource.Resource.XP));
        
        SaleSystem.check();
        ContentBundle.checkAndShowPopup();
    }
    
    
    // BEGIN :: done to match IGameStage interface
    @Override
    public void create() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
    	
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
    
    public void addActor(Actor actor) {
        // Every addActor on this stage goes through this check, including the calls in the layout
        // code, so popups end up in PopupGroup rather than the root.
        if (actor instanceof PopUp) {
            PopupGroup.addPopUp((PopUp) actor);
        } else {
            super.addActor(actor);
        }
    }
    
    @Override
    public boolean afterInitialize(int phase) {
        // Phase 0 builds the blocking layout and returns false; any other phase builds the rest
        // and returns true.
        if (phase == 0) {
            initializeBlockingLayout();
            return false;
        } else {
            initializeNonBlockingLayout();
            return true;
        }
    }  
    
    @Override
    public void beforeInitialize() {
    }
    
 
    
    public void drawStats() {
        // The font is created on first draw and disposed in dispose.
        if (fpsFont == null) {
            fpsFont = new BitmapFont();
        }
        // The text is rebuilt only after more than 2000 ms since the last rebuild; the last text
        // is drawn in between.
        if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) {
            lastStatsModifiedTime = System.currentTimeMillis();
            // If User.getUserId still returns null, the static part is rebuilt again at the next
            // interval.
            if(staticStats==null||userId==null){
                userId=User.getUserId();
                staticStats="UID : " + userId;
                if(ServerConfig.isServerUp()){
                    staticStats += ", Server : " + ServerConfig.usedServer+" - "+com.draviria.util.Config.APPSTORE_BUILDTYPE;
                }
            }
            if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                stats = "EP: " + UserExpansion.numberOfExpansionPoints + ", FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
            }else{
                stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
            }
        }

        if (stats != null) {
            // The batch is opened here, so this must not run while the same batch is already
            // between begin and end.
            spriteBatch.begin();
            int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;
            // The text is anchored 350 units from the right edge and 5 below the top of the
            // default viewport.
            int x = Config.VIEWPORT_DEFAULT_WIDTH - 350;
            fpsFont.setColor(Color.WHITE);
            fpsFont.draw(spriteBatch, stats, x, y);
            // When an exception event is set, the error text is drawn in red near the screen
            // center.
            if(exceptionEvent != null) {
                fpsFont.setColor(Color.RED);
                fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50, Config.VIEWPORT_DEFAULT_HEIGHT / 2);
            }
            spriteBatch.end();
        }
        
    }

    public boolean isConnectionErrorPopupInitialized() {
        return isConnectionErrorPopupInitialized;
    }
    
    @Override
    public void dispose() {
        if(fpsFont != null) {
            // Disposed only if drawStats ever created it.
            fpsFont.dispose();   
        }
        spriteBatch = null;
        super.dispose();
    }

	@Override
	public void startEditMode() {
		// Needs both layout phases to have run: the active-mode HUD slides down, the edit HUD
		// slides up, and the quest queue is deactivated.
		activeModeHud.slideDown();
		editModeHud.activate();
		editModeHud.slideUp();
		questQueueUI.deactivate();
		this.activeModeGroup.visible = false;
        this.activeModeGroup.touchable = false;
	}

	@Override
	public void stopEditMode() {
		// Reverses the HUD slides and activates queued waiting popups; the quest queue is not
		// reactivated here.
		editModeHud.slideDown();
		activeModeHud.slideUp();
		PopupGroup popupGroup = PopupGroup.getInstance();
		popupGroup.activateWaitQPopup();
		this.activeModeGroup.visible = true;
        this.activeModeGroup.touchable = true;
	}

	@Override
	public void startInventoryMode() {
	}

	@Override
	public void stopInventoryMode() {
	}

	@Override
	public void startPurchaseMode() {
	    // Only activates and deactivates the HUDs, without sliding; stopPurchaseMode activates
	    // both, whichever one was showing before.
	    editModeHud.deactivate(); 
        activeModeHud.deactivate();
	}

	@Override
	public void stopPurchaseMode() {
		editModeHud.activate();
		activeModeHud.activate();
	}

	public Group getHudGroup() {
		return hudGroup;
	}
	
	public void checkAndShowXpromoPopUp(final CrossPromoGame game) {
        // Images are resolved on the calling thread; the popup is built later in a runnable handed
        // to KiwiGame.setRunnable.
        if(game != null && Config.ASSET_STORAGE != null && XpromoAssetManager.resolveImages(Config.ASSET_STORAGE.assetsRootPath, game, KiwiGame.deviceApp, ServerConfig.isQA())) {
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs, so this path adds no second
                    // cross-promo popup while one is open.
                    if(game != null && PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP) == null) {
                        PopUp launchXpromoPopUp = new LaunchXpromoPopUp(game);
                        PopupGroup.addPopUp(launchXpromoPopUp);
                    }
                }
            });
        }
    }
}
