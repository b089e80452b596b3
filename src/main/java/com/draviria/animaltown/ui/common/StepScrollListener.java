/*
 * Two callbacks, one for each scroll direction, with no arguments or results.
 */
package com.draviria.animaltown.ui.common;

/**
 * Receives the step buttons of a StepScrollBox: each call scrolls by one content row.
 */
public interface StepScrollListener {
	void stepScrollUp();

	void stepScrollDown();
}
