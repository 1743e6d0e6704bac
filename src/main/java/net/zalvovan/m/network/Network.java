/*
 * Posts signed JSON bodies to billing server URLs and delivers the parsed answers to callbacks.
 * post signs the body with HMAC-SHA256 under the encryption key, sends it, and returns the answer
 * only for HTTP 200. send runs post on a new thread, retries it, and always hands the answer, or
 * null, to the main looper. Each public call then turns a missing or unparsable answer into
 * ERROR_NETWORK.
 */
package net.zalvovan.m.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONObject;

/**
 * The billing server's calls: regist, verify and consume. Each POSTs its JSON body, signed with
 * the encryption key (HMAC-SHA256, hex, in the Signature header), on a worker thread; the callback
 * runs on the main thread with errorCode 0 and the server's answer, or -1 when no answer came.
 */
public class Network {
	public static final int ERROR_NETWORK = -1;

	private final String encryptionKey;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whatever thread called
	 * send.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Network(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	private String post(String url, String body) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		// The key's UTF-8 bytes form the MAC key, and the MAC covers exactly the bytes written as
		// the body; its 32 bytes become 64 lowercase hex characters.
		mac.init(new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "HmacSHA256"));
		StringBuilder signature = new StringBuilder();
		for (byte b : mac.doFinal(body.getBytes("UTF-8"))) {
			// %02x keeps the leading zero, so byte 0x0a gives "0a", not "a".
			signature.append(String.format("%02x", b));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Signature", signature.toString());
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status but 200 throws, and send counts that as a failed attempt to retry.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private interface Answer {
		void receive(String answer);
	}

	/**
	 * Posts, retrying a failed post the given number of times; a null answer means none came.
	 */
	private void send(final String url, final String body, final int retry, final Answer answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				// retry counts extra attempts: retry 0 makes one post and retry 2 up to three; the
				// loop stops at the first non-null answer.
				for (int attempt = 0; response == null && attempt <= retry; attempt++) {
					try {
						response = post(url, body);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final String result = response;
				// Posted even when every attempt failed, so the answer runs exactly once per send,
				// with null in that case.
				handler.post(new Runnable() {
					@Override
					public void run() {
						answer.receive(result);
					}
				});
			}
		}).start();
	}

	/**
	 * The server's transaction for an item; errorCode is the answer's result (0 is success).
	 */
	public void sendRegist(String url, String body, final String itemId, final OnRegistCallback callback) {
		send(url, body, 0, new Answer() {
			public void receive(String answer) {
				try {
					// A null answer makes JSONObject throw, so no answer and an unparsable one
					// both report ERROR_NETWORK with no transaction; the raw answer is still
					// passed along.
					Result result = new Result(new JSONObject(answer));
					callback.onRegist(result.result, result.transactionId, itemId, answer);
				} catch (Exception e) {
					callback.onRegist(ERROR_NETWORK, null, itemId, answer);
				}
			}
		});
	}

	public void sendVerify(String url, String transactionId, String body, final OnConfirmCallback callback, int retry) {
		send(url, body, retry, new Answer() {
			public void receive(String answer) {
				try {
					// errorCode 0 only means an answer was parsed; the server's own outcome is in
					// result.result.
					callback.onConfirm(0, new Result(new JSONObject(answer)));
				} catch (Exception e) {
					callback.onConfirm(ERROR_NETWORK, null);
				}
			}
		});
	}

	public void sendConsume(String url, String body, final OnConsumeCallback callback) {
		send(url, body, 0, new Answer() {
			public void receive(String answer) {
				try {
					callback.onConsume(0, new Result(new JSONObject(answer)));
				} catch (Exception e) {
					callback.onConsume(ERROR_NETWORK, null);
				}
			}
		});
	}
}
