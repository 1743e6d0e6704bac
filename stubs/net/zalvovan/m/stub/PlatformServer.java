package net.zalvovan.m.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's sign-in, profile, buddy and message service, which can't be reached
 * here. A device signs in per channel and gets its user (made on the first sign-in) and a token;
 * the user stays signed in until sign-out. A refusal or a user's cancel happens only when a test
 * asks for it with {@link #answerNextSignIn}.
 */
public class PlatformServer {
	public static final int OK = 0;
	public static final int CANCELED = 69635;
	public static final int REFUSED = 65540;
	public static final int NOT_SIGNED_IN = 65541;

	public static class Account {
		public final int code;
		public final String userKey;
		public final String token;

		Account(int code, String userKey, String token) {
			this.code = code;
			this.userKey = userKey;
			this.token = token;
		}
	}

	private static int sNextSignIn = OK;
	private static final Map<String, String> sDeviceUsers = new HashMap<String, String>();
	private static final Map<String, JSONObject> sProfiles = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> sTokens = new HashMap<String, String>();
	private static final Map<String, List<String>> sBuddies = new HashMap<String, List<String>>();
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized void answerNextSignIn(int code) {
		sNextSignIn = code;
	}

	private static String newUser(String nickname) {
		String userKey = "CN" + (1000 + sProfiles.size());
		try {
			sProfiles.put(userKey, new JSONObject().put("cn", userKey).put("nickname", nickname).put("profileImageUrl", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return userKey;
	}

	private static Account open(String userKey) {
		String token = UUID.randomUUID().toString();
		sTokens.put(token, userKey);
		return new Account(OK, userKey, token);
	}

	public static synchronized Account signIn(String deviceId, String channel) {
		int code = sNextSignIn;
		sNextSignIn = OK;
		if (code != OK) {
			return new Account(code, null, null);
		}
		String userKey = sDeviceUsers.get(deviceId + "/" + channel);
		if (userKey == null) {
			userKey = newUser(channel + " user");
			sDeviceUsers.put(deviceId + "/" + channel, userKey);
		}
		return open(userKey);
	}

	/**
	 * Signs a known user in again without asking; an unknown key is refused.
	 */
	public static synchronized Account resume(String userKey) {
		return sProfiles.containsKey(userKey) ? open(userKey) : new Account(NOT_SIGNED_IN, null, null);
	}

	public static synchronized void signOut(String token) {
		sTokens.remove(token);
	}

	public static synchronized JSONObject profile(String token) {
		String userKey = sTokens.get(token);
		return userKey == null ? null : sProfiles.get(userKey);
	}

	/**
	 * @return the buddies' profiles, or null when the token is not signed in
	 */
	public static synchronized List<JSONObject> buddies(String token) {
		String userKey = sTokens.get(token);
		if (userKey == null) {
			return null;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		List<String> buddies = sBuddies.get(userKey);
		if (buddies != null) {
			for (String buddy : buddies) {
				list.add(sProfiles.get(buddy));
			}
		}
		return list;
	}

	/**
	 * A message goes only to a buddy of the signed-in user.
	 */
	public static synchronized boolean sendMessage(String token, String buddyCn, String message) {
		String userKey = sTokens.get(token);
		List<String> buddies = userKey == null ? null : sBuddies.get(userKey);
		if (buddies == null || !buddies.contains(buddyCn)) {
			return false;
		}
		messages.add(userKey + ">" + buddyCn + ": " + message);
		return true;
	}

	/**
	 * Makes a new user with this nickname a buddy of the given user.
	 * @return the buddy's key
	 */
	public static synchronized String addBuddy(String userKey, String nickname) {
		String buddy = newUser(nickname);
		if (!sBuddies.containsKey(userKey)) {
			sBuddies.put(userKey, new ArrayList<String>());
		}
		sBuddies.get(userKey).add(buddy);
		return buddy;
	}

	public static synchronized void reset() {
		sNextSignIn = OK;
		sDeviceUsers.clear();
		sProfiles.clear();
		sTokens.clear();
		sBuddies.clear();
		messages.clear();
	}
}
