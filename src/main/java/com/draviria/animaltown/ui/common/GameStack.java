/*
 * A Stack that sends clicks on named child widgets to one focused IClickListener and also reports
 * them to QuestTask as widget click activity. setListener hands focus over by unfocusing the old
 * listener before focusing the new one. draw checks every registered asset on each frame and skips
 * the whole stack, children included, until all of them are loaded.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack that forwards clicks to an IClickListener and draws only once
 * all of its required assets are loaded.
 */
public class GameStack extends Stack implements ClickListener {

    private IClickListener listener = null;
	private List<UiAsset> requiredAssets  = new ArrayList<UiAsset>();

	/**
	 * Holds the result of the last draw's asset check, for use by subclasses.
	 */
	protected boolean assetsLoaded = false;
	private UiAsset backgroundAsset;

    public GameStack() {}

	public GameStack(WidgetId widgetId, int width, int height) {
        super(widgetId.getName());
		this.width = width;
        this.height = height;
	}

    public IClickListener getListener() { return listener; }

	/* Click listener. */
	public void removeListener() {
		if (listener != null) {
			// The outgoing listener is unfocused before it is dropped.
			listener.unfocus();
		}
		this.listener = null;
	}

    public void setListener(IClickListener lis) {
        // Setting the same listener again does nothing, so focus is not fired twice; lis must not
        // be null, since focus is called on it.
        if (this.listener != lis) {
            removeListener();
            this.listener = lis;
            this.listener.focus();
        }
    }

	/* Registers assets that must be loaded before this stack is drawn. */
	public void setRequiredAsset(UiAsset... asset) {
		// Assets are appended; duplicates are kept, and this class offers no way to remove them.
		for (int index = 0; index < asset.length; index++) {
			this.requiredAssets.add(asset[index]);
		}
	}

    @Override
    public void click(Actor widget, float x, float y) {

        if (Config.DEBUG) { Gdx.app.debug(this.getClass().getName(), "Container's Actor " + widget + " clicked at " + x + ", " + y); }

        if (listener != null) {
            String name    = null;
            if (widget != null) { name = widget.name; }
            // Clicks on unnamed widgets are dropped; a named one is resolved to a WidgetId, passed
            // to the listener, and then reported as a quest action.
            if (name != null) {
                WidgetId widgetId = WidgetId.getValue(name);
                listener.click(widgetId);
                QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
        // Render items only when assets are loaded.
        for (int index = 0; index < requiredAssets.size(); index++) {
            // A single unloaded asset skips the whole draw; because the check runs every frame,
            // drawing starts on its own once loading finishes.
            if (!requiredAssets.get(index).isLoaded()) {
                assetsLoaded = false;
                return;
            }
        }

        if (!assetsLoaded) {
            assetsLoaded = true;
        }
        super.draw(batch, alpha);
    }

    public WidgetId getWidgetId() { return WidgetId.valueOf(name); }

    /**
     * Returns the live list, so changes to it affect which assets draw waits for.
     */
    public List<UiAsset> getRequiredAssets() { return requiredAssets; }
}
