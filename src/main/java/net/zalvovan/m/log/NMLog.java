/*
 * Sends a game log map as JSON to game_log_url on a new thread for each call, and gives a tracking
 * id that stays fixed for the life of the process.
 */
package net.zalvovan.m.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.logtracking.NetworkConnector;

import org.json.JSONObject;

/**
 * Posts game logs to the settings' game_log_url, on a worker thread. Without that URL nothing is
 * sent.
 */
public class NMLog {
	/**
	 * Generated once when the class loads, so every call in this process returns the same id.
	 */
	private static final String TRACKING_ID = UUID.randomUUID().toString();

	/**
	 * One id for this run of the app, so its logs can be told apart from other runs'.
	 */
	public static String getTrackingId() {
		return TRACKING_ID;
	}

	public static void sendGameLog(Context context, final Map<String, Object> log, final String serviceName) {
		final String url = Session.getConstants("game_log_url");
		// Without the setting the call does nothing: no thread is started and the caller is not
		// told.
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					// The log travels as a JSON string in the form field body, beside service; any
					// failure is only printed, never reported to the caller.
					params.put("body", ((JSONObject) JsonHelper.toJSON(log)).toString());
					params.put("service", serviceName);
					new NetworkConnector(url, "POST", "utf-8").execute(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
