/*
 * Small static lookups against the app's package: resource ids by name, whether a URL has an
 * activity to open it, and the declared theme.
 */
package net.zalvovan.m.customersupport.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Lookups for the customer support views.
 */
class Utils {
	/**
	 * @return the resource's id, or 0 when the app has none of that name
	 */
	static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Whether some app on the device opens the URL.
	 */
	static boolean isAvailableIntent(Context context, String url) {
		// A null url gives false without asking the package manager; flags 0 adds no filter to the
		// query.
		return url != null && !context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0).isEmpty();
	}

	/**
	 * The app's theme, 0 when it has none.
	 */
	static int getTheme(Context context) {
		return context.getApplicationInfo().theme;
	}
}
