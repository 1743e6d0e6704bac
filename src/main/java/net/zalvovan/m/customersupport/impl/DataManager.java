/*
 * Keeps each review request's status in a private SharedPreferences file per zone, keyed by pin; a
 * pin never saved reads as 0.
 */
package net.zalvovan.m.customersupport.impl;

import android.content.Context;

/**
 * The review request's status per zone and pin: 0 never answered, 1 and 2 the "later" answers,
 * 3 reviewed.
 */
class DataManager {
	static final int REVIEWED = 3;

	static int loadReviewStatus(Context context, String zone, String pinId) {
		return context.getSharedPreferences("customersupport." + zone, Context.MODE_PRIVATE).getInt(pinId, 0);
	}

	static void saveReviewStatus(Context context, String zone, String pinId, int status) {
		// commit writes synchronously, so the new status is stored before the caller goes on.
		context.getSharedPreferences("customersupport." + zone, Context.MODE_PRIVATE).edit().putInt(pinId, status).commit();
	}
}
