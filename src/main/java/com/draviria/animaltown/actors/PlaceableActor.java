/*
 * Places a game asset on a rectangle of isometric tiles and drives its UserAsset through timed
 * activity states. initializeBasePrimaryTile claims tiles and records the footprint's corner iso
 * coordinates, which later order drawing against other actors. A transition starts from a tap, a
 * callout click or a helper arriving (checkPreConditionsAndStartStateTransition, then
 * startStateTransition), which deducts costs, informs the server and schedules notifications. Each
 * act on a drawn frame compares server-clock elapsed milliseconds with the duration and calls
 * completeStateTransition, which advances the state, pops reward doobers, syncs the server and
 * either re-arms the actor or removes it. The shared flags isTransitioning and canTransition, the
 * start time and duration, and the activityStatus widget tie these steps together.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Animator.AnimationTasks;
import com.draviria.animaltown.Animator.ParticleEmitterActor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.FloatingText;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An actor which can be placed on a {@link TileActor}
 */
public class PlaceableActor extends BaseActor implements GameServerNotifier, IClickListener, AnimationTasks {

    /**
     * Query-string fragments for a user asset id parameter; the second is that parameter with a
     * zero value.
     */
    public static String USER_ASSET_ID = "user_asset_id=";
    public static String USER_ASSET_ID_ZERO = "user_asset_id=0";

    private TileActor basePrimaryTile;    // bottom left tile (isoX, isoY) coordinate
    /**
     * Flip state last reported; placeAroundBasePrimaryTile compares it with isFlipped so a FLIP
     * action is sent only when the orientation changed.
     */
    protected boolean lastFlipStatus;
    /**
     * Set by checkAndStartAutoStateTransition from the next activity; auto activities start
     * without a tap, and their status widget hides again after a show time.
     */
    protected boolean currentActivityIsAuto = false;

    /**
     * True from startStateTransition until completeStateTransition or cancelStateTransition; it
     * blocks a second start while one activity runs.
     */
    public boolean isTransitioning = false;
    /**
     * Read in tap so that taps on a second border are not forwarded to a border actor that is
     * leaving.
     */
    public boolean isBeingRemovedInExpansion = false;
    /**
     * Server-clock start of the running activity in milliseconds, either now or the stored start
     * time when resuming.
     */
    private long stateTransitionStartEpochTime = 0;
    /**
     * Activity length in milliseconds, the UserAsset duration in seconds times 1000.
     */
    private long currentStateTransitionDuration = 0;
    /**
     * Mirrors userAsset.canTransition(); it gates polling in act, callouts and drawing of the
     * status widget.
     */
    protected boolean canTransition = false;
    /**
     * Set by draw and cleared by act, so act does work only for actors drawn since the previous
     * act, plus transitioning ones whose status is visible.
     */
    public boolean beingDrawn = false;
    /**
     * Server-clock millisecond time at which an auto activity's status was shown;
     * checkAndHideAutoActivityStatus hides it once Config.AUTO_ACTIVITY_STATUS_SHOW_TIME has
     * passed.
     */
    protected long autoActivitiyStatusShowEpochTime = 0;
    /**
     * Created by initializeStateTransitions only when the asset can transition, so it may stay
     * null; remove() detaches it and nulls it.
     */
    public ActivityStatus activityStatus = null;
    /**
     * Last speed-up popup opened; checkPopups pushes the remaining time into it while it is
     * visible.
     */
    SpeedUpPopup speedupPopup = null;
    private boolean canSpeedUpTransitions = true;
    /**
     * Created when a finished state has a particle animation; draw keeps it centred on the actor,
     * and setCompletionListener clears it.
     */
    private ParticleEmitterActor particleEmitterActor;

    /**
     * Linked by afterPlace; many methods dereference it without a null check, so they need
     * afterPlace to have run first.
     */
    public UserAsset userAsset;

    public int zOrder = 0;
    /**
     * Corner sums from setNewCornerIsoCoordinates: lower is leftCornerIsoX + leftCornerIsoY and
     * upper is rightCornerIsoX + rightCornerIsoY; getRelativeTileBasedZIndex turns them into draw
     * ranks.
     */
    private int lowerZOrder = 0;
    private int upperZOrder = 0;

    /* Corner Iso coordinates
         *          (rx,ry)
         *         *      *
         *   (lx,ly)      *
         *         * (i,j) *
         *           *    *
         *          (lx,ry)
    */
    public int leftCornerIsoX;
    /**
     * Filled by setNewCornerIsoCoordinates: left X is the base isoX, right X is base isoX +
     * tilesX, left Y is base isoY + tilesY and right Y is the base isoY. Example: a base at (4,7)
     * with a 2 by 3 footprint gives left corner (4,10) and right corner (6,7).
     */
    public int rightCornerIsoX;
    public int leftCornerIsoY;
    public int rightCornerIsoY;
    /**
     * Corners from before the latest recompute, copied at its start so a move can be compared with
     * the earlier placement.
     */
    public int oldLeftCornerIsoX;
    public int oldRightCornerIsoX;
    public int oldLeftCornerIsoY;
    public int oldRightCornerIsoY;
    //Debugging Expansion Algorithm
    public boolean shouldDrawPosition = false;
    /**
     * Built lazily on the first debug draw; its position is fixed at creation and only the label
     * text changes afterwards.
     */
    private Container showPositionContainer;
    private Label showPositionLabel;


    /**
     * The flip is applied before placing because getTilesX and getTilesY swap with isFlipped, so
     * tile availability depends on the final orientation; userAsset is still unset here.
     */
    public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
                          TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset);
        setFlippedStatus(isFlipped);
        initializeBasePrimaryTile(baseTile);
    }

    /**
     * Links the actor and its UserAsset both ways; methods that read userAsset need this to have
     * run.
     */
    public void afterPlace(UserAsset userAsset) {
        setUserAsset(userAsset);
    }

    public boolean initializeBasePrimaryTile(TileActor baseTile) {
        return initializeBasePrimaryTile(baseTile, false);
    }

    /**
     * Returns true only when a tile accepted the actor. A null tile gives false; an occupied tile
     * falls back to the first free tile unless checkForInconsistency is set, in which case it
     * returns false with nothing placed.
     */
    public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency) {
        boolean isSuccessfullyPlaced = false;
        if (baseTile != null) {
            if (canPlaceOn(baseTile)) {
                setBasePrimaryTile(baseTile);
                // setBasePrimaryTile runs first, so the tile's place call sees this actor with its
                // base already set; the corners are refreshed only after place reports success.
                isSuccessfullyPlaced = getBasePrimaryTile().place(this);
                if (isSuccessfullyPlaced) {
                    setNewCornerIsoCoordinates();
                }
            } else if (!checkForInconsistency) {
                isSuccessfullyPlaced = placeOnFreeTile();
                // A null base here means the free-tile search found nothing, so the actor is only
                // moved to the requested tile's position and false is returned.
                if (basePrimaryTile == null) {
                    baseTile.move(this);
                }
            }
        }

        return isSuccessfullyPlaced;
    }

    /**
     * False without a UserAsset; otherwise true for a walkable asset category or any path asset.
     */
    public boolean isWalkable() {
        return (userAsset != null &&
                (userAsset.getAsset().getAssetCategory().isWalkable() || isPath()));
    }

    /**
     * Matches any asset id that contains "path" as a substring, not only an exact id.
     */
    public boolean isPath() {
        return (userAsset != null && userAsset.getAsset().id.contains("path"));
    }

    /**
     * Checks if this is legal to place this {@link PlaceableActor} itself on the specified {@link TileActor}
     */
    public boolean canPlaceOn(TileActor baseTile) {
        return baseTile != null && baseTile.isAvailable(this);
    }

    /**
     * Unlocks every tile in allBaseTiles, then empties the list and clears the base tile; remove()
     * relies on this to free the ground.
     */
    public void clearBaseTiles() {
        for (TileActor baseTile : allBaseTiles) baseTile.unlock();

        allBaseTiles.clear();
        setBasePrimaryTile(null);
    }

    /**
     * Tiles locked by this actor; clearBaseTiles unlocks each and empties the list.
     */
    public ArrayList<TileActor> allBaseTiles = new ArrayList<TileActor>();

    /**
     * Places itself on the first available free tile
     */
    public boolean placeOnFreeTile() {
        // Scans TileActor.freeTiles in its own order and takes the first tile whose isAvailable
        // accepts this footprint; that tile then passes canPlaceOn inside
        // initializeBasePrimaryTile.
        TileActor availableTile = null;
        for (TileActor tileActor : TileActor.freeTiles) {
            if (tileActor.isAvailable(this)) {
                availableTile = tileActor;
                break;
            }
        }

        if (availableTile != null) {
            return initializeBasePrimaryTile(availableTile);
        } else return false;
    }

    /**
     * Set new iso coordinates for isometric tests for expansion.
     * Always set the old ones before resetting coordinates.
     */
    public void setNewCornerIsoCoordinates() {
        oldLeftCornerIsoX = leftCornerIsoX;
        oldLeftCornerIsoY = leftCornerIsoY;
        oldRightCornerIsoX = rightCornerIsoX;
        oldRightCornerIsoY = rightCornerIsoY;
        // Needs a non-null base tile; with the example base (4,7) and a 2 by 3 footprint,
        // lowerZOrder becomes 4 + 10 = 14 and upperZOrder 6 + 7 = 13.
        leftCornerIsoX = getBasePrimaryTile().isoX;
        rightCornerIsoX = getBasePrimaryTile().isoX + getTilesX();
        leftCornerIsoY = getBasePrimaryTile().isoY + getTilesY();
        rightCornerIsoY = getBasePrimaryTile().isoY;
        lowerZOrder = leftCornerIsoX + leftCornerIsoY;
        upperZOrder = rightCornerIsoX + rightCornerIsoY;
    }

    /**
     * Number of tiles this {@link PlaceableActor} covers along X, taking flipping into account
     */
    public int getTilesX() {
        // Falls back to 1 when no asset is loaded; when flipped the asset's tilesY is used, so a 3
        // by 2 asset flipped covers 2 tiles along X and 3 along Y.
        int tiles = 1;
        if (isFlipped) {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesY;
            }
        } else {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesX;
            }
        }
        return tiles;
    }

    /**
     * Number of tiles this {@link PlaceableActor} covers along Y, taking flipping into account
     */
    public int getTilesY() {
        // Mirror of getTilesX: the asset's tilesX is used when flipped and tilesY otherwise, with
        // 1 when no asset is loaded.
        int tiles = 1;
        if (isFlipped) {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesX;
            }
        } else {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesY;
            }
        }
        return tiles;
    }

    private void setUserAsset(UserAsset userAsset) {
        // The back-reference lets the UserAsset reach the actor that shows it.
        this.userAsset = userAsset;
        userAsset.associatedActor = this;
    }

    /**
     * Places configuration around itself
     */
    protected void placeAroundBasePrimaryTile() {
        // Re-places the actor on its current base tile; when the flip changed since the last
        // report it records the new state and sends FLIP, except in purchase mode, where the flag
        // still updates so no FLIP follows later for that change.
        if (getBasePrimaryTile() != null) {
            getBasePrimaryTile().place(this);
            if (lastFlipStatus != isFlipped) {
                lastFlipStatus = isFlipped;
                if (!KiwiGame.gameStage.purchaseMode) {
                    ServerApi.takeAction(ServerAction.FLIP, this, null, true);
                }
            }
        }
    }


    protected void setStateAsset(AssetState state) {
        // A null state keeps the current art; otherwise the art is chosen from the state by level
        // and by whether an activity is running, so isTransitioning must be current before this
        // call.
        if (state != null) {
            setAsset(state.getTiledAsset(userAsset.getLevel(), null, isTransitioning));
        }
    }

    /**
     * Shared by every PlaceableActor; the first draw by any instance also draws all border actors
     * and then clears it.
     */
    public static boolean firstTimeDraw = true;

    @Override
    public void loadAsset() {
        // After new art loads, the actor is re-seated on its base tile, the status widget is
        // re-attached and the context menu repositioned, since size and position may have changed.
        super.loadAsset();

        if (basePrimaryTile != null) {
            basePrimaryTile.move(this);
        }
        placeActivityStatus();
        KiwiGame.gameStage.placeContextMenu();
    }

    @Override
    public void act(float delta) {
        // Work runs only for actors drawn since the last act, or for transitioning actors whose
        // status widget is visible, so off-screen idle actors cost nothing.
        if (beingDrawn || (isTransitioning && activityStatus != null && activityStatus.visible)) {
            if (canTransition) {
                // Completion is checked before the auto status hide, so a finished auto activity
                // re-arms before the hide timer looks at isTransitioning.
                if (checkStateTransition()) {
                    completeStateTransition();
                }
                checkAndHideAutoActivityStatus();
            }
            super.act(delta);
            // Cleared here so the next act does work only if draw runs again first.
            beingDrawn = false;
        }
    }

    public void setCanTransition(boolean value) {
        // Passing false always clears the flag; passing true takes the UserAsset's own answer, and
        // is false without a UserAsset.
        if (value && userAsset != null) {
            canTransition = userAsset.canTransition();
        } else {
            canTransition = false;
        }
    }

    public boolean canTransition() {
        return canTransition;
    }

    /**
     * Rewards come from the finished state; when the new state can no longer transition, the new
     * state's rewards are also paid and its map replaces the first while doobers from both pop.
     * Special rewards are merged in, the server is synced, and a limited harvest raises
     * regenerateCount up to its maximum. A null new state removes the actor; otherwise the art is
     * refreshed and the next activity is offered or auto-started.
     */
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(prevState, rewardsLevel);
        if (!userAsset.canTransition()) {
            if (currentState != null) {
                resourcesDifference = doDoobersWork(currentState, rewardsLevel);
            }
        }
        User.combineResourceDifferenceMaps(resourcesDifference, specialRewards);
        syncStateChange(currentState, resourcesDifference);
        if (userAsset.maxRegenerateCount > 0) {  // regenerateCount should be +1'd
            Activity ac = prevState.getActivity();
            if ((ac.isLimitedHarvest()) && (userAsset.regenerateCount < userAsset.maxRegenerateCount)) {
                userAsset.regenerateCount++;
            }
        }


        if (currentState != null) {
            setStateAsset(currentState);
            canTransition = userAsset.canTransition();
            if (canTransition) {
                showNextActivityCallout();
            }
            checkAndStartAutoStateTransition();
        } else {
            KiwiGame.gameStage.removeActor(this);
        }
        initializeParticleEffectAnimations(prevState);
        // Celebration for all helpers plays on reaching a state named final, or a state named last
        // for an epic artifact.
        if (currentState != null && (currentState.name.equals("final")
                || (userAsset.getAsset().isEpicArtifact() && currentState.name.equals("last")))) {
            KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
        }
    }


    private void initializeParticleEffectAnimations(AssetState prevState) {
        // Only states with a particle animation create an emitter; the completion sound plays with
        // it, and draw shows the emitter until setCompletionListener clears it.
        if (prevState.hasParticleEffectAnimation()) {
            particleEmitterActor = new ParticleEmitterActor(prevState.getParticleAnimationAsset().scriptFile,
                    prevState.getParticleAnimationAsset().imagesDirectory, prevState.getParticleAnimationAsset().isAdditive);
            particleEmitterActor.setCompletionListener(this);
            SoundManager.play(SoundConfig.SoundName.ASSET_COMPLETE);
        }
    }


    public void initializeStateTransitions() {
        // Called once the actor has its UserAsset. Assets that can still transition get a status
        // widget, a callout and a possible auto start; assets in a terminal state pay their
        // rewards and sync instead, except in inventory mode.
        if (userAsset != null) {
            canTransition = userAsset.canTransition();
            if (canTransition) {
                activityStatus = KiwiGame.gameStage.createActivityStatus(this);
                showNextActivityCallout();
                checkAndStartAutoStateTransition();
            } else {
                try {
                    if (!KiwiGame.gameStage.inventoryMode) {
                        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(userAsset.getState(), userAsset.level);
                        syncStateChange(userAsset.getState(), resourcesDifference);
                    }
                } catch (Exception e) {
                    // A failing payout is printed and swallowed so the rest of the setup still
                    // finishes.
                    e.printStackTrace();
                }
            }
        }
    }

    public void placeActivityStatus() {
        // No-op without a status widget; otherwise the widget is made active and pinned to this
        // actor.
        if (activityStatus != null) {
            activityStatus.activate();
            activityStatus.attach(this);
        }
    }


    protected boolean allPreConditionsCompleted() {
        boolean completed = false;
        // Already running or unable to transition always counts as not ready.
        if (!canTransition || isTransitioning)
            return false;
        if (canTransition && !isTransitioning) {
            List<AssetStateCollectable> requiredCollectables = getCollectableCost(userAsset.getState());
            if (requiredCollectables != null) {
                Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>(); // total quantity required per collectable
                boolean showCollectablePopUp = false;
                // Quantities are summed per collectable for the popup, while the shortage test
                // compares each entry alone. Example: entries of 3 and 6 of one collectable
                // against 5 owned give a total of 9, and the popup opens because 6 is more than 5.
                for (AssetStateCollectable asc : requiredCollectables) {
                    Collectable temp = asc.getCollectable();
                    if (collectableCostMap.containsKey(temp)) {
                        collectableCostMap.put(temp, collectableCostMap.get(temp) + asc.quantity);
                    } else {
                        collectableCostMap.put(temp, asc.quantity);
                    }
                    if (asc.quantity > User.getCollectableCount(temp.id)) {
                        showCollectablePopUp = true;
                    }
                }
                if (showCollectablePopUp) {
                    Asset asset = userAsset.getAsset();
                    AssetState assState = userAsset.getState();
                    // The popup shows the summed costs; returning false keeps the activity from
                    // starting until the player acts on it.
                    PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON,
                            userAsset.getAsset(), userAsset.getLevel(), KiwiGame.getSkin(), collectableCostMap, 1, true));
                    return false;
                }
            }
            // A limited harvest whose regenerateCount has reached maxRegenerateCount cannot start
            // again until refilled.
            if (userAsset.maxRegenerateCount > 0) {
                AssetState next = userAsset.getState();
                Activity ac = next.getActivity();
                if (ac.isLimitedHarvest() && userAsset.regenerateCount >= userAsset.maxRegenerateCount) {
                    // A used-up limited harvest opens its refill popup and blocks the start.
                    ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
                    return false;
                }
            }
            completed = true;
        }
        return completed;
    }

    /**
     * Costs and rewards go through these overridable hooks so subclasses can change them; costs
     * use the UserAsset level and collectable rewards also depend on the player's XP level.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState assetState) {
        return assetState.getAllCollectables(userAsset.getLevel());
    }

    public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
        return assetState.getAllRewards(level);
    }

    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level, int xpLevel) {
        return assetState.getXpLevelBasedRewardCollectables(level, xpLevel);
    }

    protected void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> stateTransitionCost) {
        ServerApi.takeAction(ServerAction.ACTIVITY_START, this, stateTransitionCost, true);
    }


    /**
     * No-op unless the actor can transition and is idle. The duration in seconds becomes
     * milliseconds; a resumed activity keeps its stored start time, so the timer continues instead
     * of restarting. Costs are deducted, the server told and a helper assigned only on a fresh
     * start with a nonzero duration; notifications are scheduled on every call, resumes included.
     */
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {

        if (canTransition && !isTransitioning) {
            showNextActivityCallout();
            currentStateTransitionDuration = userAsset.getActivityDuration() * 1000;


            if (userAsset.isInTransition()) {
                // The stored start time is in seconds, hence the times-1000 to match the
                // millisecond clock used by checkStateTransition.
                stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000L;
            } else {
                stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            }


            // Setting Timer Values
            showTimer(currentStateTransitionDuration);


            // The flag is raised before setStateAsset because the art choice depends on it.
            isTransitioning = true;
            setStateAsset(userAsset.getState());
            placeActivityStatus();

            AssetState assetState;

            // A zero-duration activity deducts nothing and sends no start event.
            if (!userAsset.isInTransition() && currentStateTransitionDuration != 0) {
                assetState = userAsset.getState();

                //Reduce resources to activity_start
                Map<IGameItem, Integer> stateCost = getStateCost(assetState, userAsset.getLevel());
                Set<IGameItem> itemsRequired = stateCost.keySet();
                // Collectables are reduced one by one with their own server notice; resources are
                // gathered as negative entries into one map. Example: a cost of 50 of a resource
                // puts -50 under that resource.
                for (IGameItem item : itemsRequired) {
                    int itemRequiredCount = stateCost.get(item);
                    if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                        Collectable collectable = (Collectable) item;
                        try {
                            User.reduceCollectableCountAndNotifyServer(collectable, itemRequiredCount, userAsset.getAsset().id, userAsset.getAsset().getAssetCategory().id,
                                    userAsset.getAssetStateActivityName(), userAsset.getLevel());
                        } catch (Exception e) {
                            if (Config.DEBUG) e.printStackTrace();
                        }
                    }
                    if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                        if (stateTransitionCost == null) {
                            stateTransitionCost = User.getNewResourceDifferenceMap();
                        }
                        // put replaces any amount already under that resource in a map passed in
                        // by a caller, such as the one from helperReached.
                        stateTransitionCost.put(((DbResource) item).getResource(), -itemRequiredCount);
                    }
                }

                if (stateTransitionCost != null) {
                    User.updateResourceCount(stateTransitionCost);
                }


                // The start event carries the deducted resource map, or null when the state costs
                // no resources.
                sendActvityStartEventToServer(stateTransitionCost);


                HelperActor helper = Helper.getAssignedHelper(this);
                if (helper != null) {
                    helper.getUserAnimalHelper().assign(userAsset);
                    sendHelperActorEventToServer(helper);
                }
                // Stored in server seconds; a later resume multiplies it back into milliseconds.
                userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer()); // activity start time in server time
            }
            if (userAsset.getState() != null) {
                NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY,
                        userAsset.getState(), (currentStateTransitionDuration), User.getGamePlayNotificationId(userAsset.id), getReplacementStringForNotification());
                NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(),
                        currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id), getReplacementStringForNotification());
            }
        }
    }

    /**
     * Text substituted into notifications: the name of the current state's asset.
     */
    public String getReplacementStringForNotification() {
        return userAsset.getState().getAsset().name;
    }

    /**
     * Does nothing in this class; it runs right after a helper is assigned to the asset.
     */
    protected void sendHelperActorEventToServer(HelperActor helper) {
        // send event for actvity start of HelperActor
    }

    /**
     * With no cost map, this resumes an activity already recorded as running, or starts a fresh
     * one.
     */
    public void startStateTransitionAtGameStart() {
        startStateTransition(null);
    }

    protected void checkAndStartAutoStateTransition() {
        // Only a transitionable asset whose next activity is auto starts by itself; its callout is
        // hidden first because no tap is needed.
        if (canTransition) {
            currentActivityIsAuto = userAsset.getNextActivity().isAuto();
            if (currentActivityIsAuto) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                startStateTransition(null);
            }
        }
    }


    protected boolean checkStateTransition() {
        // Returns true only once elapsed time is strictly past the duration. Example: a start at
        // 10,000 ms and a 60,000 ms duration complete on the first act after 70,000 ms.
        if (isTransitioning) {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            long elapsedTime = currentEpochTime - stateTransitionStartEpochTime;


            if (activityStatus != null) {
                // The timer gets elapsed milliseconds narrowed to int.
                activityStatus.updateTimer((int) (elapsedTime));
            }

            checkPopups(elapsedTime);
            if (elapsedTime > currentStateTransitionDuration) {
                return true;
            }
        }
        return false;

    }

    protected void checkPopups(long elapsedTime) {
        if (speedupPopup != null && speedupPopup.visible) {
            // The remaining time includes one extra second. Example: 59,500 ms elapsed of 60,000
            // shows 1,500 ms.
            long remainingTime = (currentStateTransitionDuration + 1000L) - elapsedTime;

            speedupPopup.updateTimerValue(remainingTime);
        }

        // Once the activity is over, an abandon-task popup that targets this actor is stashed,
        // since there is nothing left to abandon.
        if (elapsedTime > currentStateTransitionDuration) {
            AbandonTaskPopup abandonTask = (AbandonTaskPopup) PopupGroup.findPopUp(WidgetId.ABANDON_TASK_POPUP);
            if (abandonTask != null && abandonTask.getActiveActor() == this) {
                abandonTask.stash();
            }
        }
    }

    public long getElapsedTime() {
        // Elapsed time in whole seconds, since the millisecond start is divided by 1000 before
        // subtracting. Example: a start of 125,400 ms and a clock of 200 s give 75; it is 0 when
        // idle.
        long elapsedTime = 0;
        if (isTransitioning) {
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            elapsedTime = (currentEpochTime - (stateTransitionStartEpochTime / 1000));
        }
        return elapsedTime;

    }

    public void completeStateTransitionAtGameStart() {
        completeStateTransition();
    }

    public void completeStateTransition() {

        // No-op when idle. The fade from a helper walk is undone, the state advances, the helper
        // is freed and scheduled notifications are cancelled before rewards are paid.
        if (isTransitioning) {
            fadeIn();
            isTransitioning = false;
            AssetState prevState = userAsset.getState();
            // The previous state is recorded only if none is stored yet;
            // checkAndStartSpecifiedStateTransition rolls back to it.
            if (userAsset.getPreviousState() == null) userAsset.setPrevAssetState(prevState);
            userAsset.moveToNextState();
            AssetState currentState = userAsset.getState();
            Helper.freeAssignedHelper(this);
            cancelNotification(currentState);
            // The special rewards start empty and the rewards level passed in is always 1.
            afterStateTransition(prevState, currentState, User.getNewResourceDifferenceMap(), 1);
            // Quest progress is reported against the finished state's asset and activity; the
            // category-state report needs a next state and is skipped when the asset is gone.
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevState.getAsset(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, prevState.getAsset(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevState.getAsset().getAssetCategory(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, prevState.getAsset(), currentState);

            if (currentState != null) {
                QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevState.getAsset().getAssetCategory(), currentState.name);
            }
        }
    }

    public void cancelNotification(AssetState currentState) {
        // Both notification kinds are cancelled for this asset's gameplay notification id.
        NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, currentState, User.getGamePlayNotificationId(userAsset.id));
        NotificationTask.cancel(NotificationEventType.ASSET_STATE, currentState, User.getGamePlayNotificationId(userAsset.id));
    }

    protected void syncStateChange(AssetState currentState, Map<DbResource.Resource, Integer> resourcesDifference) {
        // A null next state means the asset is harvested and removed, which is a different server
        // action from a state change.
        if (currentState != null) {
            ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifference, true);
        } else {
            ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifference, true);
        }

        // either way, set the state start time
        if (userAsset != null) {
            // The state start time is stored in server seconds after either action.
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }

    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
        // Refunds every cost item of the current state at the current level into the given map
        // (created when null), applies it, sends ACTIVITY_CANCEL, cancels the activity and frees
        // the helper.
        Map<IGameItem, Integer> stateCost = getStateCost(userAsset.getState(), userAsset.getLevel());
        Set<IGameItem> itemsConsumed = stateCost.keySet();
        if (resourcesDifference == null) {
            resourcesDifference = User.getNewResourceDifferenceMap();
        }
        for (IGameItem item : itemsConsumed) {
            int itemConsumedCount = stateCost.get(item);
            item.addToUserGameItem(itemConsumedCount, resourcesDifference, null, null,
                    userAsset.getAsset().getAssetCategory().id, userAsset.getAssetStateActivityName(), userAsset.getLevel());
        }
        User.updateResourceCount(resourcesDifference);
        sendCancelActivityEventToServer(resourcesDifference);
        userAsset.cancelActivity();
        // Flags clear before setStateAsset, so the idle art is chosen.
        isTransitioning = false;
        currentActivityIsAuto = false;
        Helper.freeAssignedHelper(this);
        showNextActivityCallout();
        setStateAsset(userAsset.getState());


    }

    protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> resourcesDifference) {
        ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, resourcesDifference, true);
    }


    protected void showNextActivityCallout() {
        if (activityStatus != null) {
            // The refill badge shows remaining harvests only for limited-harvest activities.
            // Example: a maximum of 5 with 2 used shows 3.
            if (userAsset.getAsset().maxRegenerateCount > 0) {
                AssetState state = userAsset.getState();
                Activity ac = state.getActivity();
                if (ac.isLimitedHarvest()) {
                    activityStatus.setRegenerateCount(userAsset.maxRegenerateCount - userAsset.regenerateCount);
                    activityStatus.setCountVisibility(true);
                } else {
                    activityStatus.setCountVisibility(false);
                }
            }

            // The callout always offers the UserAsset's next activity and re-attaches the widget
            // to this actor.
            activityStatus.showCallout(userAsset.getNextActivity(), "");
            activityStatus.activate();
            activityStatus.attach(this);

        }
    }

    protected void showTimer(long totalTimerDurationInMillis) {
        // The timer starts with the full duration in milliseconds and the widget is activated so
        // it shows.
        if (activityStatus != null) {
            activityStatus.initializeTimer(totalTimerDurationInMillis);
            activityStatus.activate();
        }
    }

    protected boolean checkAndHideAutoActivityStatus() {
        boolean hidden = false;
        // Only running auto activities hide their status. With a show time still 0, the difference
        // from now is large, so the status hides on the first check.
        if (isTransitioning && currentActivityIsAuto) {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            if ((currentEpochTime - autoActivitiyStatusShowEpochTime) >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                autoActivitiyStatusShowEpochTime = 0;
                hidden = true;
            }
        }
        return hidden;
    }

    @Override
    public void pause() {
        super.pause();
        if (activityStatus != null) {
            activityStatus.deactivate();
        }
    }

    @Override
    public void resume() {
        super.resume();
        placeActivityStatus();
    }

    public boolean checkPreConditionsOnly(boolean checkPreConditions) {
        // False when the asset cannot transition; with checkPreConditions false the cost checks
        // are skipped. allPreConditionsCompleted may open popups as it checks.
        return (canTransition && (!checkPreConditions || allPreConditionsCompleted()));
    }

    public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions) {
        // Order: precondition check, then a null state refusal, then an immediate start for auto
        // or zero-duration activities. Anything else sends the nearest free helper, whose arrival
        // in helperReached starts the activity, so true here means dispatched.
        boolean started;
        if (!checkPreConditionsOnly(checkPreConditions)) {
            started = false;
        } else if (userAsset.getState() == null) {
            started = false;
        } else if (
                userAsset.getNextActivity().isAuto() ||
                        getActivityDuration(userAsset.getState()) == 0) {
            startStateTransition(null);
            started = true;
        } else {
            try {
                Helper.actWithNearestFreeHelper(this);
                if (userAsset.getAsset().isAutoGeneratedAsset() || userAsset.getAsset().isTreasure() || userAsset.getAsset().isArtifactPiece() || userAsset.getAsset().isEpicArtifact()) {

                    int foodRequiredCount = getRequiredFoodCollectable(this);
                    if (foodRequiredCount > 0) {
                        Vector2 transformedCoordinates = toScreenCoordinates(x, y);
                        float xCoordinate = transformedCoordinates.x;
                        float yCoordinate = transformedCoordinates.y;

                        FloatingText resourceCredit = new FloatingText(KiwiGame.getSkin(), "food", "- " + foodRequiredCount + " FOOD", 0l);
                        resourceCredit.x = xCoordinate + width / 2;
                        resourceCredit.y = yCoordinate + height;

                        KiwiGame.uiStage.getNonOverlayGroup().addActor(resourceCredit);
                        resourceCredit.startAnimation();
                    }
                    started = true;
                } else {
                    started = true;
                }
            } catch (Helper.HelperUnavailableException e) {
                Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
                Helper.showHelperBusyPopup();
                started = false;
            }
        }
        return started;
    }

    private int getRequiredFoodCollectable(PlaceableActor placeableActor) {
        // Returns the quantity of the first food entry among the current state's collectable
        // costs, or 0 when there is none.
        int foodCount = 0;
        List<AssetStateCollectable> requiredCollectables = getCollectableCost(placeableActor.userAsset.getState());
        if (requiredCollectables != null) {
            for (AssetStateCollectable requiredCollectable : requiredCollectables) {
                if (requiredCollectable.getCollectableId().equals(Collectable.RESOURCE_FOOD_COLLECTABLE)) {
                    foodCount = requiredCollectable.quantity;
                    break;
                }
            }
        }
        return foodCount;
    }

    protected void onActivityStatusCalloutClick() {
        // A callout tap always goes through the full precondition checks.
        checkPreConditionsAndStartStateTransition(true);
    }

    @Override
    public void tap(int count) {
        // Taps on the second border are forwarded to the nearest border actor
        if (name.equals(Config.SECOND_BORDER_NAME)) {
            BorderActor borderActor = BorderActor.findNearestBorderActor(this);
            if (borderActor != null && !borderActor.isBeingRemovedInExpansion) {
                borderActor.tap(count);
            }
        } else if (userAsset != null && !(KiwiGame.gameStage.editMode) && count == 1) {
            // Only single taps outside edit mode get here; the inspect popup opens before any
            // activity handling.
            InspectableAssetPopup.show(userAsset.getState());
            if (canTransition) {
                if (isTransitioning) {
                    // For a running auto activity, a tap opens speed-up only if its status was
                    // already showing; either way the status is shown and its timestamp set, so it
                    // hides again later.
                    if (currentActivityIsAuto) {
                        if (activityStatus.visible) {
                            showSpeedUpPopup();
                        }
                        activityStatus.activate();
                        autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
                    } else {
                        showSpeedUpPopup();
                    }
                } else {
                    // An idle asset tries to start its next activity with all checks.
                    checkPreConditionsAndStartStateTransition(true);
                }
            }

        }
    }

    /**
     * Activity duration of the asset's regenerate state, or 0 if it has none.
     */
    public int getActivityDurationForActivityBeforeHarvest() {
        AssetState state = userAsset.getAsset().getRegenerateState();
        return (state != null) ? state.getActivityDuration() : 0;
    }


    protected Map<DbResource.Resource, Integer> doDoobersWork(AssetState state, int level) {
        // A null state, or a state whose three reward sources are all null, returns null.
        // Otherwise positive resource rewards each add a doober and an entry; collectable rewards
        // and random drops each add at most one pick, and all doobers pop at once.
        Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
        if (state == null)
            resourcesDiffernce = null;
        else {
            Set<Doober> doobers = new HashSet<Doober>();
            Collection<AssetStateReward> rewards = getRewards(state, level);
            List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(state, level, User.getLevel(DbResource.Resource.XP));
            List<AssetStateRewardCollectable> rewardCollectablesRandomDrop = null;
            if (state.getActivity() != null)
                rewardCollectablesRandomDrop = state.getActivity().getRandomDropCollectable(state.getAsset().getAssetCategory());

            if (rewards == null && collectableRewards == null && rewardCollectablesRandomDrop == null) {
                resourcesDiffernce = null;
            } else {
                if (rewards != null) {
                    Iterator<AssetStateReward> reward = rewards.iterator();
                    AssetStateReward temp;
                    while (reward.hasNext()) {
                        temp = reward.next();
                        // Only positive quantities pay, and none at all in inventory mode.
                        if (temp.quantity > 0 && !KiwiGame.gameStage.inventoryMode) {
                            int quantity;
                            if (KiwiGame.gameStage.inventoryMode) {
                                quantity = userAsset.getHappinessCount();
                            } else {
                                quantity = temp.quantity;
                            }
                            Doober doober = Doober.getDoober(temp.getResource().getDooberTextureAsset(), temp.getResource(), quantity);
                            doobers.add(doober);
                            resourcesDiffernce.put(temp.getResource(), quantity);
                        }
                    }
                }
                // The two collectable sources are skipped when empty or in inventory mode.
                if (collectableRewards != null && !collectableRewards.isEmpty() && !KiwiGame.gameStage.inventoryMode) {
                    rewardsCollectableProbablistic(state, doobers, collectableRewards);
                }
                if (rewardCollectablesRandomDrop != null && !rewardCollectablesRandomDrop.isEmpty() && !KiwiGame.gameStage.inventoryMode) {
                    rewardsRandomDropCollectable(state, doobers, rewardCollectablesRandomDrop);
                }

                popOutDoobers(doobers);
            }
        }

        return resourcesDiffernce;
    }


    private void rewardsCollectableProbablistic(AssetState state, Set<Doober> doobers, List<AssetStateRewardCollectable> reward_collectables) {
        // Each weight is the entry's probability times its game-parameter factor. Example:
        // probabilities 0.5 and 0.2 with factors 1 and 0.3 give weights 0.5 and 0.06, and
        // DistributedProbabilityModel picks one index or -1 for no reward.
        List<Float> probabilityList = new ArrayList<>();
        for (AssetStateRewardCollectable reward_collectable : reward_collectables) {
            probabilityList.add(reward_collectable.getProbability() * getProbablityForAssetRewardCollectable(reward_collectable));
        }
        int executableIndex = new DistributedProbabilityModel(probabilityList, false).getNextIndex();
        if (executableIndex != -1) {

            AssetStateRewardCollectable reward_collectable = reward_collectables.get(executableIndex);
            AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();

            if (rewardType != null) {
                switch (rewardType) {
                    case COLLECTIBLE: {
                        Collectable collectable = (Collectable) reward_collectable.getReward();
                        if (collectable != null) {
                            int quantity = reward_collectable.quantity;
                            // An entry whose id is blankcollectable can win the draw but throws
                            // nothing.
                            if (!collectable.id.equals("blankcollectable")) {
                                String PreviousActivity = "";
                                if (state != null) {
                                    Activity activity = state.getActivity();
                                    if (activity != null) {
                                        PreviousActivity = activity.id;
                                    }
                                }
                                // The collectable is scattered around the base tile, tagged with
                                // the finished activity's id, or an empty string when there is
                                // none.
                                Doober doober = collectable.throwAround(getBasePrimaryTile(), quantity, userAsset.getAsset(), PreviousActivity, userAsset.getLevel());
                                if (doober != null) {
                                    doobers.add(doober);
                                }
                            }
                        }
                    }
                    break;

                    case ASSET: {
                        Asset asset = (Asset) reward_collectable.getReward();
                        if (asset != null) {
                            // An asset reward is placed around this actor's footprint using its
                            // flip-aware tile counts.
                            asset.placeAround(getBasePrimaryTile(), getTilesX(), getTilesY());

                        }
                    }
                    break;
                }
            }
        }
    }

    private void rewardsRandomDropCollectable(AssetState state, Set<Doober> doobers, List<AssetStateRewardCollectable> reward_collectables) {
        List<Float> probabilityList = new ArrayList<>();
        // Minutes of the regenerate activity. The discount walk below keeps the value of the last
        // key not above the minutes and stops at the first larger key, so it needs keys in
        // ascending order.
        int activityDuration = getActivityDurationForActivityBeforeHarvest() / 60;
        Float discountFactor = 1.00f;
        for (Map.Entry<Integer, Float> entry : Config.discountFactorMap.entrySet()) {
            if (entry.getKey() > activityDuration)
                break;
            discountFactor = entry.getValue();
        }
        // Example: with keys 0, 30 and 120 mapped to 1.0, 0.8 and 0.5, a 45-minute activity gets
        // 0.8 and a multiplier of 36, so each weight is probability times factor times 36.
        float multiplicationFactor = (discountFactor * activityDuration);
        if (activityDuration > 0) {
            for (AssetStateRewardCollectable reward_collectable : reward_collectables) {
                float overAllFactor = getProbablityForAssetRewardCollectable(reward_collectable) * multiplicationFactor;
                float probablity = reward_collectable.getProbability() * overAllFactor;
                if (Config.DEBUG)
                    System.out.println("Drop Probability for Collectale:" + reward_collectable.getCollectable() + "is:" + probablity + ", Over all Multiplication Factor:" + overAllFactor + ", Discount Factor from Random Drop:" + discountFactor + ", Activity Duration:" + activityDuration + " mins, Original Probablity:" + reward_collectable.getProbability());
                probabilityList.add(probablity);
            }
        } else {
            // Without a regenerate duration the multiplier is left out, since it would be 0.
            for (AssetStateRewardCollectable reward_collectable : reward_collectables) {
                probabilityList.add(getProbablityForAssetRewardCollectable(reward_collectable) * reward_collectable.getProbability());


            }
        }
        int executableIndex = new DistributedProbabilityModel(probabilityList, 10000).getNextIndex();
        if (executableIndex != -1) {

            AssetStateRewardCollectable reward_collectable = reward_collectables.get(executableIndex);
            AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();

            if (rewardType != null) {
                switch (rewardType) {
                    // Only collectable drops are handled here; an asset entry can win the draw but
                    // gives nothing.
                    case COLLECTIBLE: {
                        Collectable collectable = (Collectable) reward_collectable.getReward();
                        if (collectable != null) {
                            int quantity = reward_collectable.quantity;
                            String PreviousActivity = "";
                            if (state != null) {
                                Activity activity = state.getActivity();
                                if (activity != null) {
                                    PreviousActivity = activity.id;
                                }
                            }
                            Doober doober = collectable.throwAround(getBasePrimaryTile(), quantity, userAsset.getAsset(), PreviousActivity, userAsset.getLevel());
                            if (doober != null) {
                                doobers.add(doober);
                            }

                        }
                    }
                    break;


                }
            }
        }
    }

    /**
     * For Geting probablity for AsseRewardCollectable.
     *
     * @param reward_collectable
     * @return 1.0f Or Calculated Probablity
     */

    private Float getProbablityForAssetRewardCollectable(AssetStateRewardCollectable reward_collectable) {
        // The parameter holds a threshold and a percent split on a bar. Missing or empty gives 1;
        // fewer owned than the threshold gives 1; otherwise percent/100. Example "10|25": owning 4
        // gives 1.0, owning 10 or more gives 0.25; non-numeric parts throw NumberFormatException.
        String probabilityString = AssetHelper.getGameParmeterValue(GameParameter.GAME_PARAM_COLLECTABLE_DROP_PREFIX + reward_collectable.getCollectable());
        float retVal = 1.0f;
        Float probability;
        if (probabilityString == null || probabilityString.equals("")) {
            probability = retVal;
        } else {
            String[] strArray = probabilityString.split("\\|");
            int collectableThreshold = Integer.parseInt(strArray[0]);
            int currentCount = User.getCollectableCount(reward_collectable.getCollectable());
            if (collectableThreshold > currentCount) {
                probability = retVal;
            } else {
                probability = (float) Integer.parseInt(strArray[1]) * retVal / 100;
            }
        }
        return probability;
    }

    private void rewardsCollectableProbablistic(List<AssetStateRewardCollectable> reward_collectables) {

        // Unlike the weighted overload, every collectable and asset entry is granted, doobers are
        // not gathered, and the activity name comes from the UserAsset.
        for (AssetStateRewardCollectable reward_collectable : reward_collectables) {

            AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();
            if (rewardType != null) {
                switch (rewardType) {
                    case COLLECTIBLE: {
                        Collectable collectable = (Collectable) reward_collectable.getReward();
                        if (collectable != null) {
                            collectable.throwAround(getBasePrimaryTile(), reward_collectable.quantity, userAsset.getAsset(), userAsset.getAssetStateActivityName(), userAsset.getLevel());
                        }
                    }
                    break;

                    case ASSET: {
                        Asset asset = (Asset) reward_collectable.getReward();
                        if (asset != null) {
                            asset.placeAround(getBasePrimaryTile(), getTilesX(), getTilesY());

                        }
                    }
                    break;
                }
            }
        }

    }


    /**
     * Pops out doobers in animation
     */
    protected void popOutDoobers(Set<Doober> doobers) {
        // The early return also keeps the spacing division below from dividing by zero.
        if (doobers.isEmpty()) {
            return;
        }

        final int spanWidth = (int) width;
        final int spanHeight = (int) height;

        // Example: a width of 200 with four doobers gives a spacing of 50, if that is not below
        // Config.DOOBER_WIDTH, so landing offsets are 0, 50, 100 and 150 from the left edge.
        int spacing = spanWidth / doobers.size();
        if (spacing < Config.DOOBER_WIDTH) {
            spacing = Config.DOOBER_WIDTH;
        }

        int nextSlot = 0;
        for (Doober doober : doobers) {
            // Doobers already in a state are skipped and take no landing slot.
            if (doober.currentState == null) {
                final Vector2 startPoint = toScreenCoordinates(x + spanWidth / 2, y + spanHeight / 4);
                final Vector2 midPoint = toScreenCoordinates(x + (spanWidth / 2 + nextSlot) / 2, y + spanHeight * 3 / 4);
                final Vector2 finalPoint = toScreenCoordinates(x + nextSlot, y - doober.height / 4);

                // The three points are converted in place from screen to UI stage coordinates,
                // since the doobers live on the UI stage.
                KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPoint);
                KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(midPoint);
                KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(finalPoint);

                nextSlot += spacing;

                doober.x = startPoint.x;
                doober.y = startPoint.y;
                doober.currentState = Doober.DooberState.POPPING_UP;
                // Rise to the arc point, fall to the slot, squash, shift while regrowing, jerk and
                // settle; the doober is told when the sequence ends.
                doober.action(Sequence.$(
                        MoveTo.$(midPoint.x, midPoint.y, Config.DOOBER_SCALE_TIME),
                        MoveTo.$(finalPoint.x, finalPoint.y, 2 * Config.DOOBER_SCALE_TIME),
                        ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
                        Parallel.$(
                                MoveBy.$(doober.width / 4, doober.width / 8, Config.DOOBER_SCALE_TIME),
                                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)),
                        ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                        ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)).setCompletionListener(doober));
                if (!KiwiGame.gameStage.editMode) {
                    SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
                }
            }
        }
    }

    public void toggleSpeedUpTransitions(boolean canSpeedUpTransitions) {
        this.canSpeedUpTransitions = canSpeedUpTransitions;
    }

    protected void showSpeedUpPopup() {
        // A new popup opens only when speed-ups are allowed, the activity has a duration and the
        // speed cost for elapsed seconds is positive; it is kept for timer updates.
        if (canSpeedUpTransitions && userAsset.getActivityDuration() > 0 && (userAsset.getSpeedCost(getElapsedTime()) > 0)) {
            speedupPopup = new SpeedUpPopup(this);
            PopupGroup.addPopUp(speedupPopup);
        }
    }

    protected void onActivityStatusProgressBarClick() {
        if (isTransitioning) {
            showSpeedUpPopup();
        }
    }

    @Override
    public void click(WidgetId widgetId) {

        // No widget does anything without a UserAsset; the epic artifact explore button starts
        // without precondition checks.
        if (userAsset != null) {
            switch (widgetId) {
                case ACTIVITY_STATUS_CALLOUT_BUTTON:
                    onActivityStatusCalloutClick();
                    break;
                case EPIC_ARTIFACT_EXPLORE_ACTIVITY:
                    checkPreConditionsAndStartStateTransition(false);
                    break;
                case ACTIVITY_STATUS_PROGRESS_BAR:
                    onActivityStatusProgressBarClick();
                    break;
                case UPGRADE_BUTTON:
                    UpgradeableActor.showUpgradePopUp(this);
                    break;
            }
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {


    }

    @Override
    public float distanceFrom(TileActor helperBasePrimaryTile) {
        // Euclidean distance in tile units between base tiles. Example: (3,4) against (0,0) gives
        // 5; a missing tile gives -1.
        float distance = -1f;
        try {
            float x_d = helperBasePrimaryTile.isoX - getBasePrimaryTile().isoX;
            float y_d = helperBasePrimaryTile.isoY - getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(x_d * x_d + y_d * y_d);
        } catch (NullPointerException e) {

        }
        return distance;
    }

    public float distanceFromOrigin() {
        // Same distance measure from iso (0,0), and -1 without a base tile.
        float distance = -1f;
        try {
            float x = getBasePrimaryTile().isoX;
            float y = getBasePrimaryTile().isoY;

            distance = (float) Math.sqrt(x * x + y * y);
        } catch (NullPointerException e) {

        }
        return distance;
    }

    @Override
    public void doHelperAction(HelperActor helper) {
        doHelperAction(helper, false);
    }

    public void doHelperAction(HelperActor helper, boolean teleport) {
        // A teleporting helper jumps here and starts the next activity at once; otherwise the
        // actor fades, stops taking touches on itself and its callout, and the helper walks over
        // until helperReached undoes this.
        if (teleport) {
            helper.teleportTo(this);
            helper.startActivity(userAsset.getNextActivity());
        } else {
            fade();
            touchable = false;
            if (activityStatus != null) {
                activityStatus.touchable = false;
                activityStatus.calloutContainer.visible = false;
            }
            helper.moveTo(this);
        }
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference) {
        // The transition starts with the helper's resource map, then touches and the callout come
        // back. Only if it really started does an auto activity show its status, or a manual one
        // play its sound and start the helper's work.
        fadeIn();
        startStateTransition(resourcesDifference);
        touchable = true;
        if (activityStatus != null) {
            activityStatus.touchable = true;
            activityStatus.calloutContainer.visible = true;
        }
        if (isTransitioning) {
            if (currentActivityIsAuto) {
                activityStatus.activate();
                autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillis();
            } else {
                // The sound key uses the generic asset group when the asset asks for its own
                // activity sound, and the category id otherwise.
                if (userAsset.getAsset().isPlayAssetActivitySound())
                    SoundManager.resolveAndPlaySound("asset", userAsset.getNextActivity().id);
                else
                    SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                helper.startActivity(userAsset.getNextActivity());
            }
        }
    }


    @Override
    public void remove() {
        // Runs only while attached, so later calls do nothing. The helper, status widget, draw
        // dependencies and tiles are released before the UserAsset and the actor itself go.
        if (parent != null) {
            Helper.freeAssignedHelper(this);
            if (activityStatus != null && activityStatus.parent != null) {
                activityStatus.remove();
                activityStatus = null;
            }
            IsometricRenderer.updateDependencyMap(this, 0, false);
            clearBaseTiles();
            if(userAsset != null)
                userAsset.remove();
            super.remove();
        }
    }

    @Override
    public void onGameServerResponse(GameResponse response) {

    }

    @Override
    public void onGameServerRequestFailure() {

    }

    public String display() {
        // Debug text with the base tile and UserAsset.
        return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
    }

    public boolean getFlippedStatus() {
        // Returns the last reported flip, which can differ from isFlipped until
        // placeAroundBasePrimaryTile runs.
        return lastFlipStatus;
    }

    private void setFlippedStatus(boolean status) {
        // Setting both flags means the starting orientation sends no FLIP action.
        lastFlipStatus = status;
        isFlipped = status;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        // URLs pass through unchanged in this class.
        return url;
    }

    public TileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
        // Returns the tile passed in; corners refresh only under the new isometric flag and never
        // for a null tile.
        this.basePrimaryTile = basePrimaryTile;
        if (Config.USER_NEW_ISOMETRIC_IMPLEMENTATION && this.basePrimaryTile != null) {
            setNewCornerIsoCoordinates();
        }
        return basePrimaryTile;
    }

    public boolean isActorVisitedByDiamondScan = false;
    public boolean isVisitedInDependencyMap = false;


    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Marks the actor as drawn so the next act runs its transition checks.
        beingDrawn = true;
        super.draw(batch, parentAlpha);
        drawActivityStatus(batch, parentAlpha);

        if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION && shouldDrawPosition) {
            if (showPositionContainer == null) {
                showPositionContainer = new Container();
                showPositionLabel = new Label("A", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
                showPositionContainer.add(showPositionLabel);
                showPositionContainer.x = x + ((width - showPositionContainer.width) / 2);
                // The label sits centred above the actor, at its top or at
                // Config.CONTAINER_ATTACH_MAX_HEIGHT, whichever is lower.
                showPositionContainer.y = y + ((height > Config.CONTAINER_ATTACH_MAX_HEIGHT) ? Config.CONTAINER_ATTACH_MAX_HEIGHT : height);
                showPositionContainer.assetsLoaded = true;
            }
            showPositionLabel.setText("X: " + basePrimaryTile.isoX + " Y: " + basePrimaryTile.isoY);
            showPositionContainer.draw(batch, parentAlpha);
        }

        // A particle emitter, if present, is drawn centred on the actor after the sprite.
        if (particleEmitterActor != null) {
            particleEmitterActor.x = x + width / 2;
            particleEmitterActor.y = y + height / 2;
            particleEmitterActor.draw(batch, parentAlpha);
        }

        // On the first draw, also draw all border actors
        if (firstTimeDraw) {
            firstTimeDraw = false;
            for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
                if (actor instanceof BorderActor || actor instanceof SecondBorderActor) {
                    actor.draw(batch, parentAlpha);
                }

            }
        }
    }

    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        // Shown only when visible, outside edit mode and transitionable; otherwise the visible
        // flag is cleared, and it stays hidden until some call makes it visible again.
        if (activityStatus != null && activityStatus.visible && !KiwiGame.gameStage.editMode && canTransition) {
            activityStatus.draw(batch, parentAlpha);
        } else if (activityStatus != null) {
            activityStatus.visible = false;
        }
    }


    public boolean isCurrentActivityAuto() {
        return currentActivityIsAuto;
    }


    public void startStateTransitionIfAny() {
        // Refreshes art for the current state, re-reads the transition flag, offers the callout
        // and may auto-start.
        setStateAsset(userAsset.getState());
        canTransition = userAsset.canTransition();
        if (canTransition) {
            showNextActivityCallout();
        }
        checkAndStartAutoStateTransition();
    }

    public int getActivityDuration(AssetState aState) {
        // A per-level activity-time property overrides the state default; its first value is
        // parsed as an integer, so "90" at the current level gives 90.
        int level = userAsset.getLevel();
        List<AssetStateProperty> lst = AssetStateProperty.getValue(aState.id, level, AssetState.ACTIVITY_TIME_KEY);
        return (lst != null && lst.size() > 0) ? Integer.parseInt(lst.get(0).value) : aState.getActivityDuration();
    }

    public boolean checkAndStartSpecifiedStateTransition(AssetState target, Map<DbResource.Resource, Integer> stateTransitionCost, Map<Collectable, Integer> collectableCost) {
        // Any running activity is cancelled and refunded, then the asset jumps to the target and
        // starts without precondition checks; on success the server gets the given cost, otherwise
        // the asset returns to its recorded previous state and re-arms.
        boolean started = false;
        if (isTransitioning) {
            cancelStateTransition(null);
        }

        userAsset.moveToSpecifiedState(target);
        if (checkPreConditionsAndStartStateTransition(false)) {
            syncStateChange(target, stateTransitionCost);
            started = true;
        } else {
            userAsset.moveToSpecifiedState(userAsset.getPreviousState());
            startStateTransitionIfAny();
        }

        return started;
    }

    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {
        // Collectables and resources share one map keyed by item; a repeated collectable keeps
        // only its last quantity, and quantities use the UserAsset level.
        Map<IGameItem, Integer> costMap = new HashMap<>();

        List<AssetStateCollectable> requiredCollectables = aState.getAllCollectables(userAsset.getLevel());
        if (requiredCollectables != null) {
            for (AssetStateCollectable requiredCollectable : requiredCollectables) {
                Collectable collectable = requiredCollectable.getCollectable();
                int collectableReqCount = requiredCollectable.quantity;

                costMap.put(collectable, collectableReqCount);
            }
        }
        List<AssetStateCost> requiredResource = aState.getAssetStateCost(userAsset.getLevel());
        if (requiredResource != null) {
            for (AssetStateCost assetStateCost : requiredResource) {
                DbResource resource = assetStateCost.getResource();
                int resourceQuantity = assetStateCost.quantity;

                costMap.put(resource, resourceQuantity);
            }
        }

        return costMap;
    }


    /**
     * The animation callbacks do nothing here.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onHalfFinish() {

    }

    private void setCompletionListener() {
        // Drops the particle emitter so draw stops showing it.
        particleEmitterActor = null;
    }

    private int getTileBasedZIndex() {
        TileActor tile = getBasePrimaryTile();
        // Rank is -2 times (isoX + isoY + max tiles - 1); an ActionActor gets one more. Example: a
        // base at (3,4) and a 2 by 2 footprint give -16, or -15 for an ActionActor; no tile gives
        // Integer.MAX_VALUE.
        if (tile != null)
            return (this instanceof ActionActor ? (1 - (tile.isoX + tile.isoY + (Math.max(getTilesX(), getTilesY())) - 1) * 2) : (-1 * 2 * (tile.isoX + tile.isoY + (Math.max(getTilesX(), getTilesY())) - 1)));
        else
            return Integer.MAX_VALUE;
    }

    public int getRelativeTileBasedZIndex(PlaceableActor actor) {
        // The context-selected actor always ranks highest and paths lowest; square footprints use
        // the tile-based rank.
        if (KiwiGame.gameStage.contextSelectedActor != null && KiwiGame.gameStage.contextSelectedActor.equals(this))
            return Integer.MAX_VALUE;
        else if (isPath())
            return Integer.MIN_VALUE;
        else if (getTilesX() == getTilesY()) {
            return getTileBasedZIndex();
        } else {
            // For non-square footprints, another actor at or beyond leftCornerIsoY or left of
            // leftCornerIsoX gets the lower corner sum, one below rightCornerIsoY or at or beyond
            // rightCornerIsoX gets the upper sum. Example: corners sums 14 and 13 give -26 and
            // -24.
            if (actor.getBasePrimaryTile() != null) {
                if (actor.getBasePrimaryTile().isoY >= leftCornerIsoY) {
                    return ((lowerZOrder - 1) * -2);
                } else if (actor.getBasePrimaryTile().isoY < rightCornerIsoY) {
                    return ((upperZOrder - 1) * -2);
                } else if (actor.getBasePrimaryTile().isoX < leftCornerIsoX) {
                    return ((lowerZOrder - 1) * -2);
                } else if (actor.getBasePrimaryTile().isoX >= rightCornerIsoX) {
                    return ((upperZOrder - 1) * -2);
                } else {
                    return getTileBasedZIndex();
                }
            } else {
                return getTileBasedZIndex();
            }
        }
    }
}
