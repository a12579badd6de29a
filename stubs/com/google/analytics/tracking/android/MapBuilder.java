// Stand-in for com.google.analytics.tracking.android.MapBuilder of the Google Analytics SDK for
// Android v3: builds the parameter map of one hit, keyed by Measurement Protocol names ("&t" hit
// type, "&ec"/"&ea"/"&el"/"&ev" event category/action/label/value, "&cd" screen name).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value != null ? value.toString() : null);
		return builder;
	}

	/** Sets a parameter; a null value leaves it out. */
	public MapBuilder set(String paramName, String paramValue) {
		// The SDK skips a null name; here it becomes a key.
		if (paramValue != null) {
			map.put(paramName, paramValue);
		} else {
			map.remove(paramName);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
