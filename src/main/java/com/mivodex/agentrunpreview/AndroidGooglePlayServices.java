package com.mivodex.agentrunpreview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.mivodex.agentrunpreview.googleservices.GameHelper;
import com.mivodex.agentrunpreview.util.GooglePlayService;

public class AndroidGooglePlayServices extends GooglePlayService implements
		GameHelper.GameHelperListener, OnStateLoadedListener {

	public static final String TAG = GooglePlayService.class.getName();

	/**
	 * Client flags are bit values that combine with bitwise OR; CLIENT_ALL is 1 | 2 | 4.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 7;

	/** Requested clients. By default, that's just the games client. */
	protected int requestedClients = CLIENT_GAMES;

	protected Activity activity;

	/** The game helper object. This class is mainly a wrapper around this object. */
	protected GameHelper helper;

	private String[] additionalScopes;
	/** Enable debug logs? */
	protected boolean debugLog = false;

	public AndroidGooglePlayServices(Activity activity) {
		super();
		this.activity = activity;
	}

	/** Sets the requested clients and additional scopes. Must be called before init() to have any
	 * effect. */
	public void setRequestedClients(int requestedClients,
			String... additionalScopes) {
		this.requestedClients = requestedClients;
		this.additionalScopes = additionalScopes;
	}

	/** Initialize the game helper object. */
	public void init() {
		// Builds the helper using the current debug flag, requested clients and scopes, so those
		// must be set before this call; every method that uses helper needs init() to have run
		// first.
		helper = new GameHelper(activity);
		if (debugLog) {
			helper.enableDebugLog(debugLog, TAG);
		}
		helper.setup(this, requestedClients, additionalScopes);
	}

	public void onStart() {
		helper.onStart(activity);
	}

	public void onStop() {
		helper.onStop();
	}

	public void onActivityResult(int request, int response, Intent data) {
		helper.onActivityResult(request, response, data);
	}

	public GamesClient getGamesClient() {
		return helper.getGamesClient();
	}

	public AppStateClient getAppStateClient() {
		return helper.getAppStateClient();
	}

	public PlusClient getPlusClient() {
		return helper.getPlusClient();
	}

	@Override
	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	@Override
	public void resolveState(int stateKey, String resolvedVersion,
			byte[] resolvedData) {
		helper.getAppStateClient().resolveState(this, stateKey,
				resolvedVersion, resolvedData);
	}

	@Override
	public void save(int stateKey, byte[] data) {
		// Cloud saves and loads are silently skipped while signed out.
		if (isSignedIn()) {
			helper.getAppStateClient().updateStateImmediate(this, stateKey,
					data);
		}
	}

	@Override
	public void load(int stateKey) {
		if (isSignedIn()) {
			Gdx.app.log(TAG, "Loading data from cloud");
			helper.getAppStateClient().loadState(this, stateKey);
		}
	}

	/** Begins the user-initiated sign in flow, triggered by the user.
	 * 
	 * This should be called when the user taps on a "Sign In" or "Connect" button. This will
	 * result in onSignInSucceeded() or onSignInFailed() to be called. */
	public void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}

	/** Sign out and disconnect from the APIs. */
	@Override
	public void signOut() {
		helper.signOut();
	}

	/** Shows an alert with the given title and message. */
	public void showAlert(String title, String message) {
		helper.showAlert(title, message);
	}

	/** Shows an alert with the given message. */
	public void showAlert(String message) {
		helper.showAlert(message);
	}

	/** Enables debug logging of the game helper. It may expose debug data, so only enable it in
	 * debug builds. */
	public void enableDebugLog(boolean enabled, String tag) {
		// Kept for a later init(), which passes it on to the helper it builds.
		debugLog = enabled;
		if (helper != null) {
			helper.enableDebugLog(enabled, tag);
		}
	}

	/** Returns the invitation ID received through an invitation notification.
	 * 
	 * @return The id of the invitation, or null if none was received. */
	public String getInvitationId() {
		return helper.getInvitationId();
	}

	/** Reconnect the API clients after a change in requested clients.
	 * 
	 * @param whichClients The clients to reconnect, expressed as a bitwise OR of CLIENT_GAMES,
	 *            CLIENT_PLUS, etc. */
	public void reconnectClients(int whichClients) {
		helper.reconnectClients(whichClients);
	}

	/** Retrieves the scopes the developer specified at start, as a string.
	 * 
	 * The return value of this method before init() is called is undefined.
	 * 
	 * @return The scope names, as a string joined together by spaces. */
	public String getScopes() {
		return helper.getScopes();
	}

	/** Retrieves the scopes the developer specified at start, as a string array.
	 * 
	 * The return value of this method before init() is called is undefined.
	 * 
	 * @return The scope names, as a string array. */
	public String[] getScopesArray() {
		return helper.getScopesArray();
	}

	/** Returns true if this helper has a sign-in error to show to the user. */
	public boolean hasSignInError() {
		return helper.hasSignInError();
	}

	/** Returns the SignInFailureReason corresponding to the sign-in error that happened.
	 * 
	 * @return The SignInFailureReason, or null if there was no sign-in error. */
	public GameHelper.SignInFailureReason getSignInError() {
		return helper.getSignInError();
	}

	/**
	 * Both sign-in callbacks report their result through onSignInFinished in the base class.
	 */
	@Override
	public void onSignInFailed() {
		Log.d(TAG, "Login Failed!!");
		super.onSignInFinished(false);
	}

	@Override
	public void onSignInSucceeded() {
		Log.d(TAG, "Login succeded!!");
		super.onSignInFinished(true);
	}

	@Override
	public void signIn() {
		beginUserInitiatedSignIn();
	}

	@Override
	public void buy() {
		if (helper.isSignedIn()) {
			Log.d(TAG, "We are logged in!");
		} else {
			Log.d(TAG, "We are not logged in!");
		}
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		Gdx.app.log(TAG, "Got data from cloud: " + statusCode);

		// Only status 0 and status 3 (stale local data) hand data on; 2 reconnects only the app
		// state client, and the rest just log.
		switch (statusCode) {
		case 0: // ok
			onStateLoadedInterface(statusCode, stateKey, localData);
			break;
		case 2002: // state key not found
			Gdx.app.log(TAG, "Key does not exist");
			break;
		// Reconnects the app state client without reissuing the load, so the caller must request
		// it again.
		case 2: // client reconnect required
			reconnectClients(CLIENT_APPSTATE);
			break;
		case 4: // network error, no data
			Gdx.app.log(TAG, "No internet connection");
			break;
		case 3: // network error, stale data
			Gdx.app.log(TAG, "No internet connection, using old local data");
			onStateLoadedInterface(statusCode, stateKey, localData);
			break;
		default:
			Gdx.app.log(TAG, "Some thing is wrong, don't know status Code");
		}
	}

	/**
	 * Conflicts are handed to the base class, which resolves them through resolveState.
	 */
	@Override
	public void onStateConflict(int stateKey, String resolvedVersion,
			byte[] localData, byte[] serverData) {
		Gdx.app.log(TAG, "We have data conflicts!");
		onStateConflictInterface(stateKey, resolvedVersion, localData,
				serverData);
	}

}
