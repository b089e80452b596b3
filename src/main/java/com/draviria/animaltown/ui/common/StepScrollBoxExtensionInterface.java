/*
 * Callbacks that StepScrollPane makes each frame to hide or show its box's two step buttons.
 */
package com.draviria.animaltown.ui.common;

public interface StepScrollBoxExtensionInterface {
	void setScrollUpButtonVisibility(boolean isVisible);
	void setScrollDownButtonVisibility(boolean isVisible);
}
