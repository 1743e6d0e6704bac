/*
 * Converts recursively, so nested maps and collections at any depth become nested JSON. Map keys
 * go through String.valueOf: an Integer key 1 becomes "1", and a null key becomes "null".
 */
package net.zalvovan.m.common;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain maps and collections to JSON: a Map becomes a JSONObject, a Collection a JSONArray, any
 * other value stays as it is.
 */
public class JsonHelper {
	public static Object toJSON(Object object) throws JSONException {
		if (object instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return json;
		} else if (object instanceof Collection) {
			JSONArray json = new JSONArray();
			for (Object value : (Collection<?>) object) {
				json.put(toJSON(value));
			}
			return json;
		}
		// Null becomes JSONObject.NULL, so it stays as an explicit JSON null instead of being
		// dropped; {"a": null} keeps key a. Any other value, such as an array or a custom object,
		// is passed back as it is.
		return object == null ? JSONObject.NULL : object;
	}
}
