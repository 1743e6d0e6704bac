package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

/**
 * Stand-in for the PlayHaven SDK: the push registration tracking request, recorded.
 */
public class PushTrackingRequest {
	private final String registrationId;

	/**
	 * Drops messageId and contentUnitId, which the SDK sends.
	 */
	public PushTrackingRequest(String registrationId, String messageId, String contentUnitId) {
		this.registrationId = registrationId;
	}

	public void send(Context context) {
		PlayHaven.calls.add("push tracking " + registrationId);
	}
}
