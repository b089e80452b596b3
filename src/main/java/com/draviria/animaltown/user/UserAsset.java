/*
 * Tracks the user's game objects in three static registries shared by all instances: lists keyed
 * by current state, lists keyed by asset category, and lists keyed by asset for inventory items.
 * Most constructors register the new instance in the state and category lists. State changes move
 * it from one state list to another, and remove takes it out of both, while
 * addUserAssetToInventory and removeAssetFromInventory manage the inventory lists separately. The
 * state, its asset and its next activity are resolved lazily and cached, and the placed actor
 * supplies the activity durations used for speed-up cost. disposeOnFinish empties all three
 * registries.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAsset {
    /**
     * Each registered instance sits in the list of its current state; moveToSpecifiedState keeps
     * this in step, so a state's list size is the number of the user's objects currently in it.
     */
    private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
    private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
    private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
    /**
     * Index in this list is the sort rank used by inventoryComparator; categories not listed get
     * rank -1.
     */
    private static List<String> assetCategoriesOrder = Arrays.asList("dummy", "houses", "buildings", "crops", "decorations");
    private static UpgradeableActor warehouseActor = null;

    public long id = 0;
    public int xpos;
    public int ypos;
    public int happiness = 0;
    public long stateStartTime;
    public long activityStartTime;
    public boolean flipStatus;
    public int level = 1;
    public int regenerateCount = 0;
    public int maxRegenerateCount = 0;
    public boolean isInventoryItem = false;

    public String craftitem;

    public UserAsset() {
    }

    /**
     * Registers the instance in both the state and category registries as soon as it is built, so
     * it is counted immediately by the static queries.
     */
    public UserAsset(long id, AssetState assetState, int xpos, int ypos) {
        this.id = id;
        this.state = assetState;
        this.xpos = xpos;
        this.ypos = ypos;
        addToAssetStateMap();
        addToCategoryAssetMap();
    }

    /**
     * With addToMaps false the instance exists but is invisible to every static count and lookup
     * until the add methods are called.
     */
    public UserAsset(long id, AssetState assetState, int xpos, int ypos, boolean addToMaps) {
        this.id = id;
        this.state = assetState;
        this.xpos = xpos;
        this.ypos = ypos;
        if (addToMaps) {
            addToAssetStateMap();
            addToCategoryAssetMap();
        }
    }

    /**
     * Draws a fresh id from User.getNextUserAssetOrHelperId, then registers like the four-argument
     * constructor.
     */
    public UserAsset(AssetState assetState, int xpos, int ypos) {
        this(User.getNextUserAssetOrHelperId(), assetState, xpos, ypos);
    }

    /**
     * The two start times are unboxed into long fields, so passing null for either throws a
     * NullPointerException.
     */
    public UserAsset(long id, AssetState assetState, int xpos, int ypos, Long stateStartTime, Long activityStartTime, boolean flipStatus, int happiness, boolean isInventoryItem, int lifeCount, int maxLifeCount, int level, String craftitem) {
        this(id, assetState, xpos, ypos);
        this.happiness = happiness;
        this.stateStartTime = stateStartTime;
        this.activityStartTime = activityStartTime;
        this.flipStatus = flipStatus;
        this.isInventoryItem = isInventoryItem;
        this.regenerateCount = lifeCount;
        this.maxRegenerateCount = maxLifeCount;
        // A stored level of 0 becomes 1, so the default level filter in getAssetStateCount still
        // counts the instance.
        this.level = level == 0 ? 1 : level;
        this.craftitem = craftitem;
    }

    private AssetState state;               // current asset state
    private AssetState previousAssetState = null; // previous asset state
    private Asset asset;
    private int assetStateId;

    private Activity nextActivity = null;

    /**
     * True when the current state defines an activity, which getNextActivity resolves and caches.
     */
    public boolean canTransition() {
        return getNextActivity() != null;
    }

    public static int getAssetStateCount(AssetState state) {
        return getAssetStateCount(state, 1);
    }

    /**
     * Counts only instances in the given state whose level is at least the given level; with level
     * 3, instances at levels 1, 3 and 4 give a count of 2. An unknown state gives 0.
     */
    public static int getAssetStateCount(AssetState state, int level) {
        List<UserAsset> userAssetList = assetStateMap.get(state);
        int count = 0;
        if (userAssetList != null) {
            for (UserAsset uAsset : userAssetList) {
                if (uAsset.getLevel() >= level) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Scans the asset's whole category list and matches by asset id, so the cost grows with the
     * number of objects in that category.
     */
    public static int getAssetCount(Asset asset) {
        List<UserAsset> userAssetList = categoryAssetMap.get(asset.getAssetCategory());
        int retVal = 0;
        if (userAssetList != null && userAssetList.size() > 0) {
            for (UserAsset userAsset : userAssetList) {
                if (userAsset.getAsset().id.equals(asset.id)) {
                    retVal++;
                }
            }
        }
        return retVal;
    }

    public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    /**
     * Creates the state's list on first use; if the state cannot be resolved the instance is
     * silently left out.
     */
    public void addToAssetStateMap () {
        state = getState();
        if (state != null) {
            if (!assetStateMap.containsKey(state)) {
                assetStateMap.put(state, new ArrayList<UserAsset>());
            }
            assetStateMap.get(state).add(this);
        }
    }

    public void addToCategoryAssetMap() {
        if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
            categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
        }
        categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
    }

    public static List<UserAsset> getUserAssetForCategory(AssetCategory assetCategory) {
        return categoryAssetMap.get(assetCategory);
    }

    /**
     * Size of the live category list, or 0 when the category has never been registered.
     */
    public static int getUserAssetForCategoryCount(AssetCategory assetCategory) {
        List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
        return userAssets != null ? userAssets.size() : 0;
    }

    /**
     * Counts the instances in the category whose asset is not premium.
     */
    public static int getUserAssetForCategoryCountPremium(AssetCategory assetCategory) {
        List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
        int count = 0;
        if (userAssets != null) {
            for (UserAsset uasset : userAssets) {
                if (!uasset.getAsset().isPremium) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getNormalUserAssetForCategoryCount(AssetCategory assetCategory) {
        List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
        int retVal = 0;
        if (userAssets != null && userAssets.size() > 0) {
            for (UserAsset userAsset : userAssets) {
                if (!userAsset.getAsset().isPremium) {
                    retVal++;
                }
            }
        }
        return retVal;
    }

    /**
     * Looks up the category from the asset name, then filters that category's list by asset id;
     * the result is a new list, empty when nothing matches.
     */
    public static List<UserAsset> getUserAssetsbyAssetId(String assetName) {
        AssetCategory assetCategory = AssetHelper.getAsset(assetName).getAssetCategory();
        List<UserAsset> userAssets = getUserAssetForCategory(assetCategory);
        List<UserAsset> assets = new ArrayList<UserAsset>();
        if (userAssets == null || userAssets.size() == 0) {
            return assets;
        } else
            for (UserAsset uAsset : userAssets)
                if (uAsset.asset.id.equals(assetName)) {
                    assets.add(uAsset);
                }
        return assets;
    }

    /**
     * Move to the next state.
     */
    public void moveToNextState() {
        moveToSpecifiedState(state.getNextAssetState());
    }

    /**
     * Records the old state for getPreviousState and the previous-activity getters before
     * switching.
     */
    public void moveToSpecifiedState(AssetState targetState) {
        previousAssetState = state;
        // Must happen while state still holds the old value, otherwise the instance would stay
        // listed under its old state.
        assetStateMap.get(state).remove(this);
        state = targetState;
        addToAssetStateMap();
        // Clears the cached activity so the next getNextActivity call reads the new state's
        // activity.
        nextActivity = null;
    }

    public AssetState getPreviousState() {
        return previousAssetState;
    }


    public void setPrevAssetState(AssetState prevState) {
        previousAssetState = prevState;
    }

    /**
     *
     * @return return the next activity.<br>
     *      Before using this, you must check the return value of {@link UserAsset#canTransition()}
     */
    public Activity getNextActivity() {
        // Caches the current state's activity on first call; the cache stays until
        // moveToSpecifiedState resets it.
        if (nextActivity == null) {
            AssetState state = getState();
            if (state == null) {
                nextActivity = null;
            } else {
                nextActivity = state.getActivity();
            }
        }
        return nextActivity;
    }

    /**
     *
     * @return return current AssetState. null if no state is found.
     */
    public AssetState getState() {
        // Resolves the state from assetStateId on demand and keeps it.
        if (state == null) {
            state = AssetHelper.getAssetState(assetStateId);
        }
        // Falls back to AssetHelper.getInstance when the first lookup finds no state.
        if (state == null) {
            state = AssetHelper.getInstance(AssetState.class, assetStateId, true);
        }
        return state;
    }

    /**
     * Compares the assets behind both current states; false if either state or the argument is
     * null.
     */
    public boolean hasSameAsset(UserAsset userAsset) {
        AssetState firstAssetState = this.getState();
        AssetState secondAssetState = userAsset != null ? userAsset.getState() : null;
        return firstAssetState != null && secondAssetState != null && firstAssetState.getAsset().equals(secondAssetState.getAsset());
    }

    /**
     *
     * @return return Asset for the current asset. null is returned if there is no asset found.
     */
    public Asset getAsset() {
        if (asset == null) {
            AssetState state = getState();
            if (state != null) {
                asset = state.getAsset();
            }
        }
        return asset;
    }

    /**
     * Returns the activity id of the current state, or the literal text "NULL - String" when there
     * is none.
     */
    public String getAssetStateActivityName() {
        AssetState state = getState();
        if (state != null) {
            Activity activity = state.getActivity();
            if (activity != null) {
                return activity.id;
            }
        }
        return "NULL - String";
    }

    public String getPreviousActivityId() {
        AssetState state = previousAssetState;
        if (state != null) {
            Activity activity = state.getActivity();
            if (activity != null) {
                return activity.id;
            }
        }
        return null;
    }

    /**
     * Asks the placed actor for the previous state's duration, so it needs an associated actor
     * whenever a previous state exists; with no previous state it returns 0.
     */
    public long getPreviousActivityTime() {
        AssetState state = previousAssetState;
        if (state != null) {
            return associatedActor.getActivityDuration(state);
        }
        return 0;
    }

    /**
     *
     * @return return associated actor. null is returned if there is no actor found.
     */
    public PlaceableActor place() {
        // Places an actor of the category's actor class on the tile at the stored grid position
        // and remembers it as the associated actor.
        TileActor targetBaseTile = TileActor.getTileActorAt(xpos, ypos, true);
        PlaceableActor actor = Asset.place(this, targetBaseTile, getAsset().getAssetCategory().getActorClass(), flipStatus);
        // Countable houses raise the global house counter each time they are placed.
        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }
        associatedActor = actor;
        // Generator actors receive the stored craft item so they resume the same production.
        if (actor instanceof GeneratorActor) {
            ((GeneratorActor) actor).setCraftitem(craftitem);
        }
        return actor;
    }

    public PlaceableActor associatedActor;

    public PlaceableActor getAssociatedActor() {
        return associatedActor;
    }

    public void setAssociatedActor(PlaceableActor actor) {
        associatedActor = actor;
    }

    @Override
    public String toString() {
        return getAsset() != null && getState() != null ?
                "UserAsset: [asset:" +  getAsset().id + ", state: " + getState().name + ", xpos: " + xpos + ", ypos: " + ypos + " ]" :
                "UserAsset: [asset: NULL, state: " + assetStateId + ", xpos: " + xpos + ", ypos: " + ypos + " ]";
    }


    /**
     * Adds to the local value and then reports the change to the server through the associated
     * actor.
     */
    public void addHappinessCount(int value) {
        this.happiness += value;
        ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true);
    }

    public int getHappinessCount() {
        return this.happiness;
    }

    public void setStateStartTime(Long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public Long getStateStartTime() {
        return this.stateStartTime;
    }

    public void setActivityStartTime(Long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public Long getActivityStartTime() {
        return this.activityStartTime;
    }

    /**
     * Needs a non-zero state start and a positive activity start no earlier than the state start;
     * for example state 100 and activity 150 is in transition, activity 99 is not.
     */
    public boolean isInTransition() {
        return this.stateStartTime!= 0 && this.activityStartTime > 0 && this.stateStartTime <= this.activityStartTime;
    }

    /**
     * Moving the activity start one unit before the state start breaks the last test in
     * isInTransition, so the instance no longer counts as in transition.
     */
    public void cancelActivity() {
        this.activityStartTime = this.stateStartTime - 1;
    }

    public PlaceableActor placeInventoryItem() {
        TileActor targetBaseTile;
        // A position of (0, 0) means no stored spot, so the item goes to the free tile closest to
        // the screen centre that fits its footprint, flipped if needed.
        if (this.xpos == 0 && this.ypos == 0) {
            targetBaseTile = TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY());
        } else {
            targetBaseTile = TileActor.getTileActorAt(this.xpos, this.ypos, true);
        }
        DraggableActor draggableActor = Asset.place(this, targetBaseTile, DraggableActor.class, flipStatus);
        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }
        // Inventory items are placed as draggable actors, which need purchase mode to be active so
        // the player can position them.
        if (!KiwiGame.gameStage.purchaseMode) {
            KiwiGame.gameStage.startPurchaseMode();
        }
        // Availability highlighting and the camera move run only when the actor found a base tile.
        if (draggableActor.getBasePrimaryTile() != null) {
            draggableActor.checkAndShowAvailability(draggableActor.getBasePrimaryTile());
            KiwiGame.gameStage.moveCameraToTileActor(draggableActor.getBasePrimaryTile());
        }
        KiwiGame.gameStage.setContextActor(draggableActor, true);
        return draggableActor;
    }

    /**
     * Removes the instance from every state list belonging to the same asset and from its category
     * list; the inventory map and the actor itself are left untouched.
     */
    public void remove() {
        Set<AssetState> assetStateList = assetStateMap.keySet();
        for (AssetState state : assetStateList) {
            if (state.getAsset().equals(this.getAsset())) {
                assetStateMap.get(state).remove(this);
            }
        }
        Set<AssetCategory> assetCategoryList = categoryAssetMap.keySet();
        for (AssetCategory assetCategory : assetCategoryList) {
            if (assetCategory.equals(this.getAsset().getAssetCategory())) {
                categoryAssetMap.get(assetCategory).remove(this);
            }
        }
        this.associatedActor = null;

    }

    /**
     * Collects the associated actors of instances in the given state, stopping once the list
     * reaches quantity; entries are null for instances that were never placed.
     */
    public static List<PlaceableActor> getActors(AssetState state, int quantity) {
        List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
        List<UserAsset> userAssetList = assetStateMap.get(state);
        if (userAssetList != null) {
            for (UserAsset userAsset : userAssetList) {
                actorList.add(userAsset.associatedActor);
                // The check runs after each add, so a quantity of 0 or -1 never matches and every
                // actor is returned.
                if (actorList.size() == quantity) {
                    return actorList;
                }
            }
        }
        return actorList;
    }

    /**
     * Walks every state of the asset; with canTransition true, instances whose state has no
     * activity are skipped and do not count toward quantity.
     */
    public static List<PlaceableActor> getActors(Asset asset, int quantity, boolean canTransition) {
        List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
        Set<AssetState> assetStateList = assetStateMap.keySet();
        if (assetStateList != null) {
            for (AssetState state : assetStateList) {
                if (state.getAsset().equals(asset)) {
                    for (UserAsset userAsset : assetStateMap.get(state)) {
                        if (canTransition && !userAsset.canTransition()) continue;
                        actorList.add(userAsset.associatedActor);
                        if (actorList.size() == quantity) {
                            return actorList;
                        }
                    }
                }
            }
        }
        return actorList;
    }

    /**
     * Orders assets by their category's position in assetCategoriesOrder, so houses (rank 1) sort
     * before crops (rank 3), giving -2.
     */
    private static Comparator<Asset> inventoryComparator(){
        return new Comparator<Asset>() {
            @Override
            public int compare(Asset a1, Asset a2) {
                int rank2,rank1;
                rank1 = rank2 = -1;
                if(a1.getAssetCategory()!=null){
                     rank1 = assetCategoriesOrder.indexOf(a1.getAssetCategory().id.toLowerCase());
                }
                if(a2.getAssetCategory()!=null){
                     rank2 = assetCategoriesOrder.indexOf(a2.getAssetCategory().id.toLowerCase());
                }
               // When only one side is ranked it returns -rank1 or rank2, so for a ranked crops
               // asset against an unknown category the result is -3 and crops comes first; two
               // unknown categories compare equal.
               return (rank1!=-1 && rank2!=-1 )? rank1-rank2 :(rank1!=-1 ? -rank1 :(rank2!=-1 ? rank2 : 0) );
            }
        };
    }

    /**
     * Returns each asset with at least one inventory entry once, sorted by category rank.
     */
    public static List<Asset> getAllAssetInInventory() {
        List<Asset> inventoryAssets = new ArrayList<Asset>();
        for (Map.Entry<Asset, List<UserAsset>> asset : userAssetsInventoryMap.entrySet()) {
            inventoryAssets.add(asset.getKey());
        }
        Comparator<Asset> comp = inventoryComparator();
        Collections.sort(inventoryAssets,comp);
        return inventoryAssets;
    }

    public static List<UserAsset> getAllBorderAsset() {
        List<UserAsset> allBorderAsset = new ArrayList<UserAsset>();
        List<UserAsset> userAssets = UserAsset.getAllUserAsset();
        for (UserAsset userAsset : userAssets) {
            if (userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BGS)) {
                allBorderAsset.add(userAsset);
            }
        }
        return allBorderAsset;
    }

    public static List<UserAsset> getAllUserAsset() {
        List<UserAsset> userAssets = new ArrayList<UserAsset>();
        for (Map.Entry<AssetState, List<UserAsset>> state : assetStateMap.entrySet()) {
            for (UserAsset ua : state.getValue()) {
                userAssets.add(ua);
            }
        }
        return userAssets;
    }

    /**
     * Starts a new one-element list for an asset seen for the first time, otherwise appends to the
     * existing list.
     */
    public void addUserAssetToInventory() {
        Asset currentAsset = this.getState().getAsset();
        List<UserAsset> uassets = new ArrayList<UserAsset>();
        uassets.add(this);

        if (userAssetsInventoryMap.get(currentAsset) == null) {
            userAssetsInventoryMap.put(currentAsset, uassets);
        } else {
            List<UserAsset> userAssetList = userAssetsInventoryMap.get(currentAsset);
            userAssetList.add(this); //add new UserAsset to the list of UserAssets of that particular Asset
        }
        // The slot counter rises per instance, while getInventoryAssetCount counts distinct
        // assets, so two copies of one asset give 2 slots but 1 asset.
        InventoryCombinedPopup.occupiedSlotCount++;
    }

    /**
     * Removes this instance from the asset's inventory list. The asset must already be in the
     * inventory, because a missing list throws.
     */
    public void removeAssetFromInventory() {
        Asset currentAsset = this.getState().getAsset();
        List<UserAsset> userAssetList = userAssetsInventoryMap.get(currentAsset);

        // When this is the last entry the whole key is dropped, so isAssetPresentInInventory and
        // getInventoryAssetCount stop reporting the asset.
        if (userAssetList.size() > 1) {
            userAssetList.remove(this);
        } else {
            userAssetsInventoryMap.remove(currentAsset);
        }
        InventoryCombinedPopup.occupiedSlotCount--;
    }

    public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
        return userAssetsInventoryMap.get(asset);
    }

    public static int getInventoryAssetCount() {
        return userAssetsInventoryMap.size();
    }

    public static Map<Asset, List<UserAsset>> getInventoryMap() {
        return userAssetsInventoryMap;
    }

    /**
     * Checks both that a list exists and that it is non-empty.
     */
    public static boolean isAssetPresentInInventory(Asset asset) {
        return userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0;
    }

    /**
     * Stops at the first instance in the asset's category whose cached asset id matches.
     */
    public static boolean isAssetPresent(Asset asset) {
        boolean found = false;
        List<UserAsset> userAssets = UserAsset.categoryAssetMap.get(asset.getAssetCategory());
        if (userAssets != null) {
            for (UserAsset userAsset : userAssets) {
                if (userAsset.asset.id.equals(asset.id)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public static List<PlaceableActor> getActors(Asset asset, boolean canTransition) {
        return getActors(asset, -1, canTransition);
    }

    /**
     * Clears all three registries; instances that still exist are no longer counted by any static
     * query.
     */
    public static void disposeOnFinish() {
        assetStateMap.clear();
        categoryAssetMap.clear();
        userAssetsInventoryMap.clear();
    }

    public int getLevel() {
        return level;
    }

    public int getActivityDuration() {
        return associatedActor.getActivityDuration(this.state);
    }

    /**
     * Picks a rate by remaining time: 5400 s at 2 per hour gives 3, 90 s at 1 per minute gives 1.5
     * and rounds up to 2, and under 60 s the minimum cost applies. Nothing left costs 0.
     */
    public int getSpeedCost(long elapsedTime) {
        double speedCost = 0;
        String resource = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
        int remainingDuration = (int) (getActivityDuration() - elapsedTime);
        // Remaining time is the actor's activity duration minus the elapsed time, so the
        // associated actor must be placed.
        if (remainingDuration >= 3600) {
            double perHourCost = AssetHelper.getSpeedUpPerHourCost(resource);
            speedCost = remainingDuration * perHourCost / 3600.0;
        } else if (remainingDuration >= 60 && remainingDuration < 3600) {
            double perMinCost = AssetHelper.getSpeedUpPerMinCost(resource);
            speedCost = remainingDuration * perMinCost / 60.0;
            // A per-minute rate of 0 falls back to the minimum cost so the speed-up is not free.
            if (speedCost == 0) {
                speedCost = AssetHelper.getSpeedUpMinimumCost(resource);
            }
        } else if (remainingDuration > 0 && remainingDuration < 60) {
            speedCost = AssetHelper.getSpeedUpMinimumCost(resource);
        }
        return (int) Math.ceil(speedCost);
    }

    /**
     * Flipping swaps the footprint, so a 2 by 3 asset flipped reports 3 tiles in X and 2 in Y.
     */
    public int getNumTilesX() {
        return flipStatus ? getAsset().numTilesY : getAsset().numTilesX;
    }

    public int getNumTilesY() {
        return flipStatus ? getAsset().numTilesX : getAsset().numTilesY;
    }
}
