/*
 * Decides what, if anything, appears on a tile uncovered by a map expansion, keeping its state in
 * static fields that every caller shares. Asset states queued through prioritize come first: the
 * head of the queue is placed once enough expansions have passed since the last recorded
 * placement. Otherwise a treasure is drawn from a probability model whenever the range model
 * allows. A placed actor is reported to the server, initialised and announced to quests, and the
 * range model is reset. The expansion counters are kept in user preferences, and disposeOnFinish
 * drops only the in-memory state.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ExpansionHandler {
    /**
     * Pending prioritized states in FIFO order. afterExpansion only ever looks at the head, so
     * later entries wait until deprioritize drains the head.
     */
    private static Queue<ExpansionData> expansionAssetPriorityQueue = new LinkedList<ExpansionData>();
    /**
     * Maps each state to its queue entry and is always updated together with the queue, so
     * deprioritize can find an entry without scanning.
     */
    private static Map<AssetState, ExpansionData> assetStateExpansionDataMap = new HashMap<AssetState, ExpansionData>();
    private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
    private static final String CURRENT_EXPANSION_INDEX = "expansionCount";

    private static List<Asset> expansionAssets;
    public static List<Float> autoGenerationProbability;
    private static MaxRangeProbabilityModel maxRangeModel;
    private static int[] modelParams;
    private static DistributedProbabilityModel distributedModel;

    /**
     * Set when a treasure is placed so that this placement does not move the last-asset expansion
     * index; it is cleared again straight afterwards.
     */
    private static boolean epicDepriDiscovered = false;

    /**
     * Reduces the pending quantity of a prioritized asset state and drops it once nothing is left.
     */
    public static synchronized void deprioritize(AssetState assetState, int quantity) {
        // Unknown states are ignored.
        ExpansionData eData = assetStateExpansionDataMap.get(assetState);

        if (eData != null) {
            eData.decrement(quantity);
        }
    }

    /**
     * Queues an asset state to be placed on a later expansion, unless it is already queued.
     */
    public static synchronized void prioritize(AssetState assetState, int quantity, int expansionIndex) {
        // Quantities of zero or less are ignored, and so are states already queued; a repeated
        // call keeps the first quantity and delay.
        if (!assetStateExpansionDataMap.containsKey(assetState) && quantity > 0) {
            for (ExpansionData data : expansionAssetPriorityQueue) {
                if (data.assetState == assetState)
                    return;
            }
            ExpansionData eData = new ExpansionData();
            eData.assetState = assetState;
            eData.quantity = quantity;
            eData.expansionIndex = expansionIndex;
            expansionAssetPriorityQueue.add(eData);
            assetStateExpansionDataMap.put(assetState, eData);
        }
    }

    /**
     * Returns the expansion index of when last asset was placed while expanding.
     */
    private static int getLastAssetExpansionIndex() {
        int lastIndex = 0;
        String lastAssetExpansionIndex = User.getPreference(LAST_ASSET_EXPANSION_INDEX);
        // A missing preference is stored as 0, so later reads find a value.
        if (lastAssetExpansionIndex == null) {
            setLastAssetExpansionIndex(0);
        } else {
            lastIndex = Integer.parseInt(lastAssetExpansionIndex);
        }
        return lastIndex;
    }

    /**
     * Updates the expansion index
     */
    private static void setLastAssetExpansionIndex(int lastAssetExpansionIndex) {
        User.setPreference(LAST_ASSET_EXPANSION_INDEX, lastAssetExpansionIndex);
    }

    /**
     * Get the current expansion count in the map.
     */
    private static int getCurrentExpansionIndex() {
        String currentExpansionIndexCount = User.getPreference(CURRENT_EXPANSION_INDEX);
        return (currentExpansionIndexCount == null) ? 0 : Integer.parseInt(currentExpansionIndexCount);
    }

    /**
     * Increments current expansion index count and returns incremented value
     */
    private static int incrementCurrentExpansionIndex() {
        int currentExpansionIndex = getCurrentExpansionIndex();
        // e.g. a stored 4 is saved as 5 and 5 is returned; with nothing stored, 1 is saved and
        // returned.
        User.setPreference(CURRENT_EXPANSION_INDEX, currentExpansionIndex + 1);
        return currentExpansionIndex + 1;
    }

    /**
     * Places the assets after expanding the map in expansion board
     */
    public static synchronized boolean afterExpansion(TileActor tileActor) {
        boolean success = true;
        // The count rises before anything is placed, so it counts every expansion whether or not
        // an actor appears.
        int currentExpansionIndex = incrementCurrentExpansionIndex();
        PlaceableActor actor = null;
        // Built lazily from the two stored parameters, and built again after disposeOnFinish sets
        // it to null.
        if (maxRangeModel == null || modelParams == null) {
            //read the two model parameters
            modelParams = AssetHelper.getExpansionActorModelParams();
            maxRangeModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
        }
        // Each expansion advances the range model once; a successful placement resets it below.
        maxRangeModel.increment();

        //A prioritized asset is placed once enough expansions have passed since the last placed asset
        if (!expansionAssetPriorityQueue.isEmpty()) {
            ExpansionData eData = expansionAssetPriorityQueue.peek();
            // e.g. with the last placement at expansion 5 and the count now 8, three expansions
            // have passed, so a head entry with expansionIndex 3 is placed now and one with 4
            // waits; the field is a delay, not an absolute index.
            int expansionsDoneSinceLastAsset = getCurrentExpansionIndex() - getLastAssetExpansionIndex();

            if(expansionsDoneSinceLastAsset >= eData.expansionIndex) {
                // The entry stays queued after it is placed and leaves only when deprioritize
                // brings its quantity to zero or below.
                actor = eData.assetState.place(tileActor, DraggableActor.class);
            }
        }

        // Otherwise a treasure is placed whenever the range model allows it
        if (actor == null && maxRangeModel.canExecute()) {
            Asset expansionAsset = getNextExpansionAsset();
            if (expansionAsset != null) {
                actor = expansionAsset.place(tileActor, DraggableActor.class);
                epicDepriDiscovered = true;
            }
        }

        if (actor != null) {
            ServerApi.takeAction(ServerAction.ADD, actor, null, true);
            // A positive regenerate limit from the asset definition is copied onto the user's
            // asset; otherwise the user's value stays as it is.
            if (actor.userAsset.getAsset().maxRegenerateCount > 0) {
                actor.userAsset.maxRegenerateCount = actor.userAsset.getAsset().maxRegenerateCount;
            }
            actor.initializeStateTransitions();
            actor.unfocus();
            if (!GuidedTaskGroup.isGameActive())
                GuidedTaskGroup.setTouchable(actor, false, false);
            QuestTask.notifyAction(ActivityTaskType.EXPANSION, actor.userAsset.getAsset(), actor.userAsset.getState());
            // Only prioritized placements move the last-asset index; after a treasure the flag is
            // cleared instead, so treasures do not lengthen the wait of queued assets.
            if (!epicDepriDiscovered)
                setLastAssetExpansionIndex(currentExpansionIndex);
            else
                epicDepriDiscovered = false;
            maxRangeModel.reset();
        } else {
            success = false;
        }
        return success;
    }

    private static Asset getNextExpansionAsset() {

        Asset asset = null;
        // The treasure list and its probability model are built on first use and again whenever
        // the list is empty, e.g. after disposeOnFinish. Treasures the current location does not
        // support are removed before the probabilities are computed, so indices in the list and
        // the model match.
        if (expansionAssets == null || expansionAssets.isEmpty()) {
            expansionAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.TREASURES));
            List<Asset> notSupported = new ArrayList<Asset>();

            /**
             * Will mark assets that are not supported in current location
             */
            for (Asset expansionAsset : expansionAssets) {
                if (!Config.CURRENT_LOCATION.isSupported(expansionAsset)) {
                    notSupported.add(expansionAsset);
                }
            }
            expansionAssets.removeAll(notSupported);

            autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);
            distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
        }


        // An index of -1 from the model falls back to the first treasure; with no supported
        // treasures the method returns null and nothing is placed.
        int nextIndex = distributedModel.getNextIndex();
        if (expansionAssets.size() > 0) {
            if (nextIndex != -1) {
                asset = expansionAssets.get(nextIndex);
            } else {
                asset = expansionAssets.get(0);
            }
        }
        return asset;
    }

    public static void disposeOnFinish() {
        expansionAssetPriorityQueue.clear();
        assetStateExpansionDataMap.clear();
        if (expansionAssets != null)
            expansionAssets.clear();
        if (autoGenerationProbability != null)
            autoGenerationProbability.clear();
        maxRangeModel = null;
        modelParams = null;
        distributedModel = null;
    }

    private static class ExpansionData {
        private AssetState assetState;
        private int quantity;
        private int expansionIndex;

        private void decrement(int quantity) {
            this.quantity -= quantity;

            // At zero or below the entry leaves both the queue and the map, which lets the next
            // entry become the head and lets the same state be prioritized again.
            if (this.quantity <= 0) {
                expansionAssetPriorityQueue.remove(this);
                assetStateExpansionDataMap.remove(assetState);
            }
        }
    }
}
