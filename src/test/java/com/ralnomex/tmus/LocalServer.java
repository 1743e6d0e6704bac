/*
 * Runs a JDK HttpServer on a free loopback port for tests. answer fills a path-to-reply map that
 * is shared with the server's handler thread, and handle looks each request up by path alone. Each
 * request also adds one line to requests, which waitFor scans. Tests set answers before causing a
 * request and close the server when done.
 */
package com.ralnomex.tmus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 for the tests: it answers each path with what the test set
 * (404 otherwise) and records every request as "METHOD path?query body".
 */
public class LocalServer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port; url reads back the one it got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The whole body is read before answering so it can be recorded; a GET with a query
		// records a line such as "GET /banners?a=1 ", with a trailing space for the empty body.
		in.transferTo(body);
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query) + " " + body.toString(StandardCharsets.UTF_8));
		Object[] answer;
		synchronized (answers) {
			// The query string plays no part in the lookup, and a path with no answer set gets 404
			// with no body.
			answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] { 404, new byte[0] });
		}
		byte[] bytes = (byte[]) answer[1];
		// For HttpServer a length of -1 means no body, while 0 would mean a chunked reply, so
		// empty answers use -1.
		exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public void answer(String path, int code, byte[] body) {
		synchronized (answers) {
			answers.put(path, new Object[] { code, body });
		}
	}

	public void answer(String path, int code, String body) {
		answer(path, code, body.getBytes(StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Waits up to the given time for a request that contains part, and returns it.
	 */
	public String waitFor(String part, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			// Iterating a synchronized list needs the list's own lock, which also keeps handle
			// from adding mid-scan. Earlier matching requests count too, and the list is checked
			// at least once even when millis is 0.
			synchronized (requests) {
				for (String request : requests) {
					if (request.contains(part)) {
						return request;
					}
				}
			}
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
