/*
 * Maps a user to and from JSON: cn is required, while the nickname and profile image URL may be
 * absent and then read as null.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform user: JSON {"cn", "nickname", "profileImageUrl"}.
 */
public class User implements JSONConvertable {
	private static final String CN = "cn";
	private static final String NICKNAME = "nickname";
	private static final String PROFILE_IMAGE_URL = "profileImageUrl";

	private String cn;
	private String nickname;
	private String profileImageUrl;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {
		// Read first, so a missing cn throws JSONException before any field changes.
		cn = obj.getString(CN);
		nickname = obj.optString(NICKNAME, null);
		profileImageUrl = obj.optString(PROFILE_IMAGE_URL, null);
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// org.json drops a key put with null, so {"cn":"a"} read in and written back stays
		// {"cn":"a"}.
		return new JSONObject().put(CN, cn).put(NICKNAME, nickname).put(PROFILE_IMAGE_URL, profileImageUrl);
	}

	@Override
	public String toString() {
		return "User{cn=" + cn + ", nickname=" + nickname + '}';
	}
}
