/*
 * A container drawn as one large button that holds a main label and a smaller text sub-button.
 * Taps on either part reach the listener as the main button's WidgetId, with that id's sound
 * played first. touchDown, touchUp and act keep the container's and the sub-button's pressed flags
 * in step and swap the background between the up and down assets. The label texts can be changed
 * later through the update methods.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class CompositeButton extends Container {

	public UiAsset mainButtonUpAsset = null;
	public UiAsset mainButtonDownAsset = null;
	public Cell<Button> subButtonCell = null;
	WidgetId mainButtonWidgetId = null;
	Cell<Label> mainLabel = null;
	boolean touchDownPressed = false;
	
	/**
	 * With verticalFlag false the sub-button sits left in the same row as the label; with true the
	 * label takes the top row and the sub-button goes below it. mainButtonDownAsset must not be
	 * null, since its asset is read at the end.
	 */
	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLableStyle, UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle, WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener,boolean verticalFlag ) {
		super(mainButtonUpAsset, mainButtonWidgetId);
		this.mainButtonUpAsset = mainButtonUpAsset;
		this.mainButtonDownAsset = mainButtonDownAsset;
		this.mainButtonWidgetId = mainButtonWidgetId;
		if(!verticalFlag){
			subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle)).expand().left().padBottom(Config.scale(6)).padLeft(Config.scale(4));
			if(labelWidgetId != null){
				mainLabel = addLabel(mainButtonString,KiwiGame.getSkin().getStyle(mainButtonLableStyle),labelWidgetId).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
			} else {
				mainLabel = addLabel(mainButtonString,KiwiGame.getSkin().getStyle(mainButtonLableStyle)).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
			}
		}else{
			if(labelWidgetId != null){
				mainLabel = addLabel(mainButtonString,KiwiGame.getSkin().getStyle(mainButtonLableStyle),labelWidgetId).center().expand();
			} else {
				mainLabel = addLabel(mainButtonString,KiwiGame.getSkin().getStyle(mainButtonLableStyle)).center().expand();
			}
			row();
			subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle)).padTop(Config.scale(-5)).padBottom(Config.scale(7)).center().expand();
		}
		setRequiredAsset(mainButtonDownAsset.getAsset());
		setListener(listener);
	}
	
	/**
	 * Uses the side-by-side layout.
	 */
	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLableStyle, UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle, WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener ) {
		this(mainButtonUpAsset,mainButtonDownAsset,mainButtonLableStyle,subButtonUpAsset,subButtonDownAsset,subButtonLabelStyle,mainButtonWidgetId,labelWidgetId,subButtonString,mainButtonString,listener,false);
	}
	
	/**
	 * The sub-button must be a TextButton, or the cast fails.
	 */
	public Cell getSubButtonLabelCell() {
		return ((TextButton)subButtonCell.getWidget()).getLabelCell();
	}

	public Cell getMainLabelLabelCell() {
		return mainLabel;
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		if(getListener() != null) {
			// The name comes from the tapped actor's cell, or from this container when the actor
			// has no cell here.
			Cell cell = getCell(actor);
			String name = null;
			if(cell != null) {
				name = cell.getName(); 
			}
			else {
				name = this.name;	
			}
			if(name != null) {
				WidgetId widgetId = WidgetId.getValue(name);
				// Maps the sub-button to the main button so both parts report one id.
				if(widgetId == WidgetId.SUB_BUTTON){
					widgetId = mainButtonWidgetId;
				}
				SoundManager.play(widgetId.getSoundName());
				getListener().click(widgetId);
			}
			else{
				// With no name to look up, the listener gets the container's own id and no sound
				// plays.
				getListener().click(WidgetId.getValue(this.name));
			}
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Both branches mark both parts pressed and set touchDownPressed so act can track the
		// touch. Only the background differs: the down asset shows when either part was already
		// pressed after the superclass handled the touch.
		boolean result = super.touchDown(x, y, pointer);
		if(isPressed || subButtonCell.getWidget().isPressed) {
			setBackground(mainButtonDownAsset);
			subButtonCell.getWidget().isPressed = true;
			isPressed = true;
		} else {
			setBackground(mainButtonUpAsset);
			subButtonCell.getWidget().isPressed = true;
			isPressed = true;
		}
		touchDownPressed = true;
		return result;
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		// Any release returns both parts and the background to the up state.
		setBackground(mainButtonUpAsset);
		subButtonCell.getWidget().isPressed = false;
		isPressed = false;
		touchDownPressed = false;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// If either pressed flag is cleared elsewhere during a tracked touch, act resets the whole
		// button to released on the next frame.
		if(touchDownPressed) {
			if(!isPressed || !subButtonCell.getWidget().isPressed) {
				setBackground(mainButtonUpAsset);
				subButtonCell.getWidget().isPressed = false;
				isPressed = false;
				touchDownPressed = false;	
			}
		}
	}
	
	/**
	 * Sets the text of the widget in the sub-button's first cell, which must be a Label.
	 */
	public void updateValueLabel(String value){
		((Label)subButtonCell.getWidget().getCells().get(0).getWidget()).setText(value);
	}
	
	/**
	 * Needs mainLabel, which both constructor branches set.
	 */
	public void updateMainButtonLabel(String value){
		mainLabel.getWidget().setText(value);
	}
	
	@Override
	public void setBackground(UiAsset bgAsset) {
		super.setBackground(bgAsset);
	}
}
