package com.mobage.android.social.jp;

import com.mobage.android.MobageServer;

/**
 * Stand-in for the Mobage SDK's Japan screens: sharing a message, open until a test dismisses it.
 */
public class Service {
	public interface OnShareMessageComplete {
		void onDismiss();
	}

	public static void shareMessage(String message, String title, String pictureUrl, OnShareMessageComplete listener) {
		MobageServer.calls.add("share " + title + ": " + message);
		MobageServer.openDialog(listener::onDismiss);
	}
}
