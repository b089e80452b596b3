/*
 * Performs one blocking HTTP GET on the calling thread and reports once through the callback. It
 * calls onSuccess with the still-open connection on status 200, onError with the status code on
 * any other status, and onError(-1) for a null URL or an IOException. The callback is cleared
 * after it fires, so a rerun of the same task reports nothing.
 */
package com.jalvedex.cross.net;

import com.jalvedex.cross.utils.CrossUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class UrlFetchTask implements Runnable {

    public interface FetchCallback {
        public void onSuccess(URLConnection con);
        public void onError(int errorCode);
    }

    private HttpURLConnection connection = null;
    public URL url;
    public FetchCallback callback = null;
    /**
     * A 5-second connect timeout; no read timeout is set here.
     */
    private int connectTimeoutMillis = 5000;

    public UrlFetchTask(URL url) {
       this.url = url;
    }

    public final void run() {
        try {
            if (url == null && callback != null) {
                callback.onError(-1);
                callback = null;
            }
            else {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(connectTimeoutMillis);
                connection.connect();

                int statusCode = connection.getResponseCode();

                // Only 200 counts as success; other 2xx codes such as 204 go to onError.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (callback != null) {
                        callback.onSuccess(connection);
                        callback = null;
                    }
                }
                else {
                    if (callback != null) {
                        callback.onError(statusCode);
                        callback = null;
                    }
                }
            }
        } catch (IOException ex) {
            if (callback != null) {
                callback.onError(-1);
                callback = null;
            }
            CrossUtils.logError(ex, "url connection error of IOException");
        }
    }
}
