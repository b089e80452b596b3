/*
 * Shows a warehouse upgrade popup and carries out the upgrade when it is confirmed. The
 * constructor builds a title with a close button, an image, the collectable capacities the next
 * level would give, and a panel of the collectables the upgrade needs, then an upgrade button.
 * Required collectables the user has too few of are drawn red. The inner container records each
 * row's pixel height in rowHeight so a touch can be mapped back to a collectable and shown in the
 * description panel that CollectableRequiredPopup holds statically. Clicking upgrade checks for a
 * free helper, resource costs and collectable counts, then opens a follow-up popup or starts the
 * transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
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

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarehouseUpgradePopup extends PopUp {

	UpgradeableActor upgradeActor;
	VerticalContainer announcement;
	TextureAssetImage character;
	String title;
	/**
	 * Current level, read once in the constructor; it keys the upgrade collectables and costs,
	 * while the title shows level + 1 as the target.
	 */
	int level;
	private List<AssetStateCost> assetStateCostList = null;
	private List<AssetStateCollectable> collectableList = null;
	IClickListener iClickListener;
	/**
	 * Pixel height of each row of the inner container, in the order rows are added; it has one
	 * slot more than collectableList so the single divider row fits.
	 */
	int[] rowHeight ;
	/**
	 * Set once the food divider is added; it keeps the divider to one and tells the touch handler
	 * to skip that row.
	 */
	boolean isHorizontalDividerAdded = false;
	

	public WarehouseUpgradePopup(IClickListener iClickListener, UpgradeableActor upgradeActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.UPGRADE_BUILDING_POPUP);
		this.iClickListener = iClickListener;
		this.upgradeActor = upgradeActor;
		
		level = upgradeActor.userAsset.getLevel();
		
		title = "WAREHOUSE UPGRADE\n(Level " + (upgradeActor.userAsset.getLevel() + 1) +")";
		title = title.toUpperCase();
		
		// Places the title 53 scaled pixels below the popup's top edge.
		initTitleAndCloseButton(title, (int) height - Config.scale(53), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_28_WHITE);
		
		announcement = new VerticalContainer(Config.scale(230), Config.scale(215));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(230);
		backGroundImage.height = Config.scale(215);
		// The background is offset slightly left and up inside the announcement panel so it frames
		// the requirement rows.
		backGroundImage.x = Config.scale(-20);
		backGroundImage.y = Config.scale(10);
		announcement.addActor(backGroundImage);
		announcement.setListener(this);
		announcement.x = Config.scale(263);
		announcement.y = Config.scale(81);
		announcement.width = Config.scale(230);
		addActor(announcement);
		
		// Uses the built-in warehouse image at a fixed spot unless a texture exists at
		// lastImagePath; such a texture is loaded and centred in a 230 by 225 box by its size
		// without transparent borders.
		String lastImagePath = "";
		if(!GameAssetManager.TextureAsset.exists(lastImagePath)){
			character = new TextureAssetImage(UiAsset.WAREHOUSE);
			character.x = Config.scale(40);
			character.y = Config.scale(215);
			character.scaleY = 0.7f;
			character.scaleX = 0.7f;
		}else {
			GameAssetManager.TextureAsset lastImageTextureAsset = GameAssetManager.TextureAsset.get(lastImagePath, true);
			lastImageTextureAsset.load();
			character = new TextureAssetImage(lastImageTextureAsset);
			character.scaleY = 0.7f;
			character.scaleX = 0.7f;
			character.x = (Config.scale(230) - lastImageTextureAsset.getWidthWithoutTransparency())/2+ Config.scale(35);
			character.y = (Config.scale(225) - lastImageTextureAsset.getHeightWithoutTransparency())/2  + Config.scale(165) ;
		}
		
		addActor(character);
		// Both builders must run after the announcement is added, because the requirement list
		// adds its label and button to it.
		addWareHouseIncreaseCapacityList();
		addDooberCountNameListToAnnouncement(upgradeActor.userAsset.getAsset());
		
	}
	
	private void addWareHouseIncreaseCapacityList() {
		// Asks for the rewards of the upgrade harvest state at the next level, which are the
		// capacities shown.
		List<AssetStateRewardCollectable> asrcs = upgradeActor.getCollectableRewards(upgradeActor.userAsset.getAsset().getUpgradeHarvestState(), upgradeActor.userAsset.getLevel() + 1, 1);
		
		// With no rewards, neither the capacity label nor its grid is added.
		if(asrcs == null || asrcs.size() == 0)
			return;

		String capacityIncreaseString = UiText.CAPACITY_INCREASE_STRING.getText();
		Label capacityIncreaseLabel = new Label(capacityIncreaseString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), "collectablecount");
		capacityIncreaseLabel.x = Config.scale(24);
		capacityIncreaseLabel.y = Config.scale(180);
		addActor(capacityIncreaseLabel);
		
		// Sorting fixes the order of the icons in the grid.
		Collections.sort(asrcs, new AssetStateRewardCollectable.AssetStateRewardCollectableComparator());
		Container con = new Container(Config.scale(200), Config.scale(95));
		// Lays out two icon and count pairs per row; the last entry spans two columns, so with
		// three rewards the first two share a row and the third sits alone on the next, icon
		// right-aligned and count left-aligned.
		for(int i = 0; i < asrcs.size(); i++) {
			AssetStateRewardCollectable asrc = asrcs.get(i);
			Image collectableImage = new TextureAssetImage(((Collectable)asrc.getReward()).getSmallCollectableIcon());
			int currentQuantity = User.getCollectableCount(((Collectable)asrc.getReward()).id);
			// Shows the count after the upgrade: a reward of 500 with 1200 already held reads
			// "1,700".
			Label quantityLabel = new Label(Utility.addCommas(asrc.quantity + currentQuantity), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			
			if(i == asrcs.size()-1){
				con.add(collectableImage).colspan(2).right();
				con.add(quantityLabel).space(2).colspan(2).left();
			}else{
				con.add(collectableImage);
				con.add(quantityLabel).space(5);
			}
			
			if((i + 1)%2 == 0)
				con.row();
		}
		
		con.x = Config.scale(22);
		con.y = Config.scale(85);
		addActor(con);
	}
	
	protected void addDooberCountNameListToAnnouncement(Asset asset){
		collectableList = asset.getUpgradeState().getAllCollectables(level);
		for(AssetStateCollectable asc : collectableList){
			asc.getCollectable();
		}
		// The sorted order is the order rows are added, which touchDown relies on when it indexes
		// collectableList by row.
		Collections.sort(collectableList, new AssetStateCollectable.AssetStateCollectableComparator());
		assetStateCostList = asset.getUpgradeState().getAssetStateCost(level);
		Label requirementLabel = new Label(UiText.REQUIRES_STRING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));		
		requirementLabel.setAlignment(1, 8);
		requirementLabel.x = Config.scale(45);
		requirementLabel.y = Config.scale(185);
		announcement.addActor(requirementLabel);
		
		Container innerContainer = new innerCollectableContainer();
		int i ;
		
		int rowHeightCounter = 0;
		// Fresh array on each build; rowHeightCounter advances once per added row, item or
		// divider.
		rowHeight = new int[collectableList.size()+1];
		for(i=0; i < collectableList.size(); i++)
		{	
			AssetStateCollectable assetStatecollectable = collectableList.get(i); 
			
			// Entries with a quantity below 1 get no row and no height entry.
			if(assetStatecollectable.quantity >= 1)
			{
				Collectable col = assetStatecollectable.getCollectable();
					Image collectableImage = new TextureAssetImage(col.getSmallCollectableIcon());
				
					innerContainer.add(collectableImage).padLeft(Config.scale(10));
			
			
					Label collectableCountLabel = new Label(Utility.addCommas(assetStatecollectable.quantity), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
					collectableCountLabel.setAlignment(1, 1);
					innerContainer.add(collectableCountLabel).left();
			
					Label collectableNameLabel = new Label(" " + col.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
					collectableNameLabel.setAlignment(1, 8);
					innerContainer.add(collectableNameLabel).left();
					innerContainer.row();
					// Each collectable row is counted as 33 pixels for touch mapping.
					rowHeight[rowHeightCounter++] = 33;
					// draw the line here
					
					if(!isHorizontalDividerAdded && col.id.contains(Collectable.RESOURCE_FOOD_COLLECTABLE))
					{
						innerContainer.addImage(UiAsset.DIVIDER_HORIZONTAL).space(Config.scale(2)).colspan(Config.scale(3)).padLeft(Config.scale(10)).width((int)(UiAsset.DIVIDER_HORIZONTAL.getWidth() * 1.1f));
						innerContainer.row();
						isHorizontalDividerAdded = true;
						rowHeight[rowHeightCounter++] = 9;
					}
					
					// Red marks a shortfall: needing 10 while holding 7 turns both labels red;
					// holding 10 or more keeps them white.
					if(assetStatecollectable.quantity > User.getCollectableCount(col.id)){
						collectableCountLabel.setColor(Color.RED);
						collectableNameLabel.setColor(Color.RED);
					}else{
						collectableCountLabel.setColor(Color.WHITE);
						collectableNameLabel.setColor(Color.WHITE);
					}
			}
		}
		
		// With no resource cost the plain UPGRADE text button is used; otherwise a composite
		// button shows a price.
		if(assetStateCostList.size() < 1){
			announcement.addTextButton(UiAsset.GENERIC_BUTTON, UiAsset.GENERIC_BUTTON_H, 
					WidgetId.UPGRADE_CONFIRM_BUTTON, "UPGRADE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK))
					.padTop(Config.scale(255)).padLeft(Config.scale(-195));
		}else{
			// Only the first cost's quantity is printed on the button, though click checks every
			// cost.
			int costAmount = assetStateCostList.get(0).quantity;
			
			Container bottomButtonContainer = new Container();
			Cell<CompositeButton> compositeButtonCell = bottomButtonContainer.add(new CompositeButton(UiAsset.BUTTON_XLARGE_H, UiAsset.BUTTON_XLARGE_H, LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON,
					UiAsset.COIN_INSERT, UiAsset.COIN_INSERT, TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON, WidgetId.UPGRADE_CONFIRM_BUTTON, WidgetId.UPGRADE_WAREHOUSE_SUB_BUTTON,
					Utility.addCommas(costAmount), "UPGRADE", this)).right();
			// Padding for the price sub-button and its inner cell positions the coin icon and
			// amount inside the large button.
			compositeButtonCell.getWidget().getCell(WidgetId.UPGRADE_WAREHOUSE_SUB_BUTTON).padRight(Config.scale(37)).padLeft(Config.scale(20)).padTop(Config.scale(8)); 
			((Cell)((Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).center().padLeft(Config.scale(30));
			compositeButtonCell.getWidget().subButtonCell.padTop(Config.scale(9)).height(Config.scale(35)).padLeft(Config.scale(15));
			bottomButtonContainer.x = Config.scale(265);
			bottomButtonContainer.y = Config.scale(55);
			addActor(bottomButtonContainer);
			bottomButtonContainer.setListener(this);
		}
		
		add(innerContainer).padLeft(Config.scale(190)).padTop(Config.scale(60));
		
		// The description panel stays hidden until a requirement row is touched, and is added as a
		// child of this popup so it draws over it.
		CollectableRequiredPopup.collectableDescription.visible = false;
		
		this.addActor(CollectableRequiredPopup.collectableDescription);
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Keeps the description panel at a fixed x and centres it on the touch: a touch at y 200
		// with a panel 80 high puts its bottom at 160.
		CollectableRequiredPopup.collectableDescription.x = Config.scale(120) ;
		CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2f ; 
		
		return super.touchDown(x, y, pointer);
	}

	@Override	
	public void touchUp(float x, float y, int pointer) {
		// Repeats the touchDown placement so the panel follows the finger when it is lifted.
		CollectableRequiredPopup.collectableDescription.x = Config.scale(120) ;
		CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2f ; 
		super.touchUp(x, y, pointer);
	}


	/**
	 * Holds the requirement rows and fills the description panel from the row that was touched.
	 */
	protected class innerCollectableContainer extends Container implements IClickListener {

		public innerCollectableContainer() {
			super(Config.scale(430), Config.scale(50));
			// Registers itself as click listener; its click, focus and unfocus have empty bodies.
			this.setClickListener(this);
		}
		
		@Override
		public void click(WidgetId widgetId) {
		}

		// Maps a y coordinate to a row index by accumulating row heights from the last row upwards.
		public int getTableRow(int y){
			
			// Rows are counted from the bottom because y grows upward: with rowHeight [33, 9, 33],
			// y 10 gives row 2, y 40 gives row 1 and y 50 gives row 0; a y beyond the total ends
			// the loop at -1, which is clamped to 0.
			int j = 0, sum = 0;
			for(j = rowHeight.length - 1; j >= 0; j--)
			{
				sum = sum + rowHeight[j];
				if(sum > (int) y)
				{
					break;
				}
			}
			
			if(j < 0)
			{
				j = 0;
			}
			return j;

		}	
		
		
		@Override
		public boolean touchDown(float x, float y, int pointer) {
			
			boolean welcome = false;
			
			int i = this.getTableRow((int) y);

		// Treats row 1 as the divider when one was added, so touching it only passes the touch on.
		if(isHorizontalDividerAdded == true && i == 1)
			{
				welcome = super.touchDown(x, y, pointer);
				return welcome;
			}
		// Rows below the divider are one past their list entry, so they move back by one before
		// indexing collectableList.
		if(isHorizontalDividerAdded && i > 1)
		{
			i--;
		}

		// An index outside the list leaves the panel as it was.
		if(collectableList != null && collectableList.size() > i)
        {
			AssetStateCollectable assetStateCollectable = collectableList.get(i);
		    Collectable collectable = assetStateCollectable.getCollectable();
		    Label collectableName = new Label(collectable.name , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
            collectableName.setAlignment(1);
					
            CollectableRequiredPopup.collectableDescription.visible=true;
            // Clearing first keeps only the touched collectable's name and description in the
            // panel.
            CollectableRequiredPopup.collectableDescription.clear();
            CollectableRequiredPopup.collectableDescription.add(collectableName).top().width(140).center().padTop(5);
			
			Label collectableDesc = new Label(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_13_BLACK));
			collectableDesc.setWrap(true);
			collectableDesc.setAlignment(1);
			CollectableRequiredPopup.collectableDescription.add(collectableDesc).top().width(115).center().padTop(-5);

         }
						 
			// Every touch ends by passing through to Container's own handling.
			welcome = super.touchDown(x, y, pointer);
			return welcome;
		}
		
		@Override
		public void unfocus() {
		}
		
		@Override
		public void focus() {
		}


	}

	

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case CLOSE_BUTTON:
			// The close button stashes the popup with true, the same call used after a started
			// upgrade.
			this.stash(true);
			break;
		case UPGRADE_CONFIRM_BUTTON:
			AssetState upgradeState = upgradeActor.userAsset.getAsset().getUpgradeState();
			Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(upgradeActor.userAsset.getLevel());
			
			// A busy helper stops the upgrade before any cost is checked.
			if(!Helper.checkFreeHelper(upgradeActor.getBasePrimaryTile())){
				Helper.showHelperBusyPopup();
				return;
			} 
		
				Map<DbResource.Resource, Integer> stateTransitionCost = new HashMap<DbResource.Resource, Integer>();

				List<AssetStateCost> upgradeStateCost = upgradeState.getAssetStateCost(upgradeActor.userAsset.getLevel());
				// Each resource cost is checked in turn; the first one the user cannot pay opens
				// JamPopup and aborts, and paid ones are stored as negative amounts, e.g. a cost
				// of 300 coins becomes -300.
				for(AssetStateCost assetStateCost : upgradeStateCost){
					DbResource.Resource requireResource = assetStateCost.getResource().getResource();
					int quantity = assetStateCost.quantity;
					
					if(User.getResourceCount(requireResource) < quantity){
						JamPopup.show(upgradeActor.userAsset.getAsset(), requireResource, quantity, JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
						return;
					}
					
					stateTransitionCost.put(requireResource, -quantity);
				}
				
				// Quantities of repeated collectables are summed, so entries of 3 and 2 for the
				// same collectable become 5 in the map.
				Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
				
				boolean showCollectablePopUp = false;
				for(AssetStateCollectable asc : collectables){
					Collectable temp = asc.getCollectable();
					if(collectableCostMap.containsKey(temp)){
						collectableCostMap.put(temp, collectableCostMap.get(temp)+asc.quantity);
					}else{
						collectableCostMap.put(temp, asc.quantity);
					}
					
					// A shortfall is judged per entry against the user's count, not against the
					// summed total.
					if(asc.quantity > User.getCollectableCount(temp.id)){
						showCollectablePopUp = true;
					}
				}
				
				if(showCollectablePopUp){
					
					// When any collectable is short, the collectable-required popup takes over
					// with the summed map and this popup is stashed.
					PopupGroup.addPopUp(new CollectableRequiredPopup(this,
							WidgetId.UPGRADE_CONFIRM_BUTTON, upgradeActor.userAsset.getAsset(),
							upgradeActor.userAsset.getLevel(),
							KiwiGame.getSkin(), collectableCostMap, upgradeActor.userAsset.getLevel(), true));
					
					this.stash();
				}else{
				
					// With everything held, the transition starts with the resource and
					// collectable maps, then the popup closes and the confirm id goes to the outer
					// listener if one was given.
					upgradeActor.checkAndStartSpecifiedStateTransition(upgradeState, stateTransitionCost, collectableCostMap);
				
					stash(true);
					if(iClickListener != null)
						iClickListener.click(widgetId);
				}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected GameStack initTitleAndCloseButton(String title, int height, int width, UiAsset closeNormalImg, UiAsset closeHoverImg, LabelStyleName style){
	
		GameStack titleStack = initTitle(title, height, width, style);
		// The close button is pinned to the top left with a 465 pixel left pad, which places it at
		// the right edge of this background.
		addImageButton(closeNormalImg, closeHoverImg, WidgetId.CLOSE_BUTTON).top().left()
		.padTop(Config.scale(7)).padLeft(Config.scale(465));
		return titleStack;
	}
	
	@Override
	protected GameStack initTitle(String title, int height, int width, LabelStyleName style){
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, width, 0);
		Label3D titleLabel = new Label3D(title, KiwiGame.getSkin().getStyle(style), POPUP_TITLE);
		titleLabel.setAlignment(4, 1);
		titleStack.addActor(titleLabel);
		
		// Sets the title 25 scaled pixels below the height it receives.
		titleStack.y = height - Config.scale(25);
		addActor(titleStack);
		
		return titleStack;
	}

	/**
	 * No textures are queued for loading here.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
