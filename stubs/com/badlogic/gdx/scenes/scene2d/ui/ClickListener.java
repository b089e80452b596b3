// Stand-in for libGDX 0.9 scene2d.ui ClickListener: told when a touch went down and up inside a table or button.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClickListener
{
	public void click(Actor actor, float x, float y);
}
