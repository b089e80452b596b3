// Stand-in for libGDX 0.9 AndroidApplicationConfiguration: the backend settings the game sets.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AndroidApplicationConfiguration
{
	public boolean useGL20 = false;
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	public boolean useWakelock = false;
	public ResolutionStrategy resolutionStrategy = new FillResolutionStrategy();
}
