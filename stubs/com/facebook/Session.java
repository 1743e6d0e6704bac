package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3's session. Opening signs in with the server stand-in at once
 * (no login screen) and caches the token, which a later restoreSession loads.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			mCallback = statusCallback;
			return this;
		}
	}

	private static final String CACHE = "com.facebook.SessionCache";
	private static Session sActiveSession = null;

	private final Context mContext;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState;

	public Session(Context context) {
		mContext = context.getApplicationContext();
		mState = token(mContext) != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	private static String token(Context context) {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString("token", null);
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * @return a session with the cached token loaded, or null when no token is cached
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (token(context) == null) {
			return null;
		}
		Session session = new Session(context);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	/**
	 * allowLoginUI is ignored, so this stub always signs in; the SDK opens without a login screen
	 * only from a cached token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final SessionState getState() {
		return mState;
	}

	public final boolean isOpened() {
		return mState.isOpened();
	}

	public final void addCallback(StatusCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	public final void openForRead(OpenRequest openRequest) {
		if (openRequest != null && openRequest.mCallback != null) {
			addCallback(openRequest.mCallback);
		}
		// This stub takes the token from FacebookServer.login() at once; the SDK shows a login
		// screen and opens only when its result comes back.
		String token = mState == SessionState.CREATED_TOKEN_LOADED ? token(mContext) : FacebookServer.login();
		if (token != null) {
			mContext.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString("token", token).commit();
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("login refused"));
		}
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// Always false in this stub, since no login screen is started; the SDK hands the login
		// result to the session here.
		return false;
	}

	public final void closeAndClearTokenInformation() {
		mContext.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().remove("token").commit();
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, exception);
		}
	}
}
