/*
 * Asks the player to confirm leaving the game, using the generic small popup with a title, an
 * announcer image and an EXIT button. initializeContent adds the prompt text and repositions the
 * announcement and character actors that GenericSmallPopUp provides, so it runs only after the
 * superclass constructor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class ExitGamePopup extends GenericSmallPopUp {

	public ExitGamePopup() {
		super(WidgetId.GAME_EXIT_POPUP, "EXIT GAME?", UiAsset.RATE_APP_ANNOUNCER, "EXIT");
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(23));
		Label promptLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		promptLabel.x = Config.scale(50);
		promptLabel.y = Config.scale(65);
		announcement.addActor(promptLabel);
		// Raises the announcement by 5 scaled units from its inherited position.
		announcement.y = announcement.y + Config.scale(5);
		character.x = Config.scale(-25);
		character.y = Config.scale(60);
	}
	
	/**
	 * Looks up the popup through the inherited generic get, keyed by this class and
	 * GAME_EXIT_POPUP.
	 */
	public static ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }
}
