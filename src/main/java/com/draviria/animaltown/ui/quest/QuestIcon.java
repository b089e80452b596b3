/*
 * Builds the HUD button for one quest: a location-specific background with the quest's icon, an
 * arrow with a "NEW!" or "PROGRESS" label to its right, and, for bundled or special quests, a
 * banner drawn beneath the icon. The arrow animation and the wobble ("move") animation on the icon
 * hand off through completed(), which uses animationType to pick the next step. act() polls server
 * time for special quests and moves them through their start and expiry states. click() opens the
 * popup for the current status and stops every animation. Background assets are cached in a static
 * map that disposeOnFinish() empties.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, OnActionCompleted{
	
	
	/**
	 * Seconds per step: each Sequence below has four steps, so one cycle lasts 4 x 0.25 = 1
	 * second.
	 */
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	/**
	 * Values of animationType; completed() starts the move animation only after an ARROW
	 * animation, and otherwise just resets the transforms.
	 */
	public final static int MOVE = 0; 
	public final static int ARROW = 2;
	public final static int NONE = 3; 
	private int animationType;
	private static String questIconPath = "ui/quest/quest_icon/";
	private static String questIconName = "hudbackgnd_questbutton";
	/**
	 * Shared by every QuestIcon and keyed by location name plus an optional "_gold" suffix, so
	 * each background asset is created once until disposeOnFinish() clears it.
	 */
	private static Map<String, UiAsset> locationQuestIconMap = new HashMap<String, UiAsset>(); 
	public static String questLimitedTimeBanner = "ui/quest/special_quests/questbannerlimited.txt";
	public static String questExpiredBanner = "ui/quest/special_quests/questbannerexpired.txt";
	public static String questSpecialBanner = "ui/quest/bundled_quests/questbannerspecial.txt";
	
	
	/**
	 * Zero, so the arrow's MoveBy steps only slide it sideways by 50 and back.
	 */
	private int VERTICAL_DISTANCE = 0;
	private Group iconGroup = new Group();
	private Group arrowGroup = new Group();
	private TextureAssetImage banner;
	private Group bannerGroup;
	private long currentEpochTime = 0;
	/**
	 * Label texts; startArrowAnimation() compares the arrow label against these to choose between
	 * looping forever and repeating five times.
	 */
	public final static String NEW = "NEW!";
	public final static String PROGRESS = "PROGRESS";

	Quest quest;
	TextureAssetImage iconImage, iconWhiteShine;
	Image arrowImage;
	private Container iconContainer;
	Label arrowLabel;
	private Action moveAction;
	private Action arrowAction;
	private Skin skin;
	/**
	 * The icon background and the arrow sit side by side, so the width is the background width
	 * plus 1.5 times the scaled arrow width of 98.
	 */
	public QuestIcon(Quest quest, Skin skin){
		this.quest = quest;
		this.skin = skin;
		iconContainer = new Container(getQuestIconBackground(), WidgetId.QUEST_ICON);
		iconGroup.addActor(iconContainer);
		iconImage = new TextureAssetImage(this.quest.getAnnouncerIconAsset());
		iconContainer.add(iconImage).padLeft(Config.scale(5)).padTop(Config.scale(1));
		iconGroup.width = UiAsset.QUEST_ICON_BG.getWidth();
		iconGroup.height= Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT);
		add(iconGroup);
		iconContainer.setListener(this);
		width = UiAsset.QUEST_ICON_BG.getWidth()+ Config.scale(98)*3/2;
		height = Config.scale(62);
		// The arrow must be built before the seen check, because startNewAnimation() reads
		// arrowLabel and shows arrowGroup.
		addArrow();		
		// A seen quest shows its own icon at once; an unseen one keeps the announcer icon until
		// markQuestAsSeen() swaps it.
		if (quest.isSeen()) {
			iconImage.setAsset(quest.getIconAsset());
		}
		else{
			startNewAnimation();
		}
		
		populateSpecialAttributesifAny();
	}
	/**
	 * Epic artifact quests get the "_gold" variant: for a location L the key is L.name()+"_gold"
	 * and the file is questIconPath + L's prefix + "hudbackgnd_questbutton_gold.png", taken as a
	 * 76x72 region from the origin.
	 */
	private UiAsset getQuestIconBackground() {
		String epicArtifactSuffix = "";
		if(quest.isEpicArtifactQuest()){
			epicArtifactSuffix = "_gold";
		}
		GameLocation supportedLocation = GameLocation.getSupportedGameLocation(quest);
		UiAsset questIconBackground = locationQuestIconMap.get(supportedLocation.name()+epicArtifactSuffix);
		if(questIconBackground==null){
			//make new asset
			String questIconFullPath = questIconPath + supportedLocation.getPrefixWithoutUnderScore()+questIconName+epicArtifactSuffix+".png";
			questIconBackground = new UiAsset(questIconFullPath, 0, 0, 76, 72, false);
			locationQuestIconMap.put(supportedLocation.name()+epicArtifactSuffix, questIconBackground);
		}
		return questIconBackground;
	}
	/**
	 * A bundled quest always gets the special banner, whatever its status; a special quest gets
	 * the limited-time banner while pre-activated or activated, the expired banner while
	 * user-expired or waiting for actual expiry, and no banner otherwise.
	 */
	private void populateSpecialAttributesifAny() {
		if(quest.isBundledQuest()){
			addSpecialQuestBanner();
		}else if(quest.isSpecialQuest()){
			if(quest.getStatus().equals(QuestStatus.PRE_ACTIVATED)||quest.getStatus().equals(QuestStatus.ACTIVATED)){
				addLimitedTimeBanner();
			}else if(quest.getStatus().equals(QuestStatus.USER_EXPIRED)||quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)){
				addExpiredBanner();
			}
		}
		
	}
	
	private void addArrow() {
		arrowGroup.width = Config.scale(98);
		arrowGroup.height= Config.scale(62);
		setArrowGroupPos();
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		Container labelContainer = new Container(Config.scale(98), Config.scale(62));
		Label.LabelStyle ls = skin.getStyle(Config.QUEST_ARROW_ANIMATION_TEXT, Label.LabelStyle.class);
		arrowLabel = new Label(NEW, ls);
		labelContainer.add(arrowLabel).padBottom(Config.scale(12)).padLeft(Config.scale(14));
		arrowGroup.addActor(labelContainer);
		arrowGroup.visible = false; 
		this.addActor(arrowGroup);
		
	}
	
	/**
	 * Also used by resetDimensions() to undo any horizontal drift left by an interrupted MoveBy.
	 */
	private void setArrowGroupPos(){
		this.arrowGroup.x = UiAsset.QUEST_ICON_BG.getWidth();
		this.arrowGroup.y = 0;
	}

	
	/**
	 * The limited-time banner (pre-activated or activated) is offset 5 scaled units left and down
	 * from centred; any other banner is offset 10.
	 */
	public void  layout () {
		if (banner != null){
			if(!quest.getStatus().equals(QuestStatus.PRE_ACTIVATED)&&!quest.getStatus().equals(QuestStatus.ACTIVATED)){
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() - Config.scale(10);
				bannerGroup.y =  (iconGroup.height - bannerGroup.height)/2f-Config.scale(10);
			}else{
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() -Config.scale(5);
				bannerGroup.y =  (iconGroup.height - bannerGroup.height)/2f-Config.scale(5);
			}
		}
		super.layout();
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Statuses not listed here open nothing but still stop the animations below; the two
		// throwing statuses mean the icon should already be hidden.
		switch(quest.getStatus()){
		case ACTIVATED:
		case FORCE_ACTIVATED:
				addQuestIntroPopup();
			break;
		case USER_EXPIRED:
				PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		case PRE_ACTIVATED:
				PopupGroup.addPopUp(new LimitedTimeQuestPopUp(quest));
			break;
		case READY_FOR_ACTUAL_EXPIRY:
				PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		case PRE_ACTUAL_START:
		case ACTUAL_EXPIRED:
			throw new IllegalStateException("Quest HUD ICON should not be Visible if Quest is in "+quest.getStatus().getName());
		}
		stopAnimation();
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
	/**
	 * The first open shows an intro, either the special limited-time intro or the normal one, and
	 * marks the quest seen; every later open shows the task popup.
	 */
	public void addQuestIntroPopup() {
		//Sending popups
		if(!quest.isSeen()){
			if(quest.hasSpecialIntroPopUp()){
				PopUp LTQIntroPopup = new LimitedTimeQuestIntro(quest);
				PopupGroup.addPopUp(LTQIntroPopup);
			}else{
				quest.getQuestUI().showQuestIntroPopup(); 
			}
			markQuestAsSeen();
		}else {
			quest.getQuestUI().showQuestTaskPopup();
		}
	}

	private void markQuestAsSeen() {
		if (!quest.isSeen()){
			iconImage.setAsset(quest.getIconAsset());
			QuestUI.putInSeenQuest(quest);
		}
	}
	
	/**
	 * Four 0.25 s steps bob the icon down 2, up 2, up 2, down 2 (net zero), while rotating between
	 * 4 and -4 degrees and stretching Y to 1.10 or 0.90; five repeats take 5 seconds.
	 */
	public void startMoveAnimation(){
		animationType = MOVE;
        moveAction = 
        		Repeat.$(Sequence.$(
        		Parallel.$(MoveBy.$(0, -2, MOVE_ANIMATION_TIME) ,  RotateTo.$(4, MOVE_ANIMATION_TIME), ScaleTo.$(1.00f, 1.10f, MOVE_ANIMATION_TIME)),
        		Parallel.$(MoveBy.$(0, 2, MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME), ScaleTo.$(1.00f, 0.90f, MOVE_ANIMATION_TIME)),
        		Parallel.$(MoveBy.$(0, 2, MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME), ScaleTo.$(1.00f, 1.10f, MOVE_ANIMATION_TIME)),
        		Parallel.$(MoveBy.$(0, -2, MOVE_ANIMATION_TIME) ,  RotateTo.$(4, MOVE_ANIMATION_TIME), ScaleTo.$(1.00f, 0.90f, MOVE_ANIMATION_TIME))
        		)
                , 5);
        // When the five repeats finish, completed() runs with animationType MOVE and resets the
        // transforms.
        moveAction.setCompletionListener(this);
        iconGroup.action(moveAction);
	}

	public void startArrowAnimation(){
		// While a forced guided task runs, the arrow stays hidden and animationType is left
		// unchanged.
		if(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
			return;
		}
		animationType = ARROW;
		arrowGroup.visible = true;
		String labelText = arrowLabel.getText().toString();
		// "NEW!" loops forever and never hands off, so it lasts until stopAnimation(); "PROGRESS"
		// runs five 1-second cycles, after which completed() hides the arrow and starts the move
		// animation.
		if(labelText.equals(NEW)){
		arrowAction = 
        		Forever.$(Sequence.$(
        		ScaleTo.$(0.6f, 1.00f, ARROW_ANIMATION_TIME ) , ScaleTo.$(1.00f, 1.00f, ARROW_ANIMATION_TIME ),
                		MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME), MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
		}else if(labelText.equals(PROGRESS)){
			arrowAction = 
	        		Repeat.$(Sequence.$(
	        		ScaleTo.$(0.6f, 1.00f, ARROW_ANIMATION_TIME ) , ScaleTo.$(1.00f, 1.00f, ARROW_ANIMATION_TIME ),
	                		MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME), MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME))
	                , 5);
		}
		
        arrowAction.setCompletionListener(this);
        arrowGroup.action(arrowAction);
	}

	private void startNewAnimation() {
		startArrowAnimation();
	}
	
	/**
	 * The label is switched first so that startArrowAnimation() takes the five-repeat PROGRESS
	 * branch.
	 */
	public void startProgressAnimation(){
		arrowLabel.setText(PROGRESS);
		stopAnimation();
		startArrowAnimation();
	}
	
	/**
	 * Clearing actions mid-step can leave partial moves, scales and rotation, so all transforms
	 * are reset explicitly.
	 */
	private void stopAnimation() {
        iconGroup.clearActions();
        arrowGroup.clearActions();
        resetDimensions();
    }

	private void resetDimensions() {
		animationType = NONE;
        // MoveBy changes position relative to where it is, so the origin must be restored before
        // the next animation adds to it.
        iconGroup.x = 0;
        iconGroup.y = 0;
        iconGroup.scaleX = 1;
        iconGroup.scaleY = 1;
        iconGroup.rotation = 0;
        
        setArrowGroupPos();
        arrowGroup.scaleX = 1;
        arrowGroup.scaleY = 1;
        arrowGroup.visible = false;// for arrow
    }

	
    @Override
    public void completed(Action action) {
    	if(animationType == ARROW) {
    		arrowGroup.visible = false;
    		
    		startMoveAnimation();
    	} else {//Called when move animation is completed.
		    resetDimensions();
    	}
    }
    
   public void restartArrowAnimation(){
    		stopAnimation();
    		startArrowAnimation();
    	
    }

	/**
	 * For special quests the server clock is checked every frame; a difference of zero or more
	 * means the stored time has been reached.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
			
		if(quest.isSpecialQuest()){
			currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			switch(quest.getStatus()){
			case ACTIVATED:
				// Reaching the user end time swaps in the expired banner, which also hides the
				// arrow, and marks the quest user-expired.
				if(currentEpochTime-quest.getSpecialTime("userEndTime")>=0){
					addExpiredBanner();
					quest.setStatus(QuestStatus.USER_EXPIRED, true);
				}
				break;
			case PRE_ACTIVATED:
				if(currentEpochTime-quest.getSpecialTime("userStartTime")>=0){
					quest.setStatus(QuestStatus.ACTIVATED, true);
					quest.activate(); //need to ensure the quest gets activated 
				}
				break;
			case READY_FOR_ACTUAL_EXPIRY:
				// At actual expiry any open expired-quest popup is stashed before the quest is
				// marked actually expired and force-completed.
				if(currentEpochTime-quest.actualExpiryTime>=0){
					PopUp popup = PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
					if(popup!=null){
						popup.stash(false);
					}
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
					quest.forceComplete(true); //as the time is over
				}
				break;
			}
		}
		
	}

	/**
	 * FORCE_ACTIVATED needs bannerGroup to exist, so it assumes a banner was added earlier; the
	 * banner is marked for removal and the arrow switches to the PROGRESS animation.
	 */
	public void changeLocalState(QuestStatus newState) {
		if(newState.equals(QuestStatus.FORCE_ACTIVATED)){
			bannerGroup.markToRemove(true);
			arrowGroup.visible = true;
			this.startProgressAnimation();
		}
		quest.setStatus(newState,false);
	}
	private void addLimitedTimeBanner(){
		SpriteAsset asset = SpriteAsset.get(questLimitedTimeBanner, null, 0, 0, 8, false);
		addBanner(asset);
		bannerGroup.scaleX = 0.5f;
		bannerGroup.width = Config.scale(160);
		bannerGroup.height = Config.scale(53);
		// Inserted before iconGroup so the banner is drawn under the icon.
		addActorBefore(iconGroup, bannerGroup);
		this.invalidate();
	}
	private void addExpiredBanner() {
		arrowGroup.visible = false;
		SpriteAsset asset = SpriteAsset.get(questExpiredBanner, null, 0, 0, 7, false);
		addBanner(asset);
		bannerGroup.scaleX = 1f;
		bannerGroup.width = Config.scale(86);
		bannerGroup.height = Config.scale(50);
		addActorBefore(iconGroup, bannerGroup);
		this.invalidate();
	}
	
	private void addSpecialQuestBanner() {
		SpriteAsset asset = SpriteAsset.get(questSpecialBanner, null, 0, 0, 8, false);
		addBanner(asset);
		bannerGroup.scaleX = 0.5f;
		// Unlike the limited-time banner, these sizes are not passed through Config.scale.
		bannerGroup.width = 160;
		bannerGroup.height = 53;
		addActorBefore(iconGroup, bannerGroup);
		this.invalidate();
	}
	
	/**
	 * One banner image and one group are reused for the whole life of the icon; later calls only
	 * change the sprite asset, so only one banner shows at a time.
	 */
	private void addBanner(SpriteAsset asset) {
		if(banner==null){
			banner = new TextureAssetImage(asset);
		}else{
			banner.setAsset(asset);
		}
		if(bannerGroup==null){
			bannerGroup = new Group();
			bannerGroup.addActor(banner);
		}else{
			bannerGroup.addActor(banner);
		}
	}
	
	/**
	 * Only a user-expired quest moves on: its actual expiry is server now plus the quest's delta
	 * end time (for example 1000 + 600 = 1600), which is stored, sent to the server, and then
	 * watched by act().
	 */
	public void startActualExpiryTimer(){
		if(quest.getStatus().equals(QuestStatus.USER_EXPIRED)){
			quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
			long questActualExpiryTime = Utility.getCurrentEpochTimeOnServer()+quest.getDeltaEndTime();
			quest.actualExpiryTime = questActualExpiryTime;
			ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, quest, questActualExpiryTime, true);
		}
	}
	
	/**
	 * Empties the shared background cache so that the next icons rebuild their assets.
	 */
	public static void disposeOnFinish(){
		locationQuestIconMap.clear();
	}
}
