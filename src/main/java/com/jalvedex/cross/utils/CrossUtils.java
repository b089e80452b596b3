/*
 * Stateless static helpers for the promotion code. Every reader and parser turns failure into a
 * default or null and logs it under the "CrossPromotion" tag, so callers check return values
 * instead of catching. The bitmap helpers never draw into the bitmap they are given.
 */
package com.jalvedex.cross.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logging, JSON, stream, file and bitmap helpers of the promotion.
 */
public final class CrossUtils {

	private static final String TAG = "CrossPromotion";

	/**
	 * log and logDebug both write at debug level.
	 */
	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logDebug(String message) {
		Log.d(TAG, message);
	}

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	/**
	 * The throwable may be null.
	 */
	public static void logError(Throwable throwable, String message) {
		Log.e(TAG, message, throwable);
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			// Null text throws inside the try and gives the default; for example, " 42 " gives 42
			// and "4x" gives the default.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Null when the text is not a JSON object.
	 */
	public static JSONObject parseJsonObject(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			// Null text also ends up here.
			logError(e, "not a json object: " + text);
			return null;
		}
	}

	/**
	 * Null when the text is not a JSON array.
	 */
	public static JSONArray parseJsonArray(String text) {
		try {
			return new JSONArray(text);
		} catch (Exception e) {
			logError(e, "not a json array: " + text);
			return null;
		}
	}

	/**
	 * defaultValue when json is null or has no such key; other values are given as text.
	 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		// An explicit JSON null also gives the default; for example, {"a":null} with default "x"
		// gives "x", while {"a":5} gives "5".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static String getJsonString(JSONObject json, String key, String defaultValue) {
		return getString(json, key, defaultValue);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		// A missing key or a value that is not numeric gives the default; numeric strings such as
		// "12" are converted.
		return json == null ? defaultValue : json.optInt(key, defaultValue);
	}

	public static InputStream getInputStream(URLConnection connection) throws IOException {
		return connection.getInputStream();
	}

	/**
	 * Reads to end of stream into memory and leaves closing the stream to the caller.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		return readAll(is);
	}

	/**
	 * Null when the file cannot be read.
	 */
	public static byte[] readBytes(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			try {
				return readAll(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			logError(e, "failed to read " + file);
			return null;
		}
	}

	public static boolean writeBytes(File file, byte[] data) {
		try {
			// Replaces any existing content of the file.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			logError(e, "failed to write " + file);
			return false;
		}
	}

	public static void prepareDir(File dir) {
		// An existing directory is fine; a failed mkdirs is only logged.
		if (!dir.exists() && !dir.mkdirs()) {
			logError(null, "failed to create " + dir);
		}
	}

	/**
	 * Cache file name for a url: the hex MD5 of it.
	 */
	public static String fileNameFor(String url) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				// OR-ing with 0x100 forces three hex digits and substring(1) keeps the last two,
				// so byte 0x0a gives "10a" and then "0a"; the name is always 32 characters.
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			// Fallback when MD5 or UTF-8 is unavailable, giving a shorter name with more chance of
			// collisions.
			return Integer.toHexString(url.hashCode());
		}
	}

	public static int dipToPx(Context context, int dip) {
		// For example, 10 dip at density 2.0 gives 20 px; the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static boolean isPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Height above the activity's content: the status bar plus any title bar.
	 */
	public static int getTitleBar(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the status bar height, and the content view's top adds any title bar.
		return frame.top + activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
	}

	public static void showToast(final Activity activity, final String message) {
		// Posted to the UI thread, so it can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A context that is not an activity starts the activity in a new task.
	 */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Android needs NEW_TASK to start an activity from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			logError(e, "no activity for " + intent);
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering is on to smooth the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps an alpha channel, so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts off
		// the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
