/*
 * Robolectric tests of MainActivity's AndroidGooglePlayServices: sign-in across app starts, cloud
 * save and load, conflict merging for parts, missions, shop items and coins, and buy. Each test
 * launches its own activity. GameState is built through AndroidStart.gameState, because
 * StuntRun.create never runs under Robolectric. Loads and conflicts reach the game state through
 * play.
 */
package com.mivodex.agentrunpreview;

import static org.junit.Assert.*;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.missions.MissionsManager;
import com.mivodex.agentrunpreview.util.Installation;
import com.mivodex.agentrunpreview.util.ObjectSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Google Play games services (GameHelper, cloud save) through what MainActivity made. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidGooglePlayServicesTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own launched activity with
	 * no Facebook session.
	 */
	private final ActivityController<MainActivity> controller = AndroidStart.launch(new Intent(Intent.ACTION_MAIN));
	private final StuntRun game = AndroidStart.game(controller.get());
	private final AndroidGooglePlayServices play = (AndroidGooglePlayServices) game.getGooglePlayService();

	/** The next start of the app, after this one was closed. */
	private static AndroidGooglePlayServices nextStart() {
		return (AndroidGooglePlayServices) AndroidStart.game(AndroidStart.start()).getGooglePlayService();
	}

	/**
	 * Index is the gadget id and value the count: parts(3, 0) gives {0=3, 1=0}.
	 */
	private static HashMap<Integer, Integer> parts(int... counts) {
		HashMap<Integer, Integer> parts = new HashMap<Integer, Integer>();
		for (int id = 0; id < counts.length; id++) {
			parts.put(id, counts[id]);
		}
		return parts;
	}

	@Test
	public void signsInAndOutThroughGameHelper() {
		assertFalse(play.isSignedIn());
		play.signIn();
		assertTrue(play.isSignedIn());
		// Stopping disconnects, so isSignedIn turns false, but the remembered sign-in lets the
		// next start connect again.
		controller.pause().stop();
		assertFalse(play.isSignedIn());
		AndroidGooglePlayServices next = nextStart();
		assertTrue(next.isSignedIn());
		next.signOut();
		assertFalse(next.isSignedIn());
		// signOut cleared the remembered sign-in, so a further start stays signed out.
		assertFalse(nextStart().isSignedIn());
	}

	@Test
	public void savesToTheCloudAndLoadsOnAFreshInstall() {
		GameState state = AndroidStart.gameState(game);
		play.signIn();
		state.getArtifactManager().foundArtifact(1);
		state.getPartsManager().collectedParts(0, 2);
		state.cloudSave();
		play.signOut();
		// each getPreferences call on Android gives a new object: clear and flush through one
		Preferences local = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
		local.clear();
		// Local data is gone, so only the cloud still holds the found artifact and the parts.
		local.flush();

		GameState fresh = AndroidStart.gameState(game);
		// Before sign-in, the fresh state sees nothing from the cloud.
		assertEquals(0, fresh.getPartsManager().getGadgets().get(0).getCollectedParts());
		play.signIn();
		for (ArtifactDescriptor artifact : fresh.getArtifactManager().getArtifacts()) {
			assertEquals(artifact.getId() == 1, artifact.isFound());
		}
		assertEquals(2, fresh.getPartsManager().getGadgets().get(0).getCollectedParts());
	}

	@Test
	public void conflictIsMergedAndTheMergeStored() {
		GameState state = AndroidStart.gameState(game);
		play.signIn();
		state.getPartsManager().collectedParts(0, 3);
		// Local {0=3, 1=0} against server {0=1, 1=4} gives the larger count per id, {0=3, 1=4}.
		// The merge is written back to slot 2.
		play.onStateConflict(2, "v7", PartsManager.toBytes(parts(3, 0)), PartsManager.toBytes(parts(1, 4)));
		// A one-element array lets the anonymous listener hand the bytes out. The assertion relies
		// on loadState calling back before it returns.
		final byte[][] cloud = new byte[1][];
		play.getAppStateClient().loadState(new OnStateLoadedListener() {
			public void onStateLoaded(int status, int key, byte[] data) { cloud[0] = data; }
			public void onStateConflict(int key, String version, byte[] local, byte[] server) {}
		}, 2);
		assertEquals(parts(3, 4), PartsManager.fromBytes(cloud[0]));
		assertEquals(4, state.getPartsManager().getGadgets().get(1).getCollectedParts());
	}

	/** Cloud data from another version: ids unknown here are passed over, the known ones kept. */
	@Test
	public void cloudIdsUnknownHereAreSkipped() {
		play.signIn();
		HashMap<Integer, Integer> cloud = parts(2);
		cloud.put(99, 5);
		// Slot 2 holds {0=2, 99=5}, and id 99 has no gadget here.
		play.save(2, PartsManager.toBytes(cloud));
		// signed in, the new GameState loads from the cloud before its load()
		GameState state = AndroidStart.gameState(game);
		assertEquals(2, state.getPartsManager().getGadgets().get(0).getCollectedParts());
		cloud.put(1, 4);
		// Server now adds 1=4, so gadget 1 reaches 4 while 99 is still skipped.
		play.onStateConflict(2, "v", state.getPartsManager().cloudSave(), PartsManager.toBytes(cloud));
		assertEquals(4, state.getPartsManager().getGadgets().get(1).getCollectedParts());

		MissionsManager missions = state.getMissionsManager();
		missions.cloudLoad(MissionsManager.toBytes(cloud));
		cloud.put(3, 1);
		// Merging {0=2, 1=4, 99=5} with the server copy that adds 3=1 yields 0→2, 1→4, 3→1.
		missions.solveConflict("v", missions.cloudSave(), MissionsManager.toBytes(cloud));
		HashMap<Integer, Integer> completed = MissionsManager.fromBytes(missions.cloudSave());
		assertEquals(List.of(2, 4, 1), List.of(completed.get(0), completed.get(1), completed.get(3)));
	}

	/** The money and gadgets slot: items bought on another device are granted, unreadable coins kept. */
	@Test
	public void shopSlotGrantsCloudItemsAndKeepsCoins() throws Exception {
		GameState state = AndroidStart.gameState(game);
		play.signIn();
		// 40 counted for another device plus 10 earned here: 50 coins.
		state.getCoinsManager().matchCoins(CoinsManager.toBytes(new HashMap<String, Integer>(Map.of("other-device", 40))));
		state.getCoinsManager().addCoins(10);
		HashMap<String, ArrayList<Integer>> bought = new HashMap<String, ArrayList<Integer>>();
		for (String type : ShopManager.TYPES) {
			bought.put(type, new ArrayList<Integer>());
		}
		bought.get(ShopManager.FLARES).add(0);
		HashMap<String, byte[]> cloud = new HashMap<String, byte[]>();
		// Slot 0 is a serialized map of byte arrays keyed by ITEMS and COINS. ITEMS maps each item
		// type to the ids bought.
		cloud.put(ShopManager.ITEMS, ObjectSerializer.serialize(bought).getBytes());
		// coins in an older format: one count, not a count per device
		cloud.put(ShopManager.COINS, ObjectSerializer.serialize(120).getBytes());
		play.save(0, ObjectSerializer.serialize(cloud).getBytes());
		play.load(0);
		ShopManager shop = state.getShopManager();
		assertEquals(0, shop.getBestItem(ShopManager.FLARES).getId());
		// The old single count of 120 is not applied, so coins stay 50 while flare 0 is granted.
		assertEquals(50, state.getCoinsManager().getCoins());

		state.getCoinsManager().addCoins(200);
		bought.get(ShopManager.BOOSTER).add(0);
		cloud.put(ShopManager.ITEMS, ObjectSerializer.serialize(bought).getBytes());
		// A booster bought on another device arrives through a conflict and is granted here.
		play.onStateConflict(0, "v", shop.cloudSave(), ObjectSerializer.serialize(cloud).getBytes());
		assertEquals(0, shop.getBestItem(ShopManager.BOOSTER).getId());
	}

	/** GameState.solveConflict: artifacts are joined, coins kept per device at the higher count. */
	@Test
	@SuppressWarnings("unchecked")
	public void conflictMergeRules() throws Exception {
		GameState state = AndroidStart.gameState(game);
		state.getArtifactManager().foundArtifact(0);
		byte[] artifacts = state.solveConflict(1, "v", state.getArtifactManager().cloudSave(),
				ObjectSerializer.serialize(new ArrayList<Integer>(List.of(1))).getBytes());
		// Local {0} joined with server [1] gives {0, 1}.
		assertEquals(Set.of(0, 1), new HashSet<Integer>((List<Integer>) ObjectSerializer.deserialize(new String(artifacts))));

		state.getCoinsManager().addCoins(10);
		HashMap<String, Integer> serverCoins = new HashMap<String, Integer>(Map.of(Installation.getId(), 5, "other-device", 40));
		HashMap<String, byte[]> server = new HashMap<String, byte[]>(Map.of(ShopManager.COINS, CoinsManager.toBytes(serverCoins)));
		byte[] shop = state.solveConflict(0, "v", state.getShopManager().cloudSave(), ObjectSerializer.serialize(server).getBytes());
		assertEquals(50, state.getCoinsManager().getCoins());
		HashMap<String, byte[]> resolved = (HashMap<String, byte[]>) ObjectSerializer.deserialize(new String(shop));
		// Per device the higher count wins: this device 10 over 5, the other 40, for 50 in all.
		assertEquals(Map.of(Installation.getId(), 10, "other-device", 40), CoinsManager.fromBytes(resolved.get(ShopManager.COINS)));
	}

	@Test
	public void buyAnswersUnpaid() {
		play.signIn();
		play.buy();
		// Signed in, buy only logs this line and starts no Activity.
		assertTrue(ShadowLog.getLogsForTag(AndroidGooglePlayServices.TAG).stream()
				.anyMatch(log -> log.msg.equals("We are logged in!")));
		assertNull(org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity());
	}
}
