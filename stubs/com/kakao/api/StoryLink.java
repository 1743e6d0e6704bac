package com.kakao.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for StoryLink: hands a post or an image to the KakaoStory app, when it is installed.
 */
public class StoryLink {
	public static StoryLink getLink(Context context) {
		return new StoryLink();
	}

	public boolean isAvailableIntent() {
		return KakaoServer.sKakaoTalkInstalled;
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName, String encoding, String urlInfo) {
		KakaoServer.sent.add("story link " + post + " " + urlInfo);
	}

	public void openStoryLinkImageApp(Activity activity, String imagePath) {
		KakaoServer.sent.add("story image " + imagePath);
	}
}
