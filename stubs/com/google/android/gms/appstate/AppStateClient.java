// Stand-in for com.google.android.gms.appstate.AppStateClient of Google Play services (app state /
// cloud save API). The "cloud" is this machine: each state key's bytes are kept in the app's
// SharedPreferences (Base64). Answers go to the listener at once: loadState gives STATUS_OK with
// the stored bytes, or STATUS_STATE_KEY_NOT_FOUND and null; updateStateImmediate and resolveState
// store the bytes and give STATUS_OK with them. With one machine there is never a conflict.
package com.google.android.gms.appstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class AppStateClient {

	public static final int STATUS_OK = 0;
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	private static final String PREFERENCES_NAME = "com.google.android.gms.appstate";

	private final SharedPreferences preferences;
	private boolean connected;

	public AppStateClient(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * This works without connect(), whereas the real client throws IllegalStateException when not
	 * connected.
	 */
	public void loadState(OnStateLoadedListener listener, int stateKey) {
		String stored = preferences.getString(key(stateKey), null);
		if (stored == null) {
			listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
		} else {
			listener.onStateLoaded(STATUS_OK, stateKey, Base64.decode(stored, Base64.NO_WRAP));
		}
	}

	public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
		store(stateKey, data);
		listener.onStateLoaded(STATUS_OK, stateKey, data);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion,
			byte[] resolvedData) {
		// resolvedVersion is ignored.
		store(stateKey, resolvedData);
		listener.onStateLoaded(STATUS_OK, stateKey, resolvedData);
	}

	private void store(int stateKey, byte[] data) {
		preferences.edit().putString(key(stateKey), Base64.encodeToString(data, Base64.NO_WRAP))
				.commit();
	}

	private static String key(int stateKey) {
		return "state_" + stateKey;
	}
}
