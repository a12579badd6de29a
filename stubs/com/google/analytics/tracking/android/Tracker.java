// Stand-in for com.google.analytics.tracking.android.Tracker of the Google Analytics SDK for
// Android v3. Nothing leaves the device: each hit sent is logged (tag "GAV3") and kept, with the
// tracking id added as "&tid", in the order sent; getSentHits() shows them.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final String TAG = "GAV3";

	private final String trackingId;
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		synchronized (sentHits) {
			sentHits.add(Collections.unmodifiableMap(hit));
		}
		Log.i(TAG, "Hit sent: " + hit);
	}

	/** The hits sent so far, oldest first (the stand-in's record; not in the SDK). */
	public List<Map<String, String>> getSentHits() {
		synchronized (sentHits) {
			return new ArrayList<Map<String, String>>(sentHits);
		}
	}
}
