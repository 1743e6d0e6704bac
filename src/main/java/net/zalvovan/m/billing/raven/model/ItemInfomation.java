/*
 * Parses the item JSON once in the constructor, which throws JSONException for text that is not a
 * JSON object, and reads each field when it is asked for.
 */
package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What to buy, as JSON: {"productId"} and, for the stores that need them, "amount" and
 * "accessToken".
 */
public class ItemInfomation {
	private final JSONObject info;

	public ItemInfomation(String itemInfo) throws JSONException {
		info = new JSONObject(itemInfo);
	}

	public String getProductId() {
		// With a null fallback, optString returns null for a missing key, so callers must check
		// for null and not for "".
		return info.optString("productId", null);
	}

	public String getAccessToken() {
		return info.optString("accessToken", null);
	}
}
