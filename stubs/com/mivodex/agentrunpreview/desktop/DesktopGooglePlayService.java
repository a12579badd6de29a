// Desktop stand-in for Google Play game services (AndroidGooglePlayServices: sign-in, the app
// state cloud save and the pro version purchase). The player signs in as a local player, the
// "cloud" is a Preferences file on this machine, and buy() grants nothing.
package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.mivodex.agentrunpreview.util.GooglePlayService;

/**
 * Keeps each cloud slot as a Base64 string under "state_<stateKey>" in the "desktop-cloud-save"
 * preferences. Like the Android service, load and save do nothing while signed out.
 */
public class DesktopGooglePlayService extends GooglePlayService {
    public static final String TAG = DesktopGooglePlayService.class.getName();
    private static final String PREFERENCES_NAME = "desktop-cloud-save";
    private static final String STATE_KEY_PREFIX = "state_";

    private boolean signedIn = false;

    @Override
    public void signIn() {
        Gdx.app.log(TAG, "Signed in as local player");
        signedIn = true;
        onSignInFinished(true);
    }

    @Override
    public void signOut() {
        Gdx.app.log(TAG, "Signed out");
        signedIn = false;
        onSignInFinished(false);
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void load(int stateKey) {
        if (signedIn) {
            Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
            if (prefs.contains(STATE_KEY_PREFIX + stateKey)) {
                byte[] data = Base64Coder.decode(prefs.getString(STATE_KEY_PREFIX + stateKey));
                onStateLoadedInterface(0, stateKey, data);
            } else {
                Gdx.app.log(TAG, "Key does not exist: " + stateKey);
            }
        }
    }

    @Override
    public void save(int stateKey, byte[] data) {
        if (signedIn) {
            store(stateKey, data);
        }
    }

    @Override
    public void resolveState(int stateKey, String conflictId, byte[] resolvedState) {
        store(stateKey, resolvedState);
    }

    @Override
    public void buy() {
        Gdx.app.log(TAG, "buy() is not available on the desktop; nothing was bought");
    }

    private void store(int stateKey, byte[] data) {
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
        prefs.putString(STATE_KEY_PREFIX + stateKey, new String(Base64Coder.encode(data)));
        prefs.flush();
    }
}
