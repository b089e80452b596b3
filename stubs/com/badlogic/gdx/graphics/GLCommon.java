// Stand-in for libGDX 0.9 GLCommon: the GL calls the game makes; there is no GL, so they change nothing.
package com.badlogic.gdx.graphics;

public interface GLCommon
{
	public void glClear(int mask);

	public void glClearColor(float red, float green, float blue, float alpha);

	public void glEnable(int cap);

	public void glDisable(int cap);
}
