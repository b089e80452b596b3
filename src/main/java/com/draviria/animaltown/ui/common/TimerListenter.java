/*
 * Receives TimeCounter's refreshes: notifyTimerUpdate while time remains, then endTimer once it
 * has run out.
 */
package com.draviria.animaltown.ui.common;

public interface TimerListenter {
	void notifyTimerUpdate();

	void endTimer();
}
