/*
 * Turns paths into URLs on the configured host, adds query params, and sends fire-and-forget
 * requests or reads response bodies over a URLConnection. Every builder ends in toUrl, so
 * malformed text yields null rather than an exception.
 */
package com.jalvedex.cross.utils;

import com.jalvedex.cross.internal.AppConfig;
import com.jalvedex.cross.net.UrlFetchTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the promotion's request URLs and reads their answers. Paths without a scheme are on
 * AppConfig.HOST; every request carries the app id, user id and device id.
 */
public final class UrlUtils {

	/**
	 * Null when the text is not a URL; UrlFetchTask reports that as error -1.
	 */
	public static URL toUrl(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			CrossUtils.logError(e, "bad url " + url);
			return null;
		}
	}

	public static URL buildUrl(String uri) {
		// Any uri starting with "http" (so https too) is used as is; "img/a.png" becomes
		// AppConfig.HOST + "img/a.png".
		return toUrl(uri.startsWith("http") ? uri : AppConfig.HOST + uri);
	}

	/**
	 * The params go after "?" (or "&" when the uri has a query already); the callers encode the
	 * values.
	 */
	public static URL buildUrl(String uri, HashMap<String, String> params) {
		StringBuilder url = new StringBuilder(uri);
		// HashMap order is unspecified, so the params come in no fixed order; only the first gets
		// "?" when the uri has none, e.g. "list" with a=1 and b=2 gives "list?a=1&b=2" or
		// "list?b=2&a=1".
		for (Map.Entry<String, String> param : params.entrySet()) {
			url.append(url.indexOf("?") < 0 ? "?" : "&").append(encode(param.getKey())).append("=").append(param.getValue());
		}
		return buildUrl(url.toString());
	}

	public static String encode(String text) {
		try {
			// Null becomes the empty string; UTF-8 is supported on every Java platform, so the
			// catch is not reached in practice.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getCommonParams() {
		return getParamSuffix();
	}

	public static String getParamQuery() {
		return "?" + getParams();
	}

	public static String getParamSuffix() {
		// Starts with "&", so the url it is appended to needs a query already.
		return "&" + getParams();
	}

	private static String getParams() {
		return "app_id=" + encode(AppConfig.APP_ID) + "&user_id=" + encode(AppConfig.userId) + "&device_id=" + encode(AppConfig.deviceId);
	}

	/**
	 * Fire and forget on its own thread; an empty url sends nothing.
	 */
	public static void ping(String url) {
		if (!CrossUtils.isEmpty(url)) {
			sendRequest(url);
		}
	}

	public static void sendRequest(final String url) {
		new Thread() {
			@Override
			public void run() {
				// Built on the worker thread; no callback is set, so nothing here reads the
				// response.
				URL request = buildUrl(url + getCommonParams());
				if (request != null) {
					new UrlFetchTask(request).run();
				}
			}
		}.start();
	}

	public static String readString(URLConnection connection) {
		try {
			InputStream is = CrossUtils.getInputStream(connection);
			byte[] content = CrossUtils.readAll(is);
			is.close();
			// The whole body is read into memory and decoded as UTF-8; any IOException gives null.
			return new String(content, "UTF-8");
		} catch (IOException e) {
			CrossUtils.logError(e, "failed to read the response");
			return null;
		}
	}

	/**
	 * The body without surrounding white space, for answers that are a single value.
	 */
	public static String readContent(URLConnection connection) {
		String content = readString(connection);
		return content == null ? null : content.trim();
	}
}
