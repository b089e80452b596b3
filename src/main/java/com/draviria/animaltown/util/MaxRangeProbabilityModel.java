/*
 * Counts calls to increment and lets canExecute pass once the count reaches a target drawn
 * uniformly from minIndex to maxIndex inclusive.
 */
package com.draviria.animaltown.util;

import java.util.Random;

public class MaxRangeProbabilityModel 
{
	protected Random random = new Random(System.currentTimeMillis());
	protected int maxIndex;
	protected int minIndex;
	protected int targetIndex;
	protected int currentIndex;
	
	public MaxRangeProbabilityModel(int minIndex, int maxIndex)
	{
		this.maxIndex = maxIndex;
		this.minIndex = minIndex;
		reset();
	}	
	
	public void reset()
	{
		currentIndex = 0;
		// Example: min 3 and max 5 give a target of 3, 4 or 5; nextInt needs maxIndex >= minIndex.
		targetIndex = minIndex + random.nextInt(maxIndex-minIndex+1);	
	}
	
	public void increment()
	{
		currentIndex++;
	}
	
	public boolean canExecute()
	{
		return (currentIndex==targetIndex || currentIndex>=maxIndex);
	}
}
