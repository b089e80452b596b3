/*
 * Image view that fetches a list of banner descriptions for its type on a background thread, then
 * cycles through them, loading each image through the shared FileCache and showing it with rounded
 * corners. A successful request hands the list to setArray(), whose start() shows one image and
 * schedules RefreshTask on a Timer for the rest. Image loading runs off the UI thread and posts
 * the bitmap to a Handler, which exists only when prepare is off; in prepare mode images are only
 * cached. The index, bitmap and currentAd fields are shared between these threads and the click
 * listener. Attaching to a window starts the cycle, and detaching or destroy() stops the timer.
 */
package com.jalvedex.cross.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.internal.AppConfig;
import com.jalvedex.cross.internal.FullADActivity;
import com.jalvedex.cross.internal.FullADActivity.FullADDelegate;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.utils.CrossInit;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.UrlUtils;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdView extends ImageView {

	/**
	 * Corner radius passed to CrossUtils.toRoundCorner when an image is shown; setRoundX affects
	 * later images only.
	 */
	float roundX = 5;

	/**
	 * Timer task that loads the next banner on each tick only while autoFresh is true; when it is
	 * false, a click advances the banner instead.
	 */
	class RefreshTask extends TimerTask {
		private BannerAdView owner;

		private RefreshTask() {
			this.owner = BannerAdView.this;
		}

		@Override
		public void run() {
			String message = "running is index = " + this.owner.index;
			if (this.owner.autoFresh) {
				this.owner.refreshView();
			}

		}
	}

	/**
	 * Next position in the list, wrapping to 0: with 3 banners, index 2 gives 0, and the starting
	 * index -1 gives 0. Requires a non-null, non-empty banners array.
	 */
	final int getIndex(int current) {
		return (current + 1) % this.banners.length;
	}

	/**
	 * Banner objects from the last accepted response for the current type; set by setArray and
	 * cleared by start(int).
	 */
	JSONObject[] banners;
	/**
	 * One cache for all instances, created by the first init().
	 */
	public static FileCache cache;
	private Handler handler;

	private Timer timer;
	/**
	 * Position of the banner being shown; -1 before the first image, so the first getIndex yields
	 * 0.
	 */
	int index = -1;
	Bitmap bitmap = null;
	private boolean autoFresh = true;
	private int type = 12;
	private boolean prepare = false;
	private boolean portrait = false;

	private JSONObject currentAd;

	/**
	 * Keeps banner() to one request at a time; later calls are ignored until a callback clears it.
	 */
	boolean requesting = false;

	/**
	 * Builds the URL by replacing "{1}" in the session key with the type and appending common
	 * params, then runs the fetch on a new thread.
	 */
	private void banner(final int type) {
		if (!requesting) {
			requesting = true;
			new Thread() {
				@Override
				public void run() {
					String urlStr = AppConfig.sessionKey.replace("{1}", Integer.valueOf(type).toString()) + UrlUtils.getCommonParams();
					UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(urlStr));
					task.callback = new UrlFetchTask.FetchCallback() {
						@Override
						public void onError(int statuscode) {
							CrossUtils.log("banner url connection failed statuscode = " + statuscode);
							requesting = false;
							// If start(int) changed the type while this request was running, a
							// request for the new type is made once this one ends.
							if (type != BannerAdView.this.type) {
								startRequest();
							}
						}

						@Override
						public void onSuccess(URLConnection connection) {
							String response = UrlUtils.readString(connection);
							JSONObject json = CrossUtils.parseJsonObject(response);
							int ret = CrossUtils.getInt(json, "ret", -1);
							JSONArray data = CrossUtils.parseJsonArray(CrossUtils.getString(json, "data", null));
							// Data is kept only when ret is 0 and the type still matches; entries
							// that fail to parse stay null in the array.
							if (ret == 0 && type == BannerAdView.this.type) {
								JSONObject[] objects = new JSONObject[data.length()];
								for (int i = 0; i < data.length(); i++) {
									try {
										objects[i] = data.getJSONObject(i);
									} catch (JSONException e) {
										CrossUtils.logError(e, "Failed to get a jsonobject from JsonArray");
									}
								}
								setArray(objects);
							}
							// Cleared before the retry so startRequest can begin a new fetch.
							requesting = false;
							if (type != BannerAdView.this.type) {
								startRequest();
							}
						}
					};
					task.run();
				}
			}.start();
		}
	}

	// Resizes the view to the banner's aspect ratio, keeping its bottom edge in place.
	private void calculateView() {
		int w = getWidth();
		float oldH = getHeight();

		String heightMessage = "hhhhhhhhhh  " + oldH;

		float h = oldH;
		// Type 12 uses a 470:70 ratio and type 11 a 790:70 ratio; the integer division happens
		// first, so width 480 gives height 71 for type 12. Other types keep the current height.
		if (type == 12) {
			h = (w * 70 / 470);

		} else if (type == 11) {
			h = (w * 70 / 790);
		}

		int disH = 0;
		// Old height 100 and new 70 moves the top down 30; a zero height, before the first layout,
		// gives no shift.
		if (oldH > 0) {
			disH = (int) (oldH - h);
		}
		String offsetMessage = "llllllllllllllllll " + disH + "  old h = " + oldH;

		layout(getLeft(), getTop() + disH, getLeft() + w, (int) (getTop() + h + disH));

		String layoutMessage = "reffffresh type = " + type + "  left = " + getLeft() + " Top = " + getTop() + " w " + w + " h = " + h + " right =  "
				+ getRight() + "  bottom  = " + getBottom();
	}

	public BannerAdView(Context context, int type, boolean autoFresh) {
		this(context, type, autoFresh, false, false);
	}

	/**
	 * Type 10 skips CrossInit.attach. prepare is set before init() because it decides whether a
	 * Handler is created.
	 */
	public BannerAdView(Context context, int type, boolean autoFresh, boolean portrait, boolean prepare) {
		super(context);
		if (type != 10) {
			CrossInit.attach(this);
		}
		this.autoFresh = autoFresh;
		this.portrait = portrait;
		this.type = type;
		this.prepare = prepare;
		init();
		startRequest();
	}

	/**
	 * Inflated views use the field defaults: type 12, auto refresh on, prepare off.
	 */
	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CrossInit.attach(this);
		init();
		startRequest();
	}

	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CrossInit.attach(this);
		init();
		startRequest();
	}

	private void init() {
		// new Handler() binds to the current thread's Looper; generateView posts image updates to
		// it.
		if (!this.prepare && this.handler == null) {
			this.handler = new Handler();
		}
		if (cache == null) {
			cache = FileCache.getInstance();
		}

		setBackgroundColor(0);
		setScaleType(ScaleType.CENTER_CROP);

	}

	private FullADDelegate pendingDel = null;
	/**
	 * Does nothing until banners has an entry. On a new thread it shows the next banner, replaces
	 * any old timer and schedules RefreshTask with both delay and period equal to
	 * AppConfig.connectTimeoutMillisDefault.
	 */
	private void start() {
		if (banners != null && banners.length > 0) {
			final BannerAdView view = BannerAdView.this;
			new Thread(new Runnable() {
				public void run() {
					view.refreshView();
					view.stop();
					view.timer = new Timer();
					view.timer.schedule(view.new RefreshTask(), AppConfig.connectTimeoutMillisDefault, AppConfig.connectTimeoutMillisDefault);
				}
			}).start();
		}
	}
	/**
	 * Drops the pending delegate so no container is made visible by the next image.
	 */
	public void cancelDel() {
		pendingDel = null;
	}
	/**
	 * Stops the refresh timer and recycles the current bitmap.
	 */
	public void destroy() {
		stop();

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		}

	}

	/**
	 * Loads the image of banner getIndex(index), from the cache if present or else by download,
	 * caching the downloaded bytes only when they decode. index itself advances inside
	 * generateView. The cache holds the raw bytes, not the rotated or rounded bitmap.
	 */
	public void downloadFullAD() {
		String message = "refresh view index = " + index + "getindex = " + getIndex(index);

		new Thread() {
			public void run() {
				String picurl = CrossUtils.getString(banners[getIndex(index)], "url", null);
				String urlStr = picurl + UrlUtils.getCommonParams();
				try {
					if (!cache.exists(picurl)) {
						String ss = "Banner AdView file in cache is not exist,start a request key = " + picurl;
						UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(urlStr));
						task.callback = new UrlFetchTask.FetchCallback() {
							@Override
							public void onError(int statuscode) {
								CrossUtils.log("BannerAdView image url connection failed statuscode = " + statuscode);
							}

							@Override
							public void onSuccess(URLConnection connection) {
								InputStream is;
								try {
									is = CrossUtils.getInputStream(connection);
									byte[] data = CrossUtils.readBytes(is);
									is.close();
									bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

									generateView(roundX);
									if (bitmap != null) {
										cache.write(picurl, data);
									}
								} catch (Exception e) {
									CrossUtils.logError(e, "failed to get image from connection");
								}
							}
						};
						task.run();
					} else {
						// If the cached bytes fail to decode, bitmap becomes null and generateView
						// leaves index unchanged.
						String ss = "BannerAdView file in cache is  exist key = " + picurl;

						byte[] data = cache.read(picurl);
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

						generateView(roundX);
					}
				} catch (Exception e) {
					CrossUtils.logError(e, e.toString());
				}

			}
		}.start();

	}

	/**
	 * Prepare-mode variant: only makes sure banner index is in the cache, without decoding or
	 * showing it and without moving index; bytes are cached without a decode check.
	 */
	public void downloadFullAD(final int index) {
		String message = "downloadFullAD view index = " + index;

		final BannerAdView view = BannerAdView.this;
		new Thread() {
			public void run() {
				String picurl = CrossUtils.getString(view.banners[index], "url", null);
				String urlStr = picurl + UrlUtils.getCommonParams();
				try {
					if (!cache.exists(picurl)) {
						String ss = "Banner Adview prepare  file in cache is not exist,start a request key = " + picurl;
						UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(urlStr));
						task.callback = new UrlFetchTask.FetchCallback() {
							@Override
							public void onError(int statuscode) {
								CrossUtils.log("BannerAdView image url connection failed statuscode = " + statuscode);
							}

							@Override
							public void onSuccess(URLConnection connection) {
								InputStream is;
								try {
									is = CrossUtils.getInputStream(connection);
									byte[] data = CrossUtils.readBytes(is);
									is.close();
									cache.write(picurl, data);
								} catch (Exception e) {
									CrossUtils.logError(e, "failed to get image from connection");
								}
							}
						};
						task.run();

					}
				} catch (Exception e) {
					CrossUtils.logError(e, e.toString());
				}

				String message = "finished prepare to downloadFullAD view index = " + index;
			}

		}.start();

	}

	/**
	 * Rotates by 90 degrees in portrait mode and rounds the corners, then posts the bitmap to the
	 * Handler. If a delegate is pending, its activity's container is made visible once the image
	 * is set.
	 */
	public void generateView(float rnd) {

		if (bitmap != null) {
			if (portrait) {
				bitmap = CrossUtils.rotate(bitmap, 90);
			}

			bitmap = CrossUtils.toRoundCorner(bitmap, rnd);

			if (handler != null) {
				final BannerAdView view = BannerAdView.this;
				handler.post(new Runnable() {
					public void run() {
						
						view.setImageBitmap(view.bitmap);
						if (pendingDel != null) {
							FullADActivity.getContainer(pendingDel.activity).setVisibility(View.VISIBLE);
							pendingDel = null;
							
						}
					}
				});
			}
			// index moves only after a bitmap exists, to the same value downloadFullAD picked with
			// getIndex(index), so currentAd matches the image.
			this.index = getIndex(this.index);
			this.currentAd = this.banners[this.index];

			// The show callback is pinged only when the view is currently shown.
			if (this.isShown()) {
				UrlUtils.ping(CrossUtils.getString(currentAd, "show_cb_url", ""));
			}

			final BannerAdView view = BannerAdView.this;
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports {"type": type} to the click delegate if one is set, then opens
					// click_url plus common params with ACTION_VIEW. With auto refresh off, a
					// click also loads the next banner.
					JSONObject object = new JSONObject();
					try {
						object.put("type", view.type);
					} catch (JSONException e) {
						CrossUtils.logError(e, "failed to add type into json");
					}
					if (CrossPromotion.getClickDelegate() != null) {
						CrossPromotion.getClickDelegate().click(object);
					}
					Intent intent2 = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse(CrossUtils.getString(view.currentAd, "click_url", "") + UrlUtils.getCommonParams());
					intent2.setData(uri);
					if (!view.autoFresh) {
						view.refreshView();
					}
					view.getContext().startActivity(intent2);
				}
			});
		} else {
			CrossUtils.log("Bitmap is null!!!");
			// index, currentAd and the click listener keep their previous values.
			this.bitmap = null;
		}
	}

	public JSONObject[] getArray() {
		return this.banners;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Sizing runs before every draw, so the height follows the current type and width.
		calculateView();
		super.onDraw(canvas);
	}

	/**
	 * In prepare mode caches every banner's image; otherwise loads and shows the next one.
	 * Requires banners to be non-null.
	 */
	public void refreshView() {
		if (prepare) {
			for (int i = 0; i < banners.length; i++) {
				downloadFullAD(i);
			}
		} else {
			downloadFullAD();
		}
	}

	/**
	 * index is not reset, so display goes on at (index+1) modulo the new length: index 4 with 3
	 * new banners starts at 2.
	 */
	public void setArray(JSONObject[] objects) {
		this.banners = objects;
		start();

	}

	public void setAutoFresh(boolean autoFresh) {
		this.autoFresh = autoFresh;
	}

	public void setDel(FullADDelegate activity) {
		this.pendingDel = activity;
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}

	/**
	 * Turning prepare off creates a missing Handler so later images can be posted; turning it on
	 * keeps any Handler that already exists.
	 */
	public void setPrepare(boolean prepare) {
		this.prepare = prepare;

		if (!this.prepare && this.handler == null) {
			this.handler = new Handler();
		}
	}

	/**
	 * 设定图片圆角的arc
	 */
	public void setRoundX(float roundX) {
		this.roundX = roundX;
	}

	/**
	 * Switches type, drops the old list and timer, and requests again. If a request for the old
	 * type is still running, this call is ignored, and that request's callback re-requests on
	 * seeing the type change.
	 */
	public void start(int type) {
		this.type = type;
		this.banners = null;
		stop();

		startRequest();

	}

	/**
	 * The session key is the URL template; when it is empty, CrossInit.init runs first and the
	 * request is made only if that fills it in.
	 */
	public void startRequest() {
		if (!CrossUtils.isEmpty(AppConfig.sessionKey)) {
			banner(type);
		} else {
			CrossInit.init(AppConfig.APP_ID, AppConfig.appKey);
			if (!CrossUtils.isEmpty(AppConfig.sessionKey)) {
				banner(type);
			}
		}
	}

	/**
	 * Cancelling the timer stops later RefreshTask runs; a refresh thread already started still
	 * finishes.
	 */
	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
}
