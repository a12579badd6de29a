// Stand-in for com.facebook.TokenCachingStrategy of the Facebook Android SDK 3.x: where a Session
// keeps its token between runs. Session.restoreSession takes one (the code passes null, which
// means the default cache in the app's SharedPreferences).
package com.facebook;

import android.os.Bundle;

public abstract class TokenCachingStrategy {

	/** The cached token, or null when none is cached. */
	public abstract Bundle load();

	public abstract void save(Bundle bundle);

	public abstract void clear();
}
