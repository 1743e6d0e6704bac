package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3: a Graph answer over its JSON.
 */
public class GraphObject {
	private final JSONObject mObject;

	public GraphObject(JSONObject object) {
		mObject = object;
	}

	public JSONObject getInnerJSONObject() {
		return mObject;
	}
}
