// Desktop stand-in for AndroidURLUtils (opening a URL with an Android intent): logs the URL and
// hands it to libGDX's Gdx.net.openURI, which does nothing harmful where no browser is found.
package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.util.URLUtils;

public class DesktopURLUtils implements URLUtils {
    public static final String TAG = DesktopURLUtils.class.getName();

    @Override
    public void openURL(final String url) {
        Gdx.app.log(TAG, "Open URL: " + url);
        Gdx.net.openURI(url);
    }
}
