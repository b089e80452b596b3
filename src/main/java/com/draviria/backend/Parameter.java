/*
 * One key and its value, both text, as decoded from server answers.
 */
package com.draviria.backend;

/**
 * A key/value pair in a server reply, e.g. {"key":"creation_time","value":"1700000000"}.
 */
public class Parameter
{
	public String key;
	public String value;
}
