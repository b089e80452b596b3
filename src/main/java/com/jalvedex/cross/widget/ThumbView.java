/*
 * Draws a thumbnail offer with its name below it, and holds openOffer, the tap handler all three
 * offer views share. That handler tells the click delegate and then opens the link in a browser
 * activity.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small offer of the panel: its image with the name under it. A tap opens the offer's link.
 */
public final class ThumbView extends View {
	public Bitmap image;
	private String desc;
	private float scale;
	private int layoutType;

	public ThumbView(Context context, Bitmap image, final String clickUrl, String desc, float scale, int layoutType) {
		super(context);
		this.image = image;
		this.desc = desc;
		this.scale = scale;
		this.layoutType = layoutType;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openOffer(getContext(), clickUrl);
			}
		});
	}

	/**
	 * Portrait panels (layout 21) leave more room for the name.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int padding = (int) (NewPanelActivity.spacing * scale);
		// Room kept under the image for the name: 30 or 24 pixels at scale 1.
		int textHeight = (int) ((layoutType == 21 ? 30 : 24) * scale);
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(padding, padding, getWidth() - padding, getHeight() - padding - textHeight), null);
		}
		if (desc != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextSize(16 * scale);
			paint.setTextAlign(Paint.Align.CENTER);
			// The name is centered horizontally, with its baseline a third of the text room above
			// the bottom padding: 10 pixels at scale 1 in layout 21.
			canvas.drawText(desc, getWidth() / 2f, getHeight() - padding - textHeight / 3f, paint);
		}
	}

	/**
	 * Tells the click delegate, then opens the link with the common params in the browser.
	 */
	static void openOffer(Context context, String clickUrl) {
		// An empty link does nothing, so neither the delegate nor the browser is reached.
		if (CrossUtils.isEmpty(clickUrl)) {
			return;
		}
		if (CrossPromotion.getClickDelegate() != null) {
			JSONObject object = new JSONObject();
			try {
				object.put("click_url", clickUrl);
			} catch (JSONException e) {
				// A failed put is only logged; the delegate still gets the object.
				CrossUtils.logError(e, "failed to add click url into json");
			}
			CrossPromotion.getClickDelegate().click(object);
		}
		// getCommonParams starts with "&", so the app, user and device ids are added to the link's
		// own query.
		CrossUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl + UrlUtils.getCommonParams())));
	}
}
