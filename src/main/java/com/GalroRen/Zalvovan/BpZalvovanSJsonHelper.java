/*
 * Converts org.json trees into HashMaps and ArrayLists recursively. Nested objects and arrays
 * become nested maps and lists, and JSON null becomes Java null.
 */
package com.GalroRen.Zalvovan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to plain maps and lists, for the game logs.
 */
public class BpZalvovanSJsonHelper {
	public static boolean isEmptyObject(JSONObject object) {
		// Counts keys only, so an object whose values are all null still has a length above 0.
		return object.length() == 0;
	}

	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each value goes through fromJson, which recurses back into toMap for nested objects.
			// Depth is limited only by the stack.
			map.put(key, fromJson(object.get(key)));
		}
		return map;
	}

	private static Object fromJson(Object json) throws JSONException {
		// An identity check against the NULL sentinel that org.json stores for JSON null.
		if (json == JSONObject.NULL) {
			return null;
		} else if (json instanceof JSONObject) {
			return toMap((JSONObject) json);
		} else if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.get(i)));
			}
			return list;
		}
		// Strings, numbers and booleans are returned as the same objects.
		return json;
	}
}
