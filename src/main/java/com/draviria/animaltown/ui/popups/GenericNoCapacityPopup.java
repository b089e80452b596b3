/*
 * Base layout for capacity-warning popups. It builds the titled medium background, an empty
 * vertical container for subclass content and a slightly enlarged character image, and it leaves
 * initializeContent abstract. The static get reuses a registered popup or creates and registers a
 * new one, then activates it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.lang.reflect.Constructor;

public abstract class GenericNoCapacityPopup extends PopUp  {

	protected Asset currentWarehouseAsset;
	protected VerticalContainer announcement;
	
	protected TextureAssetImage character;
	
	public abstract void initializeContent();
	
	public GenericNoCapacityPopup(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		
		initTitleAndCloseButton(title, (int) this.height-Config.scale(60), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NO_CAPACITY_HEADING_FONT);
		
		// Left empty here for subclasses to fill; it is placed to the right of the character.
		this.announcement = new VerticalContainer(Config.scale(246), Config.scale(185));
		this.announcement.x  = Config.scale(263);
		this.announcement.y = Config.scale(81);
		
		addActor(this.announcement);
		character = new TextureAssetImage(announcer);
		character.x = Config.scale(150);
		character.y = Config.scale(100);
		character.scaleY = 1.05f;
		character.scaleX = 1.05f;
		addActor(character);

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
	 * Looks up the popup by widget id first. If none is registered, it calls the public
	 * no-argument constructor of clazz, adds the result to PopupGroup, and returns null if any
	 * step throws. The class must have that constructor and must extend PopUp.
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
	
	/**
	 * Pads to at least two digits: 0 or -3 gives "00", 7 gives "07", 42 gives "42" and 123 stays
	 * "123".
	 */
	protected String numToTwoDigitString(int number) {
		if(number <= 0 ) return "00";
		if(number < 10 ) return "0" + number;
		
		return ""+number;
	}
}
