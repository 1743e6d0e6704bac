/*
 * Sends nothing: each call only appends its name and arguments to calls, in call order.
 */
package com.GalroRen.GrowMobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GrowMobile vendor's SDK source file (not served by any registry). It only
 * accepts the tracking calls and records them in {@link #calls}, in order.
 */
public class GrowMobileSDK {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void initialize(Context context, String appKey, String appSecret) {
		calls.add("initialize " + appKey + " " + appSecret);
	}

	public static void reportOpen() {
		calls.add("reportOpen");
	}

	public static void reportAction(String key, String value) {
		calls.add("reportAction " + key + " " + value);
	}

	public static void reportInAppPurchase(String currency, String amount) {
		calls.add("reportInAppPurchase " + currency + " " + amount);
	}

	public static class GrowMobileLog {
		public static void e(String message) {
			calls.add("log " + message);
		}
	}
}
