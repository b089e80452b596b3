/*
 * Shows a speed-up offer for a placed actor's running activity: the player can pay crystals or
 * gold to finish it at once, or open the abandon-task popup. The constructor works out the price
 * and currency from the actor's elapsed time and then builds the layout. Bound helpers get a
 * layout with the helper's own picture, and other assets get an action-icon-and-market-image
 * layout. Both layouts create the timer label, which updateTimerValue refreshes from outside. A
 * paid finish charges the server and the local user, notifies quests and completes the actor's
 * state transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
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
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener{
	private static boolean isFirstTime = true;
	/**
	 * Price computed once in populateBackedResource from the elapsed time at construction; nothing
	 * in this class updates it while the timer runs.
	 */
	private int speedCost;
	/**
	 * Starts as crystals but is always replaced in populateBackedResource by the resource the
	 * asset's category names for speed-ups.
	 */
	private DbResource.Resource speedupResource = DbResource.Resource.CRYSTAL;
	/**
	 * Stays null until one of the two body builders runs; updateTimerValue writes to it without a
	 * null check.
	 */
	private Label timerLabel = null;
    private PlaceableActor placeableParent;
	
	public SpeedUpPopup(PlaceableActor parent){
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.SPEED_UP_POPUP);				
		placeableParent=parent;		
		// The width is narrowed before the title stack is built, so the title and close button are
		// laid out against the reduced width.
		width -= 10f;
		GameStack titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int)height - Config.scale(63), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(16));
		// Must run before initializeLayout, because the finish button's label is built from
		// speedCost.
		populateBackedResource(titleStack);
		initializeLayout();
	}
	
	/**
	 * Reads the parent's elapsed time and asks the user asset for the matching cost. When the
	 * currency is gold, it swaps the title text, found in the stack by POPUP_TITLE.
	 */
	private void populateBackedResource(GameStack titleStack) {
		
		long elapsedTime = placeableParent.getElapsedTime();
		speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
		speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);			
		if (speedupResource.equals(DbResource.Resource.GOLD)){
			((Label3D) titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
		}
	}

	private void initializeLayout(){

		Activity currentActivity = placeableParent.userAsset.getState().getActivity();
		// The activity looked up by the key "free" is passed to both body builders: popupBody uses
		// its description in the default label, and the bound-helper body uses its icon.
		Activity activity = AssetHelper.getActivity("free");
		// Fixed 437x233 (scaled) panel placed by absolute position at (40, 84), with a nine-patch
		// background filling it from its origin.
		VerticalContainer announcement = new VerticalContainer(Config.scale(437), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		backGroundImage.x = 0;
		backGroundImage.y = 0;
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(40);
		announcement.y = Config.scale(84);
		addActor(announcement);
		// Bound helpers get a helper-portrait layout; every other actor gets the
		// icon-plus-market-image layout.
		if(placeableParent instanceof BoundHelperActor){
			popupBodyForBoundHelper(announcement,activity);
		}else{
			popupBody(announcement,activity);
		}
		
		//buttons
		Container buttons = new Container();
		// Abandon button, placed left of the finish button with 20 units of right padding.
		Cell<Button> nextButtonCell = buttons.addTextButton(UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_BUTTON));
		nextButtonCell.left().padRight(20);
		nextButtonCell.getWidget().getCells().get(0).padBottom(Config.scale(5));
		// The abandon button is hidden and its cell ignored, so it takes no space, when the
		// activity is automatic, the next activity is an upgrade, or a guided forced task is
		// active.
		if(placeableParent.isCurrentActivityAuto()
				|| placeableParent.userAsset.getNextActivity().isUpgrade()
				|| KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			nextButtonCell.getWidget().visible = false;
			nextButtonCell.ignore(true);
		}
		
		// The finish button shows speedCost formatted by Utility.addCommas next to a crystal
		// sub-button, and passes this popup as its listener so that its clicks reach click().
		Cell<CompositeButton> compositeButtonCell = buttons.add(new CompositeButton(
				UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H,
				LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON,
				UiAsset.CRYSTAL_INSERT,UiAsset.CRYSTAL_INSERT_H,
				TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
				WidgetId.SPEED_POPUP_FINISH_BUTTON,
				WidgetId.SPEED_POPUP_FINISH_LABEL,
				Utility.addCommas(speedCost),
				UiText.SPEEDUP_POPUP_BUTTON2.getText(), this)).right();

		compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(Config.scale(20)).padTop(Config.scale(5));
		((Button)compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0).center().padLeft(Config.scale(12)).padBottom(Config.scale(3));
		compositeButtonCell.getWidget().subButtonCell.padTop(Config.scale(7)).padLeft(Config.scale(15));


		// The button row is anchored to the bottom. setListener routes the abandon button's clicks
		// to click().
		add(buttons).bottom().expand().padBottom(Config.scale(23));
		buttons.setListener(this);
	}


	/**
	 * Right column: a fixed label, the action icon and the timer. Left column: the helper's
	 * picture, cropped to its opaque width.
	 */
	public void popupBodyForBoundHelper(Container announcement,Activity activity) {
		TextureAssetImage speedUpActionIcon = new TextureAssetImage(activity.getSpeedPopupActionIconTextureAsset());		
		String labeltext = "Untangling\nHelper";
		Container rightContainer = new VerticalContainer(); 
		Asset placeableActorAsset = placeableParent.userAsset.getAsset();
		//Upper label
		Label label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		label.setWrap(true);
		label.setAlignment(1, 1);
		rightContainer.add(label);

		// Negative bottom padding pulls the icon down so that it overlaps the timer row below it.
		rightContainer.add(speedUpActionIcon).padLeft(Config.scale(50)).padBottom(Config.scale(-40)).padTop(Config.scale(10));

        Container subAnnouncement = new Container();	
		announcement.add(subAnnouncement).fill().expand().padTop(Config.scale(10));
		Container leftContainer = new VerticalContainer();
		
		// The picture path is the quest-task folder plus the asset id plus ".png".
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS +placeableActorAsset.id +".png";
		TextureAsset helperImageAsset = TextureAsset.get(imagePath,true);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		helperImage.setScaling(Scaling.none);
		// The texture is loaded first, then requested again cropped from the origin to its opaque
		// width and a scaled height of 211.
		helperImageAsset.load();
		helperImageAsset = TextureAsset.get(imagePath,0,0,helperImageAsset.getWidthWithoutTransparency(),Config.scale(211),false);
		TextureAssetImage croppedHelperImage = new TextureAssetImage(helperImageAsset);
		leftContainer.add(croppedHelperImage);
		croppedHelperImage.setScaling(Scaling.none);
		subAnnouncement.add(leftContainer);
		subAnnouncement.add(rightContainer);
		setRequiredImage(speedUpActionIcon);
		Container timerContainer = new Container(UiAsset.CLOCK_BACKGROUND);
		timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER));
		timerLabel.setAlignment(1, 1);
		timerContainer.add(timerLabel).expand().left().padLeft(Config.scale(36)).minWidth(Config.scale(50));
		rightContainer.add(timerContainer);
	}


	/**
	 * Picks the label text and icon from the asset kind and its current activity. The action icon
	 * goes in a left reward box and the asset's market picture in a right one, with the timer
	 * below.
	 */
	public void popupBody(Container announcement,Activity activity) {
		TextureAssetImage speedUpActionIcon = new TextureAssetImage(placeableParent.userAsset.getState().getActivity().getSpeedPopupActionIconTextureAsset());		
		speedUpActionIcon.scaleY = 0.7f;
		speedUpActionIcon.scaleX = 0.7f;
		speedUpActionIcon.x = 25;
		speedUpActionIcon.y = 15;
		// Default text. For example, an activity description "Harvesting" and asset name "Barn"
		// give "Finish harvesting Barn instantly!".
		String labeltext = "Finish "+activity.description.toLowerCase()+" "+placeableParent.userAsset.getAsset().name+ " instantly!";
		Asset placeableActorAsset = placeableParent.userAsset.getAsset();	
		if (placeableActorAsset.isBuilding()){
			if(placeableParent.userAsset.getState().getActivity().isContract()){
				labeltext = "Finish generating silver instantly!";
			}
		}else if (placeableActorAsset.isGenerator()){
			if(placeableParent.userAsset.getState().getActivity().isContract()){
				// For generators under contract, the label names the first reward collectable of
				// the next state, capitalised; with no rewards, a generic line is used.
				List<AssetStateRewardCollectable> rewardCollectables = placeableParent.getCollectableRewards(placeableParent.userAsset.getState().getNextAssetState(), placeableParent.userAsset.level,User.getLevel(DbResource.Resource.XP));
				
				if(rewardCollectables==null || rewardCollectables.size()==0){
					labeltext = "Finish generating instantly!";
				}else{
					String collectableName = Utility.toCapitalizedFirstLetter(AssetHelper.getCollectableById(rewardCollectables.get(0).getCollectable()).name);
					labeltext = "Finish generating "+collectableName+" instantly!";			
				}
			}
		}else if (placeableActorAsset.isHouse()){
			// Automatic houses and exploring epic artifacts show the silver doober icon instead of
			// the activity icon.
			if(placeableParent.userAsset.getState().getActivity().isAuto()){
				labeltext = "Finish regenerating silver instantly!";
				speedUpActionIcon = new TextureAssetImage(DbResource.findByResourceId(DbResource.Resource.SILVER.getName()).getDooberTextureAsset());
			}
		}else if (placeableActorAsset.isEpicArtifact()){
			if(placeableParent.userAsset.getState().getActivity().isExplore()){
				labeltext = "Finish regenerating silver instantly!";
				speedUpActionIcon = new TextureAssetImage(DbResource.findByResourceId(DbResource.Resource.SILVER.getName()).getDooberTextureAsset());
			}
		}else if (placeableActorAsset.isBoundHelper()){
			labeltext = "Untangling\nHelper";
		}
		//Upper label
		Label label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
		label.setWrap(true);
		label.setAlignment(1, 1);
		
		announcement.add(label).padTop(Config.scale(7)).width(Config.scale(410));
		
		Container subAnnouncement = new Container();	
		announcement.add(subAnnouncement).fill().expand();
		Container leftContainer = new VerticalContainer(UiAsset.BACKGROUND_REWARD);
		
		// Both reward boxes are placed absolutely, side by side at x = 70 and x = 240 (scaled).
		leftContainer.x=Config.scale(70);
		leftContainer.y=Config.scale(6);
		subAnnouncement.addActor(leftContainer);
		
		speedUpActionIcon.scaleY = 1.0f;		
		speedUpActionIcon.scaleX = 1.0f;
		
		// The icon is sized to the reward box minus 30 and padded 15 from the top and left.
		leftContainer.add(speedUpActionIcon).center().height(UiAsset.BACKGROUND_REWARD.getHeight()-Config.scale(30)).width(UiAsset.BACKGROUND_REWARD.getWidth()-Config.scale(30)).pad(Config.scale(15),Config.scale(15), 0,0);
		setRequiredImage(speedUpActionIcon);
		
		Container rightContainer = new VerticalContainer(UiAsset.BACKGROUND_REWARD);
		
		rightContainer.x=Config.scale(240);
		rightContainer.y=Config.scale(6);
		subAnnouncement.addActor(rightContainer);
		
		// The default picture is the asset's popup texture for the user's level, with the default
		// market asset passed as its second source.
		TextureAsset marketTextureAsset = placeableParent.userAsset.getAsset().getPopupTextureAsset(placeableParent.userAsset.getLevel());
		TextureAssetImage marketImage = new TextureAssetImage(marketTextureAsset,Asset.getDefaultMarketAsset(),true);
		// True when the asset has its own market texture; it decides below whether the picture is
		// re-centred.
		boolean isMarketAssetUsed = (placeableParent.userAsset.getAsset().marketTextureAsset == null) ? false : true;
		
		if(placeableActorAsset.isGenerator()){
			// Upgrading generators instead show the last state image of the next level (level +
			// 1), but only if that file exists.
			if(placeableParent.userAsset.getState().getActivity().isUpgrade()){
				String lastImagePath;
				if(placeableParent.userAsset.getState().getActivity().isUpgrade()){
					lastImagePath = placeableParent.userAsset.getState().getLastImagePath(placeableParent.userAsset.level+1, false) ; 
				}else{
					lastImagePath = placeableParent.userAsset.getState().getLastImagePath(placeableParent.userAsset.level, false) ; 
				}
				isMarketAssetUsed = false;
				if(TextureAsset.exists(lastImagePath)){
					marketTextureAsset = TextureAsset.get(lastImagePath,true);
					marketTextureAsset.load();
					marketImage = new TextureAssetImage(marketTextureAsset);
				}
			}
		}else if (placeableActorAsset.isCrop()){
			if(placeableParent.userAsset.getState().getActivity().isContract()){
				// Crops under contract show the contract item's picture, which requires the parent
				// to be a GeneratorActor.
				Contractitem contractItem = ((GeneratorActor)placeableParent).getCraftitem();
				marketTextureAsset = contractItem.getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT);
				marketImage = new TextureAssetImage(marketTextureAsset,Contractitem.getDefaultMarketAsset(),true);
				isMarketAssetUsed = true;
			}
		}
		
		marketImage.scaleY = 1.0f;		
		marketImage.scaleX = 1.0f;
		marketImage.setScaling(Scaling.fit);
		
		Cell rightContainerCell = rightContainer.add(marketImage).center().expand().height(UiAsset.BACKGROUND_REWARD.getHeight()-Config.scale(20)).width(UiAsset.BACKGROUND_REWARD.getWidth()-Config.scale(20));
		setRequiredImage(marketImage);
		
		// Non-market pictures, except BGS assets, are shifted up by half their transparent margin.
		// Example: texture height 200 and container height 100 give a factor of 2; an opaque
		// height of 160 becomes 80, so padTop is -(100 - 80) / 2 = -10.
		if(!isMarketAssetUsed && !placeableActorAsset.isBGS()){
			float heightFactor = marketTextureAsset.getHeight()/rightContainer.height;
			// A zero or negative factor falls back to a fixed top pad of 17 (scaled).
			if(heightFactor>0)
				rightContainerCell.padTop(-(int) ((rightContainer.height-(marketTextureAsset.getHeightWithoutTransparency()/heightFactor))/2));
			else
				rightContainerCell.padTop(Config.scale(17));
		}
		
		Container timerContainer = new Container(UiAsset.CLOCK_BACKGROUND);
		timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER));
		timerLabel.setAlignment(1, 1);
		timerContainer.add(timerLabel).expand().left().padLeft(Config.scale(36)).minWidth(Config.scale(50));
		announcement.add(timerContainer).bottom().padBottom(Config.scale(10));
	}


	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case SPEED_POPUP_ABANDON_TASK_BUTTON:
			// Opens the abandon popup for the same actor, then hides this one.
			PopupGroup.addPopUp(new AbandonTaskPopup(placeableParent));
			stash(false);
			break;
		case SPEED_POPUP_FINISH_BUTTON:
			// When the player is short, a JamPopup reports the needed amount and this popup stays
			// open.
			if (User.getResourceCount(speedupResource) < speedCost){
				Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
				JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost,JamPopup.JamPopupSource.SPEED_UP, "", placeableParent.userAsset.getAssetStateActivityName());				
			}
			else {
				// Order: build a difference map holding the negative cost, send it to the server,
				// apply it locally, notify quests, then complete the actor's transition and hide
				// the popup.
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				resourcesDifference.put(speedupResource, -speedCost);
		
				SoundManager.play(SoundConfig.SoundName.BUTTON_USE_CHEER);
				ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent,resourcesDifference, true);
				User.updateResourceCount(resourcesDifference);
				QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());			
				placeableParent.completeStateTransition();
				stash(false);
			}
			break;
		default:
			break;
		}		
	}

	@Override
	protected void pushRequiredTextureAssets() {	
		setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(),UiAsset.BUTTON_LARGE_H.getAsset(), UiAsset.CRYSTAL_BUTTON.getAsset(),UiAsset.CRYSTAL_BUTTON_H.getAsset());
	}

	public void updateTimerValue(long remainingTimeInMillis) {
		timerLabel.setText(Utility.getTimeTextFromDuration(remainingTimeInMillis));
		// Any tick below 2500 ms while the popup is visible hides it. For example, 2400 ms shows
		// the formatted time and then stashes the popup.
		if(remainingTimeInMillis<2500 && visible){// Close the popup when less than 2.5 seconds remain
			stash(false);
		}
	}

}
