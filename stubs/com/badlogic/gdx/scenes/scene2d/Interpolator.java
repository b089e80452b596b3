// Stand-in for libGDX 0.9 scene2d Interpolator: maps the elapsed fraction of an animation to its progress.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator
{
	/** @param input the elapsed fraction, 0 to 1 */
	public float getInterpolation(float input);

	public Interpolator copy();
}
