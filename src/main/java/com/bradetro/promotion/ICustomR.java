/*
 * Resource lookups the host app supplies: layout, view, color and drawable ids, plus hooks that
 * set up, show and remove an ad view inside a given parent View.
 */
package com.bradetro.promotion;

import android.view.View;

public interface ICustomR {

	public int getIconId();
	public int getAdDescId();
	public int getAdPannelId();
	public int getSmallButtonId();
	public int getPromotionLayout();
	public int getPromotionSmallLayout();
	public int getDescTextColor();
	public int getBtnTextColor();
	public int getDrawableIcon(int res);
	public int getInstallButtonResId();
	public int getPlayButtonResId();
	
	
	public int getMopubAdLayout();
	public int getMopubTransparentId();
	public void showMopubAd(View myParentView, String adunit);
	public void initMoPubView(View myParentView, String adUnit, MopubClickListener mpubClickListener);
	public void destroyMopubAd(View myParentView);
	
}
