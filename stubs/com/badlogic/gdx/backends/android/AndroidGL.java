// Stand-in for libGDX 0.9's Android GL wrapper: there is no GL; it keeps the clear colour and enabled capabilities and draws nothing.
package com.badlogic.gdx.backends.android;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.graphics.GL10;

class AndroidGL implements GL10
{
	final float[] clearColor = new float[4];
	final Set<Integer> enabled = new HashSet<Integer>();

	public void glClear(int mask)
	{
	}

	public void glClearColor(float red, float green, float blue, float alpha)
	{
		clearColor[0] = red;
		clearColor[1] = green;
		clearColor[2] = blue;
		clearColor[3] = alpha;
	}

	public void glEnable(int cap)
	{
		enabled.add(cap);
	}

	public void glDisable(int cap)
	{
		enabled.remove(cap);
	}
}
