package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

/**
 * Stand-in for the PlayHaven SDK: the session's open request, recorded.
 */
public class OpenRequest {
	public void send(Context context) {
		PlayHaven.calls.add("open");
	}
}
