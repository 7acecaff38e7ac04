// Stand-in for the Facebook SDK 3.x GraphObject: a Graph API answer backed by a JSONObject; not the real library.
package com.facebook.model;

import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	/** Wraps the JSON as the given GraphObject class (which has a constructor taking a JSONObject). */
	public static <T extends GraphObject> T create(JSONObject json, Class<T> type) {
		try {
			return type.getConstructor(JSONObject.class).newInstance(json);
		} catch (ReflectiveOperationException e) {
			throw new FacebookException("cannot make a " + type.getName() + ": " + e);
		}
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, getProperty(key));
		}
		return map;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	/** The raw JSON value (a JSONObject for "picture"), or null when absent. */
	public Object getProperty(String propertyName) {
		// Nested objects and arrays come back raw, where the real SDK wraps them as GraphObject
		// and GraphObjectList.
		Object value = json.opt(propertyName);
		return value == JSONObject.NULL ? null : value;
	}

	protected String getString(String propertyName) {
		Object value = getProperty(propertyName);
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + json.toString();
	}
}
