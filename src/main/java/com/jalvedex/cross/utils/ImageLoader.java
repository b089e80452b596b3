/*
 * Holds one shared set of promotion offers and the bitmaps the panel draws from them. setArray
 * stores the offers, then one worker thread loads up to five offer images in order. Each image
 * comes from the file cache or from a download that blocks that thread, and load does the same for
 * the background on a thread of its own. Each decoded bitmap goes into the shared array, and the
 * callback is told its index from the worker thread, not the UI thread.
 */
package com.jalvedex.cross.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.widget.ImageCallback;

import java.io.InputStream;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * The panel's offers and their images. Bitmaps 0 to 4 are the images of the first five offers
 * (the main one, then the thumbnails), bitmap 5 the panel background. Images come from the file
 * cache or are downloaded on a worker thread, and the panel's callback hears of each.
 */
public final class ImageLoader {
	private static ImageLoader instance = null;

	private JSONObject[] array = null;
	/**
	 * Slots stay null until their image loads; getBitmaps and getImages hand out this same array,
	 * not a copy, so readers see later loads.
	 */
	private Bitmap[] bitmaps = new Bitmap[6];
	private ImageCallback callback = null;
	private CrossPromotion.PanelFinishedDelegate panelFinishedDelegate = null;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public JSONObject[] getArray() {
		return array;
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public Bitmap[] getImages() {
		return bitmaps;
	}

	public void setCallback(ImageCallback callback) {
		this.callback = callback;
	}

	public void setPanelFinishedDelegate(CrossPromotion.PanelFinishedDelegate panelFinishedDelegate) {
		this.panelFinishedDelegate = panelFinishedDelegate;
	}

	/**
	 * Loads the panel background into bitmap 5.
	 */
	public void load(final String imagePath) {
		new Thread() {
			@Override
			public void run() {
				loadImage(imagePath, 5);
			}
		}.start();
	}

	/**
	 * Takes the offers of a new connection and loads their images; the panel finished delegate is
	 * told whether all of them arrived.
	 */
	void setArray(final JSONObject[] offers) {
		// Stored before any image loads, so getArray already returns the offers while their
		// bitmaps are still null.
		array = offers;
		new Thread() {
			@Override
			public void run() {
				boolean success = true;
				for (int i = 0; i < offers.length && i < 5; i++) {
					// &= does not short-circuit, so after a failed image the rest still load; with
					// 7 offers only indices 0 to 4 load, and with none the delegate hears true.
					success &= loadImage(CrossUtils.getString(offers[i], "url", null), i);
				}
				if (panelFinishedDelegate != null) {
					panelFinishedDelegate.finished(success);
				}
			}
		}.start();
	}

	private boolean loadImage(final String path, int index) {
		if (CrossUtils.isEmpty(path)) {
			return false;
		}
		final FileCache cache = FileCache.getInstance();
		// A one-slot array lets the anonymous callback, which can only capture final locals, hand
		// the bytes back; it is read as soon as run() returns.
		final byte[][] content = new byte[1][];
		if (cache.exists(path)) {
			content[0] = cache.read(path);
		} else {
			UrlFetchTask task = new UrlFetchTask(UrlUtils.buildUrl(path));
			task.callback = new UrlFetchTask.FetchCallback() {
				@Override
				public void onSuccess(URLConnection connection) {
					try {
						InputStream is = CrossUtils.getInputStream(connection);
						content[0] = CrossUtils.readAll(is);
						is.close();
					} catch (Exception e) {
						CrossUtils.logError(e, "failed to get image from connection");
					}
				}

				@Override
				public void onError(int errorCode) {
					CrossUtils.log("panel image url connection failed statuscode = " + errorCode);
				}
			};
			task.run();
		}
		Bitmap bitmap = content[0] == null ? null : BitmapFactory.decodeByteArray(content[0], 0, content[0].length);
		if (bitmap == null) {
			return false;
		}
		// Only bytes that decode are cached, so a bad download is fetched again next time.
		if (!cache.exists(path)) {
			cache.write(path, content[0]);
		}
		// Stored before the callback so notifyChange can already read bitmaps[index].
		bitmaps[index] = bitmap;
		if (callback != null) {
			callback.notifyChange(index);
		}
		return true;
	}
}
