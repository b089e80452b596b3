/*
 * Draws one offer bitmap stretched into the view inset by the panel spacing, and opens the offer
 * through ThumbView.openOffer on tap.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.jalvedex.cross.internal.NewPanelActivity;

/**
 * The main offer of the landscape panel: its image only. A tap opens the offer's link.
 */
public final class AltPromoView extends View {
	public Bitmap image;
	private float scale;

	public AltPromoView(Context context, Bitmap image, final String clickUrl, float scale) {
		super(context);
		this.image = image;
		this.scale = scale;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThumbView.openOffer(getContext(), clickUrl);
			}
		});
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset is spacing times scale, cut to an int; the bitmap fills the rest whatever its
		// aspect, and a null image leaves the view blank.
		int padding = (int) (NewPanelActivity.spacing * scale);
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(padding, padding, getWidth() - padding, getHeight() - padding), null);
		}
	}
}
