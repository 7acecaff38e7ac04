// Stand-in for the Facebook SDK 3.x GraphMultiResult: an answer of the form {"data":[...]}; not the real library.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphMultiResult extends GraphObject {

	public GraphMultiResult(JSONObject json) {
		super(json);
	}

	public GraphObjectList<GraphObject> getData() {
		JSONArray data = getInnerJSONObject().optJSONArray("data");
		return new GraphObjectList<GraphObject>(data == null ? new JSONArray() : data, GraphObject.class);
	}
}
