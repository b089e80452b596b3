/*
 * A one-label container that shows a short text, waits, then drifts upward while fading out and
 * removes itself. The constructor picks the label style from the skin by label type. Callers set x
 * and y first, then call startAnimation, which clamps the position into the viewport and queues
 * the delayed move-and-fade. The actor is removed either when that animation completes or on a
 * click.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;

public class FloatingText extends Container implements IClickListener, OnActionCompleted {
	
	/**
	 * Per instance, the text rises 50 units over 2 time units.
	 */
	private float ANIMATION_TIME = 2f;
	private int VERTICAL_DISTANCE = 50;
	private Skin skin;
	private long startDelay;

	public FloatingText(Skin skin, String labelType, String text, long delay) {
		super();
		this.skin = skin;
		initializePopup(text, labelType);
		startDelay = delay;
	}
	
	private void initializePopup(String text, String labelType) {
		// The style name is Config.SKIN_FLOATING_TEXT_LABEL, an underscore, then labelType.
		Label.LabelStyle labelStyle = skin.getStyle(Config.SKIN_FLOATING_TEXT_LABEL + "_" + labelType, Label.LabelStyle.class);
		Label descLabel = new Label(text, labelStyle);
		add(descLabel).center().padTop(25);
	}
	
	public void startAnimation() {
		setPosition();
		MoveBy move = MoveBy.$(0, VERTICAL_DISTANCE, ANIMATION_TIME);
		FadeTo fadeTo = FadeTo.$(0, ANIMATION_TIME);
		// The listener is on the Parallel, not on the Delay, so completed fires only after the
		// fade ends; the long startDelay becomes the delay time.
		action(Delay.$(Parallel.$(move, fadeTo).setCompletionListener(this), startDelay));
	}
	
	public void setPosition() {
		// Only the first matching edge is corrected. Left snapping fires whenever x is less than
		// one width: with width 100, x 60 becomes 0.
		if (x + width > Config.VIEWPORT_DEFAULT_WIDTH) {
			x = Config.VIEWPORT_DEFAULT_WIDTH - width;
		} else if (x - width < 0) {
			x = 0;
		} else if (y + height > Config.VIEWPORT_DEFAULT_HEIGHT) {
			y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
		} else if (y - height < 0) {
			y = 0;
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		remove();
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void completed(Action action) {
		remove();
	}
}
