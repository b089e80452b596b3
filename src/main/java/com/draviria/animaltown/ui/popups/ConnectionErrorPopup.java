/*
 * A popup shown for a connection failure. Its title, prompt and single button text depend on the
 * ConnectionErrorType, and the button either retries the server sync or exits the game.
 * updateConnectionErrorType can switch the type on a popup that is already showing. Both it and
 * activate re-enable the button, undoing the disable done on retry. The back key is ignored, so
 * the button is the only way out.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;

public class ConnectionErrorPopup extends PopUp implements IClickListener {
	public ConnectionErrorType connectionErrorType;
	private Label3D title;
	private Label promptLabel;
	private TextButton mainButton;
	/**
	 * Set true when a retry starts; nothing in this class sets it back to false.
	 */
	private boolean isRetrying = false;

	public ConnectionErrorPopup(ConnectionErrorType type) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
		connectionErrorType = type;
		
		// The placeholder title is replaced by updateConnectionErrorType at the end of the
		// constructor for all three handled types.
		GameStack titleStack = initTitle("UH OH...", (int)height - Config.scale(63), (int)width, LabelStyleName.CONNECTION_ERROR_POPUP_TITLE);
		title = (Label3D) titleStack.findActor(POPUP_TITLE);
		
		Container announcement = new Container(Config.scale(305),Config.scale(221));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround()); 
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(193);
		announcement.y = Config.scale(80);
		addActor(announcement);
		
		promptLabel = new Label(UiText.POPUP_NETWORK_ERROR_DESC.getText() ,KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).minWidth((int)announcement.width - Config.scale(50)).center().expand().padBottom(Config.scale(10)).padLeft(Config.scale(5));
		
		Image placeHolder = new TextureAssetImage(UiAsset.CONNECTION_LOST_ANNOUNCER.getAsset());
		placeHolder.x = - Config.scale(10);
		placeHolder.y = Config.scale(50);
		addActor(placeHolder);
		
		Container buttonContainer = new Container();
		Cell<TextButton> mainButtonCell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.RETRY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON)).center();
		mainButton = mainButtonCell.getWidget();
		mainButton.getCells().get(0);
		// The button is offset by the announcer image's width minus a scaled 90, so it sits to the
		// right of that image.
		add(buttonContainer).bottom().expand().padBottom(Config.scale(22)).padLeft(UiAsset.CONNECTION_LOST_ANNOUNCER.getWidth() - Config.scale(90));
		buttonContainer.setListener(this);
		
		// Must come last: it writes to title, promptLabel and mainButton, which are only set
		// above.
		updateConnectionErrorType(type);
	}
	
	@Override
	public boolean activate() {
		// Enabled before the base activation, so a popup shown again after a retry has a usable
		// button.
		enableMainButton();
		return super.activate();
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CONNECTION_ERROR_MAIN_BUTTON:
			// For the two retry types, the button is made untouchable first, so further taps have
			// no effect until the type is updated or the popup is activated again.
			if(connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
				disableMainButton();
				KiwiGame.serverSyncManager.resume(true);
				setRetrying(true);
			} else if(connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
				KiwiGame.networkMonitor.hideConnectionErrorPopup();
				KiwiGame.startExitThread();
			}
			break;

		default:
			break;
		}
	}
	
	public void enableMainButton() {
		mainButton.touchable = true;
		// Fades back to full opacity over 0.05 seconds; disableMainButton fades to 0.3 alpha over
		// the same time.
		mainButton.action(FadeIn.$(0.05f));
	}
	
	public void disableMainButton() {
		mainButton.touchable = false;
		mainButton.action(FadeTo.$(0.3f, 0.05f));
	}
	
	/**
	 * Other types keep the current texts, but the button is still enabled.
	 */
	public void updateConnectionErrorType(ConnectionErrorType type) {
		connectionErrorType = type;
		
		if(type == ConnectionErrorType.SERVER_NO_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		} else if(type == ConnectionErrorType.NETWORK) {
			title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
		} else if(type == ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.EXIT.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		}
		
		enableMainButton();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the two button textures that this popup needs.
		setRequiredAsset(UiAsset.BUTTON_MID.getAsset(), UiAsset.BUTTON_MID_H.getAsset());
	}

	public boolean isRetrying() {
		return isRetrying;
	}

	public void setRetrying(boolean retrying) {
		this.isRetrying = retrying;
	}
}
