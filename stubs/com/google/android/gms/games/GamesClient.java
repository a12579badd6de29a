// Stand-in for com.google.android.gms.games.GamesClient of Google Play services (games API of the
// GamesClient era): a client that GameHelper connects and disconnects. The stand-in connects at
// once, with no account UI.
package com.google.android.gms.games;

import android.content.Context;

public class GamesClient {

	private boolean connected;

	public GamesClient(Context context) {
	}

	/**
	 * No onConnected callback follows.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
