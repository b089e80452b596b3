/*
 * Builds one quest-task row as a two-sided card. The front shows the task text with a progress
 * count, a gold skip button or a completion stamp. The back shows a longer description with an
 * optional GO! button. Both sides share one cached background tile chosen by the task's location.
 * Clicking the card runs a squash animation whose completion callback swaps the sides and restores
 * the shape, while gold skips and market or contract jumps update the user's resources, the server
 * and the owning QuestTaskListUI.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestTaskUI extends Group implements IClickListener, IQuestTaskUI, OnActionCompleted {
	/**
	 * Shared by every row, so each location builds its tile asset only once and later rows reuse
	 * it.
	 */
	private static Map<GameLocation, UiAsset> locationQuestTileMap = new HashMap<GameLocation, UiAsset>();
	private static String itemTilePath = "ui/backgrounds/";
	private static String itemTileName = "itemtile.png";
	
	Action moveAction;
	
	DbResource.Resource resource = DbResource.Resource.GOLD;
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	boolean flipped = false;
	
	Label valueLabel;
	VerticalButtonView verticalButtonView;
	private TextureAssetImage iconImage = null;
	
	QuestTask questTask;
	QuestTaskListUI questTaskList;
	
	Container front;
	Container back;
	
	/**
	 * Both sides are built here, but only the front is added as a child; flip later swaps which
	 * one is attached. Clicks on either side are reported to this object.
	 */
	public QuestTaskUI(QuestTask task , QuestTaskListUI taskList, String widgetIdSuffix) {
		super(widgetIdSuffix);
		this.questTask = task;
		this.questTaskList = taskList;
		
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		back =new Container(getItemTile(), WidgetId.QUEST_TASK);
		
		initializeFrontView(front);
		initializeBackView(back);
		back.setListener(this);
		front.setListener(this);
        addActor(front);
	}

	/**
	 * Tries the location-specific tile first and falls back to the generic one when that texture
	 * does not exist: with a location prefix P the tried path is ui/backgrounds/Pitemtile.png,
	 * otherwise ui/backgrounds/itemtile.png. The result, a 512 by 90 region, is cached under the
	 * location even when it is the fallback.
	 */
	private UiAsset getItemTile() {
		GameLocation supportedLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(),questTask.getActivityTaskType());
		UiAsset itemTile = locationQuestTileMap.get(supportedLocation);
		if(itemTile == null) {
			String itemTileFullPath = itemTilePath + supportedLocation.getPrefixWithoutUnderScore()+ itemTileName;
			if(!GameAssetManager.TextureAsset.exists(itemTileFullPath)) {
				itemTileFullPath = itemTilePath + itemTileName;
			}
			itemTile = new UiAsset(itemTileFullPath, 0,0,512,90,false);
			locationQuestTileMap.put(supportedLocation, itemTile);
		}
		return itemTile;
	}
	
	/**
	 * When flipped is false the front is attached. Each call detaches the shown side, attaches the
	 * other and inverts the flag, so two calls return to the front.
	 */
	public void flip() {
		if(flipped) {
			removeActor(back);
			addActor(front);
		} else {
			removeActor(front);			
			addActor(back);
		}
		flipped = !flipped;
	}

	/**
	 * Scale and offset depend on the icon type; for example, asset icons are drawn at 40 percent
	 * and contract icons at 70 percent. Both sides call this and the back is built last, so
	 * iconImage ends up holding the back side's icon.
	 */
	private void addQuestIcon(Container cont) {
		iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(),null, false, Scaling.fit, 1, "QUEST_TASK_ICON");
		if(questTask.questIconType == QuestTask.QuestIconType.ASSET) {
			iconImage.scaleY = 0.4f; 
			iconImage.scaleX = 0.4f;
			iconImage.x = Config.scale(4);
			iconImage.y = Config.scale(18);
		} else if(questTask.questIconType == QuestTask.QuestIconType.CONTRACT) {
			iconImage.scaleY = 0.7f;
			iconImage.scaleX = 0.7f;
			iconImage.x = Config.scale(8);
			iconImage.y = Config.scale(21);
		} else if(questTask.questIconType == QuestTask.QuestIconType.IGAMEITEM) {
			iconImage.scaleY = 0.5f;
			iconImage.scaleX = 0.5f;
			iconImage.x = Config.scale(10);
			iconImage.y = Config.scale(18);
		} else {
			iconImage.scaleY = 0.85f;
			iconImage.scaleX = 0.85f;
			iconImage.x = Config.scale(6);
			iconImage.y = Config.scale(21);
		}
		cont.addActor(iconImage);
	}
	
	/**
	 * Returns the icon most recently built by addQuestIcon, which after construction is the back
	 * side's.
	 */
	public TextureAssetImage getIcon() {
		return iconImage;
	}
	
	private void initializeBackView(Container back) {
		addQuestIcon(back);
		
		Label nameLabel = new Label(questTask.backDescription , KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BLACK));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
        // The 75 left padding leaves room for the icon, which is placed at a fixed position on the
        // left.
        Cell<Label> nameLabelCell = back.add(nameLabel).expand().top().padLeft(Config.scale(75)).padTop(Config.scale(4)).left();
        nameLabelCell.minWidth(Config.scale(320));
        
        // A GO! button appears only for market-linked, activated tasks whose target can be acted
        // on. That means an asset or category with a positive displayOrder, or a contract item
        // with at least one generator that is not transitioning, can transition and is in contract
        // state.
        if(questTask.linkToMarket && questTask.isActivated()) {
        	Object target = questTask.activityTask.getTarget();
        	boolean showGoButton = false; 
        	if(target instanceof Asset) {
        		Asset asset = (Asset) target;
        		AssetCategory assetCategory = ((Asset)target).getAssetCategory();
        		if( assetCategory != null && assetCategory.displayOrder > 0) {
        			showGoButton = true;        			
        		}        		
        	}else if(target instanceof AssetCategory) {
        		AssetCategory assetCategory = (AssetCategory) target;
        		if(assetCategory != null && assetCategory.displayOrder > 0) {
        			showGoButton = true;
        		}
        	} else if(target instanceof Contractitem){
        		Contractitem contractItem = (Contractitem) target;
        		Asset asset = AssetHelper.getAsset(contractItem);
        		List<UserAsset> uassets = UserAsset.getUserAssetsbyAssetId(asset.id);
        		for(UserAsset uasset: uassets) {
        			// Every user asset of the contract item's asset is cast to GeneratorActor, so
        			// its associated actor must be one.
        			GeneratorActor actor = (GeneratorActor) uasset.associatedActor;
        			if(!actor.isTransitioning && actor.canTransition() && actor.isContractState()){
        				showGoButton = true;
        			}
        		}
        	}
        	
        	if(showGoButton) {
	        	Cell<Table> CTable = back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON , WidgetId.QUEST_ICON_MARKET, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).padRight(Config.scale(20)).padBottom(Config.scale(10));
	    		((Cell)CTable.getWidget().getCells().get(0)).padBottom(Config.scale(8)).padLeft(0);
        	}
        }else {
        	// Reserves the button's width plus 20 so the description wraps as it would beside a
        	// button. This spacer is added only when the task is not linked or not activated, so a
        	// linked task without a qualifying target gets neither a button nor a spacer.
        	back.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth()+ Config.scale(20));
        }
	}

	
	private void initializeFrontView(Container front) {
		addQuestIcon(front);
		
		Label frontDescLabel = new Label(questTask.frontDescription , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(8, 8);
        Cell<Label> frontLabelCell = front.add(frontDescLabel).expand().top().padLeft(Config.scale(75)).padTop(Config.scale(7)).left();
        frontLabelCell.minWidth(Config.scale(290));
        
        // An unfinished task shows "current/required", for example 3/5, and adds the gold skip
        // button under it when the skip cost is positive. A finished task shows only the
        // completion stamp. valueLabel is created only on this branch.
        if(!isCountSufficient()) {
        	valueLabel = new Label("" + questTask.currentQuantity +"/"+ questTask.requiredQuantity , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
        	valueLabel.setAlignment(1);
        	
        	if(questTask.getSkipCost() > 0) {// add gold buy button
        		toggleVerticalContainer.add(valueLabel).expand().top();        		
        		verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_BUTTON, UiAsset.GOLD_INSERT_SMALL, UiAsset.GOLD_INSERT_SMALL_H, ""+questTask.getSkipCost() , this , KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
        		verticalButtonView.setListener(this);
        		toggleVerticalContainer.add(verticalButtonView).expand().padBottom(Config.scale(15));
        	} else {// add label within view
        		// Without a button below it, extra bottom padding keeps the label near the top of
        		// the column.
        		toggleVerticalContainer.add(valueLabel).expand().top().padBottom(Config.scale(40));
        	}
        } else {// place complete stamp
        	Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
        	toggleVerticalContainer.clear();
        	toggleVerticalContainer.add(image).padBottom(Config.scale(10));
        }
        front.add(toggleVerticalContainer).expand().right().padRight(Config.scale(25));
        
	}

	/**
	 * The comparison is inclusive: 5 of 5 counts as sufficient, as does 6 of 5.
	 */
	public boolean isCountSufficient() {
		return questTask.currentQuantity >= questTask.requiredQuantity;
	}

	/**
	 * Replaces the count and any skip button with the stamp once the task is done.
	 */
	private void placeCompleteStamp() {
		Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
    	toggleVerticalContainer.clear();
    	toggleVerticalContainer.add(image);
	}
	
	public void animate(String name) {
		
		// Moves the card up by 55 scaled units while squashing its height to 0.01 over 0.15
		// seconds, so the card is nearly flat when completed swaps the sides.
		moveAction =	Parallel.$(MoveBy.$(0, Config.scale(55), 0.15f), ScaleTo.$(1,0.01f, 0.15f));
		moveAction.setCompletionListener(this);
        action(moveAction);
	}

	/**
	 * Runs when the squash ends: it swaps sides, then moves the card back down by 55 and restores
	 * full height. The second action gets no completion listener, so this runs once per flip.
	 */
	@Override
	public void completed(Action action) {
		flip();
		moveAction =  Parallel.$(MoveBy.$(0, Config.scale(-55), 0.15f), ScaleTo.$(1,1, 0.15f));
		action(moveAction);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
        case QUEST_ICON_MARKET:
        	Object target = questTask.activityTask.getTarget();
        	if(target instanceof Asset) {
        		Asset asset = (Asset) target;
        		questTaskList.goToMarket((Asset)target);
        	}else if(target instanceof AssetCategory) {
        		questTaskList.goToMarket((AssetCategory)target, 0);
        	} else if(target instanceof Contractitem){
        		Contractitem contractItem = (Contractitem) target;
        		Asset asset = AssetHelper.getAsset(contractItem);
        		List<UserAsset> uassets = UserAsset.getUserAssetsbyAssetId(asset.id);
        		for(UserAsset uasset: uassets) {
        			GeneratorActor actor = (GeneratorActor) uasset.associatedActor;
        			if(!actor.isTransitioning && actor.canTransition() && actor.isContractState()){
        				questTaskList.openContractMenu(actor);
        				break;
        			}
        		}
        	}
        	break;
        case GOLD_BUY_BUTTON:
        	// resource is GOLD here. With a skip cost of 10 and only 7 gold, the purchase popup
        	// opens and nothing else changes.
        	if(User.getResourceCount(resource) < questTask.getSkipCost()) {
        		JamPopup.show(null, resource, questTask.getSkipCost(), JamPopup.JamPopupSource.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
        		return;
        	}
        	// The difference map holds the negative cost, for example -10 gold, and the same map
        	// goes to both the server call and the local resource update.
        	Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
    		resourcesDifference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
    		ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP,questTask, resourcesDifference, "gold" , questTask.getSkipCost(), true);
    		User.updateResourceCount(resourcesDifference);
    		// Forcing the task finished before updateValue makes isCountSufficient true, so the
    		// stamp replaces the count.
    		questTask.forceFinishQuestTask(false, false);
    		updateValue(questTask.requiredQuantity);
    		questTaskList.updateView(questTask);
        	break;
        case QUEST_TASK:
        	 // Starts the flip only when the card has no pending action, so clicks during the
        	 // roughly 0.3 second animation do not start another one.
        	 actions.iter();
             if (((moveAction = actions.next()) == null)) animate(name);
             break;
        default:
        	break;
		}
	}
	
	/**
	 * The argument is not read; the display comes from questTask's current and required
	 * quantities. The else branch needs valueLabel, which exists only if the task was short when
	 * the front was built. It writes "3 / 5" with spaces, whereas the initial text is "3/5".
	 */
	public void updateValue(int currentCount) {
		if(isCountSufficient()) {
			placeCompleteStamp();
		} else {
			valueLabel.setText(questTask.currentQuantity+" / "+ questTask.requiredQuantity);
		}
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void updateTaskQuantity(int quantity) {
		// Routes quantity updates from the quest model through the same display logic as a skip.
		updateValue(quantity);	
	}
}
