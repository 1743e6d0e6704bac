package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 3's settings: the install event goes to the server stand-in.
 */
public final class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
		// This stub records the install at once instead of sending it over the network as the SDK
		// does.
		FacebookServer.installs.add(applicationId);
	}
}
