/*
 * Draws the main offer bitmap above two text lines and opens the offer through ThumbView.openOffer
 * on tap.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.jalvedex.cross.internal.NewPanelActivity;

/**
 * The main offer of the portrait panel: its image with the title and description under it. A tap
 * opens the offer's link.
 */
public final class MainPromoView extends View {
	public Bitmap image;
	private String title;
	private String desc;
	private float scale;

	public MainPromoView(Context context, Bitmap image, final String clickUrl, String title, String desc, float scale) {
		super(context);
		this.image = image;
		this.title = title;
		this.desc = desc;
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
		int padding = (int) (NewPanelActivity.spacing * scale);
		// 56 × scale pixels are kept free under the image for the text; the bitmap is stretched
		// into the padded space above them.
		int textHeight = (int) (56 * scale);
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(padding, padding, getWidth() - padding, getHeight() - padding - textHeight), null);
		}
		// A new Paint on each draw; both lines share it and only change typeface and size.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		if (title != null) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(20 * scale);
			// Baselines sit above the bottom padding: with scale 1 and padding p, the title's is
			// at height - p - 28 and the description's at height - p - 7, both starting 2p from
			// the left.
			canvas.drawText(title, padding * 2, getHeight() - padding - textHeight / 2f, paint);
		}
		if (desc != null) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(15 * scale);
			canvas.drawText(desc, padding * 2, getHeight() - padding - textHeight / 8f, paint);
		}
	}
}
