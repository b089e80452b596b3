package com.draviria.backend;

/**
 * The rewards one source (e.g. an offer wall) credited to the user, keyed by the source name.
 */
public class SourceResourceArray
{
	public String key;
	public Reward[] value;
}
