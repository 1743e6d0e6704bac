package com.kakao.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Kakao's servers and apps, which can't be reached here. The user a test hands it
 * logs in when asked (a refusal only when a test asks) and keeps its tokens until logout or
 * unregister; its friends are the ones a test hands it; messages, stories and links sent are kept.
 */
public class KakaoServer {
	static JSONObject sUser = null;
	static final Map<String, JSONObject> sFriends = new LinkedHashMap<String, JSONObject>();
	static final Map<String, String> sTokens = new LinkedHashMap<String, String>();
	static boolean sRefuseNextLogin = false;
	static boolean sKakaoTalkInstalled = true;
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized void setUser(String userId, String nickname) throws JSONException {
		sUser = new JSONObject().put("user_id", userId).put("nickname", nickname).put("profile_image_url", "http://kakao/" + userId);
	}

	public static synchronized void addFriend(String userId, String nickname) throws JSONException {
		sFriends.put(userId, new JSONObject().put("user_id", userId).put("nickname", nickname).put("message_blocked", false));
	}

	public static synchronized void refuseNextLogin() {
		sRefuseNextLogin = true;
	}

	public static synchronized void setKakaoTalkInstalled(boolean installed) {
		sKakaoTalkInstalled = installed;
	}

	/** @return the access token, or null when the login is refused */
	static synchronized String login() {
		if (sRefuseNextLogin || sUser == null) {
			sRefuseNextLogin = false;
			return null;
		}
		String token = "kakao-" + sUser.optString("user_id") + "-" + (sTokens.size() + 1);
		sTokens.put(token, sUser.optString("user_id"));
		return token;
	}

	static synchronized boolean isValid(String accessToken) {
		return accessToken != null && sTokens.containsKey(accessToken);
	}

	static synchronized void revoke(String accessToken) {
		sTokens.remove(accessToken);
	}

	public static synchronized void reset() {
		sUser = null;
		sFriends.clear();
		sTokens.clear();
		sRefuseNextLogin = false;
		sKakaoTalkInstalled = true;
		sent.clear();
	}
}
