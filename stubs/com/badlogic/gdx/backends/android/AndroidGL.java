// Stand-in for libGDX 0.9's Android GL wrapper: there is no GL, so the calls change nothing.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL10;

class AndroidGL implements GL10
{
	/**
	 * This call does nothing, while libGDX passes it on to OpenGL ES.
	 */
	public void glClear(int mask)
	{
	}

	public void glClearColor(float red, float green, float blue, float alpha)
	{
	}

	public void glEnable(int cap)
	{
	}

	public void glDisable(int cap)
	{
	}
}
