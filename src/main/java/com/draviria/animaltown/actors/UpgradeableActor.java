/*
 * Extends placeable actors with level upgrades. A state transition that came from an upgrade
 * activity raises the stored level and reports the upgrade to quests. It also clears a cached
 * minimum XP level that isNextLevelExist reads from asset properties and isNextLevelMatured
 * compares with the user's XP level. Contract and shovel states open the warehouse inventory popup
 * instead of transitioning directly. startUpgrade gathers resource and collectable costs for the
 * current level before starting the upgrade state.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.ui.popups.WarehouseInventoryPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor {
	
	protected static String contractActivity="contract";
	protected static String shovelActivity="shovel";
	/**
	 * Cached lookup with three states: -1 means not yet read, 0 means no next level, and a
	 * positive value is the XP level the next upgrade requires.
	 */
	private int minXpLevelForNextLevelUp = -1;
	
	public UpgradeableActor(String name,
			TiledAsset tAsset, TiledAsset tAssetFlipped, TileActor baseTile,
			boolean flippedHorizontally) {
		super(name, tAsset, tAssetFlipped, baseTile, flippedHorizontally);
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
		super.startStateTransition(stateTransitionCost);
		
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int dummyLevel)
	{
		// The level is captured before the increment, so rewards are paid at the pre-upgrade
		// level. For example, an upgrade from level 2 pays level-2 rewards and notifies quests
		// with "<activity id>:3".
		int rewardsLevel = userAsset.level;
		if (prevState.getActivity().isUpgrade())
		{
			userAsset.level ++;
			// The cache belongs to the old level, so it must be cleared before the next
			// isNextLevelExist call.
			resetNextMatureLevelForUpgrade();
			QuestTask.notifyAction( ActivityTaskType.ASSET_UPGRADE, prevState.getAsset(),prevState.getActivity().id+":"+userAsset.level);
		}
		super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
	}
	
	@Override
	public void tap(int count)
	{
		super.tap(count);
	}
	
	public boolean isContractState(){
		return userAsset.getNextActivity().isContract();
	}
	
	public boolean isBuildingGeneratorState(){
		return userAsset.getNextActivity().isHarvest();
	}
	
	public boolean isShovelState(){
		// Compares against the lowercased enum name, so SHOVEL matches the id "shovel".
		return userAsset.getNextActivity().id.equals(Utility.toLowerCase(Config.ActivityName.SHOVEL.name()));
	}
	public boolean isUpgradeState(){
		return userAsset.getNextActivity().id.equals(Utility.toLowerCase(Config.ActivityName.UPGRADE.name()));
	}
	
	@Override
	protected boolean allPreConditionsCompleted()
	{
		// Instead of transitioning, contract and shovel states open the inventory popup and report
		// the preconditions as unmet.
		if(canTransition && !isTransitioning && (isContractState()||isShovelState()))
		{
			WarehouseInventoryPopup warehouseInventoryPopup=new WarehouseInventoryPopup(this);
			PopupGroup.addPopUp(warehouseInventoryPopup);
			return false;
		}
		return super.allPreConditionsCompleted();
	}

	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		super.drawActivityStatus(batch, parentAlpha);
	}
	
	public boolean isUpgradable()
	{
		return (userAsset != null && userAsset.getState().getActivity().isAuto() && isNextLevelExist());
	}
	
	public boolean isNextLevelExist()
	{
		// A parsed value of 0 would later read as "no next level", and a negative one would cause
		// the property to be reread on every call.
		if (minXpLevelForNextLevelUp > 0)
			return true;
		else if (minXpLevelForNextLevelUp == 0)
			return false;
		String assetId = userAsset.getAsset().id;
		int level = userAsset.getLevel();
		String key = "min_game_level";
		List<AssetProperty> assetProperty =  AssetProperty.getValue(assetId, level, key);
		if (assetProperty == null || assetProperty.size() == 0)
		{
			minXpLevelForNextLevelUp = 0;
			return false;
		}
		String value = assetProperty.get(0).value;
		// Integer.parseInt throws NumberFormatException if the stored property value is not
		// numeric.
		minXpLevelForNextLevelUp = Integer.parseInt(value);
		return true;
	}
	
	public boolean isNextLevelMatured()
	{
		// Meaningful only after isNextLevelExist has filled the cache; with -1 or 0 stored, the
		// comparison passes for any non-negative XP level.
		return (minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP));
	}
	
	public void resetNextMatureLevelForUpgrade()
	{
		minXpLevelForNextLevelUp = -1;
	}
	
	public int getNextLevelForUpgrade()
	{
		return minXpLevelForNextLevelUp;
	}
	
	public static void showUpgradePopUp(PlaceableActor actor){
		// An existing upgrade popup is reused rather than created again.
		PopUp popUp = PopupGroup.findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);
		if(popUp == null){
			popUp = new UpgradeBuildingPopUp(actor, KiwiGame.getSkin(), null);
		}
		popUp.activate();
	}
	public void startUpgrade(){
		AssetState upgradeState = userAsset.getAsset().getUpgradeState();
		Map<DbResource.Resource, Integer> stateTransitionCost = new HashMap<DbResource.Resource, Integer>();
		List<AssetStateCost> upgradeStateCost = upgradeState.getAssetStateCost(userAsset.getLevel());
		for(AssetStateCost assetStateCost : upgradeStateCost)
		{
			DbResource.Resource requireResource = assetStateCost.getResource().getResource();
			
			int quantity = assetStateCost.quantity;
			// The upgrade stops at the first resource the user lacks, shows a shortage popup, and
			// starts nothing.
			if (User.getResourceCount(requireResource) < quantity)
			{
				JamPopup.show(userAsset.getAsset(),requireResource, quantity, JamPopup.JamPopupSource.CONTRACT_ASSET ,"","");
				return;
			}
			// Costs are stored as negative deltas, so a price of 50 becomes -50.
			stateTransitionCost.put(requireResource, -quantity);
		}
		Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
		Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(userAsset.getLevel());
		for (AssetStateCollectable asc : collectables)
		{
			Collectable temp = asc.getCollectable();
			if(collectableCostMap.containsKey(temp))
			{
				// Rows naming the same collectable are summed; for example, rows of 2 and 3 give
				// 5.
				collectableCostMap.put(temp, collectableCostMap.get(temp) + asc.quantity);
			}
			else
			{
				collectableCostMap.put(temp, asc.quantity);
			}
		}			
		checkAndStartSpecifiedStateTransition(upgradeState, stateTransitionCost, collectableCostMap);
	
	}
}
