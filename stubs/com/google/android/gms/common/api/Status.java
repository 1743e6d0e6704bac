package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the status of a call.
 */
public final class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean isSuccess() {
		// The library also treats negative codes as success.
		return mStatusCode == 0;
	}
}
