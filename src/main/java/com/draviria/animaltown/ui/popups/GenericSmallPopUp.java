/*
 * Base class for small confirmation-style popups. Each constructor draws the titled medium
 * background, a 305 by 221 framed panel for subclass content, a character image at the lower left
 * and one confirm button with the id YES_BUTTON. Subclasses fill the panel through
 * initializeContent. CLOSE_BUTTON and YES_BUTTON both stash the popup with false. The static get
 * finds or creates a popup by widget id, registers it, and activates it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.lang.reflect.Constructor;

public abstract class GenericSmallPopUp extends PopUp{

	
	/**
	 * Holds the nine-patch background as its first child, so content added later draws over it.
	 */
	protected VerticalContainer announcement;
	
	protected TextureAssetImage character;
	
	public abstract void initializeContent();
	
	public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		
		// Uses the height and width already set by the superclass constructor and places the title
		// row 63 scaled units below the top.
		initTitleAndCloseButton(title, (int) this.height - Config.scale(63), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
		
		this.announcement = new VerticalContainer(Config.scale(305), Config.scale(221));
		
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		
		this.announcement.addActor(backGroundImage);
	
		this.announcement.x  = Config.scale(193);
		this.announcement.y = Config.scale(80);
		
		addActor(this.announcement);
		this.character = new TextureAssetImage(announcer);
		this.character.x = Config.scale(7);
		this.character.y = Config.scale(20);
		
		this.addActor(this.character);

		// The confirm button uses the medium button images and the BOLD_24_BLACK style.
		Cell<Button> nextButtonCell = addTextButton(
				UiAsset.BUTTON_MID, 
				UiAsset.BUTTON_MID_H,
				WidgetId.YES_BUTTON, confirmButtonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK));
                
                // With expandX, a left padding of 195 and a right padding of 37, the centred
                // button sits in the right part of the popup, beneath the panel that starts at x
                // 193.
                nextButtonCell.expandX().bottom().padBottom(Config.scale(23)).center().padLeft(Config.scale(195)).padRight(Config.scale(37));
		nextButtonCell.getWidget().getCells().get(0);

	}
	
	
	/**
	 * Same layout as the four-argument constructor, except that the caller supplies the button's
	 * normal and highlighted images and the label uses the smaller BOLD_20_BLACK style.
	 */
	public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText, UiAsset button_small, UiAsset button_small_h) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		
		initTitleAndCloseButton(title, (int) this.height - Config.scale(63), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
		
		this.announcement = new VerticalContainer(Config.scale(305), Config.scale(221));
		
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		
		this.announcement.addActor(backGroundImage);
	
		this.announcement.x  = Config.scale(193);
		this.announcement.y = Config.scale(80);
		
		addActor(this.announcement);
		this.character = new TextureAssetImage(announcer);
		this.character.x = Config.scale(7);
		this.character.y = Config.scale(20);
		
		this.addActor(this.character);

		Cell<Button> nextButtonCell = addTextButton(
				button_small, 
				button_small_h,
				WidgetId.YES_BUTTON, confirmButtonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK));
                
                nextButtonCell.expandX().bottom().padBottom(Config.scale(23)).center().padLeft(Config.scale(195)).padRight(Config.scale(37));
		nextButtonCell.getWidget().getCells().get(0);

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {

		case CLOSE_BUTTON:
		case YES_BUTTON:
			stash(false);
			break;
		}
	}
	
	/**
	 * Same lookup-or-create as GenericNoCapacityPopup.get. An existing popup with this id is
	 * reactivated and returned. Otherwise the public no-argument constructor of clazz is invoked
	 * by reflection and the result is registered with PopupGroup. Any exception is printed and
	 * yields null.
	 */
	public static <T> T get(Class<T> clazz, WidgetId widgetId) {
		PopUp popUp = PopupGroup.findPopUp(widgetId);
		
		if(popUp == null) {
			try {
				Constructor<T> ct = (Constructor<T>)clazz.getConstructor();
				
				T obj = ct.newInstance();
				popUp = (PopUp) obj;
				
				PopupGroup.addPopUp(popUp);
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}

		popUp.activate();
		return (T)popUp;
	}
}
