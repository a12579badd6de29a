/*
 * Drives the release check by sending connectivity-change broadcasts while a local HTTP server
 * answers, then reads back the stored "fullIsOut" flag, the posted notifications and the server's
 * request count. An answer of "true" is stored on one broadcast and notified, once, on a later
 * one. An installed full game, or any other answer, leads to no notification.
 */
package com.mivodex.agentrunpreview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The release check: OutNowNotification, reached through the manifest by the connectivity-change
 * broadcast, asks the release-check server, here a loopback stand-in named by the "releaseCheckUrl"
 * setting.
 */
@RunWith(AppTestRunner.class)
public class OutNowNotificationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("OUTNOWNOTIFICATION", Context.MODE_PRIVATE);
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * commit() writes synchronously, so the receiver already finds the URL under "releaseCheckUrl"
	 * on the first broadcast.
	 */
	private LoopbackServer serve(String body) throws Exception {
		LoopbackServer server = new LoopbackServer(body.getBytes(StandardCharsets.UTF_8));
		prefs.edit().putString("releaseCheckUrl", server.url("/outnowcheck.html")).commit();
		return server;
	}

	private void broadcast() {
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AndroidStart.idle();
	}

	@Test
	public void trueStoresFullIsOutAndTheNextBroadcastNotifiesOnce() throws Exception {
		try (LoopbackServer server = serve("true")) {
			broadcast();
			// The flag is polled rather than read once, so the test does not depend on the answer
			// being stored by the time the broadcast's idle returns.
			AndroidStart.idleUntil(() -> prefs.getBoolean("fullIsOut", false));
			assertEquals(0, shadowOf(notifications).size());
			broadcast();
			broadcast();
			// Two more broadcasts give one notification and still only one request in all: once
			// the flag is set, the server is not asked again and the notification is not repeated.
			assertEquals(1, shadowOf(notifications).size());
			assertEquals(1, server.requests());
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals(Uri.parse("market://details?id=com.agentrungame.agentrun"),
					shadowOf(notification.contentIntent).getSavedIntent().getData());
		}
	}

	@Test
	public void fullGameInstalledPostsNothing() throws Exception {
		try (LoopbackServer server = serve("true")) {
			PackageInfo full = new PackageInfo();
			full.packageName = "com.agentrungame.agentrun";
			// Here the full package counts as installed, so the flag is still stored but the next
			// broadcast posts nothing.
			shadowOf(context.getPackageManager()).installPackage(full);
			broadcast();
			AndroidStart.idleUntil(() -> prefs.getBoolean("fullIsOut", false));
			broadcast();
			assertEquals(0, shadowOf(notifications).size());
		}
	}

	@Test
	public void anAnswerOtherThanTrueStoresNothing() throws Exception {
		try (LoopbackServer server = serve("false")) {
			broadcast();
			// There is no flag to wait for here, so the test waits for the "Debug" log line that
			// reports the answer, which shows the check has finished.
			AndroidStart.idleUntil(() -> ShadowLog.getLogsForTag("Debug").stream()
					.anyMatch(log -> log.msg.equals("resultString = false")));
			assertFalse(prefs.getBoolean("fullIsOut", false));
			broadcast();
			assertEquals(0, shadowOf(notifications).size());
		}
	}
}
