/*
 * Base for special-quest popups. The constructor reads the quest's special gold cost string into a
 * key-to-amount map and picks the cost whose key matches this popup's name prefix, keeping 2 if
 * none matches. It then builds a fixed 532x339 content panel, the announcer image, the title and
 * the close button. Last, it calls the initializeContent hook and adds the main button, which
 * shows completionCost. The costs must be read before the body because the button text uses
 * completionCost. Subclass overrides of initializeContent run inside this constructor, before the
 * subclass's own fields are assigned.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {
	public static String U_SEPERATOR ="_";
	public static String DS_SEPERATOR = "//"; 
	private TextureAsset questTaskAnnouncer;
	protected VerticalContainer questTaskContainer;
	private Image announcerImage = null;
	/**
	 * The default cost, kept when no entry in specialCost matches.
	 */
	protected int completionCost = 2;
	private Map<String,Integer> specialCost = new HashMap<String,Integer>();
	protected Quest backedQuest;
	
	public BaseSpecialQuestPopUp(Quest quest,String title,WidgetId widgetId, String buttonString,WidgetId costButton) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		backedQuest = quest;
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonString,costButton);
	}
	
	private void initializeCostValues(){
		// With a list separator present, the string is split into entries and each entry holding a
		// key/value separator becomes one map entry. Otherwise a single key/value pair is read.
		if(backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)){
			String[] costs =  backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for(String eachCost : costs){
				if(eachCost.contains(Config.C_SEPERATOR)){
					String[] keyValues = eachCost.split(Config.C_SEPERATOR);
					specialCost.put(keyValues[0], Integer.parseInt(keyValues[1]));
				}
			}
		}else if(backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)){
			String[] keyValues = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
			specialCost.put(keyValues[0], Integer.parseInt(keyValues[1]));
		}
		// The lookup key is the popup name up to its first underscore, so a name "expired_popup"
		// looks up "expired".
		if(specialCost.containsKey(name.split(U_SEPERATOR)[0])){
			completionCost = specialCost.get(name.split(U_SEPERATOR)[0]).intValue();
		}
		
	}

	private void initializeBody(String buttonText,WidgetId widgetId) {
		initializeContent();
		HorizontalButtonViewNew mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, widgetId, ""+completionCost, buttonText, this, 0);
		// The button is pinned to the bottom of the panel, 12 units above its edge.
		questTaskContainer.add(mainButton).bottom().padBottom(12).expand();
	}

	protected void initializeContent() {
		
	}

	private void initializeLayout(String title)
	{
		questTaskContainer = new VerticalContainer(532, 339);

		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = 532;
		backGroundImage.height = 339;
		backGroundImage.x = 0;
		backGroundImage.y = 0;
		questTaskContainer.addActor(backGroundImage);

		questTaskContainer.x = 180;
		questTaskContainer.y = 26;
			
		addActor(questTaskContainer);
		addAnnouncerImage();

		initTitleAndCloseButton(title, (int)height - 65, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
	}
	
	private void addAnnouncerImage() {
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = - 30;
		announcerImage.y = -103;
		addActor(announcerImage);
	}
	
	/**
	 * Built lazily and cached. The image path comes from the quest's outro announcer, and bear.png
	 * is passed as the default path.
	 */
	private TextureAsset getQuestTaskAnnouncer() {
		if (questTaskAnnouncer == null) {
			String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer() + ".png";
			String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "bear.png";
			questTaskAnnouncer = TextureAsset.get(imagePath, defaultImagePath, 0, 0, 256, 512, false);
		}
		return questTaskAnnouncer;
	}

	@Override
	protected void pushRequiredTextureAssets() { }

	enum QuestType {
		LIMITED, EXPIRED;
		
		/**
		 * Gives the lowercase constant name, so LIMITED becomes "limited".
		 */
		public String getName() {					
			return Utility.toLowerCase(name());
		}
	}
}
