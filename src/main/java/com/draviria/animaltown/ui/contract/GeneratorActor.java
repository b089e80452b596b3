/*
 * Animated map actor for a generator asset that runs contracts. It keeps the selected Contractitem
 * in one field and uses it to pick the tile image, the activity duration, the contract state's
 * cost and the harvest rewards. The item is restored from the saved id on userAsset when state
 * transitions are set up, or set through beginCraftingItem or either setCraftitem overload. At
 * harvest, getRewards and getCollectableRewards split the item's two outputs between resource
 * rewards and collectable rewards. Several paths log a missing item and fall back to the asset's
 * first contract item.
 */
package com.draviria.animaltown.ui.contract;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ContractActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GeneratorActor extends AnimationActor {
    /**
     * Selected contract item; null until restored from the saved user asset or set by a caller,
     * and read by the reward, cost, duration and tile overrides below.
     */
    private  Contractitem contractitem =null;
    public static String generatorActorCategoryPrefix = "generators";
    /**
     * Lazily filled cache of the asset's contract items; see getAllCraftitems.
     */
    List<AssetContractitem> contractItems=null;
    public GeneratorActor(String primaryAssetCategory, TiledAsset asset, TiledAsset fallback, TileActor parent, boolean isHorizontallyFlipped)
    {
        super(primaryAssetCategory, asset, fallback, parent, isHorizontallyFlipped);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // After the base setup, restores the item from the saved id: contract and shovel states
        // treat it as still running, the harvest state as finished, and both branches currently
        // just store the item.
        if (userAsset.craftitem!=null&&userAsset.craftitem!="") {
            if(isContractState()||isShovelState()) {
                  contractitem = AssetHelper.getCraftitem(userAsset.craftitem);
                  initializeCraftitemDependenciesWhileCrafting(contractitem);
            }
            if(isHarvestState()){
                contractitem = AssetHelper.getCraftitem(userAsset.craftitem);
                initializeCraftitemDependenciesAfterCrafting(contractitem);
            }
        }
    }

    @Override
    protected void setStateAsset(AssetState state) {
        // A crop in contract state that is not mid-transition shows its level's default tile (null
        // item id); otherwise a crop with a selected item, outside the upgrade state, shows the
        // item-specific tile for its level; every other case uses the base choice.
        if (isContractState() && userAsset.getAsset().isCrop()&&isTransitioning==false) {
            setAsset(state.getTiledAsset(userAsset.getLevel(), null, isTransitioning));
        }
        else if(contractitem!=null && !isUpgradeState() &&userAsset.getAsset().isCrop())
        {
            setAsset(state.getTiledAsset(userAsset.getLevel(),contractitem.id, isTransitioning));
        }
        else
        super.setStateAsset(state);
    }

    @Override
    protected boolean allPreConditionsCompleted() {
        boolean completed = false;
        // When the actor can act and is idle in contract or shovel state, a tap opens the contract
        // popup instead of advancing the state, and false is returned so nothing starts from here.
        if (canTransition && isTransitioning == false)
            if (isContractState() || isShovelState())
            {
                if(Config.DEBUG)
                    System.out.println("Generator Asset popup Loaded");
                PopupGroup.addPopUp(new GeneratorAssetPopUp(this));
                return completed;
            }
        completed=super.allPreConditionsCompleted();
        return completed;
    }

    /**
     * Loads the asset's contract items once and reuses the list; the null-item fallbacks in this
     * class read its first entry.
     */
    public List<AssetContractitem> getAllCraftitems(){
        if (contractItems == null)
            contractItems = AssetHelper.getAssetCraftitems(userAsset.getAsset());
        return contractItems;
    }

    private void initializeCraftitemDependenciesWhileCrafting(Contractitem craftItem) {
        contractitem = craftItem;
    }

    private void  initializeCraftitemDependenciesAfterCrafting(Contractitem craftItem) {
        contractitem = craftItem;
    }
    /**
     * Selects the item, then tries to start the contract transition; only on success are quest
     * listeners told a contract started. The state asset is refreshed either way so the tile
     * matches the item and the resulting state.
     */
    public boolean beginCraftingItem(Contractitem craftItem) {
        if(Collectable.isCollectable(craftItem.item))
        {
        }
        initializeCraftitemDependenciesWhileCrafting(craftItem);
        boolean retVal=checkPreConditionsAndStartStateTransition(false);
        if (retVal) {
           QuestTask.notifyAction(ActivityTaskType.CONTRACT_ACTIVITY, craftItem,ContractActivityTaskType.START);
        }
        setStateAsset(userAsset.getState());
        return  retVal;
        }
    public void setCraftitem(Contractitem craftitem) {
        this.contractitem = craftitem;
    }
    public Contractitem getCraftitem() {
        return contractitem;
    }

    /**
     * Checks the asset's next activity, not the current state's activity.
     */
    private boolean isHarvestState() {
        return  userAsset.getNextActivity().isHarvest();
    }


    @Override
    public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
       Collection result;
       // A harvest builds rewards from the contract item instead of the state table: the primary
       // output, and the second output item1 when it is not empty, each become a resource reward
       // when they are not collectables. Collectable outputs are left to getCollectableRewards.
       // Quest listeners are told the contract completed each time this branch runs.
       if(assetState.getActivity()!=null && assetState.getActivity().isHarvest()){
            result = new ArrayList<AssetStateReward>();
            // A missing item is logged as inconsistent data and replaced by the asset's first
            // contract item so the harvest can still pay out.
            if(contractitem==null){
               KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
               KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
               contractitem = getAllCraftitems().get(0).getContractitem();
            }
          if( !Collectable.isCollectable(contractitem.item)) {
              AssetStateReward asr = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(contractitem.item), contractitem.quantity);
              ((ArrayList<AssetStateReward>) result).add(asr);
          }
            if( !contractitem.item1.equals("")&&  !Collectable.isCollectable(contractitem.item1)) {
                AssetStateReward asr = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(contractitem.item1), contractitem.item1Quantity);
                ((ArrayList<AssetStateReward>) result).add(asr);
            }
            QuestTask.notifyAction(ActivityTaskType.CONTRACT_ACTIVITY,contractitem,ContractActivityTaskType.COMPLETE);
       }
        else{
           result = super.getRewards(assetState, level);
       }
       return result;
    }

    /**
     * Picks the doober icon of the primary output, looked up as a collectable or as a resource
     * depending on the item id, with the same logged first-item fallback as getRewards.
     */
    public GameAssetManager.TextureAsset getPrimaryRewardIcon() {
        GameAssetManager.TextureAsset dooberTextureAsset = null;
        if(contractitem==null){
            KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
            contractitem = getAllCraftitems().get(0).getContractitem();
        }
        if(Collectable.isCollectable(contractitem.item)) {
            Collectable collectable = AssetHelper.getCollectableById(contractitem.item);
            dooberTextureAsset =  collectable.getDooberTextureAsset();
        }
        else
        {
            DbResource dbResource = AssetHelper.getDbResource(contractitem.item);
            dooberTextureAsset = dbResource.getResource().getDooberTextureAsset();
        }

        return dooberTextureAsset;
    }

    @Override
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level, int xpLevel) {
        List<AssetStateRewardCollectable> list;
        // The complement of getRewards: at harvest each output that is a collectable becomes a
        // collectable reward with the item's quantity; outside harvest the base list is requested
        // with 1 passed for xpLevel.
        if (assetState.getActivity().isHarvest()) {
           list= new ArrayList<AssetStateRewardCollectable>();
           if(Collectable.isCollectable(contractitem.item)) {
               AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), contractitem.item, contractitem.quantity, 100f, 1);
               list.add(asrc);
           }
            if(!contractitem.item1.equals("")&&Collectable.isCollectable(contractitem.item1)) {
                AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), contractitem.item1, contractitem.item1Quantity, 100f, 1);
                list.add(asrc);
            }
        }
        else{
            list = super.getCollectableRewards(assetState, level, 1);
        }
       return list;
        }

    @Override
    public int getActivityDurationForActivityBeforeHarvest(){
         // Zero when no item is selected.
         int duration = contractitem != null?contractitem.contractDuration:0;
        return duration;
    }
    @Override
    public boolean checkPreConditionsOnly(boolean fromUserInputClick) {
        // Runs the base check first, then repairs a missing item in harvest state with the same
        // logged fallback so the later reward calls have one; the base result is returned
        // unchanged.
        boolean retVal = super.checkPreConditionsOnly(fromUserInputClick);
        if(userAsset.getState().getActivity().isHarvest() && contractitem==null){
             KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
            contractitem = getAllCraftitems().get(0).getContractitem();
        }
        return retVal;
    }
    @Override
    public String getReplacementStringForNotification() {
        // Harvest notifications for crops name the selected contract item; otherwise the base text
        // is used.
        if(userAsset.getAsset().isCrop()&&isHarvestState()&&contractitem!=null)
            return contractitem.contractitemName;
        return super.getReplacementStringForNotification();
    }

    /**
     * Looks the item up by id; a null id leaves the current selection unchanged.
     */
    public void setCraftitem(String craftItem) {
        if(craftItem!=null) {
            contractitem = AssetHelper.getCraftitem(craftItem);
        }
    }

    @Override
    public int getActivityDuration(AssetState aState) {
        // In contract state the selected item's duration replaces the state's own; with no item
        // the base duration is used.
        return isContractState() && contractitem!=null?contractitem.contractDuration:super.getActivityDuration(aState);
    }

    public boolean canBeUpgraded() {
       // Upgrades are offered only in contract state and only when a next level exists.
       return isContractState()?isNextLevelExist():false ;
    }
    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {
        // The contract activity's cost is the selected item's required game items, so contractitem
        // must be set before this state's cost is asked for; other states use the base cost table.
        return aState.state.equals(contractActivity) ? contractitem.getRequiredGameItems() : super.getStateCost(aState, level);
    }
}
