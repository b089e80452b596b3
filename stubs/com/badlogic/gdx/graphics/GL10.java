// Stand-in for libGDX 0.9 GL10: the GL constants the game names.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon
{
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_BLEND = 0x0BE2;
}
