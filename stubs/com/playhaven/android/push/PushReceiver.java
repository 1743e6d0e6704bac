package com.playhaven.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.PlayHaven;

/**
 * Stand-in for the PlayHaven SDK: opening a PlayHaven push's notification, recorded.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PlayHaven.calls.add("push opened " + intent.getStringExtra(NotificationBuilder.Keys.URI.name()));
	}
}
