/*
 * Abstract bridge to a sign-in and cloud-save service. Subclasses implement sign-in, saving,
 * loading, conflict resolution and purchase, and call the on... callbacks when results arrive.
 * Those callbacks forward the results to the registered listeners. Either listener may be unset,
 * and a callback then skips it.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.Gdx;

public abstract class GooglePlayService {
	public static final String TAG = GooglePlayService.class.getName();
	/**
	 * One listener of each kind is held; setting a new one replaces the earlier one.
	 */
	private GooglePlayListener listener;
	private GoogleCloudListener cloudListener;

	public interface GooglePlayListener {
		void googlePlayStateChanged(boolean signedIn);
	}

	public interface GoogleCloudListener {
		void googlePlayStateChanged(boolean signedIn);
		void loaded(int stateKey, byte[] data);
		byte[] solveConflict(int stateKey, String conflictId,
				byte[] localData, byte[] serverData);
	}

	public void setGooglePlayListener(GooglePlayListener listener) {
		this.listener = listener;
	}

	public void setGoogleCloudListener(GoogleCloudListener listener) {
		this.cloudListener = listener;
	}

	public abstract void signIn();
	public abstract void signOut();
	public abstract boolean isSignedIn();

	/** cloud save */
	public abstract void load(int stateKey);
	public abstract void save(int stateKey, byte[] data);
	public abstract void resolveState(int stateKey, String conflictId,
			byte[] resolvedState);

	/**
	 * Allows to buy a pro version
	 */
	public abstract void buy();

	// Callback to the Google Services
	public void onSignInFinished(boolean success) {
		// The result is logged, then sent to both listeners, since both listener kinds declare
		// googlePlayStateChanged.
		Gdx.app.log(TAG, "Logged in: " + success);
		if (listener != null) {
			listener.googlePlayStateChanged(success);
		}
		if(cloudListener != null) {
			cloudListener.googlePlayStateChanged(success);
		}
	}

	/**
	 * statusCode is not passed on; the cloud listener receives only the key and the data.
	 */
	public void onStateLoadedInterface(int statusCode, int stateKey, byte[] localData) {
		if(cloudListener != null) {
			cloudListener.loaded(stateKey, localData);
		}
	}

	/**
	 * The cloud listener picks the data to keep from the local and server copies, and its answer
	 * goes back through resolveState with the same conflict id. Without a cloud listener,
	 * resolveState is not called.
	 */
	public void onStateConflictInterface(int stateKey, String ver, byte[] localData, byte[] serverData) {
		if(cloudListener != null) {
			byte[] solved = cloudListener.solveConflict(stateKey, ver, localData, serverData);
			resolveState(stateKey, ver, solved);
		}
	}
}
