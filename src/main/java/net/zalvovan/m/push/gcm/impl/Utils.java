/*
 * Static lookups that the push code makes against the app's own package: resources by name,
 * permissions, the app label and reserved push times.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Lookups for the push service.
 */
public class Utils {
	/**
	 * @return the resource's id, or 0 when the app has none of that name
	 */
	public static int getResourceId(Context context, String type, String name) {
		// getIdentifier takes the name first and the type second, the reverse of this method's
		// order.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static boolean checkPermission(Context context, String permission) {
		// checkCallingOrSelfPermission also counts a permission held by a process calling in
		// through IPC.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * A reserved push's date, yyyyMMddHHmmss in the device's time zone, as epoch milliseconds; 0
	 * when it can't be read.
	 */
	public static long getTime(String date) {
		try {
			// A new format on each call means threads never share one SimpleDateFormat, which
			// keeps parse state.
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
