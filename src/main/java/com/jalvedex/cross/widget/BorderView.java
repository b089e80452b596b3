/*
 * Draws an opaque white (-1 as a colour int) rounded outline whose stroke width is given at
 * construction, with a corner radius of 20.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public final class BorderView extends View {
	private int borderColor = -1;
	private int borderWidth = 0;
	private int cornerRadius;

	public BorderView(Context context, int width) {
		super(context);
		borderWidth = width;
		cornerRadius = 20;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Each edge is inset by the full stroke width: a 4 px border on a 100x50 view strokes the
		// rectangle from (4,4) to (96,46).
		RectF rectF = new RectF(borderWidth, borderWidth, getWidth()
				- borderWidth, getHeight() - borderWidth);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
	}

}
