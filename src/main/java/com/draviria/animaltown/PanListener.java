/*
 * Callback that receives a drag offset as separate x and y deltas.
 */
package com.draviria.animaltown;

public interface PanListener {

	void pan(float deltaX, float deltaY);

}
