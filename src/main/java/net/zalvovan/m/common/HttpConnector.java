package net.zalvovan.m.common;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request with form-encoded params (the query for GET, the body otherwise), run on a
 * worker thread. The callback runs on the activity's UI thread with (0, body) on HTTP 200,
 * (status, null) on another status, (0, null) on a timeout and (-1, null) on any other failure.
 */
public class HttpConnector {
	public interface HttpCallback {
		void onReceive(int resultCode, String resultString);
	}

	private final String url;
	private final String method;
	private int connectionTimeout = 10000;

	public HttpConnector(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public void setconnectionTimeout(int timeout) {
		connectionTimeout = timeout;
	}

	public void execute(final Activity activity, final HashMap<String, String> params, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (query.length() > 0) {
							query.append('&');
						}
						query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
					boolean get = "GET".equalsIgnoreCase(method);
					HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(connectionTimeout);
					connection.setReadTimeout(connectionTimeout);
					if (!get) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(query.toString().getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0; ) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						code = 0;
						body = bytes.toString("UTF-8");
					} else {
						code = status;
					}
					connection.disconnect();
				} catch (SocketTimeoutException e) {
					code = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int resultCode = code;
				final String resultString = body;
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
