// Stand-in for Google Analytics v3 MapBuilder: builds the fields of an event hit for EasyTracker.send; not the real
// library.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Plain names are used as keys, unlike the real builder's &t, &ec, &ea, &el and &ev
		// fields.
		builder.put("hitType", "event");
		builder.put("category", category);
		builder.put("action", action);
		builder.put("label", label);
		builder.put("value", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(fields);
	}

	private void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}
}
