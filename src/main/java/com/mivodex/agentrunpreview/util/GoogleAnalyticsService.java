/*
 * Builds gameplay analytics events for level starts and ends, and passes them to a subclass
 * through send. Screen reports go to the subclass through reportNewScreen. Each level event uses
 * the Gameplay category, with an action made of a prefix plus the level id.
 */
package com.mivodex.agentrunpreview.util;

import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

public abstract class GoogleAnalyticsService {
	private static final String NEW_PLAY = "NewPlay";
	private static final String RESTART = "Restart";
	private static final String PICKED_UP = "PickedUp";
	private static final String GAMEPLAY = "Gameplay";
	private static final String LEVEL_START = "LevelStart_";
	private static final String LEVEL_END = "LevelEnd_";

	public GoogleAnalyticsService() {}

	public void reportNewScreen(TransitionableScreen screen) {
		reportNewScreen(screen.getName());
	}

	public abstract void reportNewScreen(String screenName);

	public void startLevel(Level level, boolean restart) {
		String message = NEW_PLAY;
		if(restart)
			message = RESTART;

		// A restarted level is labelled Restart, otherwise NewPlay; e.g. level 3 gives the action
		// LevelStart_3, and no value is sent.
		send(GAMEPLAY, LEVEL_START + Integer.toString(level.getId()), message, null);
	}

	/**
	 * The label is PickedUp when wasPickedUp is true, else the class name of object, else
	 * "nothing". meters is sent as the event value.
	 */
	public void endLevel(Level level, long meters, boolean wasPickedUp, Object object) {
		String message = "nothing";
		if(wasPickedUp) {
			message = PICKED_UP;
		} else if(object != null) {
			message = object.getClass().getName();
		}

		send(GAMEPLAY, LEVEL_END + Integer.toString(level.getId()), message, (long)meters);
	}

	protected abstract void send(String category, String action, String label, Long value);
}
