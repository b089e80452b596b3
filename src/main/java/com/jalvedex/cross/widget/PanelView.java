/*
 * Builds a cross-promotion panel from five offers and five images: a large promo at index 0 and
 * four thumbnails at indexes 1 to 4. Layout type 21 places a MainPromoView above a two-by-two grid
 * of thumbnails. Any other type places an AltPromoView above a row of four overlapping thumbnails.
 * Sizes are fixed base sizes plus twice NewPanelActivity.spacing, passed through Size.scale with
 * the panel scale. The constructor registers an ImageCallback last, so images that arrive later
 * can fill views that were built with null bitmaps.
 */
package com.jalvedex.cross.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.ImageLoader;
import com.jalvedex.cross.utils.Size;

import org.json.JSONObject;

public final class PanelView extends RelativeLayout {
	private Context context = null;
	public Bitmap[] images = null;
	/**
	 * 0x15 is 21, so the default is the grid layout; the constructor always overwrites it.
	 */
	public int layoutType = 0x15;
	private float scale = 1f;
	
	private int padding = NewPanelActivity.spacing;
	
	/**
	 * These initial sizes are replaced in the constructor according to the layout type.
	 */
	private Size thumbSize = new Size(padding*2+212, padding*2+162);
	private Size mainSize = new Size(padding*2+448, padding*2+295);

	private JSONObject[] offers = null;
	public MainPromoView mainView = null;
	public AltPromoView altMainView = null;
	public ThumbView[] thumbViews = null;

	public PanelView(Context context, int layoutType, JSONObject[] offers,
			Bitmap[] images, float scale) {
		super(context);
		@SuppressWarnings("unused")
		Size pbSize = new Size(100, 44), pbImgSize = new Size(355, 245);
		this.context = context;
		this.layoutType = layoutType;
		this.images = images;
		this.offers = offers;
		this.scale = scale;
		thumbViews = new ThumbView[4];
		// With a spacing of 4, layout 21 gives thumbnails of 220x170 and a main view of 456x303
		// before scaling; other layouts give 177x138 and 494x259.
		if (layoutType == 21) {
			thumbSize = new Size(padding*2+212, padding*2+162);
			mainSize = new Size(padding*2+448, padding*2+295);
		} else {
			thumbSize = new Size(padding*2+169, padding*2+130);
			mainSize = new Size(padding*2+486, padding*2+251);
		}
		thumbSize.scale(scale);
		mainSize.scale(scale);
		
		// A ViewGroup skips onDraw by default, and clearing this flag lets onDraw below paint the
		// layout-20 board.
		setWillNotDraw(false);
		if (this.layoutType == 21) {
			layoutStyleOne();
		} else {
			layoutStyleTwo();
		}
		// Registered only after the child views exist, so notifyChange never reaches a null view
		// for this panel's layout type.
		ImageLoader.getInstance().setCallback(new ImageCallback(this));
	}

	private void layoutStyleOne() {
		// With a spacing of 4 and a scale of 1.5, (16 - 4) * 1.5 gives an 18 px gap below the main
		// view.
		int offy_footer = (int) ((16 -1*padding) * scale);
		
		String urlString = CrossUtils.getJsonString(offers[0], "click_url", null);
		String main_title = CrossUtils.getJsonString(offers[0], "name", null);
		String main_desc = CrossUtils.getJsonString(offers[0], "desc", null);
		mainView = new MainPromoView(context, images[0], urlString, main_title,
				main_desc, scale);
		// Ids 5 and 6 are the targets of the BELOW and ALIGN_TOP rules that follow, so they must
		// stay in step with those rules.
		mainView.setId(5);
		RelativeLayout.LayoutParams rlp_mainview = new RelativeLayout.LayoutParams(
				(int) mainSize.x, (int) mainSize.y);
		rlp_mainview.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp_mainview.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mainView, rlp_mainview);

		String clickUrl = null;
		String desc = null;
		RelativeLayout.LayoutParams[] lparams = new RelativeLayout.LayoutParams[4];
		// offers and images need at least five entries, because entries 1 to 4 fill thumbnails 0
		// to 3.
		for (int i = 0; i < thumbViews.length; i++) {
			clickUrl = CrossUtils.getJsonString(offers[i + 1], "click_url", null);
			desc = CrossUtils.getJsonString(offers[i + 1], "name", null);
			thumbViews[i] = new ThumbView(context, images[i + 1], clickUrl,
					desc, scale, layoutType);
			lparams[i] = new RelativeLayout.LayoutParams(
					(int) thumbSize.x, (int) thumbSize.y);
		}
		// Thumbnails 0 and 1 form the top row under the main view, while 2 and 3 sit on the
		// parent's bottom edge, so the gap between rows depends on the panel height.
		thumbViews[0].setId(6);
		lparams[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparams[0].addRule(RelativeLayout.BELOW, 5);
		lparams[0].topMargin = offy_footer;
		thumbViews[1].setId(7);
		lparams[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparams[1].addRule(RelativeLayout.ALIGN_TOP, 6);
		lparams[2].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparams[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lparams[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparams[3].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		for (int i = 0; i < thumbViews.length; i++) {
			addView(thumbViews[i], lparams[i]);
		}
	}

	private void layoutStyleTwo() {
		// With a spacing of 4 and a scale of 1, pad_lx is 13, pad_ly is 21 and pad_ly1 is 6. The
		// first thumbnail then sits 21 px from the left and 6 px up into the main view, and each
		// later thumbnail overlaps its left neighbour by 13 px.
		int pad_lx = (int) ((21 - 2*padding) * scale), pad_ly = (int) ((25 - 1*padding) * scale), pad_ly1 = (int) ((10 - 1*padding) * scale);
		String url = CrossUtils.getJsonString(offers[0], "click_url", null);
		String title = CrossUtils.getJsonString(offers[0], "name", null);
		String desc = CrossUtils.getJsonString(offers[0], "desc", null);
		// The alternate view receives only the image and the click URL, without name or
		// description text.
		altMainView = new AltPromoView(context, images[0], url, scale);
		altMainView.setId(5);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) mainSize.x, (int) mainSize.y);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(altMainView, lp);

		String clickUrl = null;
		RelativeLayout.LayoutParams[] lparams = new RelativeLayout.LayoutParams[4];
		for (int i = 0; i < thumbViews.length; i++) {
			clickUrl = CrossUtils.getJsonString(offers[i + 1], "click_url", null);
			desc = CrossUtils.getJsonString(offers[i + 1], "name", null);
			thumbViews[i] = new ThumbView(context, images[i + 1], clickUrl,
					desc, scale, layoutType);
			lparams[i] = new RelativeLayout.LayoutParams(
					(int) thumbSize.x, (int) thumbSize.y);
		}

		thumbViews[0].setId(6);
		lparams[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparams[0].addRule(RelativeLayout.BELOW, 5);
		lparams[0].leftMargin = pad_ly;
		lparams[0].topMargin = -pad_ly1;

		thumbViews[1].setId(7);
		lparams[1].addRule(RelativeLayout.RIGHT_OF, 6);
		lparams[1].addRule(RelativeLayout.ALIGN_TOP, 6);
		lparams[1].leftMargin = -(pad_lx);

		thumbViews[2].setId(8);
		lparams[2].addRule(RelativeLayout.RIGHT_OF, 7);
		lparams[2].addRule(RelativeLayout.ALIGN_TOP, 7);
		lparams[2].leftMargin = -(pad_lx);

		// Aligning to id 7 still keeps the top in line, since id 7 already shares the top of id 6,
		// so all four thumbnails form one row.
		lparams[3].addRule(RelativeLayout.RIGHT_OF, 8);
		lparams[3].addRule(RelativeLayout.ALIGN_TOP, 7);
		lparams[3].leftMargin = -(pad_lx);

		for (int i = 0; i < thumbViews.length; i++) {
			addView(thumbViews[i], lparams[i]);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		// Only layout type 20 draws a board: a 722x131 rectangle passed through Size.scale and
		// anchored to the bottom-left, filled with one colour and then outlined in another with 3
		// px corners.
		if (layoutType == 20) {
			Size pbImgSize = new Size(722, 131);
			pbImgSize.scale(scale);
			RectF rboard = new RectF(0, getHeight() - (int) pbImgSize.y
					- 1, (int) pbImgSize.x - 1, getHeight() - 1);
			paint.setColor(0xfff7f8fd);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(rboard, 3, 3, paint);
			paint.setColor(0xffc2cde1);
			paint.setStyle(Paint.Style.STROKE);
			paint.clearShadowLayer();
			canvas.drawRoundRect(rboard, 3, 3, paint);
		}
		// Child views are drawn after onDraw returns, so the board always lies beneath the
		// thumbnails.
		super.onDraw(canvas);
	}
}
