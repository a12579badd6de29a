// Stand-in for com.google.android.gms.plus.PlusClient of Google Play services (PlusClient era): a
// client that GameHelper connects and disconnects. The stand-in connects at once, with no account
// UI.
package com.google.android.gms.plus;

import android.content.Context;

public class PlusClient {

	private boolean connected;

	public PlusClient(Context context) {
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
