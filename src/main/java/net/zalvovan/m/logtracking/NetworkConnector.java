package net.zalvovan.m.logtracking;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the tracking logs: the params go as a form body (POST) or as the query (GET). Blocking;
 * call it off the main thread.
 */
public class NetworkConnector {
	private final String url;
	private final String method;
	private final String charset;

	public NetworkConnector(String url, String method, String charset) {
		this.url = url;
		this.method = method;
		this.charset = charset;
	}

	public HttpResponse execute(Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		HttpUriRequest request;
		if ("POST".equalsIgnoreCase(method)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, charset));
			request = post;
		} else {
			try {
				request = new HttpGet(new URIBuilder(url).addParameters(pairs).build());
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
		}
		return HttpClients.createDefault().execute(request);
	}
}
