/*
 * Holds process-wide static settings that initialize sets and the getters read. Before initialize,
 * the game code is null, the zone is "real", logging is off and the constants map is empty, so
 * getConstants returns null.
 */
package net.zalvovan.m;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The platform session: the game's code and zone from its configuration, the device's locale,
 * and the constants the settings service gave at initialize.
 */
public class Session {
	private static String sGameCode = null;
	private static String sZone = "real";
	private static boolean sLogging = false;
	private static Map<String, String> sConstants = new HashMap<String, String>();

	public static void initialize(String gameCode, String zone, boolean logging, Map<String, String> constants) {
		sGameCode = gameCode;
		sZone = zone;
		sLogging = logging;
		// The caller's map is kept rather than copied, and a null map makes getConstants throw.
		sConstants = constants;
	}

	public static String getGameCode() {
		return sGameCode;
	}

	public static String getZone() {
		return sZone;
	}

	/**
	 * For example ko_kr.
	 */
	public static String getLocale() {
		// Locale.ROOT keeps the lowercasing independent of the device language. A locale with no
		// country gives just the language, such as "en".
		return Locale.getDefault().toString().toLowerCase(Locale.ROOT);
	}

	public static boolean isLogging() {
		return sLogging;
	}

	public static String getConstants(String key) {
		return sConstants.get(key);
	}
}
