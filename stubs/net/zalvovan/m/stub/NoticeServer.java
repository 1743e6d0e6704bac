package net.zalvovan.m.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's notice and web page service, which can't be reached here. It
 * answers the notices and pages a test put for a game and location, and nothing for any other.
 */
public class NoticeServer {
	private static final Map<String, List<String>> sNotices = new HashMap<String, List<String>>();
	private static final Map<String, String> sPages = new HashMap<String, String>();

	public static synchronized void addNotice(String gameCode, int location, String html) {
		String key = gameCode + "/" + location;
		if (!sNotices.containsKey(key)) {
			sNotices.put(key, new ArrayList<String>());
		}
		sNotices.get(key).add(html);
	}

	public static synchronized void putWebPage(String gameCode, int location, String url) {
		sPages.put(gameCode + "/" + location, url);
	}

	public static synchronized List<String> getNotices(String gameCode, int location) {
		return sNotices.get(gameCode + "/" + location);
	}

	public static synchronized String getWebPage(String gameCode, int location) {
		return sPages.get(gameCode + "/" + location);
	}

	public static synchronized void reset() {
		sNotices.clear();
		sPages.clear();
	}
}
