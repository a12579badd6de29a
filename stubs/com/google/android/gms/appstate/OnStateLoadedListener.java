// Stand-in for com.google.android.gms.appstate.OnStateLoadedListener of Google Play services (app
// state / cloud save API): how AppStateClient answers.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {

	void onStateLoaded(int statusCode, int stateKey, byte[] localData);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
