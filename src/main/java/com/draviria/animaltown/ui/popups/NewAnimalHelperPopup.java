/*
 * Announces that a helper is available, with a title row, a subtitle naming the helper, a framed
 * picture of the helper and an OK button. The constructor builds the title and subtitle, then
 * initAnnouncementWindow adds the picture panel and button. Both the close and OK buttons only
 * stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

	public NewAnimalHelperPopup(final Helper helper, PlaceableActor helperProducerActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
		// The title stack sits 57 scaled units below the popup's top and spans its full width.
		GameStack titleStack = initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int)height - Config.scale(57), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,  LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));	
		getCell(WidgetId.CLOSE_BUTTON).expand(true,false);
		// Lowers the title a further 5 scaled units after the stack has been built.
		titleStack.y -= (float)Config.scale(5);
		Label label = new Label(helper.name + " is available to help!", KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_SUBTITLE));
		add(label).top().padTop(Config.scale(-5));
		initAnnouncementWindow(helper, helperProducerActor);
	}
	
	private void initAnnouncementWindow(Helper helper, PlaceableActor actor) {
		// A fixed 440x216 scaled panel, placed at (50, 70) inside the popup, with its nine-patch
		// background at the origin.
		Container announcementContainer = new Container(Config.scale(440), Config.scale(216));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(440);
		backGroundImage.height = Config.scale(216);
		backGroundImage.x = 0;
		backGroundImage.y = 0;
		announcementContainer.addActor(backGroundImage);
		announcementContainer.x = Config.scale(50);
		announcementContainer.y = Config.scale(70);
		this.addActor(announcementContainer);
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
		// The first lookup bounds the image to the panel's width and its height less 20 scaled;
		// the second, unbounded lookup supplies only the width used for centring.
		GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, (int)backGroundImage.width,(int)backGroundImage.height - Config.scale(20), false);
		GameAssetManager.TextureAsset helperImageAssetTemp = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		// Centres horizontally: a 440-wide panel with a 300-wide image gives x = 70.
		helperImage.x = ((int)backGroundImage.width-helperImageAssetTemp.getWidth())/2;
		helperImage.y = Config.scale(5);
		// The helper with id "edward" is shifted a further 25 scaled units to the right.
		if(helper.id.equals("edward"))
			helperImage.x += (float) Config.scale(25);
		announcementContainer.addActor(helperImage);
		// The OK button is anchored to the popup's bottom, and the padding on its first inner cell
		// is reset to zero.
		Cell<Button> button = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON)).expand().bottom().padBottom(Config.scale(18));
		((Cell<Label>)(((Button)button.getWidget()).getCells().get(0))).padBottom(Config.scale(0))
		.padLeft(Config.scale(0));
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Both ids fall through to the same stash call.
		switch (widgetId) {		
		case CLOSE_BUTTON:
		case NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON:
			stash(false);
			break;
		}
	}

	/**
	 * This popup asks for no textures to be loaded beforehand.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	public void unfocus() {
		
	}

	public void focus() {
		
	}
	
}
