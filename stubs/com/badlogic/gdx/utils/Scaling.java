// Stand-in for libGDX 0.9 Scaling: how a source size is fitted into a target size.
package com.badlogic.gdx.utils;

public enum Scaling
{
	fit, stretch, none;
}
