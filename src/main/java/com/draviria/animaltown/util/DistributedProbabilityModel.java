/*
 * Picks a list position at random, weighted by the list's values. Each weight claims a consecutive
 * slice of the range from zero to maxIndex, and getNextIndex returns the position whose slice
 * holds a uniform draw. The normalized constructor sets maxIndex to the sum of the weights; the
 * other constructors use 100 or a given bound.
 */
package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

public class DistributedProbabilityModel 
{
	private List<Float> probabilityDist;
	protected static Random random = new Random(System.currentTimeMillis());
	private float maxIndex;
	private static final float DEFAULT_MAX_INDEX = 100;
	private boolean normalized;
	
	public DistributedProbabilityModel(List<Float> probabilityDist, boolean normalized) 
	{
		this.probabilityDist = probabilityDist;
		this.normalized = normalized;
		if(normalized)
		{
			maxIndex = 0;
			for (float val: probabilityDist) 
			{
				maxIndex+=val;
			}		
		}
		else
		{
			maxIndex = DEFAULT_MAX_INDEX;
		}
	}
	
	public DistributedProbabilityModel(List<Float> probabilityDist, int maxIndex) 
	{
		this.probabilityDist = probabilityDist;
		this.maxIndex = maxIndex;
	}
	
	public int getNextIndex()
	{
		int listPosition = 0;
		float startIndex = 0;
		// Example: weights 20 and 30 with maxIndex 100. A draw of 35 falls in [20,50) and yields
		// 1, while a draw of 70 lies past every slice and yields -1.
		float selectedIndex = (random.nextFloat() * maxIndex);
		for (float probability: probabilityDist)
		{
			float endIndex = startIndex + probability;
			if((selectedIndex>=startIndex) && (selectedIndex<endIndex))
			{
				return listPosition;
			}
			startIndex = endIndex;
			listPosition++;
		}
		return -1;
	}	
}
