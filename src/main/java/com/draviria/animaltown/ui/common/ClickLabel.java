/*
 * A label that reports a finished tap: touchDown claims the touch only when the point hits the
 * label, and touchUp then passes the listener the WidgetId looked up from the label's name.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ClickLabel extends Label {

	IClickListener listener;
	public ClickLabel(String text, LabelStyle style, String name) {
		super(text, style, name);
	}

	
	public boolean touchDown(float x, float y, int pointer) {
		return hit(x, y) != null;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		Actor hit = hit (x, y);
		
		// Nothing is reported without a listener or when the finger lifts outside the label.
		if(hit != null && listener != null){
			listener.click(WidgetId.getValue(name));
		}
	}
	
	public void setListener(IClickListener listener){
		this.listener = listener;
	}

	@Override
	public void layout() {
		super.layout();
	}
}
