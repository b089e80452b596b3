/*
 * Placeable asset that becomes a helper: when its last state is reached it creates, on its base
 * tile, the helper whose id is its own id without "_helper", reports HELPER_ADD to the server and
 * starts the helpers' celebration. Assets whose id ends with "_helper" start their transitions
 * automatically.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor {

	public BoundHelperActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
			TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	private void createHelper(TileActor targetTile) {
		// Removes every "_helper" occurrence, so "cow_helper" maps to "cow"; nothing is created or
		// reported if no helper or helper actor results.
		String original = userAsset.getAsset().id.replace("_helper", "");
		Helper helper = AssetHelper.getHelper(original);
		if (helper != null) {

			HelperActor helperActor = helper.initialize(targetTile, false);
			if (helperActor != null) {
				ServerApi.takeAction(ServerAction.HELPER_ADD,
						helperActor, (PlaceableActor) null, null, true);
			}
		}
	}

	@Override
	public void afterStateTransition(AssetState from, AssetState to,
			Map<DbResource.Resource, Integer> constructionReward, int rewardLevel) {
		TileActor target = getBasePrimaryTile();
		super.afterStateTransition(from, to, constructionReward, rewardLevel);
		if (to == null) {
			createHelper(target);

			// show celebration on helpers
			KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
		}
	}

	@Override
	public void startStateTransitionAtGameStart() {
		startStateTransition(null);
		checkPreConditionsAndStartStateTransition(true);
	}

	@Override
	protected void checkAndStartAutoStateTransition() {
		if (canTransition) {
			currentActivityIsAuto = userAsset.getNextActivity().isAuto()
					|| userAsset.getAsset().id.endsWith("_helper");
			if (currentActivityIsAuto) {
				if (activityStatus != null)
					activityStatus.deactivate();
				startStateTransition(null);
			}
		}
	}
}
