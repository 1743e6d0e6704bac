/*
 * Performs one blocking HTTP request with form-encoded params and returns its status, reason and
 * whole body wrapped as an HttpResponse. POST puts the form in the request body; any other method
 * appends it to the URL's query. Connect and read timeouts both use the timeout value, 10000 ms
 * unless setTimeout changes it before execute.
 */
package net.zalvovan.m.logtracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * One HTTP request: the params go form-encoded as the body (POST) or the query (GET). Blocking;
 * call it off the main thread.
 */
public class NetworkConnector {
	private final String url;
	private final String method;
	private final String charset;
	private int timeout = 10000;

	public NetworkConnector(String url, String method, String charset) {
		this.url = url;
		this.method = method;
		this.charset = charset;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public HttpResponse execute(Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Keys and values are URL-encoded in the given charset and joined with &, in the map's
			// iteration order: {a=1, b=x y} gives a=1&b=x+y, and a null value becomes the text
			// null.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), charset)).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), charset));
		}
		boolean post = "POST".equalsIgnoreCase(method);
		// For a non-POST call with params, & is used when the URL already has a query, so base?x=1
		// plus a=1 becomes base?x=1&a=1; an empty form leaves the URL as it is.
		HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes(charset));
				out.close();
			}
			int status = connection.getResponseCode();
			// A status of 400 or above reads the error stream, which can be null; the body is then
			// simply empty instead of failing.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, status, connection.getResponseMessage()));
			response.setEntity(new ByteArrayEntity(body.toByteArray()));
			return response;
		} finally {
			// The connection is released on every path, including when a read throws.
			connection.disconnect();
		}
	}
}
