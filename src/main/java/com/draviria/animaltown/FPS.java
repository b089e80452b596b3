/*
 * Measures frame rate: each log() call adds the nanoseconds elapsed since the previous call to a
 * 30-sample moving window, and getFps() divides one second in nanoseconds by that window's mean.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.WindowedMean;

public class FPS {

	private static final int MAX_SAMPLES = 30;
	private WindowedMean mean = null;
	private long previousTime = System.nanoTime();
	private long cuurentTime = System.nanoTime();

	public FPS () {
		mean = new WindowedMean(MAX_SAMPLES);
	}

	public float getFps () {
		float avgDeltaTime = mean.getMean();
		if(avgDeltaTime == 0) {
			avgDeltaTime = cuurentTime;
		}
		return 1000000000.0f / avgDeltaTime;
	}

	public void log() {
		cuurentTime = System.nanoTime();
		mean.addValue(cuurentTime - previousTime);
		previousTime = cuurentTime;
	}
}
