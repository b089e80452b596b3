/*
 * Fills the panel's images as ImageLoader reports each index ready. The bitmap goes to the
 * matching view only if that view has none yet, and postInvalidate redraws it, which also works
 * off the UI thread. Index 0 feeds the main view in layout 21 and the alternate view otherwise,
 * while indexes 1 to 4 feed thumbViews[index - 1].
 */
package com.jalvedex.cross.widget;

import android.graphics.Bitmap;

import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.ImageLoader;

public final class ImageCallback {
	private PanelView panel = null;

	public ImageCallback(PanelView panelView) {
		panel = panelView;
	}

	public final void notifyChange(int index) {
		try {
			panel.images[index] = ImageLoader.getInstance().getImages()[index];
			if (index == 0) {
				if (panel.layoutType == 21) {
					if (panel.mainView.image == null) {
						MainPromoView mainPromoView = panel.mainView;
						mainPromoView.image = panel.images[index];
						mainPromoView.postInvalidate();
					}
				} else if (panel.altMainView.image == null) {
					AltPromoView alt = panel.altMainView;
					Bitmap bitmap = panel.images[index];
					CrossUtils.logDebug("refreshBitmap b = " + bitmap);
					alt.image = bitmap;
					alt.postInvalidate();
				}
			} else if (index < 5 && index > 0
					&& panel.thumbViews[index - 1].image == null) {
				ThumbView thumbView = panel.thumbViews[index - 1];
				thumbView.image = panel.images[index];
				thumbView.postInvalidate();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An index past either array is logged and ignored, leaving the views unchanged.
			CrossUtils.logError(e, "notifyChange index is out of bounds = " + index);
		}
	}
}
