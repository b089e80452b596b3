/*
 * A HUD panel that slides off screen and back by running MoveTo actions to positions from Config.
 * Sliding down registers this panel as the completion listener, so it deactivates once the move
 * ends. Sliding up activates it at once unless a guided task is forced, and switches touch off
 * when guided tasks report the HUD inactive.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;

public class HudBase extends Container implements OnActionCompleted {

	public HudBase(int width, int height) {
		super(width, height);
	}

	// CALL func (void) ones to use default parameters
	public void slideDown(float duration) {
		// Only the slide-down action gets a completion listener, so completed and its deactivate
		// run after hiding, never after showing.
		Action com = MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_MINUSY, duration);
		com.setCompletionListener(this);
		this.action((Action)com);
	}

	public void slideDown() {
		slideDown(Config.HUD_HIDE_DURATION);
	}
	
	public void slideUp(float duration) {
		if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			activate();
		}
		if(!GuidedTaskGroup.isHudActive()) {
			// Touch is switched off here but this method never switches it back on.
			this.touchable = false;
		}
		
		this.action(MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_Y, duration));
	}

	public void slideUp() {
		slideUp(Config.HUD_HIDE_DURATION);
	}
	
	@Override
	public void completed(Action event) {
		deactivate();
	}
}
