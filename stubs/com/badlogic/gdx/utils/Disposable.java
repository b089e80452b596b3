// Stand-in for libGDX 0.9 Disposable: something that frees its resources.
package com.badlogic.gdx.utils;

public interface Disposable
{
	public void dispose();
}
