/*
 * Runs the Facebook jobs of the AndroidFacebookService that MainActivity creates, under
 * Robolectric with the graphics shadow. The test's own graph() helper uses the active session to
 * make test users and friend them, post scores and achievements, send app requests as a friend
 * would, and read results back. Each job is followed by idle() before its outcome is checked.
 * start() must run before the service field is used, and openRequests() restarts the activity with
 * request ids in its view intent so that signing in grants the parts.
 */
package com.mivodex.agentrunpreview.facebook;

import static com.mivodex.agentrunpreview.AndroidStart.field;
import static com.mivodex.agentrunpreview.AndroidStart.idle;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.AndroidStart;
import com.mivodex.agentrunpreview.AppTestRunner;
import com.mivodex.agentrunpreview.GameState;
import com.mivodex.agentrunpreview.MainActivity;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Facebook jobs, run through the AndroidFacebookService that MainActivity made. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidFacebookServiceTest {

	/**
	 * Both fields are set by start() and replaced on each restart.
	 */
	private MainActivity activity;
	private AndroidFacebookService facebook;

	private void start(Intent intent) {
		activity = AndroidStart.start(intent);
		facebook = field(activity, "faceBookService");
	}

	private void startSignedIn() {
		start(new Intent(Intent.ACTION_MAIN));
		facebook.signIn();
		idle();
	}

	/** A graph request of the test's own (another user's device, or a look at the graph). */
	private static JSONObject graph(HttpMethod method, String path, String... params) {
		// params are read as name and value pairs, so an odd count reads past the end of the
		// array.
		Bundle bundle = new Bundle();
		for (int i = 0; i < params.length; i += 2) {
			bundle.putString(params[i], params[i + 1]);
		}
		// A one-element array lets the callback lambda hand back the response.
		final Response[] answer = new Response[1];
		Request.executeBatchAsync(new Request(Session.getActiveSession(), path, bundle, method,
				response -> answer[0] = response));
		idle();
		// A response with no graph object, as for a deleted request, gives null;
		// readsEveryRequestIdAndGrantsOnlyGadgets relies on this.
		return answer[0].getGraphObject() == null ? null : answer[0].getGraphObject().getInnerJSONObject();
	}

	private static String newFriend(String name) throws Exception {
		// Makes a test user with the app installed, then friends it with the signed-in player, and
		// returns the new id.
		String id = graph(HttpMethod.POST, "app/accounts/test-users", "name", name, "installed", "true")
				.getString("id");
		graph(HttpMethod.POST, "me/friends/" + id);
		return id;
	}

	/** What a friend's device sends: an app request to the player, as SendPart does. */
	private static String requestFromFriend(String friendId, String data) throws Exception {
		String me = graph(HttpMethod.GET, "me").getString("id");
		// The request is posted from the friend's path to the player's own id, and the returned
		// request id is what the start intent later carries.
		return graph(HttpMethod.POST, friendId + "/apprequests", "to", me, "data", data).getString("request");
	}

	private static String gadgetPart(int id) {
		// The JSON of a gadget with this id is the payload that grants a part for that gadget.
		Gadget gadget = new Gadget();
		gadget.setId(id);
		gadget.setName("Part");
		return gadget.toJSON().toString();
	}

	/** The player opens the app from the requests' notification, then signs in. */
	private GameState openRequests(String requestIds) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/?request_ids=" + requestIds)));
		// The game state is taken before signing in, so a part granted during sign-in shows up in
		// it.
		GameState state = AndroidStart.gameState(AndroidStart.game(activity));
		facebook.signIn();
		idle();
		return state;
	}

	@Test
	public void signsInAndOut() {
		start(new Intent(Intent.ACTION_MAIN));
		assertFalse(facebook.isSignedIn());
		facebook.signIn();
		idle();
		assertTrue(facebook.isSignedIn());
		facebook.signOut();
		idle();
		assertFalse(facebook.isSignedIn());
		// Signing in again after signing out must work too.
		facebook.signIn();
		idle();
		assertTrue(facebook.isSignedIn());
	}

	@Test
	public void fetchesFriendsWithScores() throws Exception {
		startSignedIn();
		String ann = newFriend("Ann");
		graph(HttpMethod.POST, ann + "/scores", "score", "500");
		facebook.getFriendsInfo();
		idle();
		FacebookUserData found = null;
		for (FacebookUserData friend : facebook.getFriends()) {
			// The friend is found by id rather than by position.
			if (ann.equals(friend.id)) {
				found = friend;
			}
		}
		// If Ann is missing, found stays null and this line fails the test.
		assertEquals("Ann", found.name);
		assertEquals(500, found.score);
		assertNotNull(found.url);
	}

	@Test
	public void fetchesFriendsAchievementsAfterSignIn() throws Exception {
		startSignedIn();
		String fay = newFriend("Fay");
		graph(HttpMethod.POST, fay + "/achievements", "achievement", FacebookService.getAchievementPath(new Achievement(1, 2)));
		// The achievement's id as the graph stores it is what the service must report for Fay.
		String achievement = graph(HttpMethod.GET, fay + "/achievements").getJSONArray("data").getJSONObject(0)
				.getJSONObject("data").getJSONObject("achievement").getString("id");
		// Signing out and back in with the listener set shows that sign-in alone fetches the
		// friends' achievements and hands the listener the same list as getFriends().
		facebook.signOut();
		idle();
		List<FacebookUserData> heard = new ArrayList<FacebookUserData>();
		facebook.setAchivementsListener(heard::addAll);
		facebook.signIn();
		idle();
		assertEquals(1, facebook.getFriends().size());
		FacebookUserData found = facebook.getFriends().get(0);
		assertEquals(fay, found.id);
		assertEquals(Arrays.asList(achievement), found.achievements);
		assertEquals(facebook.getFriends(), heard);
	}

	@Test
	public void postsAHigherScore() throws Exception {
		startSignedIn();
		// The stored score of 100 is fetched before postScore, and afterwards the first entry of
		// me/scores must be 150.
		graph(HttpMethod.POST, "me/scores", "score", "100");
		facebook.getFriendsInfo();
		idle();
		facebook.postScore(150);
		idle();
		JSONArray scores = graph(HttpMethod.GET, "me/scores").getJSONArray("data");
		assertEquals(150, scores.getJSONObject(0).getInt("score"));
	}

	@Test
	public void postsAnAchievement() throws Exception {
		startSignedIn();
		Achievement achievement = new Achievement(2, 3);
		facebook.postAchievement(achievement);
		idle();
		JSONArray achievements = graph(HttpMethod.GET, "me/achievements").getJSONArray("data");
		// The posted achievement's URL must equal FacebookService.getAchievementPath for the same
		// Achievement.
		assertEquals(FacebookService.getAchievementPath(achievement), achievements.getJSONObject(0)
				.getJSONObject("data").getJSONObject("achievement").getString("url"));
	}

	@Test
	public void invitesAFriend() throws Exception {
		startSignedIn();
		newFriend("Bob");
		facebook.inviteFriends();
		idle();
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsAPartToAFriend() throws Exception {
		startSignedIn();
		FacebookUserData friend = new FacebookUserData();
		friend.id = newFriend("Cid");
		friend.name = "Cid";
		final String[] outcome = new String[1];
		// The listener records which of its three outcomes the dialog reached.
		facebook.sendPart(Gadget.fromJSON(gadgetPart(1)), friend, new FacebookService.FacebookDialogListener() {
			public void canceled() { outcome[0] = "canceled"; }
			public void sent() { outcome[0] = "sent"; }
			public void error() { outcome[0] = "error"; }
		});
		idle();
		assertEquals("sent", outcome[0]);
	}

	@Test
	public void requestInStartIntentAddsThePart() throws Exception {
		startSignedIn();
		String request = requestFromFriend(newFriend("Dee"), gadgetPart(1));
		// Signing out first means the part is granted by the sign-in in openRequests and not by
		// the current session.
		facebook.signOut();
		idle();
		GameState state = openRequests(request);
		assertEquals(1, state.getPartsManager().getGadgets().get(1).getCollectedParts());
	}

	/** Signed in before: the cached token opens the session at start, and the part is granted once. */
	@Test
	public void requestWithCachedTokenAddsThePartOnce() throws Exception {
		startSignedIn();
		String request = requestFromFriend(newFriend("Gus"), gadgetPart(1));
		// With the active session cleared, the new activity has to open the session itself.
		Session.setActiveSession(null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/?request_ids=" + request)));
		// as setup(), with the game state made before the looper runs (in visible())
		GameState state = AndroidStart.gameState(AndroidStart.game(controller.create().get()));
		controller.start().postCreate(null).resume().visible();
		// A count of 1, not 2, shows the part was granted once.
		assertEquals(1, state.getPartsManager().getGadgets().get(1).getCollectedParts());
	}

	/** Request parsing: ids are comma separated; only "gadget" payloads grant a part; all are deleted. */
	@Test
	public void readsEveryRequestIdAndGrantsOnlyGadgets() throws Exception {
		startSignedIn();
		String friend = newFriend("Eve");
		String part = requestFromFriend(friend, gadgetPart(0));
		// A payload that is not a gadget, as an invite carries, must grant nothing.
		String invite = requestFromFriend(friend, "{\"badge_of_awesomeness\":\"1\"}");
		facebook.signOut();
		idle();
		// Both ids go in comma separated, in one request_ids value.
		GameState state = openRequests(part + "," + invite);
		// Gadget 0 gets its part and gadget 1 gets none.
		assertEquals(1, state.getPartsManager().getGadgets().get(0).getCollectedParts());
		assertEquals(0, state.getPartsManager().getGadgets().get(1).getCollectedParts());
		// Both requests are deleted, including the one that granted nothing, so graph() returns
		// null for each.
		assertNull(graph(HttpMethod.GET, part));
		assertNull(graph(HttpMethod.GET, invite));
	}
}
