/*
 * Static facade that holds the platform's process-wide state: the application context, the
 * signed-in channel, userKey and userToken. initialize must run first, because it stores the
 * context that storage and logging read and loads the Session settings that banners, popups and
 * logs use. Both sign-in paths fill the user fields through signedIn and save the userKey so
 * persistedSignIn can resume it later. signOut clears both the fields and storage, while destroy
 * clears only the fields. Profile, buddy and message calls pass userToken to PlatformServer.
 */
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.banner.impl.BannerImpl;
import net.zalvovan.m.banner.impl.BannerLoadListener;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.manager.ZalvovanLog;
import net.zalvovan.m.platform.popup.PopupImpl;
import net.zalvovan.m.platform.sign.storage.SharedPreferencesStorage;
import net.zalvovan.m.stub.PlatformServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The platform's entry point: initialize (the game's configuration and settings), sign-in and
 * sign-out with the platform's service, the user's profile, buddies and messages, banners,
 * popups and game logs. Listeners are called on the calling thread, except the banner's.
 */
public class MobilePlatform {
	/**
	 * Domain stamped on every Result this class builds.
	 */
	static final String DOMAIN = "NETMARBLES_SDK";
	public static final int NOT_INITIALIZED = 65538;
	public static final int NOT_SIGNED_IN = PlatformServer.NOT_SIGNED_IN;

	private static final String CHANNEL = "zalvovan";

	/**
	 * Set only by initialize; storage and every ZalvovanLog call here read it.
	 */
	private static Context context = null;
	/**
	 * Channel of the current sign-in, starting as the platform's own. persistedSignIn resumes with
	 * whatever this holds, which in a new process is the default.
	 */
	private static String channel = CHANNEL;
	private static String userKey = null;
	private static String userToken = null;

	/**
	 * Reads gameCode, zone and logging from res/xml/configuration.xml, then the "platform"
	 * settings of that zone, which become the Session's constants.
	 */
	public static void initialize(final Activity activity, final InitializeListener listener) {
		context = activity.getApplicationContext();
		final Map<String, String> config = new HashMap<String, String>();
		try {
			// getIdentifier gives 0 when the app has no res/xml/configuration; getXml then throws,
			// and the catch leaves config empty, so the gameCode check fails.
			XmlResourceParser parser = activity.getResources().getXml(activity.getResources().getIdentifier("configuration", "xml", activity.getPackageName()));
			String element = null;
			// Each text node is stored under the most recent start tag, so <gameCode>g1</gameCode>
			// gives gameCode=g1; nesting is flattened and a repeated tag keeps its last text.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG) {
					element = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					config.put(element, parser.getText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (config.get("gameCode") == null) {
			listener.onInitialized(new Result(DOMAIN, NOT_INITIALIZED, "no gameCode in the configuration"));
			return;
		}
		// Without a zone element the zone is "real".
		final String zone = config.containsKey("zone") ? config.get("zone") : "real";
		// Settings are read for the channel "platform"; getGMC2 calls its listener before
		// returning, so onInitialized has run by the time initialize returns.
		GMC2Controller.getGMC2(activity, new SettingConfig("platform", Session.getLocale(), getAppVersion(), zone), new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc) {
				if (result.isSuccess()) {
					// The Session is set only on success; logging is on only for the exact text
					// "true", so "TRUE" or "1" leave it off.
					Session.initialize(config.get("gameCode"), zone, "true".equals(config.get("logging")), gmc);
					ZalvovanLog.gameStart(context, CHANNEL);
				}
				listener.onInitialized(result);
			}
		});
	}

	private static String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package info gives an empty version, so initialize still goes ahead.
			return "";
		}
	}

	private static SharedPreferencesStorage storage() {
		return new SharedPreferencesStorage(context);
	}

	/**
	 * Shared by both sign-in paths. Only a successful account replaces channel, userKey and
	 * userToken and saves the key; a failure keeps the earlier sign-in and returns the account's
	 * code.
	 */
	private static Result signedIn(PlatformServer.Account account, String accountChannel) {
		if (account.code == Result.SUCCESS) {
			channel = accountChannel;
			userKey = account.userKey;
			userToken = account.token;
			storage().saveUserKey(userKey);
			return new Result(DOMAIN, Result.SUCCESS, "success");
		}
		return new Result(DOMAIN, account.code, "sign-in failed");
	}

	/**
	 * Signs in again the user this device signed in last, without asking.
	 */
	public static void persistedSignIn(Activity activity, SignInListener listener) {
		// Read from the key the last successful sign-in saved; signOut saves null in its place.
		String savedKey = storage().loadUserKey();
		if (savedKey == null) {
			listener.onSignIn(new Result(DOMAIN, NOT_SIGNED_IN, "no signed-in user on this device"), null);
			return;
		}
		Result result = signedIn(PlatformServer.resume(savedKey), channel);
		if (result.isSuccess()) {
			ZalvovanLog.persistedSignIn(context, channel);
		}
		// Unlike interactive signIn, the key is passed even on failure, and then holds whatever
		// the field held before.
		listener.onSignIn(result, userKey);
	}

	public static void signIn(Activity activity, SignInListener listener) {
		signIn(CHANNEL, activity, listener);
	}

	/**
	 * The interactive sign-in with a channel ("facebook", or the platform's own). The first
	 * sign-in on this device is also logged as the sign-up.
	 */
	public static void signIn(String signInChannel, Activity activity, SignInListener listener) {
		// String.valueOf turns a null ANDROID_ID into the text "null" rather than failing.
		String deviceId = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		Result result = signedIn(PlatformServer.signIn(deviceId, signInChannel), signInChannel);
		if (result.isSuccess()) {
			ZalvovanLog.signIn(context, signInChannel);
			SharedPreferencesStorage storage = storage();
			// The flag is cleared right after the sign-up is logged, so later sign-ins on the
			// device skip that log.
			if (storage.isFirstPlay()) {
				ZalvovanLog.signUp(context);
				storage.saveIsFirstPlay(false);
			}
		}
		listener.onSignIn(result, result.isSuccess() ? userKey : null);
	}

	public static void signOut(Activity activity, SignOutListener listener) {
		// userToken marks the sign-in; without it the server is not called and nothing is cleared.
		if (userToken == null) {
			listener.onSignOut(new Result(DOMAIN, NOT_SIGNED_IN, "not signed in"));
			return;
		}
		// The server's answer is not read: the local sign-in is cleared either way. channel keeps
		// its value.
		PlatformServer.signOut(userToken);
		userKey = null;
		userToken = null;
		storage().saveUserKey(null);
		ZalvovanLog.signOut(context);
		listener.onSignOut(new Result(DOMAIN, Result.SUCCESS, "success"));
	}

	public static String getUserToken() {
		return userToken;
	}

	public static String getUserKey() {
		return userKey;
	}

	public static void getUser(Activity activity, UserListener listener) {
		// A null profile is reported as NOT_SIGNED_IN.
		JSONObject profile = PlatformServer.profile(userToken);
		if (profile == null) {
			listener.onReceiveUser(new Result(DOMAIN, NOT_SIGNED_IN, "not signed in"), null);
			return;
		}
		try {
			User user = new User();
			user.fromJSONObject(profile);
			ZalvovanLog.getUser(context, channel);
			listener.onReceiveUser(new Result(DOMAIN, Result.SUCCESS, "success"), user);
		} catch (JSONException e) {
			// A profile that User cannot parse is reported with code 69634 and the parser's
			// message.
			listener.onReceiveUser(new Result(DOMAIN, 69634, e.getMessage()), null);
		}
	}

	public static void getBuddyList(Activity activity, BuddyListListener listener) {
		List<JSONObject> buddies = PlatformServer.buddies(userToken);
		if (buddies == null) {
			listener.onReceiveBuddyList(new Result(DOMAIN, NOT_SIGNED_IN, "not signed in"), null);
			return;
		}
		try {
			BuddyList buddyList = new BuddyList();
			// The buddy objects are wrapped as {"users": [...]} before parsing, and the log gets
			// their count, 3 for three buddies.
			buddyList.fromJSONObject(new JSONObject().put("users", new org.json.JSONArray(buddies)));
			ZalvovanLog.getBuddyList(context, buddies.size(), 0, channel);
			listener.onReceiveBuddyList(new Result(DOMAIN, Result.SUCCESS, "success"), buddyList);
		} catch (JSONException e) {
			listener.onReceiveBuddyList(new Result(DOMAIN, 69634, e.getMessage()), null);
		}
	}

	/**
	 * Sends a talk message to one of the user's buddies.
	 */
	public static void sendMessage(String buddyCn, String message, SendMessageListener listener, String executeUri) {
		// A false from the server covers both no sign-in and a recipient who is not a buddy; both
		// get NOT_SIGNED_IN.
		if (PlatformServer.sendMessage(userToken, buddyCn, message)) {
			ZalvovanLog.sendMessage(context, buddyCn, executeUri, channel);
			listener.onSend(new Result(DOMAIN, Result.SUCCESS, "success"));
		} else {
			listener.onSend(new Result(DOMAIN, NOT_SIGNED_IN, "not signed in, or not a buddy"));
		}
	}

	/**
	 * The platform's sign-in shows no screen of its own, so no activity result is its.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Forgets the signed-in user of this run; the device's saved sign-in stays for the next one.
	 */
	public static void destroy(Context destroyContext) {
		// channel and the saved key are left as they are.
		userKey = null;
		userToken = null;
	}

	/**
	 * The banner (image and link) is picked from the settings' banner_url list; the listener hears
	 * when it is ready to show, or why not.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout layout, final CreateBannerListener listener) {
		// Starts at TOP_LANDSCAPE with a WHITE default until Banner.setType or setDefaultImage
		// changes them; banner_url, game_url and market come from the Session's settings.
		BannerImpl bannerImpl = new BannerImpl(activity, net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE, layout,
				Session.getConstants("banner_url"), Session.getConstants("game_url"), Session.getGameCode(), 0, 0, 0,
				net.zalvovan.m.banner.Banner.BannerDefaultImage.WHITE, Session.getConstants("market"));
		bannerImpl.loadBanner(new BannerLoadListener() {
			@Override
			public void onLoad(Result result) {
				listener.onCreate(result);
			}
		});
		return new Banner(bannerImpl);
	}

	/**
	 * A popup needs the initialized platform: its notices are the game's. The listener hears the
	 * outcome after this returns the popup.
	 */
	public static Popup createPopup(Activity activity, boolean useExitView, final CreatePopupListener listener) {
		// A Session with a gameCode means initialize succeeded.
		final boolean initialized = Session.getGameCode() != null;
		// Posting defers the listener, so even on the main thread the caller holds the return
		// value (null when not initialized) before onCreate runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCreate(initialized ? new Result(DOMAIN, Result.SUCCESS, "success") : new Result(DOMAIN, NOT_INITIALIZED, "not initialized"));
			}
		});
		return initialized ? new PopupImpl(activity) : null;
	}

	public static void sendGameLog(Activity activity, Map<String, Object> log) {
		// Game logs from the game go under the service name "game".
		NMLog.sendGameLog(activity, log, "game");
	}
}
