package net.zalvovan.m.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's settings (GMC2) service, which can't be reached here. It answers
 * the settings a test (or the start) put for a channel and zone, and null for any other.
 */
public class SettingsServer {
	private static final Map<String, Map<String, String>> sSettings = new HashMap<String, Map<String, String>>();

	public static synchronized void put(String channel, String zone, Map<String, String> settings) {
		sSettings.put(channel + "/" + zone, new HashMap<String, String>(settings));
	}

	public static synchronized Map<String, String> get(String channel, String zone) {
		Map<String, String> settings = sSettings.get(channel + "/" + zone);
		return settings == null ? null : new HashMap<String, String>(settings);
	}

	public static synchronized void reset() {
		sSettings.clear();
	}
}
