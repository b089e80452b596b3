/*
 * Draws AppConfig.moreGamesTitle, read again on every draw, centered in the view in bold white.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.jalvedex.cross.internal.AppConfig;

/**
 * The panel's top bar with its title.
 */
public final class SloganView extends View {
	private float scale;

	public SloganView(Context context, float scale) {
		super(context);
		this.scale = scale;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(26 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so this baseline centers the glyphs: with height 60, ascent -24 and
		// descent 6 it is (60 + 24 - 6) / 2 = 39, which puts the text between 15 and 45.
		canvas.drawText(AppConfig.moreGamesTitle, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
