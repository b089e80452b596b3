/*
 * A thread that builds one URL from AppConfig.bannerPath, the given params and the common params,
 * then fetches it on itself.
 */
package com.jalvedex.cross.internal;

import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.utils.UrlUtils;

import java.util.HashMap;

final class UniqueDataSender extends Thread {
				/**
				 * The map is kept by reference, so changes the caller makes before run show up in
				 * the URL.
				 */
				private HashMap<String, String> param;

				UniqueDataSender(HashMap<String, String> map) {
					param = map;
				}

				@Override
				public void run() {
					// Common parameters are appended after the built URL, so buildUrl must return
					// a URL they can follow directly.
					String url = UrlUtils.buildUrl(AppConfig.bannerPath, param) + UrlUtils.getCommonParams();
					UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(url));
					// run() is called directly, so the fetch blocks this worker thread rather than
					// starting another one.
					task.run();
				}
			}
