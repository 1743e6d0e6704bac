/*
 * Static bridge to the session and logging: platform logs go out tagged "platform", and the game
 * code comes from Session.
 */
package net.zalvovan.m.platform.manager;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.log.NMLog;

/**
 * Sends the platform's own tracking logs (ZalvovanLog) as game logs.
 */
public class Manager {
	public static void sendZalvovanLog(Context context, Map<String, Object> log) {
		NMLog.sendGameLog(context, log, "platform");
	}

	public static String getGameCode() {
		return Session.getGameCode();
	}
}
