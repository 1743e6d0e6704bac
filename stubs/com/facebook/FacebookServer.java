/*
 * Static state for tests. login returns a token only when a user is set and no refusal is pending,
 * and it clears the refusal either way. query reads only uid2 > N and limit N, returning friends
 * after N in uid order; otherwise it returns the user's row.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Facebook's servers, which can't be reached here. It signs in the user a test hands
 * it, answers the FQL queries of the SDK stand-in from that user and the friends a test hands it,
 * and keeps the wall posts, requests and install events it gets. A refused login happens only when
 * a test asks for it.
 */
public class FacebookServer {
	private static JSONObject sUser = null;
	private static final List<JSONObject> sFriends = new ArrayList<JSONObject>();
	private static boolean sRefuseNextLogin = false;
	public static final List<Bundle> posts = Collections.synchronizedList(new ArrayList<Bundle>());
	public static final List<Bundle> requests = Collections.synchronizedList(new ArrayList<Bundle>());
	public static final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized void setUser(long uid, String name, String picSquare) throws JSONException {
		sUser = new JSONObject().put("uid", uid).put("name", name).put("pic_square", picSquare);
	}

	public static synchronized void addFriend(long uid, String name) throws JSONException {
		sFriends.add(new JSONObject().put("uid", uid).put("name", name).put("pic_square", "").put("is_app_user", false));
	}

	public static synchronized void refuseNextLogin() {
		sRefuseNextLogin = true;
	}

	public static synchronized void reset() {
		sUser = null;
		sFriends.clear();
		sRefuseNextLogin = false;
		posts.clear();
		requests.clear();
		installs.clear();
	}

	/** @return an access token, or null when the login is refused */
	static synchronized String login() {
		if (sRefuseNextLogin || sUser == null) {
			sRefuseNextLogin = false;
			return null;
		}
		return "token-" + sUser.optLong("uid");
	}

	private static final Pattern AFTER = Pattern.compile("uid2 > (\\d+)");
	private static final Pattern LIMIT = Pattern.compile("limit (\\d+)");

	/**
	 * The user's own row, or (for a query on the friend table) the friends after the given uid, in
	 * uid order, up to the limit.
	 */
	static synchronized JSONObject query(String fql) throws JSONException {
		JSONArray data = new JSONArray();
		Matcher after = AFTER.matcher(fql);
		if (after.find()) {
			long afterUid = Long.parseLong(after.group(1));
			Matcher limit = LIMIT.matcher(fql);
			int max = limit.find() ? Integer.parseInt(limit.group(1)) : Integer.MAX_VALUE;
			List<JSONObject> sorted = new ArrayList<JSONObject>(sFriends);
			Collections.sort(sorted, (a, b) -> Long.compare(a.optLong("uid"), b.optLong("uid")));
			for (JSONObject friend : sorted) {
				if (friend.optLong("uid") > afterUid && data.length() < max) {
					data.put(friend);
				}
			}
		} else {
			data.put(sUser);
		}
		return new JSONObject().put("data", data);
	}
}
