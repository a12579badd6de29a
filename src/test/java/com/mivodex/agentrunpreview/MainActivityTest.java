/*
 * Starts MainActivity under Robolectric with the graphics shadow and checks what its creation
 * gives the StuntRun listener: the activity's own service objects, the Android file and URL
 * utilities, and a libgdx backend bound to this activity. A second test follows the game's URL
 * utility to the view intents it starts.
 */
package com.mivodex.agentrunpreview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;
import com.mivodex.agentrunpreview.googleanalytics.AndroidGoogleAnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class MainActivityTest {

	@Test
	public void onCreateHandsServicesAndUtilitiesToTheGameThenInitializesLibgdx() {
		MainActivity activity = AndroidStart.start();
		StuntRun game = AndroidStart.game(activity);
		// assertSame needs the very objects held in the activity's fields, so a copy or a fresh
		// instance fails.
		assertSame(AndroidStart.field(activity, "googleService"), game.getGooglePlayService());
		assertSame(AndroidStart.field(activity, "faceBookService"), game.getFacebookService());
		assertTrue(game.getGoogleAnalyticsService() instanceof AndroidGoogleAnalyticsService);
		assertTrue(game.getFileUtils() instanceof AndroidFileUtils);
		assertTrue(game.getUrlUtils() instanceof AndroidURLUtils);
		// Gdx.app, the registered listener and a readable stuntrun.conf together show that libgdx
		// was set up around this activity and this game.
		assertSame(activity, Gdx.app);
		assertSame(game, activity.getApplicationListener());
		assertNotNull(Gdx.graphics);
		assertTrue(Gdx.files.internal("stuntrun.conf").exists());
	}

	/** The URLs of the game-over overlay's Facebook and Web buttons (PreviewGameOverOverlay). */
	@Test
	public void gameOverButtonUrlsOpenAsViewIntents() {
		MainActivity activity = AndroidStart.start();
		for (String url : new String[] { "http://www.facebook.com/example-page", "http://www.game-site.example" }) {
			AndroidStart.game(activity).getUrlUtils().openURL(url);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(Uri.parse(url), started.getData());
		}
	}
}
