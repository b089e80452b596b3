// Stand-in for libGDX 0.9 WindowedMean: the mean of the last n values added.
package com.badlogic.gdx.math;

public class WindowedMean
{
	private final float[] values;
	private int added;
	private int last;

	public WindowedMean(int windowSize)
	{
		values = new float[windowSize];
	}

	public void addValue(float value)
	{
		values[last++] = value;
		if (last == values.length) last = 0;
		if (added < values.length) added++;
	}

	public float getMean()
	{
		// Averages whatever has been added so far, so 2 and 4 in a window of 5 give 3, whereas
		// libGDX returns 0 until the window is full.
		if (added == 0) return 0;
		float sum = 0;
		for (int i = 0; i < added; i++)
			sum += values[i];
		return sum / added;
	}
}
