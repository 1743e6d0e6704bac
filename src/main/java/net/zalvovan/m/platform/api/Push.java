/*
 * Callbacks an app implements to handle its push registration, unregistration, incoming messages
 * and errors, each given a Context.
 */
package net.zalvovan.m.platform.api;

import android.content.Context;
import android.content.Intent;

/**
 * An app's own handling of its pushes.
 */
public interface Push {
	void onError(Context context, String errorId);

	void onMessage(Context context, Intent intent);

	void onRegistered(Context context, String registrationId);

	void onUnregistered(Context context, String registrationId);
}
