package com.mivodex.agentrunpreview.googleservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in to the requested Play services clients and reports the result to its
 * listener. A sign-in is remembered on the device, so onStart signs in again without the user until
 * signOut.
 */
public class GameHelper {

	/** Client flags, combined with bitwise OR. */
	public static final int CLIENT_NONE = 0;
	/**
	 * Each client is its own bit, so any mix can be ORed together: games and app state give 5.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;

	/** Sign-in failed and why. */
	public static class SignInFailureReason {
		int serviceErrorCode;
		int activityResultCode;

		public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			this.serviceErrorCode = serviceErrorCode;
			this.activityResultCode = activityResultCode;
		}

		public int getServiceErrorCode() {
			return serviceErrorCode;
		}

		public int getActivityResultCode() {
			return activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(serviceErrorCode:" + serviceErrorCode
					+ ", activityResultCode:" + activityResultCode + ")";
		}
	}

	/** Told the result of every sign-in attempt. */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String PREFERENCES_NAME = "GameHelper";
	private static final String SIGNED_IN_KEY = "signedIn";

	protected Activity activity;
	protected GameHelperListener listener;
	protected int requestedClients = CLIENT_NONE;
	/**
	 * Empty until setup, so getScopes gives an empty string before it.
	 */
	protected String[] scopes = new String[0];

	protected GamesClient gamesClient;
	protected PlusClient plusClient;
	protected AppStateClient appStateClient;

	protected String invitationId;
	/**
	 * Nothing in this class sets it, so hasSignInError stays false unless a subclass does.
	 */
	protected SignInFailureReason signInFailureReason;

	protected boolean debugLog = false;
	protected String debugTag = "GameHelper";

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	/**
	 * Makes the requested clients (CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE); the scopes are
	 * those of the clients followed by the additional ones.
	 */
	public void setup(GameHelperListener listener, int clientsToUse, String... additionalScopes) {
		this.listener = listener;
		requestedClients = clientsToUse;

		List<String> scopeList = new ArrayList<String>();
		if ((clientsToUse & CLIENT_GAMES) != 0) {
			gamesClient = new GamesClient(activity);
			scopeList.add("https://www.googleapis.com/auth/games");
		}
		if ((clientsToUse & CLIENT_PLUS) != 0) {
			plusClient = new PlusClient(activity);
			scopeList.add("https://www.googleapis.com/auth/plus.login");
		}
		if ((clientsToUse & CLIENT_APPSTATE) != 0) {
			appStateClient = new AppStateClient(activity);
			scopeList.add("https://www.googleapis.com/auth/appstate");
		}
		// A null passed as the varargs array is allowed and adds nothing.
		if (additionalScopes != null) {
			for (String scope : additionalScopes) {
				scopeList.add(scope);
			}
		}
		// Order is kept: client scopes first, then the additional ones in the order given.
		scopes = scopeList.toArray(new String[scopeList.size()]);
		debugLog("Setup: clients " + clientsToUse + ", scopes " + getScopes());
	}

	/** Signs in again when the player was signed in before; otherwise that sign-in fails. */
	public void onStart(Activity activity) {
		// Later dialogs and preferences go through the activity passed last.
		this.activity = activity;
		// setup must come first, since listener is used below without a null check.
		if (preferences().getBoolean(SIGNED_IN_KEY, false)) {
			debugLog("onStart: was signed in, connecting");
			connectClients(requestedClients);
			// Success is reported as soon as connect is called; isSignedIn follows the clients'
			// own state.
			listener.onSignInSucceeded();
		} else {
			debugLog("onStart: not signed in before");
			listener.onSignInFailed();
		}
	}

	/** Disconnects; the sign-in stays remembered for the next onStart. */
	public void onStop() {
		debugLog("onStop: disconnecting");
		disconnectClients(requestedClients);
	}

	/** This sign-in needs no activity of its own, so there is no result to take. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("onActivityResult: request " + requestCode + ", response " + responseCode);
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public AppStateClient getAppStateClient() {
		return appStateClient;
	}

	public PlusClient getPlusClient() {
		return plusClient;
	}

	/** Signed in when every requested client is connected. */
	public boolean isSignedIn() {
		// With no client requested, every client is null, yet this still counts as signed out.
		if (requestedClients == CLIENT_NONE) {
			return false;
		}
		return (gamesClient == null || gamesClient.isConnected())
				&& (plusClient == null || plusClient.isConnected())
				&& (appStateClient == null || appStateClient.isConnected());
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		connectClients(requestedClients);
		// commit writes at once, so the flag survives the process ending right after.
		preferences().edit().putBoolean(SIGNED_IN_KEY, true).commit();
		listener.onSignInSucceeded();
	}

	public void signOut() {
		debugLog("signOut");
		// The flag is cleared first, so the next onStart reports a failed sign-in.
		preferences().edit().putBoolean(SIGNED_IN_KEY, false).commit();
		disconnectClients(requestedClients);
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	/** No invitation reaches this device, so this stays null. */
	public String getInvitationId() {
		return invitationId;
	}

	/** Disconnects and connects again the given clients of those requested. */
	public void reconnectClients(int whichClients) {
		debugLog("reconnectClients: " + whichClients);
		// Only clients both asked for and requested are touched: 5 asked with 1 requested gives 1.
		int clients = whichClients & requestedClients;
		disconnectClients(clients);
		connectClients(clients);
	}

	public String getScopes() {
		StringBuilder joined = new StringBuilder();
		for (String scope : scopes) {
			// Scopes are separated by single spaces, with none before the first or after the last.
			if (joined.length() > 0) {
				joined.append(' ');
			}
			joined.append(scope);
		}
		return joined.toString();
	}

	public String[] getScopesArray() {
		// Returns the array itself; changing it changes the scopes kept here.
		return scopes;
	}

	public boolean hasSignInError() {
		return signInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return signInFailureReason;
	}

	protected void connectClients(int clients) {
		// A bit for a client that setup never made is ignored.
		if (gamesClient != null && (clients & CLIENT_GAMES) != 0) {
			gamesClient.connect();
		}
		if (plusClient != null && (clients & CLIENT_PLUS) != 0) {
			plusClient.connect();
		}
		if (appStateClient != null && (clients & CLIENT_APPSTATE) != 0) {
			appStateClient.connect();
		}
	}

	protected void disconnectClients(int clients) {
		if (gamesClient != null && (clients & CLIENT_GAMES) != 0) {
			gamesClient.disconnect();
		}
		if (plusClient != null && (clients & CLIENT_PLUS) != 0) {
			plusClient.disconnect();
		}
		if (appStateClient != null && (clients & CLIENT_APPSTATE) != 0) {
			appStateClient.disconnect();
		}
	}

	protected SharedPreferences preferences() {
		// MODE_PRIVATE keeps the file to this app.
		return activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	protected void debugLog(String message) {
		if (debugLog) {
			Log.d(debugTag, "GameHelper: " + message);
		}
	}
}
