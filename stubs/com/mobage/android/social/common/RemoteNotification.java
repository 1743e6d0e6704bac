package com.mobage.android.social.common;

import android.content.Context;
import android.content.Intent;

import com.mobage.android.Error;
import com.mobage.android.MobageServer;

/**
 * Stand-in for the Mobage SDK's remote notifications: the listener that receives them, and the
 * switch, which the server stand-in records.
 */
public class RemoteNotification {
	public interface RemoteNotificationListener {
		void handleReceive(Context context, Intent intent);
	}

	public interface OnSetRemoteNotificationsEnabledComplete {
		void onSuccess();

		void onError(Error error);
	}

	private static RemoteNotificationListener sListener = null;

	public static void setListener(RemoteNotificationListener listener) {
		sListener = listener;
	}

	/** A remote notification arrives. */
	public static void receive(Context context, Intent intent) {
		sListener.handleReceive(context, intent);
	}

	public static void displayStatusBarNotification(Context context, Intent intent) {
		MobageServer.calls.add("notification " + intent.getStringExtra("message"));
	}

	public static void setRemoteNotificationsEnabled(boolean enabled, OnSetRemoteNotificationsEnabledComplete listener) {
		MobageServer.calls.add("remoteNotifications " + enabled);
		listener.onSuccess();
	}
}
