// Stand-in for libGDX 0.9 Logger: a tagged logger (the callers only create one).
package com.badlogic.gdx.utils;

public class Logger
{
	private final String tag;

	public Logger(String tag)
	{
		this.tag = tag;
	}
}
