package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library (not served by any registry). A registration request goes
 * to GCM as the REGISTER intent; the registration id GCM delivers back (through
 * GCMBaseIntentService) is kept here.
 */
public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";

	/**
	 * This stub accepts any device; the library throws UnsupportedOperationException when Google
	 * services are missing.
	 */
	public static void checkDevice(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", context.getPackageName());
		intent.putExtra("sender", String.join(",", senderIds));
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
	}
}
