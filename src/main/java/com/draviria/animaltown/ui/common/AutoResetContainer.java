/*
 * An abstract container that rebuilds its own children on a timer: each draw checks whether more
 * than RESET_TIME milliseconds have passed since the last rebuild and, if so, clears the container
 * and calls the subclass's initializeLayout before drawing. The timer starts at construction. Its
 * click and focus callbacks do nothing.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.assets.UiAsset;

@Deprecated
public abstract class AutoResetContainer extends Container implements IClickListener {

	private static long RESET_TIME = 5000;
	
	private long lastEpochTime = System.currentTimeMillis();
	
	public AutoResetContainer(UiAsset bgAsset) {
		super(bgAsset);
	}

	public AutoResetContainer(UiAsset bgAsset, WidgetId widgetId) {
		super(bgAsset, widgetId);
	}

	public AutoResetContainer(WidgetId widgetId) {
		super(widgetId);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(System.currentTimeMillis() - lastEpochTime > RESET_TIME) {
			// The timestamp moves before the rebuild, so with 5000 the next reset needs a draw
			// more than 5000 ms later; a draw at exactly 5000 ms does not reset.
			lastEpochTime = System.currentTimeMillis();
			clear();
			initializeLayout();
		}
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void click(WidgetId widgetId) {}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}
	
	protected abstract void initializeLayout();

}
