package com.mobage.android;

import android.app.Activity;

/**
 * Stand-in for the Mobage SDK's entry point (not served by any registry), over MobageServer. Its
 * lifecycle calls are recorded in MobageServer.calls.
 */
public class Mobage {
	public enum Region { US, JP, CN, KR }

	public enum ServerMode { SANDBOX, PRODUCTION }

	public enum TargetUserGrade { DEFAULT, GRADE2, GRADE3 }

	public interface PlatformListener {
		void onLoginRequired();

		void onSplashComplete();

		void onLoginError(Error error);

		void onLoginComplete(String status);

		void onLoginCancel();
	}

	public interface OnLogoutComplete {
		void onSuccess();

		void onCancel();
	}

	public interface OnUpgradeDialogComplete {
		void onDismiss();
	}

	private static PlatformListener sListener = null;

	/**
	 * The arguments are only recorded and the activity is ignored. Nothing sets up a connection to
	 * Mobage's servers, as the SDK's initialize does.
	 */
	public static void initialize(Region region, ServerMode serverMode, String consumerKey, String consumerSecret, String appId, Activity activity) {
		MobageServer.calls.add("initialize " + region + " " + serverMode + " " + consumerKey + " " + consumerSecret + " " + appId);
	}

	public static void addPlatformListener(Activity activity, PlatformListener listener) {
		sListener = listener;
		MobageServer.calls.add("addPlatformListener");
	}

	/** The player is told to log in unless signed in already. */
	public static void checkLoginStatus() {
		if (MobageServer.sSignedIn) {
			sListener.onLoginComplete("loggedIn");
		} else {
			sListener.onLoginRequired();
		}
	}

	/** The login screen: the player logs in, unless a test asked for an error or a cancel. */
	public static void showLoginDialog() {
		String how;
		synchronized (MobageServer.class) {
			how = MobageServer.sNextLogin;
			MobageServer.sNextLogin = null;
			MobageServer.sSignedIn = how == null && MobageServer.sPlayer != null;
		}
		if ("cancel".equals(how)) {
			sListener.onLoginCancel();
		} else if (MobageServer.sSignedIn) {
			sListener.onLoginComplete("loggedIn");
		} else {
			sListener.onLoginError(new Error("login failed"));
		}
	}

	public static void showLogoutDialog(OnLogoutComplete listener) {
		if (MobageServer.sSignedIn) {
			MobageServer.sSignedIn = false;
			listener.onSuccess();
		} else {
			listener.onCancel();
		}
	}

	public static void openUpgradeDialog(TargetUserGrade grade, final OnUpgradeDialogComplete listener) {
		// The grade is ignored and no screen is shown. The listener runs only when a test calls
		// MobageServer.dismissDialog.
		MobageServer.openDialog(listener::onDismiss);
	}

	public static void hideSplashScreen() {
		MobageServer.calls.add("hideSplashScreen");
	}

	private static void lifecycle(String call) {
		MobageServer.calls.add(call);
	}

	public static void onCreate(Activity activity) {
		lifecycle("onCreate");
	}

	public static void onStart(Activity activity) {
		lifecycle("onStart");
	}

	public static void onResume(Activity activity) {
		lifecycle("onResume");
	}

	public static void onPause(Activity activity) {
		lifecycle("onPause");
	}

	public static void onStop(Activity activity) {
		lifecycle("onStop");
	}

	public static void onRestart(Activity activity) {
		lifecycle("onRestart");
	}

	public static void onDestroy(Activity activity) {
		lifecycle("onDestroy");
	}
}
