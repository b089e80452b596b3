/*
 * Maps integer map coordinates to an image index without any randomness. One constructor sets up
 * equal choice among count indexes. The other takes parallel lists of indexes and percentages and
 * sums the percentages. Both pick through bucket, which hashes x and y into a range of a given
 * size.
 */
package com.draviria.animaltown.util;

import java.util.List;

/**
 * Picks an image index for a map position. The pick depends only on the position, so a tile keeps
 * its image every time the map is built.
 */
public class PositionModel {
	private int count;
	private List<Integer> indexes;
	private List<Integer> percentages;
	private int totalPercentage;

	/**
	 * Indexes 0 to count - 1, equally likely.
	 */
	public PositionModel(int count) {
		this.count = count;
	}

	/**
	 * The given indexes, each picked for its share of the positions.
	 */
	public PositionModel(List<Integer> indexes, List<Integer> percentages) {
		this.indexes = indexes;
		this.percentages = percentages;
		this.count = indexes.size();
		for (Integer percentage : percentages) {
			// Percentages need not add to 100; their sum is the range that bucket reduces into.
			totalPercentage += percentage;
		}
	}

	/**
	 * An index from 0 to count - 1.
	 */
	public int getIndexForPosition(int x, int y) {
		// count must be above 0, or the remainder in bucket throws ArithmeticException.
		return bucket(x, y, count);
	}

	/**
	 * One of the indexes, by its percentage: with indexes 0, 1 and percentages 75, 25, about a
	 * quarter of the positions give 1.
	 */
	public int getIndexForPositionWithPercentage(Integer x, Integer y) {
		// With percentages 75 and 25, values 0 to 74 return the first index and 75 to 99 the
		// second.
		int value = bucket(x, y, totalPercentage);
		int end = 0;
		for (int i = 0; i < indexes.size(); i++) {
			end += percentages.get(i);
			if (value < end) {
				return indexes.get(i);
			}
		}
		return indexes.get(indexes.size() - 1);
	}

	/**
	 * A well mixed hash of the position, so neighbouring tiles do not fall into a regular pattern.
	 */
	private static int bucket(int x, int y, int size) {
		// Each coordinate is widened to long and multiplied by its own constant, so x and y add
		// into the hash differently.
		long hash = x * 0x9E3779B1L + y * 0x85EBCA6BL;
		// Alternating xor-shifts and multiplications spread the high bits into the low ones, so
		// the remainder below depends on every bit.
		hash ^= hash >>> 16;
		hash *= 0x7FEB352DL;
		hash ^= hash >>> 15;
		hash *= 0x846CA68BL;
		hash ^= hash >>> 16;
		// The hash may be negative, so size is added after the first remainder: -7 with size 4
		// gives -3, then 1. A size of 0 throws ArithmeticException.
		return (int) (((hash % size) + size) % size);
	}
}
