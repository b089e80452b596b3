/*
 * Pans the game stage camera by an offset spread evenly over a time in milliseconds: panOverTime
 * stores the offset and final position, and updateCamera, given each frame's time in seconds,
 * moves the camera and notifies pan listeners until the time runs out, then snaps to the final
 * position.
 */
package com.draviria.animaltown;

public class PanHandler {
	private float remainingX = 0;
	private float remainingY = 0;
	private float remainingTime = 0;
	private float targetX = 0;
	private float targetY = 0; 
	private boolean isPanPending = false;
	
	public PanHandler () {
		
	}
	
	public void panOverTime(float x, float y, float time) {
		remainingX = x;
		remainingY = y;
		remainingTime = time;
		targetX = KiwiGame.gameStage.camera.position.x + x;
		targetY = KiwiGame.gameStage.camera.position.y + y;
		isPanPending = true;
	}
	
	public void updateCamera(float delta) {
		delta *= 1000;
		remainingTime -= delta;
		if(remainingTime <= 0) {
			KiwiGame.gameStage.camera.position.x = targetX;
			KiwiGame.gameStage.camera.position.y = targetY;
			isPanPending = false;
		} else {
			// Moves the share delta over the time left before this frame, keeping the speed even:
			// 100 units over 1000 ms with a 16 ms frame moves 1.6.
			float delX = remainingX*delta/(remainingTime + delta);
			float delY = remainingY*delta/(remainingTime + delta);
			remainingX -= delX;
			remainingY -= delY;
			KiwiGame.gameStage.camera.translate(delX, delY, 0);
			KiwiGame.gameStage.notifyToPanListeners(-delX,delY);
		}
	}
	
	public boolean isPanPending() {
		return isPanPending;
	}
	
}
