package com.playhaven.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the PlayHaven SDK (not served by any registry). It keeps its configuration and
 * records what it is asked to send or log in {@link #calls}.
 */
public class PlayHaven {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void configure(Context context, String token, String secret, String gcmSenderId) {
		getPreferences(context).edit().putString("token", token).putString("secret", secret).putString("gcmSenderId", gcmSenderId).commit();
		calls.add("configure " + token + " " + secret + " " + gcmSenderId);
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.playhaven.android", Context.MODE_PRIVATE);
	}

	public static void e(String format, Object... args) {
		calls.add("e " + String.format(format, args));
	}

	public static void e(PlayHavenException exception) {
		calls.add("e " + exception.getMessage());
	}

	public static void v(String format, Object... args) {
		calls.add("v " + String.format(format, args));
	}
}
