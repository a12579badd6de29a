// Desktop stand-in for Google Analytics (AndroidGoogleAnalyticsService): screens and events are
// only written to the log.
package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.util.GoogleAnalyticsService;

/**
 * Logs what the Android service would send to the tracker.
 */
public class DesktopGoogleAnalyticsService extends GoogleAnalyticsService {
    public static final String TAG = DesktopGoogleAnalyticsService.class.getName();

    @Override
    public void reportNewScreen(String screenName) {
        Gdx.app.log(TAG, "Screen: " + screenName);
    }

    @Override
    protected void send(String category, String action, String label, Long value) {
        Gdx.app.log(TAG, "Event: " + category + ", " + action + ", " + label + ", " + value);
    }
}
