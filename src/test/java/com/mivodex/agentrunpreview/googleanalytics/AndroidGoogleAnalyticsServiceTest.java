/*
 * Starts MainActivity, takes the AndroidGoogleAnalyticsService the game was given, reports a
 * screen view and the start and end of level 2, and checks the tracker's sent hits by their
 * protocol keys. The three hits are read from the end of the list, so hits sent earlier during
 * start-up do not shift them.
 */
package com.mivodex.agentrunpreview.googleanalytics;

import static org.junit.Assert.*;

import com.google.analytics.tracking.android.Tracker;
import com.mivodex.agentrunpreview.AndroidStart;
import com.mivodex.agentrunpreview.AppTestRunner;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;
import com.mivodex.agentrunpreview.level.Level;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidGoogleAnalyticsServiceTest {

	@Test
	public void screenViewAndLevelStartAndEndReachTheTracker() {
		StuntRun game = AndroidStart.game(AndroidStart.start());
		AndroidGoogleAnalyticsService analytics = (AndroidGoogleAnalyticsService) game.getGoogleAnalyticsService();
		Level level = new Level(game);
		// The id 2 reappears in the event actions as "LevelStart_2" and "LevelEnd_2".
		level.setId(2);
		analytics.reportNewScreen("PreviewMenuScreen");
		analytics.startLevel(level, false);
		analytics.endLevel(level, 120, false, null);
		// The tracker is read from the service's private field to get at the hits it sent.
		Tracker tracker = AndroidStart.field(analytics, "tracker");
		List<Map<String, String>> hits = tracker.getSentHits();
		Map<String, String> screen = hits.get(hits.size() - 3);
		Map<String, String> start = hits.get(hits.size() - 2);
		Map<String, String> end = hits.get(hits.size() - 1);
		// "&t" is the hit type and "&cd" the screen name; the event hits carry category, action,
		// label and value in "&ec", "&ea", "&el" and "&ev".
		assertEquals("appview", screen.get("&t"));
		assertEquals("PreviewMenuScreen", screen.get("&cd"));
		assertEquals("Gameplay", start.get("&ec"));
		assertEquals("LevelStart_2", start.get("&ea"));
		assertEquals("NewPlay", start.get("&el"));
		assertEquals("LevelEnd_2", end.get("&ea"));
		// Ending with 120, false and null gives the label "nothing" and the value "120".
		assertEquals("nothing", end.get("&el"));
		assertEquals("120", end.get("&ev"));
	}
}
