/*
 * Callback with one method, through which the game decides whether to show the promotion popup for
 * the given game.
 */
package com.draviria.util;

/**
 * Told which cross-promoted game, if any, the campaign picked.
 */
public interface ICrossPromo
{
	public void checkAndShowXpromoPopUp(CrossPromoGame game);
}
