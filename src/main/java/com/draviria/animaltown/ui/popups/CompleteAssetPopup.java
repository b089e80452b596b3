/*
 * Builds a popup that lists the collectables an asset needs for its current state and level. Each
 * row shows a held/required counter with a gold buy button, or a complete stamp. One main button
 * either buys every shortfall or confirms completion. initializePopup builds the rows first, then
 * creates the main button, whose label shows the total gold taken from those rows, then calls
 * checkAndToggleCompleteButton to pick the button's mode. A row purchase updates the user's items
 * and gold, redraws the row, updates the main button's value and re-runs that check. The click
 * handler tells the two modes apart by the main button's label text.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CompleteAssetPopup extends PopUp implements IClickListener  {

	/**
	 * Filled by showCollectableItemsView in row order; every total and check below walks this
	 * list, so it must be filled before mainButton is built.
	 */
	protected List<CollectableItemView> collectableItemsViewList=new ArrayList<CompleteAssetPopup.CollectableItemView>();
	protected CompositeButton mainButton;
	protected Label3D titleLabel;
	
	PlaceableActor actor;
	Skin skin;
	
	public CompleteAssetPopup(PlaceableActor actor, Skin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.name));
		this.actor = actor;
		this.skin = skin;
		
		initializePopup();
	}
	
	
	protected void initializePopup(){
		GameStack titleStack = initTitleAndCloseButton(actor.userAsset.getAsset().name.toUpperCase(), Config.scale(317), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(17));
		titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
		
		Container vContainer = new VerticalContainer(Config.scale(437),Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround()); 
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		vContainer.addActor(backGroundImage);
		// Centres the container across the popup width, then shifts it left by a scaled 6.
		vContainer.x = (width - vContainer.width)/2 - Config.scale(6);
		vContainer.y = Config.scale(82);
		addActor(vContainer);

		// Must run before mainButton is created, because getTotalValue in its label reads the row
		// list; with no rows the total would be 0.
		showCollectableItemsView(vContainer);
		
		// The button starts in buy-all mode, showing the summed gold of all short rows with
		// thousands commas.
		mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.BOLD_18_BLACK, UiAsset.GOLD_INSERT, UiAsset.GOLD_INSERT_H ,TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME ,Utility.addCommas(getTotalValue()), UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(), this);
		mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(9)).padBottom(Config.scale(-4));
		mainButton.getSubButtonLabelCell().padLeft(Config.scale(40)).padTop(Config.scale(-8));
		mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30)).padBottom(Config.scale(2));
		mainButton.setListener(this);
		add(mainButton).expand().bottom().padBottom(Config.scale(23)).padRight(Config.scale(8)).expand();
		
		checkAndToggleCompleteButton();
	}
	
	/**
	 * There are three outcomes. With no shortfall, the label becomes Complete and the button is
	 * enabled. If some shortfall has no gold price, the label becomes Complete but the button is
	 * disabled. Otherwise the buy-all button is left as it is.
	 */
	public void checkAndToggleCompleteButton() {
		if(isAllRequiredItemsExist()) {
			mainButton.clear();
			mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(Config.scale(6));
			enableMainButton();
		} else if(!canBuyAllItems()) {
			mainButton.clear();
			mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(Config.scale(6));
			disableMainButton();
		}
	}
	
	private boolean canBuyAllItems() {
		for(CollectableItemView itemView: collectableItemsViewList) {
			// requiredGold stays 0 for an item whose purchase cost is not positive. For example,
			// missing 2 of such an item returns false.
			if(itemView.countDifference > 0 && itemView.requiredGold <= 0)
				return false;
		}
		return true;
	}


	/**
	 * An empty list returns true, so a state with no collectables gets an enabled Complete button.
	 */
	private boolean isAllRequiredItemsExist() {
		for(CollectableItemView itemView: collectableItemsViewList) {
			if(itemView.countDifference > 0)
				return false;
		}
		return true;
	}
	
	protected void enableMainButton() {
		mainButton.touchable = true;
		// Restores the up patch of the button's main asset, replacing the disabled background set
		// below.
		mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
	}
	
	protected void disableMainButton() {
		mainButton.touchable = false;	
		mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
	}
	
	/**
	 * Sums only the rows that are still short. For example, short rows priced 12 and 30 plus one
	 * satisfied row give 42. A row drops out once updateView makes its difference zero or less.
	 */
	protected int getTotalValue(){
		int total=0;
		for(CollectableItemView itemView: collectableItemsViewList) {
			if(itemView.countDifference > 0) {
				total+=itemView.requiredGold;
			}
		}
		return total;
	}
	
	private void showCollectableItemsView(Container vContainer){
		// The collectables for the asset's current state at the user's level; their iteration
		// order is the row order.
		Collection<AssetStateCollectable> collectables=actor.userAsset.getState().getAllCollectables(actor.userAsset.getLevel());
		Table items = new Table(); 
		FlickScrollPane itemPane = new FlickScrollPane(items);
		int i=0;
		for(AssetStateCollectable collectableItem: collectables) {
			CollectableItemView itemView = new CollectableItemView(collectableItem, this);
			collectableItemsViewList.add(itemView);
			// Later rows overlap the one above by a scaled 4. The first row is padded by 6 when
			// there are more than two rows, and by 9 otherwise.
			if(i!=0){
				items.add(itemView).padTop(Config.scale(-4));
			}
			else
			{
				if(collectables.size()>2) {
					items.add(itemView).padTop(Config.scale(6));
				}
				else {
					items.add(itemView).padTop(Config.scale(9));
				}
			}
			items.row();
			i++;
		}
		items.padLeft(Config.scale(15)).align(2);
		// The pane is three tile heights tall, and scrolling is turned off on both axes with no
		// overscroll, so rows beyond three cannot be scrolled into view.
		vContainer.add(itemPane).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()*3);
		itemPane.setOverscroll(false);
		itemPane.setScrollingDisabled(true, true);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			
			case COMPLETE_ASSET_BUTTON:
				// Buy-all mode is detected only by the label cell still holding the buy-all text;
				// checkAndToggleCompleteButton swaps it for the Complete text. The cast expects
				// that cell to hold a Label.
				if(((Label)mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
					// If the user's gold is below the total, JamPopup is shown for the total.
					// Otherwise each row buys its own shortfall.
					if(User.getResourceCount(DbResource.Resource.GOLD)<getTotalValue()){
						JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET,"","");
					}
					else {
						// Each purchase ends in updateView, which re-runs
						// checkAndToggleCompleteButton. Once no row is short, the button turns
						// into the enabled Complete mode.
						for(CollectableItemView itemView: collectableItemsViewList) {
							itemView.onSufficientResource();
						}
						SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
					}
				}
				else {
					// The popup is stashed before the transition is attempted, and the sound plays
					// whether or not the transition starts.
					stash(false);
					if(actor.checkPreConditionsAndStartStateTransition(false)) {
						
					}
					SoundManager.play(SoundConfig.SoundName.POPUP_WINDOW_OPEN_CLOSE);
				}
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void unfocus() {
		
	}
	
	@Override
	public void focus() {
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	
	/**
	 * One row per required collectable. Its counts are read from User when it is built and again
	 * after a purchase; a positive countDifference means the user is short.
	 */
	protected class CollectableItemView extends Container implements IClickListener{
		AssetStateCollectable assetStateCollectable;
		int requiredCount;
		int currentCount;
		int countDifference;
		/**
		 * Stays 0 unless the row is short and its collectable has a positive purchase cost.
		 */
		int requiredGold = 0;
		Label valueLabel;
		/**
		 * Holds either the counter and buy button or the complete stamp; placeCompleteStamp swaps
		 * in the stamp.
		 */
		VerticalContainer toggleVerticalContainer = new VerticalContainer();
		CompleteAssetPopup parentPopup;
		
		public CollectableItemView(AssetStateCollectable assetCollectable, CompleteAssetPopup completeAssetPopup) {
			super(UiAsset.BACKGROUND_TILE_ITEM_SMALL);
			this.parentPopup = completeAssetPopup;
			this.assetStateCollectable = assetCollectable;
			
			this.requiredCount = assetStateCollectable.quantity;
			this.currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			// For example, required 5 and held 2 gives 3. The result is negative when the user
			// holds more than required.
			this.countDifference = requiredCount - currentCount;
			
			initializeView(assetCollectable.getCollectable().getDooberTextureAsset());
		}
		
		private void initializeView(GameAssetManager.TextureAsset asset) {
			Image iconImage = new TextureAssetImage(asset);
			iconImage.scaleY = 0.35f;
			iconImage.scaleX = 0.35f;
			iconImage.x = Config.scale(20);
			iconImage.y= Config.scale(20);
			addActor(iconImage);
			
			Label.LabelStyle labelStyle = CompleteAssetPopup.this.skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
			TextButton.TextButtonStyle style = CompleteAssetPopup.this.skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
			Label.LabelStyle valueLabelStyle = CompleteAssetPopup.this.skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
			
			VerticalContainer info = new VerticalContainer();
			String name = assetStateCollectable.getCollectable().name;
			String desc = assetStateCollectable.getCollectable().description;
			Label nameLabel = new Label(name, labelStyle);
			Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
			descLabel.setWrap(true);
			info.add(nameLabel).left().expand().top();
			Cell<Label> descLabelCell = info.add(descLabel).padTop(Config.scale(-10));
			descLabelCell.prefWidth(Config.scale(245));
			add(info).top().left().padLeft(Config.scale(75));
			
			Collectable collectable = assetStateCollectable.getCollectable();
			
			if(countDifference>0) {
				valueLabel = new Label(currentCount + "/" + requiredCount, valueLabelStyle);
		        Container buttonsContainer = new Container();
		        if(collectable.getPurchaseCost() > 0) {
		        	// The price is cost times shortfall, rounded and never below 1. For example, a
		        	// cost of 4 with 3 missing gives 12.
		        	requiredGold = Math.max(1,(int) Math.round(collectable.getPurchaseCost() * countDifference));
					toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13));
					VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_BUTTON, UiAsset.GOLD_INSERT_SMALL, UiAsset.GOLD_INSERT_SMALL_H, requiredGold+"", this, CompleteAssetPopup.this.skin, WidgetId.GOLD_BUY_BUTTON);
					buttonsContainer.add(verticalButtonView).padTop(Config.scale(-5));
		        } else {
		        	// With no positive cost, no buy button is made and the counter is shifted
		        	// right to fill the space.
		        	toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13)).right().padRight(Config.scale(-60));
		        }
				buttonsContainer.setListener(this);
				toggleVerticalContainer.add(buttonsContainer);
			} else {
				Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
				toggleVerticalContainer.clear();
				toggleVerticalContainer.add(image).padTop(Config.scale(20));
			}
			
			// Fixed to the stamp's width so the row keeps the same layout whether it shows the
			// counter or the stamp.
			toggleVerticalContainer.width(UiAsset.COMPLETE_STAMP.getWidth());
			add(toggleVerticalContainer).padTop(Config.scale(-15));
		}
		
		private void placeCompleteStamp(){
			Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(image).padTop(Config.scale(20)).padLeft(Config.scale(5));
		}
		
		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
				case GOLD_BUY_BUTTON:
					// Recomputed with the same formula as initializeView, using the current
					// countDifference.
					requiredGold = Math.max(1,(int) Math.round(assetStateCollectable.getCollectable().getPurchaseCost() * countDifference));
					
					if(User.getResourceCount(DbResource.Resource.GOLD) < requiredGold) {
						JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, requiredGold, JamPopup.JamPopupSource.COMPLETE_ASSET,"","");
					}
					else {
						onSufficientResource();
					} 
					break;
					
				case SOCIAL_ASK_FRIEND_BUTTON:
					// Opens a friend request popup for this row's collectable.
					new SocialRequestCollectablesPopup(assetStateCollectable.getCollectable()).activate();
					break;
			}
		}
		
		private void updateView() {
			// Re-reads the stock after a purchase, so getTotalValue leaves this row out once it is
			// no longer short.
			currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			countDifference = requiredCount - currentCount;
			
			mainButton.updateValueLabel("" + getTotalValue());
			// The stamp replaces the counter without checking the new difference; this is only
			// reached right after the whole shortfall is bought.
			placeCompleteStamp();
			parentPopup.checkAndToggleCompleteButton();
		}
		
		@Override
		public void unfocus() {
			
		}
		
		@Override
		public void focus() {
			
		}

		public void onSufficientResource() {
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			// A negative GOLD entry, so the update deducts requiredGold. The same map goes to both
			// User calls below.
			resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);
			
			// Adds the whole shortfall to the user's collectables, tagged with the asset id,
			// category, activity name and level.
			User.updateCollectableCount(assetStateCollectable.getCollectable(), countDifference, resourcesDifference, JamPopup.JamPopupSource.COMPLETE_ASSET, actor.userAsset.getAsset().id, actor.userAsset.getAsset().getAssetCategory().id, actor.userAsset.getAssetStateActivityName(),actor.userAsset.getLevel(),true);
			User.updateResourceCount(resourcesDifference);
			updateView();
		}
	}
}
