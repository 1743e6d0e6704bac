/*
 * Keeps one static screen wake lock. Each wakeLock call releases the last lock before it acquires
 * a new one, and both methods lock the class, so they never interleave.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a push popup, until the popup shows.
 */
public class AlarmWakeLock {
	private static PowerManager.WakeLock sWakeLock = null;

	@SuppressWarnings("deprecation")
	public static synchronized void wakeLock(Context context) {
		releaseWakeLock();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ZalvovanS.Push");
		// Acquired with no timeout, so the screen stays on until releaseWakeLock runs.
		sWakeLock.acquire();
	}

	public static synchronized void releaseWakeLock() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
