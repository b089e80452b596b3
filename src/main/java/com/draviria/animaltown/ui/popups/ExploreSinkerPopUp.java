/*
 * Offers exploration of a sink actor by listing one cost tile for each resource in the given cost
 * map, each showing a scaled resource icon and a cost line. Confirming asks the actor's jam check
 * first, and only then closes and tells the actor to deduct the costs and change state. `get`
 * reuses an open popup with the same id instead of building a second one.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp{
	public static float PURCHASE_BG_SCALEX = 0.645f;
	public static float PURCHASE_BG_SCALEY = 0.65f;
	/**
	 * Icon scale for each cost resource, keyed by silver, gold and crystal; `populateCostContent`
	 * reads the scale for the resource being drawn.
	 */
	private Map<Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<Resource, Float>(){
		{
			put(Resource.SILVER, 0.90f);
			put(Resource.GOLD, 0.73f);
			put(Resource.CRYSTAL, 0.73f);
		}
	});
	private SinkActor backedActor;
	private HashMap<Resource, Integer> resCosts;
	
	public ExploreSinkerPopUp(SinkActor actor, Map<Resource, Integer> resCosts) {
		super(WidgetId.EXPLORE_SINKER_POPUP,
				"EXPLORE THE " + actor.userAsset.getAsset().id.toUpperCase(),
				UiAsset.JAM_POPUP_ANNOUNCER, 
				"OKAY");
		this.backedActor = actor;
		this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(18)).padTop(Config.scale(12));
		// The cast needs the caller's map to be a `HashMap`; any other `Map` type throws
		// `ClassCastException` here.
		this.resCosts = (HashMap<Resource, Integer>) resCosts;
		// Runs after `resCosts` is assigned because `initializeContent` iterates it.
		initializeContent();
		character.scaleY = character.scaleX = 0.8f;
		character.x = Config.scale(13);
		character.y = Config.scale(29);
	}
	
	@Override
	public void initializeContent() {
		int i = 0;
		// `HashMap` key order is unspecified, so the order of the tiles is not fixed.
		for(Resource res : resCosts.keySet()){
			ScalableBgGroup costTile = new ScalableBgGroup(
					UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, 
					WidgetId.getValue(res.getAbsoluteName()), 
					PURCHASE_BG_SCALEX, PURCHASE_BG_SCALEY);
			Cell<ScalableBgGroup> cell = announcement.add(costTile);
			// Only the first tile gets top padding, which separates the list from the top of the
			// announcement area.
			if(i==0) cell.top().padTop(Config.scale(17));
			i++;
			cell.padBottom(Config.scale(7)).center().expandX();
			populateCostContent(costTile.getContainer(), res, resCosts.get(res));
		}
	}

	private void populateCostContent(Container costTile, Resource res, Integer quantity) {
		
		TextureAssetImage resIcon = new TextureAssetImage(res.getLargeResourceIcon());
		resIcon.scaleX = resIcon.scaleY = resIconsScale.get(res).floatValue();
		// Centres the scaled icon vertically and lifts it by scale(2). For example, a 60-high tile
		// with a 50-high icon at 0.9 gives (60 - 45) / 2 = 7.5.
		resIcon.y = (costTile.height - (resIcon.height * resIcon.scaleY))/2 + Config.scale(2);
		resIcon.x = Config.scale(10);
		costTile.addActor(resIcon);
		String cost = "Cost: "+ quantity + " " + res.getCamelNamePlural();
		Label costLabel = new Label(cost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		
		// The left padding clears the icon: its x plus 58 scaled units.
		costTile.add(costLabel).padBottom(Config.scale(12)).left().padLeft((int)resIcon.x + Config.scale(58)).expandX();
		
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			this.stash(true);
			break;
		case YES_BUTTON:
			// Costs are deducted only when the actor's jam check returns `true`; otherwise the
			// popup stays open.
			if(backedActor.checkAndShowJamPopUp()){
				this.stash(false);
				backedActor.deductCostsAndStartStateTransition();
			}
			break;	
		}
	}
	
	public static ExploreSinkerPopUp get(SinkActor actor, Map<Resource, Integer> resCosts) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
		// A reused popup keeps the actor and costs it was built with, and the arguments passed
		// here are ignored.
		if (popUp != null)
			popUp.activate();
		else {
			popUp = new ExploreSinkerPopUp(actor, resCosts);
			PopupGroup.addPopUp(popUp);
		}
		return (ExploreSinkerPopUp) popUp;
	}

}
