/*
 * Two static helpers for the pay module. The first writes a debug-level log line on every call,
 * unlike IAP.logIAP, which checks its debug flag. The second looks up a string in the app's
 * manifest meta-data.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The pay module's log, and the app's meta-data.
 */
public class Utility {
	public static void logIAP(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * @return the meta-data's value, or null when the app has none of that name
	 */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all. Bundle.getString
			// also gives null when the key is absent or its value is not a string.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package also maps to null, so callers see one
			// outcome for every miss.
			return null;
		}
	}
}
