// Stand-in for the device's GPU under Robolectric: a Robolectric shadow of libGDX 1.9.14's
// AndroidGraphics.checkGL20(), which asks the device's EGL whether OpenGL ES 2.0 exists. Robolectric
// has no EGL, so the real check dies in native code; this one answers true, as a GL ES 2.0 device
// does. Only that one method is shadowed. Tests register it with
// @Config(shadows = ShadowAndroidGraphics.class).
package com.mivodex.agentrunpreview.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
