/*
 * Adds a separate update step to the libGDX Screen lifecycle, which screens implement alongside
 * render.
 */
package com.mivodex.agentrunpreview.screens.transition;

import com.badlogic.gdx.Screen;

public interface UpdateableScreen extends Screen {
	public void update();
}
