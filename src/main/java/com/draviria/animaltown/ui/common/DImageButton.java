/*
 * An image button with a deactivated mode, in which clicks are dropped and touches are swallowed.
 * The checked state is the visible sign of that mode: deactivate and activate set the flag and the
 * checked state together, and act re-syncs checked to the flag every frame. While deactivated,
 * touchDown still claims the touch so actors underneath get nothing.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class DImageButton extends ImageButton {

	/**
	 * Public and read by act every frame, so setting it directly also flips the checked state on
	 * the next act.
	 */
	public boolean isDeactivated = false;

	public DImageButton(NinePatch up) {
        super(up);
	}

	public DImageButton(NinePatch up, NinePatch down) {
        super(up, down);
	}

	public DImageButton(NinePatch up, NinePatch down, NinePatch checked) {
		super(up, down, checked);
	}

	public DImageButton(TextureRegion up) {
		super(up);
	}

	public DImageButton(TextureRegion up, TextureRegion down) {
		super(up, down);
	}

	public DImageButton(TextureRegion up, TextureRegion down, TextureRegion checked) {
        super(up, down, checked);
	}

	public DImageButton(ImageButton.ImageButtonStyle style) {
        super(style);
	}

	public DImageButton(ImageButton.ImageButtonStyle style, String name) {
        super(style, name);
	}

	public DImageButton(Skin skin) {
		super(skin);
	}

	@Override
	public void click(float x, float y) {
		// A deactivated button ignores the click completely, so click listeners never fire.
		if (!isDeactivated) {
			super.click(x, y);
		}
	}

	public void deactivate() {
		isDeactivated = true;
        setChecked(true);
	}
	
	public void activate() {
		setChecked(false);
		// Touch is re-enabled here even though deactivate never turned it off, so a caller that
		// cleared touchable will find it set again.
		this.touchable = true;
		isDeactivated = false;
	}
	
	@Override
	public void act(float delta) {
        // Keeps checked equal to isDeactivated: if anything checks an active button, the next act
        // unchecks it, and the reverse for a deactivated one.
        if (isDeactivated && !isChecked()) {
            setChecked(true);
        } else if (!isDeactivated && isChecked()) {
            setChecked(false);
        }
		super.act(delta);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
        if (!isDeactivated) {
            return super.touchDown(x, y, pointer);
        } else {
            return true;// intercept the event - do not let anyone below to handle the event.
        }
	}
	

	

}
