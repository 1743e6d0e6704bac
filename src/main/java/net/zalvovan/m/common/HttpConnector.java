/*
 * Builds one NetworkConnector for the URL, method and UTF-8, so a timeout set with
 * setconnectionTimeout applies to every later execute. Each execute starts a new thread and runs
 * the request there. It reduces the outcome to a code and a body, then posts the callback to the
 * activity's UI thread.
 */
package net.zalvovan.m.common;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import net.zalvovan.m.logtracking.NetworkConnector;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request run on a worker thread. The callback runs on the activity's UI thread with
 * (0, body) on HTTP 200, (status, null) on another status, (0, null) on a timeout and (-1, null)
 * on any other failure.
 */
public class HttpConnector {
	public interface HttpCallback {
		void onReceive(int resultCode, String resultString);
	}

	private final NetworkConnector connector;

	public HttpConnector(String url, String method) {
		connector = new NetworkConnector(url, method, "UTF-8");
	}

	public void setconnectionTimeout(int timeout) {
		connector.setTimeout(timeout);
	}

	public void execute(final Activity activity, final HashMap<String, String> params, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts at -1, so any exception other than a timeout leaves the failure code.
				int code = -1;
				String body = null;
				try {
					HttpResponse response = connector.execute(params);
					// Statuses other than 200 keep their number; for example, 404 gives (404,
					// null).
					code = response.getStatusLine().getStatusCode();
					if (code == HttpURLConnection.HTTP_OK) {
						code = 0;
						// The body is read only on 200; for every other status it stays null.
						body = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (SocketTimeoutException e) {
					// A timeout reports 0, the same code as success, but with a null body, so
					// callers tell the two apart by the body.
					code = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into final locals because the inner Runnable can only capture final
				// locals.
				final int resultCode = code;
				final String resultString = body;
				// The callback is posted to the UI thread, not run on the worker, so it may touch
				// views.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onReceive(resultCode, resultString);
					}
				});
			}
		}).start();
	}
}
