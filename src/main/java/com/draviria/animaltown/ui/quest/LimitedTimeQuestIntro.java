/*
 * Builds a pop-up that introduces a limited-time quest: a titled window with a close button, a
 * framed panel holding an "ends in" label, a countdown, the quest's description and an OKAY
 * button, plus an announcer image. The title and description come from a PopupDefinition looked up
 * by the quest's id. The countdown target is the quest's "userEndTime" special time. Both the
 * close and OKAY buttons stash this pop-up and then open the quest's own intro pop-up through its
 * quest UI.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Serves as the click listener for the panel's buttons and as the listener handed to the
 * countdown.
 */
public class LimitedTimeQuestIntro extends PopUp implements IClickListener, TimerListenter{
	    
		VerticalContainer descriptionContainer; 
		private PopupDefinition myDef;
		/**
		 * Cached announcer texture, filled on the first call of getQuestTaskAnnouncer and reused
		 * afterwards.
		 */
		private GameAssetManager.TextureAsset questTaskAnnouncer;
		Image announcerImage = null;	
		Skin skin;
		Quest quest;
	    HorizontalButtonViewNew mainButton;
		
		public LimitedTimeQuestIntro(Quest quest) {
        super( UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
        // The quest and the skin must be set before initializeLayout runs, because it reads
        // quest.id and, through initializeDescription, the skin.
        this.quest = quest;
    	skin = KiwiGame.getSkin();
        initializeLayout();   
		}
		
	    protected void initializeLayout(){
	    	// Loaded first because the title below and the description label later both read from
	    	// this definition.
	    	myDef = AssetHelper.getInstance(PopupDefinition.class, quest.id);
	    	
	        // The title row sits 68 pixels below the pop-up's top and spans its full width.
	        initTitleAndCloseButton(myDef.title, (int) height - 68, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,LabelStyleName.QUEST_TASK_LIST_TITLE);
	    	getCell(WidgetId.CLOSE_BUTTON).padTop(11).padRight(20);
	    	
	    	initializeDescription();
	    	// The panel is placed at absolute coordinates (180, 30) inside the pop-up rather than
	    	// in a layout cell.
	    	descriptionContainer.x = 180;
	    	descriptionContainer.y = 30;
	    	addActor(descriptionContainer);
	    	
	    	// Added after the panel, so it draws above it; its negative offsets push it past the
	    	// pop-up's lower-left corner.
	    	addAnnouncerImage();
	    }
	    
	    private void initializeDescription(){
	    	descriptionContainer = new VerticalContainer(532, 339);
	    	// The nine-patch background fills the whole 532 by 339 panel from its origin, so the
	    	// table rows added next sit on top of it.
	    	Image backGroundImage =new Image(UiAsset.getNinePatchWindowBackGround());
	    	backGroundImage.width = 532;
	    	backGroundImage.height = 339;
	    	backGroundImage.x = 0;
	    	backGroundImage.y = 0;
	    	descriptionContainer.addActor(backGroundImage);
	    	Label questEndsInLabel = new Label(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
	    	questEndsInLabel.setAlignment(1, 1);
	    	descriptionContainer.add(questEndsInLabel).padTop(30);

	    	// Called at this point so the timer row falls between the "ends in" label and the
	    	// description.
	    	addTimer();
	    	
	    	Label descLabel = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
	    	descLabel.setAlignment(1, 1); 
	    	descLabel.setWrap(true);
		    // Setting both the minimum and maximum width to 450 makes the text wrap at the same
		    // width whatever its length.
		    descriptionContainer.add(descLabel).maxWidth(450).minWidth(450);
		    
	    	TextButton.TextButtonStyle okButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		    // expand().bottom() pushes the OKAY button to the bottom of the panel's remaining
		    // space, 15 pixels above the edge.
		    Cell<Button> okButtonCell =
			        descriptionContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, "OKAY",
			        		okButtonStyle).expand().bottom().padBottom(15);
		 
		    TextButton okButton = (TextButton) okButtonCell.getWidget();
		    // Adds 8 pixels of bottom padding to the first cell inside the button.
		    okButton.getCells().get(0).padBottom(8);			    

	    	// Routes the panel's button clicks to click in this class.
	    	descriptionContainer.setListener(this);
	    	
	    }
	    
	    private void addTimer(){
	    	Container timer = new Container(200,200);
	    	TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
	    	timer.add(timerIcon);
	    	// Counts down to the quest's userEndTime and reports to this pop-up as its timer
	    	// listener.
	    	TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED),quest.getSpecialTime("userEndTime"), this);
	    	timer.add(counter).padLeft(5);
	    	descriptionContainer.add(timer).padBottom(10);
	    }

		private void addAnnouncerImage() {
	    	announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
	    	announcerImage.x = -30;
	    	announcerImage.y = -103;
	        addActor(announcerImage);
		}
		
	    @Override
	    public void click(WidgetId widgetId){
			switch (widgetId) {
			case CLOSE_BUTTON:
			case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
				// Stashes this pop-up first, then opens the quest's intro pop-up.
				stash(false);
		    	quest.getQuestUI().showQuestIntroPopup();
				break;
			}
	    }

	    @Override
	    protected void pushRequiredTextureAssets() {}
	    
	    public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
			// Loaded only once; later calls return the cached asset, a 256 by 512 region from the
			// quest tasks folder.
			if (questTaskAnnouncer == null) {
				String announcerPath = Config.ASSET_FOLDER_QUEST_TASKS + myDef.announcerImage;
				String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "pig.png";
				questTaskAnnouncer = GameAssetManager.TextureAsset.get(defaultImagePath, 0, 0, 256, 512, false);	
			}
			return questTaskAnnouncer;
		}


	@Override
	public void endTimer() {
	
	}

	@Override
	public void notifyTimerUpdate() {	
	}

}
