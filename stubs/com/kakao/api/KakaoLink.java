package com.kakao.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for KakaoLink: hands a link to the KakaoTalk app, when it is installed.
 */
public class KakaoLink {
	public static KakaoLink getLink(Context context) {
		return new KakaoLink();
	}

	public boolean isAvailableIntent() {
		// A test's flag decides this, not Android finding an app that can take the link.
		return KakaoServer.sKakaoTalkInstalled;
	}

	public void openKakaoLink(Activity activity, String url, String message, String appId, String appVer, String appName, String encoding) {
		KakaoServer.sent.add("talk link " + url + " " + message + " " + appId);
	}

	public void openKakaoAppLink(Activity activity, String link, String message, String appId, String appVer, String appName, String encoding) {
		KakaoServer.sent.add("talk app link " + link + " " + message + " " + appId);
	}
}
