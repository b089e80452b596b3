/*
 * Shows guided-task narration as a panel pinned to the top right of the UI viewport, with a text
 * box and a narrator image that extends past its left edge. Callers switch the narrator by name
 * and set the text. Blank text hides the panel, and any other text shows it. Narrator textures are
 * cached in a static map shared by every instance.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

/*
 * It will be simple Popup (Narration Popups) shown for Guided Tasks
 */
public class GuidedTaskNarrationContainer extends Container implements IClickListener {
	
	/**
	 * Keyed by narrator name and never cleared, so each name builds its texture asset only once
	 * per run.
	 */
	private static Map<String, TextureAsset> narratorAssetMap = new HashMap<String, TextureAsset>();
	
	private Label narrationLabel = null;
	Cell<Label> narrationLabelCell;
	private TextureAssetImage narratorImage = null;
	private CustomSkin skin;
	
	public GuidedTaskNarrationContainer(CustomSkin skin) {
		super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG);
		this.skin = skin;
		initializeLayout();
		setListener(this);
	}
	
	protected void initializeLayout(){
		Container narrationTextContainer = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
		narrationLabel = new Label("",skin.getLabelStyle(Config.scale(18), CustomSkin.FontWeight.NORMAL, CustomSkin.FontColor.BLACK));
		narrationLabel.setWrap(true);
		narrationLabel.setAlignment(1, 1);
		// The label wraps within the text background's width minus 50 scaled units, so long
		// narration breaks onto several lines.
		narrationLabelCell = narrationTextContainer.add(narrationLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - Config.scale(50)).center().expand().padBottom(Config.scale(10)).padLeft(Config.scale(5));
		
		narrationTextContainer.x = Config.scale(110);
		narrationTextContainer.y = Config.scale(18);
		addActor(narrationTextContainer);
		// required to set required asset for text background
		setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());
		
		TextureAsset narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
		narratorImage = new TextureAssetImage(narratorAsset);
		// A negative x places the narrator partly to the left of the panel.
		narratorImage.x = Config.scale(-68);
		narratorImage.y = Config.scale(2);
		addActor(narratorImage);
		
		// Set Container Position
		x = Config.UI_VIEWPORT_WIDTH - width;
		// Aligns the panel to the top using the larger of its own height and the scaled narrator
		// height, then raises it 25 units. With a height of 150 and a scaled narrator height of
		// 200, y is the viewport height minus 175.
		y = Config.UI_VIEWPORT_HEIGHT - ((height > Config.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT))? height : Config.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT)) + Config.scale(25);
	}
	
	public void setNarrator(String narratorName) {
		TextureAsset narratorAsset = getNarratorAsset(narratorName);
		// Swaps the texture on the existing image instead of creating a new actor.
		narratorImage.setAsset(narratorAsset);
	}
	
	public void setNarrationText(String narrationText) {
		narrationLabel.setText(narrationText);
		// Blank means null, empty or whitespace-only. The label text has already been set before
		// this check.
		if(narrationText == null || narrationText.trim().equals("")) {
			deactivate();
		} else{
			activate();
		}
	}
	
	/*
	 * Caches one narrator asset per name, built from the narrator image path
	 * with the default narrator image as fallback.
	 */	
	private TextureAsset getNarratorAsset(String narratorName) {
		
		if (!narratorAssetMap.containsKey(narratorName)){
			// A name such as fox resolves to narrator_fox.png in the guided tasks asset folder.
			String actualImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/" +  ("narrator_" + narratorName + ".png");
			String defaultImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/" + ("narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png");
			TextureAsset tAsset = TextureAsset.get(actualImagePath, defaultImagePath, 0, 0, Config.scale(Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH), Config.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT), true);
		
			narratorAssetMap.put(narratorName, tAsset);
		}
		return (narratorAssetMap.get(narratorName));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		
			case CLOSE_BUTTON : 
				// Hides the panel without clearing its text; a later non-blank setNarrationText
				// shows it again.
				deactivate();
				break;				
		}			
	}
	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
}
