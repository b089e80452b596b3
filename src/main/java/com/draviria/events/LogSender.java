/*
 * Sends fire-and-forget HTTP requests on a fixed pool of four background threads. process turns a
 * base URL and a list of name/value pairs into one query URL, while processURL submits a URL
 * unchanged. Each submitted RequestSender opens the connection on a pool thread. On failure it
 * resubmits itself to the same pool, as long as its own count stays within the outer class's
 * limit.
 */
package com.draviria.events;

import com.draviria.Log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class LogSender {
	private Executor sender;
	private int MAX_FAIL_CAOUNT = 3;

	public LogSender() {
		this.sender = Executors.newFixedThreadPool(4);
	}

	public void process(String baseurl, List<NameValuePair> queries) {
		String url = baseurl;
		if (!url.contains("?")) {
			url += "?";
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			url += "&";
		}
		Iterator<NameValuePair> it = queries.iterator();
		while (it.hasNext()) {
			NameValuePair pair = null;
			try {
				pair = it.next();
				// Only the value is URL-encoded as UTF-8, and the name is appended raw; every pair
				// is followed by "&".
				url += pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8") + "&";
			} catch (Exception e) {
				System.out.println("EVENT-MANAGER : Invalid paramter: " + pair.getValue());
				e.printStackTrace();
			}
		}
		url = url.substring(0, url.length() - 1);
		sender.execute(new RequestSender(url));
	}

	public void processURL(String url) {
		sender.execute(new RequestSender(url));
	}

	private class RequestSender implements Runnable {

		/**
		 * Kept on the instance because a retry resubmits this same object, so the count carries
		 * across attempts.
		 */
		int failCount = 0;
		String urlString;

		RequestSender(String url) {
			urlString = url;
			failCount = 0;
		}

		public void run() {
			try {
				URL url = new URL(urlString);
				URLConnection conn = url.openConnection();
				conn.setDoOutput(true);
				conn.setConnectTimeout(1000);

				// opening the input stream sends the request
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// The response body is never read; opening and closing the stream is enough to
				// complete the request.
				rd.close();
				Log.d("EVENT-MANAGER", "Successfully logged for url : " + urlString);
			} catch (Exception e) {
				e.printStackTrace();
				if (failCount <= MAX_FAIL_CAOUNT) {
					Log.d("EVENT-MANAGER", "Retrying logging for url : " + urlString);
					sender.execute(this);
					failCount++;
				}
			}
		}

	}
}
