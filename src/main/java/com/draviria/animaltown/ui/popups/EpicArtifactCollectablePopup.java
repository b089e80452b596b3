/*
 * Builds a popup for an epic artifact at a given asset state and level. It shows the collectables
 * the next state rewards, the food collectable the current activity requires, and an explore
 * button that carries a silver price when the level's cost includes silver. On the explore click
 * it checks silver first and then each required collectable. A shortfall opens a jam popup or a
 * collectable-required popup; otherwise the popup stashes itself and passes the parent widget id
 * to the listener it was built with.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpicArtifactCollectablePopup extends PopUp implements IClickListener {
	CompositeButton mainButton;
	/**
	 * Filled from the level's silver cost entry; they stay null and 0 without one, which makes
	 * click skip the resource check.
	 */
	DbResource requiredResource;
	int requiredResourceQuantity;
	Label3D titleLabel;
	Asset asset;
	AssetState assetState;
	int level;
	/**
	 * The listener and the parent id are passed in by the caller, and click forwards the id only
	 * when both are non-null.
	 */
	WidgetId parentWidgetId;
	IClickListener iclickListener;
	
	public EpicArtifactCollectablePopup(IClickListener iclickListener, WidgetId widgetId, Asset asset, AssetState assetState, int level) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EPIC_ARTIFACT_COLLECTABLE_POPUP);
		this.asset = asset;
		this.assetState = assetState;
		this.level = level;
		this.parentWidgetId = widgetId;
		this.iclickListener = iclickListener;
		// Runs after the fields are assigned, because the layout reads asset, assetState and
		// level.
		initializePopup();
	}

	protected void initializePopup() {
		String titleText = asset.name.toUpperCase();
		GameStack titleStack = initTitleAndCloseButton(titleText, Config.scale(325), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(23));
		titleLabel = (Label3D)titleStack.findActor(POPUP_TITLE);
		Label label = new Label("Explore to find this rare item!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		label.x = Config.scale(100);
		label.y = titleStack.y - Config.scale(18);
		addActor(label);
		
		VerticalContainer vContainer = new VerticalContainer(Config.scale(424), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(424);
		backGroundImage.height = Config.scale(233);
		vContainer.addActor(backGroundImage);
		// Centres the container horizontally, then shifts it left; with width 500 and a container
		// width of 424, x is 38 minus Config.scale(6).
		vContainer.x = (width - vContainer.width)/2 - Config.scale(6);
		vContainer.y = Config.scale(73);
		addActor(vContainer);
		
		showCollectableItemsView(vContainer);
		
		// requiredResource and requiredResourceQuantity are set only for silver entries.
		List<AssetStateCost> requiredResources = assetState.getAssetStateCost(level);
		for (AssetStateCost assetStateCost : requiredResources) {
			DbResource costResource = assetStateCost.getResource();
			// A cost button is built only for silver. Without a silver cost the fallback below
			// adds the button.
			if (costResource.getResource().equals(DbResource.Resource.SILVER)) {
				requiredResource = costResource;
				int cost = assetStateCost.quantity;
				requiredResourceQuantity = cost;
				mainButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, LabelStyleName.BOLD_18_BLACK, UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, Utility.addCommas(cost), UiText.EPIC_ARTIFACT_POPUP_EXPLORE.getText(), this);
				mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padBottom(0);
				mainButton.getSubButtonLabelCell().padLeft(Config.scale(15)).padTop(Config.scale(-2)).center();
				mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30)).padBottom(Config.scale(2));
				mainButton.setListener(this);
				add(mainButton).expand().bottom().padBottom(Config.scale(18)).padRight(Config.scale(8));
			}
		}
		// With no silver cost, a plain EXPLORE button using the same widget id still reaches the
		// COMPLETE_ASSET_BUTTON branch of click.
		if (mainButton == null) {
			addTextButton(UiAsset.GENERIC_BUTTON, UiAsset.GENERIC_BUTTON_H, WidgetId.COMPLETE_ASSET_BUTTON, "EXPLORE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK)).expand().bottom().padBottom(18).padRight(8);
		}
		
	}

	/**
	 * Adds the reward row to vContainer first and then the requires row. Rewards come from the
	 * next asset state at this level, so a null next state would throw here, outside the try
	 * below.
	 */
	private void showCollectableItemsView(Container vContainer) {
		Container innerContainer = new Container(UiAsset.INNER_GREY_WINDOW);
		AssetState currentAssetState = assetState;
		AssetState nextAssetState = assetState.getNextAssetState();
		List<AssetStateRewardCollectable> assetStateRewardCollectable = nextAssetState.getRewardCollectables(level);
		// A null reward list leaves the grey inner window empty, but the window is still added.
		if (assetStateRewardCollectable != null) {
			for (AssetStateRewardCollectable asrCollectable : assetStateRewardCollectable) {
				Collectable collectable = Collectable.findById(asrCollectable.getCollectable());
				VerticalContainer smallContainer = new VerticalContainer();
				Label collectableName = new Label(collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
				smallContainer.add(collectableName);
				TextureAssetImage collectableImage = new TextureAssetImage(collectable.getDooberTextureAsset());
				smallContainer.add(collectableImage);
				// expand spreads the reward items evenly across the inner window's row.
				innerContainer.add(smallContainer).expand();
			}
		}
		vContainer.add(innerContainer).padBottom(Config.scale(15));
		
		Container con = new Container();
		Label requiresLabel = new Label("Requires: ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		// Any exception while building the requires row is swallowed, so that row is left out and
		// the popup still opens.
		try {
			// Shows the required food collectable, in red when the user lacks enough of it.
			List<com.draviria.animaltown.db.AssetStateCollectable> reqlist = asset.getRequiredCollectable(asset.id, currentAssetState.getActivity().id);
			for(com.draviria.animaltown.db.AssetStateCollectable assetStateCollectable : reqlist){
				Collectable col = Collectable.findById(assetStateCollectable.getCollectableId());
				if(col.id.equals(Collectable.RESOURCE_FOOD_COLLECTABLE)){
					TextureAssetImage tai = new TextureAssetImage(col.getDooberTextureAsset());
					com.badlogic.gdx.scenes.scene2d.ui.Label requiresLabel1 = new Label(assetStateCollectable.quantity + " " + col.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
					// This entry's quantity is compared with the user's count: needing 5 with 3
					// owned shows red, and needing 5 with 5 owned shows white.
					if(assetStateCollectable.quantity > User.getCollectableCount(col.id)) {
						requiresLabel1.setColor(Color.RED);
					}else{
						requiresLabel1.setColor(Color.WHITE);
					}
					// Only food entries add cells, so with no food entry the requires row is added
					// empty.
					con.add(requiresLabel);
					con.add(tai).width(Config.scale(28)).height(Config.scale(28));
					con.add(requiresLabel1);
				}
			}
			vContainer.add(con).padBottom(Config.scale(5));
		} catch (Exception e) {
			
		}
		
	}


	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;

		case COMPLETE_ASSET_BUTTON:
			// The silver check comes first; when the user is short, the jam popup opens and the
			// collectable check never runs.
			if (requiredResource != null) {
				if (User.getResourceCount(requiredResource.getResource()) < requiredResourceQuantity) {
					JamPopup.show(asset, requiredResource.getResource(), requiredResourceQuantity, JamPopup.JamPopupSource.EPIC_ARTIFACT, "", "");
					return;
				}
			}
			
			List<AssetStateCollectable> requiredCollectables = asset.getRequiredCollectable(asset.id, assetState.getActivity().id);
			// Quantities for entries that map to the same collectable key are summed, so entries
			// of 3 and 2 become 5 in the map shown to the user.
			Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
			boolean showCollectablePopUp = false;
			for(AssetStateCollectable asc : requiredCollectables) {
				Collectable temp = asc.getCollectable();
				if(collectableCostMap.containsKey(temp)) {
					collectableCostMap.put(temp, collectableCostMap.get(temp) + asc.quantity);
				} else {
					collectableCostMap.put(temp, asc.quantity);
				}
				// Shortfall is tested entry by entry against the user's count; any single entry
				// above it flags the popup.
				if(asc.quantity > User.getCollectableCount(temp.id)) {
					showCollectablePopUp = true;
				}
			}
			if(showCollectablePopUp) {
				// Hands this popup, COMPLETE_ASSET_BUTTON and the summed cost map to the
				// required-collectables popup.
				PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.COMPLETE_ASSET_BUTTON, asset, KiwiGame.getSkin(), collectableCostMap, 1, true));
			} else {
				// This popup is stashed before the parent listener is notified.
				stash();
				if(iclickListener != null && parentWidgetId != null) {
					iclickListener.click(parentWidgetId);
				}
			}
			
			break;
			
			
		default:
			break;
		}
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

}
