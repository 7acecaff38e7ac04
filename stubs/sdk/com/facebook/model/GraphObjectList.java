// Stand-in for the Facebook SDK 3.x GraphObjectList: a list of GraphObjects backed by a JSONArray; not the real library.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class GraphObjectList<T extends GraphObject> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
	private final JSONArray array;

	public GraphObjectList(JSONArray array, Class<T> type) {
		// Edits stay in this list; the real SDK's list writes them through to its JSONArray.
		this.array = array;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				add(GraphObject.create(item, type));
			}
		}
	}

	public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> type) {
		return new GraphObjectList<U>(array, type);
	}
}
