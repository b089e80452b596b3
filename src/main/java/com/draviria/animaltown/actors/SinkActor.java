/*
 * Runs a map object the player pays resources into. Each pending quest task can set its own sink
 * state, cost, reward state and rewards, and the null key holds the asset's default set. The head
 * of questTaskList picks which set applies, and populateCostMaps turns its encoded cost into
 * resourceCostMap. When a helper reaches the object in the sink state, the cost is charged as a
 * negative difference; a cancel in that state refunds it. Reaching the reward state throws that
 * task's rewards, drops the task and rebuilds the costs for the next one. initializeSinkParams,
 * run from afterPlace, must create the four inner maps before the other methods dereference them.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {

    /**
     * For each parameter kind, maps a quest task to its encoded value. The null task key holds the
     * default values set by initializeSinkParams.
     */
    private Map<SinkParamsWithQuestTask, Map<QuestTask, String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask, String>>();

    /**
     * Resource costs of the active task, keeping only positive amounts. Charging, refunding and
     * the jam check all read this map.
     */
    private Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
    private Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();
    /**
     * Pending quest tasks, first added is first served. The list stays null until
     * populateSinkParams runs, and while it is empty every lookup falls back to the null key.
     */
    private List<QuestTask> questTaskList = null;

    /**
     * The four encoded values a quest task can override. Each kind keys one inner map of
     * sinkParamsExtraMap.
     */
    private static enum SinkParamsWithQuestTask {
        SINK_STATE, REWARD_STATE, SINK_COST, SINK_REWARDS;
    }


    public SinkActor(String baseTileId, TiledAsset userAssetToClone, TiledAsset tiledAsset, TileActor baseTile, boolean canShowShadow) {
        super(baseTileId, userAssetToClone, tiledAsset, baseTile, canShowShadow);
    }

    @Override
    public void afterPlace(UserAsset userAsset) {
        super.afterPlace(userAsset);
        initializeSinkParams();
    }

    public void initializeSinkParams() {
        clear();
        Activity sinkActivity = AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY);
        // The sink state is the asset state tied to the default sink activity for this asset.
        String sinkState = AssetHelper.getAssetState(userAsset.getAsset().id, sinkActivity.id).state;
        List<AssetCost> aCosts = userAsset.getAsset().getCosts();
        String cost = "";
        if (aCosts != null) {
            // Each cost is prepended as name:quantity|. For example, wood 2 then stone 3 gives
            // "stone:3|wood:2|".
            for (AssetCost aCost : aCosts) {
                cost = aCost.getResource().getAbsoluteName() + ":" + aCost.quantity + "|" + cost;
            }
        }
        if (cost.equals("")) {
            //Default cost when the asset defines none
            cost = "axe:1";
        }
        // A null quest task stores these values under the default key, replacing any earlier
        // default entry. It adds nothing to questTaskList.
        populateSinkParams(sinkState, cost, "", "", null);
    }

    public void populateSinkParams(String sinkState, String cost, String rewards, String rewardState, QuestTask questTask) {
        // Clears only the derived cost maps; entries for other tasks are kept.
        clearOtherThanSinkParam();

        Map<QuestTask, String> questTaskCost = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        Map<QuestTask, String> questTaskReward = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        if (questTaskCost == null) {
            questTaskCost = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST, questTaskCost);
        }

        if (questTaskReward == null) {
            questTaskReward = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS, questTaskReward);
        }

        if (questTaskRewardState == null) {
            questTaskRewardState = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE, questTaskRewardState);
        }

        if (questTaskSinkState == null) {
            questTaskSinkState = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE, questTaskSinkState);
        }

        // HashMap accepts the null task as a key, which is how the default entry lives beside the
        // quest entries.
        questTaskCost.put(questTask, cost);
        questTaskReward.put(questTask, rewards);
        questTaskRewardState.put(questTask, rewardState);
        questTaskSinkState.put(questTask, sinkState);

        if (questTaskList == null) {
            questTaskList = new ArrayList<QuestTask>();

        }
        if (questTask != null) {
            questTaskList.add(questTask);
        }
        // Costs are rebuilt from the head of the list, so adding a second task leaves the current
        // charge unchanged until the first one completes.
        populateCostMaps();
    }

    private void populateCostMaps() {
        Map<QuestTask, String> questTaskCost = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        QuestTask questTaskForCompletion = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            questTaskForCompletion = questTaskList.get(0);
        }
        // With no pending task this reads the null key, so the default cost applies.
        String cost = questTaskCost.get(questTaskForCompletion);
        Map<String, String> costMap = Utility.decodeString(cost);
        for (String item : costMap.keySet()) {
            // Collectable items are skipped here, and zero or negative quantities never enter
            // resourceCostMap.
            if (!item.contains(Config.COLLECTABLE_SUFFIX)) {
                if (Integer.parseInt(costMap.get(item)) > 0) {
                    resourceCostMap.put(DbResource.findByResourceId(item), Integer.parseInt(costMap.get(item)));
                }
            }
        }
    }

    @Override
    public boolean checkPreConditionsOnly(boolean queue) {
        boolean allPreconditionsSatisfied = false;
        if (super.checkPreConditionsOnly(queue)) {
            // Beyond the parent's checks, the transition needs a free helper near the base tile.
            HelperActor helper = Helper.getNearestFreeHelper(this.getBasePrimaryTile());
            if (helper != null) {
                allPreconditionsSatisfied = true;
            }
        }
        return allPreconditionsSatisfied;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean queue) {
        boolean transitionStartedOrQeued;
        if (!checkPreConditionsOnly(queue)) {
            transitionStartedOrQeued = false;
        } else {

            QuestTask questTaskForCompletion = null;
            if (questTaskList != null && questTaskList.size() > 0) {
                questTaskForCompletion = questTaskList.get(0);
            }

            Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

            // A queued tap with no assigned helper, in the active task's sink state, only opens
            // the explore popup with the cost map and reports that nothing started.
            // deductCostsAndStartStateTransition passes queue false, so it skips this branch.
            if (Helper.getAssignedHelper(this) == null && queue && userAsset.getState().state.equals(questTaskSinkState.get(questTaskForCompletion))) {
                ExploreSinkerPopUp.get(this, resourceCostMap);
                transitionStartedOrQeued = false;
            } else if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {
                startStateTransition(null);
                transitionStartedOrQeued = true;
            } else {
                transitionStartedOrQeued = super.checkPreConditionsAndStartStateTransition(queue);
            }
        }
        return transitionStartedOrQeued;
    }

    /**
     * Costs go out only after the transition call, and only when it started. A multiplier of -1
     * turns each cost into a deduction, so a cost of axe:1 gives {axe: -1}.
     */
    public void deductCostsAndStartStateTransition() {
        for (String s : collectableCostMap.keySet()) {
        }
        if (checkPreConditionsAndStartStateTransition(false)) {
            User.updateResourceCount(getResourceCostMap(-1));
        }
    }


    @Override
    public void helperReached(HelperActor helperActor, Map<DbResource.Resource, Integer> resourceDifferenceMap) {
        Map<DbResource.Resource, Integer> resourcesDifference = null;
        // The incoming difference map is not forwarded. The cost is charged as negatives only in
        // the active sink state; otherwise null is passed.
        QuestTask task = (questTaskList != null && questTaskList.size() > 0) ? questTaskList.get(0) : null;
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        if (userAsset.getState().state.equals(questTaskSinkState.get(task))) {
            resourcesDifference = getResourceCostMap(-1);
        }
        super.helperReached(helperActor, resourcesDifference);
    }

    @Override
    protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> resourcesDifferenceParam, int newMaxLevelUserCanReach) {
        // The incoming difference is replaced by a fresh map, which is filled only when rewards
        // are thrown.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        QuestTask task = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            task = questTaskList.get(0);
        }

        Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        // Reaching the active task's reward state pays its rewards. For the default entry, nothing
        // is removed, so it stays in place.
        if (userAsset.getState().state.equals(questTaskRewardState.get(task))) {

            resourcesDifference = throwQuestDrivenItems();
            if (questTaskList != null && questTaskList.size() > 0) {
                task = questTaskList.get(0);
            }
            // Removing the task from all four maps and popping it makes the next task, or the
            // default, the active one.
            if (task != null) {
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE).remove(task);
                questTaskList.remove(0);
                // resourceCostMap is cleared first, so only resources of the next cost are charged.
                clearOtherThanSinkParam();
                populateCostMaps();
            }
        }
        super.afterStateTransition(fromState, toState, resourcesDifference, newMaxLevelUserCanReach);
    }

    private Map<DbResource.Resource, Integer> throwQuestDrivenItems() {
        // Decodes the active task's reward string. Each non-collectable item with a positive
        // quantity becomes one doober and one positive entry in the returned difference.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        Map<QuestTask, String> questTaskReward = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        QuestTask questTaskForCompletion = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            questTaskForCompletion = questTaskList.get(0);
        }
        String reward = questTaskReward.get(questTaskForCompletion);
        Map<String, String> rewardsMap = Utility.decodeString(reward);
        Set<Doober> doobers = new HashSet<Doober>();
        for (String item : rewardsMap.keySet()) {
            if (!item.contains(Config.COLLECTABLE_SUFFIX)) {
                int quantity = Integer.parseInt(rewardsMap.get(item));
                DbResource.Resource resource = DbResource.findByResourceId(item);
                if (quantity > 0) {
                    Doober doober = Doober.getDoober(resource.getDooberTextureAsset(), resource, quantity);
                    doobers.add(doober);
                    resourcesDifference.put(resource, quantity);
                }
            } else {
                Collectable collectable = AssetHelper.getCollectableById(item);
                if (collectable != null) {
                    Integer.parseInt(rewardsMap.get(item));
                }
            }
        }
        popOutDoobers(doobers);
        return resourcesDifference;
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
        Map<DbResource.Resource, Integer> costDifference = null;
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        QuestTask task = (questTaskList != null && questTaskList.size() > 0) ? questTaskList.get(0) : null;
        // Refunds the cost as positive amounts only when cancelled in the sink state, mirroring
        // the charge in helperReached.
        if (userAsset.getState().state.equals(questTaskSinkState.get(task))) {
            costDifference = getResourceCostMap(1);
        }
        super.cancelStateTransition(costDifference);
        // Animations are reset after the parent cancels, so they match the state the asset is left
        // in.
        resetStateAnimations(userAsset.getState());
    }

    /**
     * Scales each cost by the factor. With {wood: 3}, a factor of 1 gives the refund {wood: 3}.
     */
    private Map<DbResource.Resource, Integer> getResourceCostMap(int multiFactor) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        for (DbResource.Resource resource : resourceCostMap.keySet()) {
            resourcesDifference.put(resource, resourceCostMap.get(resource) * multiFactor);
        }
        return resourcesDifference;
    }


    private void clear() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    private void clearOtherThanSinkParam() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    public boolean checkAndShowJamPopUp() {
        boolean canAfford = true;

        // Stops at the first resource whose count is below its cost, in HashMap order, and shows
        // one jam popup for it. An empty cost map always returns true.
        for (DbResource.Resource resource : resourceCostMap.keySet()) {
            if (User.getResourceCount(resource) < resourceCostMap.get(resource)) {
                JamPopup.show(userAsset.getAsset(), resource, resourceCostMap.get(resource), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                canAfford = false;
                break;
            }
        }

        return canAfford;
    }
}
