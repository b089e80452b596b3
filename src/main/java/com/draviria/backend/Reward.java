/*
 * One resource id with a whole-number quantity, as decoded from a server answer.
 */
package com.draviria.backend;

/**
 * A resource and its quantity in a server reply, e.g. {"resourceId":"gold","quantity":5}.
 */
public class Reward
{
	public String resourceId;
	public int quantity;
}
