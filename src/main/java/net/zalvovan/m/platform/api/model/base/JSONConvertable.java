/*
 * Contract for models copied from and into org.json objects, failing with JSONException.
 */
package net.zalvovan.m.platform.api.model.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that reads and writes its JSON form.
 */
public interface JSONConvertable {
	void fromJSONObject(JSONObject obj) throws JSONException;

	JSONObject toJSONObject() throws JSONException;
}
