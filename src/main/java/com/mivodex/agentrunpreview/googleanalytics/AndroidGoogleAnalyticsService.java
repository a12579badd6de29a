/*
 * Sends analytics hits through the Android Google Analytics tracker. init must run first, because
 * it creates the tracker that reportNewScreen and send both use.
 */
package com.mivodex.agentrunpreview.googleanalytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mivodex.agentrunpreview.util.GoogleAnalyticsService;

public class AndroidGoogleAnalyticsService extends GoogleAnalyticsService {

	private Tracker tracker;

	public void init(Context context) {
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
		tracker = googleAnalytics.getTracker("UA-00000000-0");
	}

	@Override
	public void reportNewScreen(String screen) {
		// Sends an app view whose &cd field carries the screen name.
		tracker.send(MapBuilder.createAppView().set("&cd", screen).build());
	}

	@Override
    protected void send(String category, String action, String label, Long value) {
        // Each event is sent immediately with all four parts.
        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

}
