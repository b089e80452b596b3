// Stand-in for libGDX 0.9 FPSLogger: logs the frame rate once a second.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;

public class FPSLogger
{
	private long startTime = System.nanoTime();

	public void log()
	{
		if (System.nanoTime() - startTime > 1000000000)
		{
			Gdx.app.log("FPSLogger", "fps: " + Gdx.graphics.getFramesPerSecond());
			startTime = System.nanoTime();
		}
	}
}
