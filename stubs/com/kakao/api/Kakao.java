package com.kakao.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's client (not served by any registry), over KakaoServer. Every call
 * but login needs a valid access token; without one it answers status -401.
 */
public class Kakao {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_INVALID_TOKEN = -401;
	public static final int STATUS_LOGIN_REFUSED = -400;
	public static final int STATUS_NOT_FRIEND = -404;

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	private String accessToken;
	private String refreshToken;
	private KakaoTokenListener tokenListener;

	/**
	 * The client id, secret and redirect URI are dropped in this stub, while the Kakao SDK's
	 * client keeps them to talk to Kakao's servers.
	 */
	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
	}

	public void setTokenListener(KakaoTokenListener listener) {
		tokenListener = listener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		if (tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
	}

	public boolean hasTokens() {
		return KakaoServer.isValid(accessToken);
	}

	private static JSONObject status(int kakaoStatus) {
		try {
			return new JSONObject().put("status", kakaoStatus);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the call with a valid token, or answers -401. */
	private boolean authorized(KakaoResponseHandler handler) {
		if (hasTokens()) {
			return true;
		}
		handler.onError(401, STATUS_INVALID_TOKEN, status(STATUS_INVALID_TOKEN));
		return false;
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		// The activity goes unused. The answer comes at once from KakaoServer, with no login
		// screen, unlike the Kakao SDK, whose login opens one.
		String token = KakaoServer.login();
		if (token == null) {
			handler.onError(400, STATUS_LOGIN_REFUSED, status(STATUS_LOGIN_REFUSED));
		} else {
			setTokens(token, "refresh-" + token);
			handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS));
		}
	}

	public void logout(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			KakaoServer.revoke(accessToken);
			setTokens(null, null);
			handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS));
		}
	}

	public void unregister(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			synchronized (KakaoServer.class) {
				KakaoServer.sUser = null;
				KakaoServer.sTokens.clear();
			}
			setTokens(null, null);
			handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS));
		}
	}

	public void localUser(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			handler.onComplete(200, STATUS_SUCCESS, KakaoServer.sUser);
		}
	}

	public void friends(KakaoResponseHandler handler) {
		if (authorized(handler)) {
			try {
				handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS).put("app_friends_info", new JSONArray(KakaoServer.sFriends.values())));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A message (with a template and image when given) goes only to a friend. */
	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, String message, String imagePath) {
		if (authorized(handler)) {
			if (!KakaoServer.sFriends.containsKey(receiverId)) {
				handler.onError(404, STATUS_NOT_FRIEND, status(STATUS_NOT_FRIEND));
				return;
			}
			KakaoServer.sent.add("message " + receiverId + " " + templateId + " " + message + (imagePath == null ? "" : " " + imagePath));
			handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS));
		}
	}

	public void postStory(Activity activity, KakaoResponseHandler handler, String templateId, String imagePath, String content) {
		if (authorized(handler)) {
			KakaoServer.sent.add("story " + templateId + " " + imagePath + " " + content);
			handler.onComplete(200, STATUS_SUCCESS, status(STATUS_SUCCESS));
		}
	}
}
