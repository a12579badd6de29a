// Stand-in for com.facebook.Session of the Facebook Android SDK 3.x. Opening a session logs the
// device's user in to the stand-in graph (GraphServer) without any UI and makes a new access
// token; the token and its permissions are kept in a TokenCachingStrategy (by default the app's
// SharedPreferences), so a later new Session(context) starts in CREATED_TOKEN_LOADED.
// closeAndClearTokenInformation clears it. Status callbacks are posted to the main looper, as the
// SDK delivers them on the UI thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Opening goes straight from CREATED or CREATED_TOKEN_LOADED to OPENED, with no OPENING state in
 * between as the SDK has, and each status callback gets a null exception, since no step here can
 * fail.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		private StatusCallback callback;

		/**
		 * The activity is ignored here, while the SDK starts its login activity from it.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final List<String> permissions;

		/**
		 * The activity is ignored here too, unlike the SDK, which shows its permissions dialog
		 * from it.
		 */
		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	private static final String SAVED_SESSION_KEY = "com.facebook.Session.saved";
	private static final String TOKEN_KEY = "token";
	private static final String PERMISSIONS_KEY = "permissions";
	private static final String STATE_KEY = "state";

	private static Session activeSession;

	private final TokenCachingStrategy tokenCache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionState state;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
		this(new PreferencesTokenCache(context));
	}

	private Session(TokenCachingStrategy tokenCache) {
		this.tokenCache = tokenCache;
		Bundle cached = tokenCache.load();
		if (cached != null) {
			accessToken = cached.getString(TOKEN_KEY);
			permissions.addAll(cached.getStringArrayList(PERMISSIONS_KEY));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new active session and opens it when it has a cached token or login UI is allowed;
	 * returns null when it could not be opened.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		if (session.getState() == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			setActiveSession(session);
			session.openForRead(new OpenRequest(activity).setCallback(callback));
			return session;
		}
		return null;
	}

	public static void saveSession(Session session, Bundle bundle) {
		Bundle saved = new Bundle();
		saved.putString(STATE_KEY, session.state.name());
		saved.putString(TOKEN_KEY, session.accessToken);
		saved.putStringArrayList(PERMISSIONS_KEY, new ArrayList<String>(session.permissions));
		bundle.putBundle(SAVED_SESSION_KEY, saved);
	}

	/** Returns the session saved in the bundle by saveSession, or null when it holds none. */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		Bundle saved = bundle.getBundle(SAVED_SESSION_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(cachingStrategy != null ? cachingStrategy
				: new PreferencesTokenCache(context));
		session.state = SessionState.valueOf(saved.getString(STATE_KEY));
		session.accessToken = saved.getString(TOKEN_KEY);
		session.permissions.clear();
		session.permissions.addAll(saved.getStringArrayList(PERMISSIONS_KEY));
		session.addCallback(callback);
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * Package-private here, while the SDK's getter is public.
	 */
	final String getAccessToken() {
		return accessToken;
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public final void openForRead(OpenRequest openRequest) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException(
					"Session: an attempt was made to open a session that is not new: " + state);
		}
		addCallback(openRequest.callback);
		GraphServer.logIn();
		if (accessToken == null) {
			accessToken = UUID.randomUUID().toString();
		}
		tokenCache.save(tokenBundle());
		changeState(SessionState.OPENED);
	}

	/** The app the session belongs to: the stand-in graph's app. */
	public final String getApplicationId() {
		return GraphServer.APP_ID;
	}

	/** The stand-in grants read permissions as it grants publish ones. */
	public final void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPublishPermissions(newPermissionsRequest);
	}

	/**
	 * Unlike the SDK, which throws unless the session is open and shows a login dialog, this adds
	 * the permissions at once in any state.
	 */
	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		tokenCache.save(tokenBundle());
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public final void closeAndClearTokenInformation() {
		tokenCache.clear();
		accessToken = null;
		permissions.clear();
		changeState(SessionState.CLOSED);
	}

	/** The stand-in logs in without an activity, so there is no result to take. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", permissions:" + permissions + "}";
	}

	private Bundle tokenBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TOKEN_KEY, accessToken);
		bundle.putStringArrayList(PERMISSIONS_KEY, new ArrayList<String>(permissions));
		return bundle;
	}

	private void changeState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> toCall;
		synchronized (callbacks) {
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		for (final StatusCallback callback : toCall) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}

	/** Default token cache: the app's SharedPreferences. */
	private static final class PreferencesTokenCache extends TokenCachingStrategy {

		private static final String PREFERENCES_NAME = "com.facebook.Session.tokenCache";

		private final SharedPreferences preferences;

		PreferencesTokenCache(Context context) {
			preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}

		@Override
		public Bundle load() {
			String token = preferences.getString(TOKEN_KEY, null);
			if (token == null) {
				return null;
			}
			Bundle bundle = new Bundle();
			bundle.putString(TOKEN_KEY, token);
			String joined = preferences.getString(PERMISSIONS_KEY, "");
			ArrayList<String> cachedPermissions = new ArrayList<String>();
			if (joined.length() > 0) {
				cachedPermissions.addAll(Arrays.asList(joined.split(",")));
			}
			bundle.putStringArrayList(PERMISSIONS_KEY, cachedPermissions);
			return bundle;
		}

		@Override
		public void save(Bundle bundle) {
			StringBuilder joined = new StringBuilder();
			for (String permission : bundle.getStringArrayList(PERMISSIONS_KEY)) {
				if (joined.length() > 0) {
					joined.append(',');
				}
				joined.append(permission);
			}
			preferences.edit().putString(TOKEN_KEY, bundle.getString(TOKEN_KEY))
					.putString(PERMISSIONS_KEY, joined.toString()).commit();
		}

		@Override
		public void clear() {
			preferences.edit().clear().commit();
		}
	}
}
