package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK: receives an API call's answer, with its HTTP and Kakao status.
 */
public abstract class KakaoResponseHandler {
	public KakaoResponseHandler(Context context) {
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
