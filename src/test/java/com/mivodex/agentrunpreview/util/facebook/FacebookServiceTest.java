/*
 * Tests postScore through an anonymous FacebookService whose platform calls do nothing, except
 * that postScoreToFB records each score it receives and getFriendsInfo counts its calls. Each test
 * then compares those records with what it expects.
 */
package com.mivodex.agentrunpreview.util.facebook;

import static org.junit.Assert.*;

import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rule of FacebookService.postScore: the player's known score is only ever raised. */
public class FacebookServiceTest {

	/**
	 * JUnit 4 builds a new test instance for each test method, so this list and the counter start
	 * empty in every test.
	 */
	private final List<Integer> posted = new ArrayList<Integer>();
	private int friendsFetches;

	private final FacebookService service = new FacebookService(null) {
		public void signIn() {}
		public void signOut() {}
		public boolean isSignedIn() { return true; }
		public void inviteFriends() {}
		public void postAchievement(Achievement achievement) {}
		public void sendPart(Gadget part, FacebookUserData user, FacebookDialogListener listener) {}
		public void getFriendsInfo() { friendsFetches++; }
		public void getPlayingFriends(FriendsDownloadListener listener) {}
		protected void postScoreToFB(int score) { posted.add(score); }
	};

	@Test
	public void sendsOnlyScoresAboveTheKnownOne() {
		service.me = new FacebookUserData();
		service.me.score = 100;
		service.postScore(100);
		service.postScore(90);
		service.postScore(120);
		service.postScore(110);
		// Only 120 is above the known 100, and after it 110 is not above 120 either.
		assertEquals(List.of(120), posted);
	}

	@Test
	public void unknownScoreFetchesItInsteadOfPosting() {
		service.me = new FacebookUserData();
		service.postScore(50);
		assertEquals(List.of(), posted);
		assertEquals(1, friendsFetches);
	}
}
