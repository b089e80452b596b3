/*
 * Anchor points: the four edge centres and the centre itself.
 */
package com.draviria.animaltown;

public enum RelativePosition {
	TOPCENTER,
	RIGHTCENTER,
	LEFTCENTER,
	BOTTOMCENTER,
	CENTER
}
