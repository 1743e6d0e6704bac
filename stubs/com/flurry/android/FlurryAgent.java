package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Flurry analytics SDK (not served by any registry). It accepts the session calls
 * and records them in {@link #calls}.
 */
public class FlurryAgent {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onStartSession(Context context, String apiKey) {
		// This stub only records the call in calls; nothing is sent, unlike the SDK.
		calls.add("onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		calls.add("onEndSession");
	}
}
