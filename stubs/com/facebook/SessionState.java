// Stand-in for com.facebook.SessionState of the Facebook Android SDK 3.x: the states the stand-in
// Session passes through.
package com.facebook;

public enum SessionState {
	/** New session without a cached token. */
	CREATED,
	/** New session whose token was found in the token cache; it opens without any UI. */
	CREATED_TOKEN_LOADED,
	OPENED,
	/** Opened, and the permissions of the token changed since. */
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
