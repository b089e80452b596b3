// Stand-in for libGDX 0.9 scene2d OnActionCompleted: told once when an action it listens to has ended.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted
{
	public void completed(Action action);
}
