/*
 * Points the GCM base receiver at this package's GCMIntentService, which the receiver starts for
 * each delivery.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Hands GCM's deliveries, and the reserved pushes' alarms, to the push service.
 */
public class PushBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
